/*
 * Fills LoginActivity's view fields by id and clears them again on unbind. The one-argument
 * constructor looks the views up under the activity window's decor view; the two-argument one
 * accepts any root view. Each lookup requires the view to exist and, for typed fields, to be of
 * the declared class; otherwise it fails with the quoted field name in its message.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the binding as cleared.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mInputAccount = Utils.findRequiredViewAsType(source, R.id.login_et_account, "field 'mInputAccount'", EditText.class);
    target.mInputPassword = Utils.findRequiredViewAsType(source, R.id.login_et_password, "field 'mInputPassword'", EditText.class);
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn_login, "field 'mLoginBtn'", Button.class);
    // Fields declared as plain View are fetched without a type check.
    target.mRegister = Utils.findRequiredView(source, R.id.login_btn_register, "field 'mRegister'");
    target.mClearAccountBtn = Utils.findRequiredViewAsType(source, R.id.login_btn_clear_account, "field 'mClearAccountBtn'", ImageView.class);
    target.mClearPasswordBtn = Utils.findRequiredViewAsType(source, R.id.login_btn_clear_password, "field 'mClearPasswordBtn'", ImageView.class);
    target.mQQLogin = Utils.findRequiredView(source, R.id.login_parent_qq_login, "field 'mQQLogin'");
    target.mSinaLogin = Utils.findRequiredView(source, R.id.login_parent_sina_login, "field 'mSinaLogin'");
    target.mWeixinLogin = Utils.findRequiredView(source, R.id.login_parent_weixin_login, "field 'mWeixinLogin'");
    target.mForgetPwd = Utils.findRequiredViewAsType(source, R.id.login_tv_forget_pwd, "field 'mForgetPwd'", TextView.class);
    target.mPwdStateBtn = Utils.findRequiredViewAsType(source, R.id.login_btn_pwd_state, "field 'mPwdStateBtn'", ImageView.class);
    target.mAgreement = Utils.findRequiredViewAsType(source, R.id.login_tv_agreement, "field 'mAgreement'", TextView.class);
    target.actionBarLayout = Utils.findRequiredView(source, R.id.actionBarLayout, "field 'actionBarLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call to unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this binding no longer keeps the
    // activity reachable.
    this.target = null;

    // Nulling each field lets the activity release its views; the fields must not be used after
    // unbind.
    target.mInputAccount = null;
    target.mInputPassword = null;
    target.mLoginBtn = null;
    target.mRegister = null;
    target.mClearAccountBtn = null;
    target.mClearPasswordBtn = null;
    target.mQQLogin = null;
    target.mSinaLogin = null;
    target.mWeixinLogin = null;
    target.mForgetPwd = null;
    target.mPwdStateBtn = null;
    target.mAgreement = null;
    target.actionBarLayout = null;
  }
}
