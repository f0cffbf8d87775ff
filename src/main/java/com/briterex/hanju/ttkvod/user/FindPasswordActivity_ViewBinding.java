/*
 * Connects FindPasswordActivity's bound fields to views found by id under a root view, and nulls
 * them again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root, so the content view must already be set when it is called. unbind may run only once.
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

public class FindPasswordActivity_ViewBinding implements Unbinder {
  private FindPasswordActivity target;

  @UiThread
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws with the field name in the message, so the layout
    // needs all twelve views in both modes.
    target.mGetCodeBtn = Utils.findRequiredViewAsType(source, R.id.findpwd_btn_get_code, "field 'mGetCodeBtn'", Button.class);
    target.mClearAccountBtn = Utils.findRequiredViewAsType(source, R.id.findpwd_btn_clear_phone, "field 'mClearAccountBtn'", ImageView.class);
    target.mInputAccount = Utils.findRequiredViewAsType(source, R.id.findpwd_et_phone, "field 'mInputAccount'", EditText.class);
    target.mClearCodeBtn = Utils.findRequiredViewAsType(source, R.id.findpwd_btn_clear_code, "field 'mClearCodeBtn'", ImageView.class);
    target.mInputCode = Utils.findRequiredViewAsType(source, R.id.findpwd_et_code, "field 'mInputCode'", EditText.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.findpwd_btn_next, "field 'mConfirmBtn'", Button.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.findpwd_tv_title, "field 'mTitle'", TextView.class);
    target.mPhoneUnbindHint = Utils.findRequiredViewAsType(source, R.id.findpwd_tv_unbind_hint, "field 'mPhoneUnbindHint'", TextView.class);
    target.mPwdStateBtn = Utils.findRequiredViewAsType(source, R.id.login_btn_pwd_state, "field 'mPwdStateBtn'", ImageView.class);
    target.mInputPassword = Utils.findRequiredViewAsType(source, R.id.login_et_password, "field 'mInputPassword'", EditText.class);
    target.mClearPasswordBtn = Utils.findRequiredViewAsType(source, R.id.login_btn_clear_password, "field 'mClearPasswordBtn'", ImageView.class);
    // newPassLayout is held as a plain View, so this lookup checks only that the view is present,
    // not its type.
    target.newPassLayout = Utils.findRequiredView(source, R.id.newPassLayout, "field 'newPassLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPasswordActivity target = this.target;
    // Nulling target first turns a second unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view reference, so the activity no longer holds them after unbinding.
    target.mGetCodeBtn = null;
    target.mClearAccountBtn = null;
    target.mInputAccount = null;
    target.mClearCodeBtn = null;
    target.mInputCode = null;
    target.mConfirmBtn = null;
    target.mTitle = null;
    target.mPhoneUnbindHint = null;
    target.mPwdStateBtn = null;
    target.mInputPassword = null;
    target.mClearPasswordBtn = null;
    target.newPassLayout = null;
  }
}
