/*
 * Looks up each of EditPasswordFragment's bound views by id under the given root view and stores
 * it in the matching field, then clears those fields again on unbind. A binding serves one cycle,
 * because unbind refuses a second call.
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

public class EditPasswordFragment_ViewBinding implements Unbinder {
  private EditPasswordFragment target;

  @UiThread
  public EditPasswordFragment_ViewBinding(EditPasswordFragment target, View source) {
    this.target = target;

    // Each lookup throws with the field named in the message if the id is absent or the view has
    // another type, so the layout must contain all eight views.
    target.mInputOldPwd = Utils.findRequiredViewAsType(source, R.id.editpwd_et_oldpwd, "field 'mInputOldPwd'", EditText.class);
    target.mInputNewPwd = Utils.findRequiredViewAsType(source, R.id.editpwd_et_newpwd, "field 'mInputNewPwd'", EditText.class);
    target.mInputNewConfirm = Utils.findRequiredViewAsType(source, R.id.editpwd_et_newconfirm, "field 'mInputNewConfirm'", EditText.class);
    target.mUpdateBtn = Utils.findRequiredViewAsType(source, R.id.editpwd_btn_update, "field 'mUpdateBtn'", Button.class);
    target.mClearOldpwdBtn = Utils.findRequiredViewAsType(source, R.id.editpwd_btn_clear_oldpwd, "field 'mClearOldpwdBtn'", ImageView.class);
    target.mClearNewpwdBtn = Utils.findRequiredViewAsType(source, R.id.editpwd_btn_clear_newpwd, "field 'mClearNewpwdBtn'", ImageView.class);
    target.mClearPwdconBtn = Utils.findRequiredViewAsType(source, R.id.editpwd_btn_clear_pwdcon, "field 'mClearPwdconBtn'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.editpwd_tv_title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPasswordFragment target = this.target;
    // Clearing target before the fields makes any later unbind throw instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views the fragment would otherwise keep referencing after
    // its view is gone.
    target.mInputOldPwd = null;
    target.mInputNewPwd = null;
    target.mInputNewConfirm = null;
    target.mUpdateBtn = null;
    target.mClearOldpwdBtn = null;
    target.mClearNewpwdBtn = null;
    target.mClearPwdconBtn = null;
    target.mTitle = null;
  }
}
