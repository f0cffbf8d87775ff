/*
 * Wires RegisterActivity's registration widgets into its fields through ButterKnife's Unbinder
 * contract. The constructor looks up ten views by resource id inside a source view, which defaults
 * to the activity window's decor view, and casts each to its declared widget type. unbind() later
 * clears the same fields. Binding happens once and unbinding once, in that order.
 */
package com.briterex.hanju.ttkvod.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set only between binding and unbind(); it is null afterwards, which is how a second unbind()
   * is detected.
   */
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the root of the activity window, so every id in the activity's layout can
    // be found, provided the content view is already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to be of the given class; the quoted string names
    // the field in ButterKnife's error when it is not.
    target.mGetCodeBtn = Utils.findRequiredViewAsType(source, R.id.register_btn_get_code, "field 'mGetCodeBtn'", Button.class);
    target.mInputAccount = Utils.findRequiredViewAsType(source, R.id.register_et_phone, "field 'mInputAccount'", EditText.class);
    target.mInputPassword = Utils.findRequiredViewAsType(source, R.id.register_et_password, "field 'mInputPassword'", EditText.class);
    target.mInputCode = Utils.findRequiredViewAsType(source, R.id.register_et_code, "field 'mInputCode'", EditText.class);
    target.mRegisterBtn = Utils.findRequiredViewAsType(source, R.id.register_btn_register, "field 'mRegisterBtn'", Button.class);
    target.mClearAccountBtn = Utils.findRequiredViewAsType(source, R.id.register_btn_clear_phone, "field 'mClearAccountBtn'", ImageView.class);
    target.mClearPasswordBtn = Utils.findRequiredViewAsType(source, R.id.register_btn_clear_password, "field 'mClearPasswordBtn'", ImageView.class);
    target.mClearCodeBtn = Utils.findRequiredViewAsType(source, R.id.register_btn_clear_code, "field 'mClearCodeBtn'", ImageView.class);
    target.mPwdStateBtn = Utils.findRequiredViewAsType(source, R.id.register_btn_pwd_state, "field 'mPwdStateBtn'", ImageView.class);
    target.mAgreement = Utils.findRequiredViewAsType(source, R.id.register_tv_agreement, "field 'mAgreement'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call throws instead of doing nothing, so each binding is unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mGetCodeBtn = null;
    target.mInputAccount = null;
    target.mInputPassword = null;
    target.mInputCode = null;
    target.mRegisterBtn = null;
    target.mClearAccountBtn = null;
    target.mClearPasswordBtn = null;
    target.mClearCodeBtn = null;
    target.mPwdStateBtn = null;
    target.mAgreement = null;
  }
}
