/*
 * Finds by id the views that FeedbackActivity2 uses, assigns them to its fields, and clears those
 * fields again on unbind. The one-argument constructor searches the activity's window decor view.
 * The two-argument one searches whatever root view it is given.
 */
package com.briterex.hanju.ttkvod.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;

public class FeedbackActivity2_ViewBinding implements Unbinder {
  private FeedbackActivity2 target;

  @UiThread
  public FeedbackActivity2_ViewBinding(FeedbackActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity2_ViewBinding(FeedbackActivity2 target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the id is missing from the source
    // view or the view is not of the expected class.
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'mSubmitBtn'", Button.class);
    target.mInputContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mInputContent'", EditText.class);
    target.mInputOthersNum = Utils.findRequiredViewAsType(source, R.id.et_others_num, "field 'mInputOthersNum'", EditText.class);
    // The argument order fixes the order of mTypeViews, which initListener turns into tags 1 to 6.
    target.mTypeViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.tv_first_type, "field 'mTypeViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_second_type, "field 'mTypeViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_third_type, "field 'mTypeViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_fourth_type, "field 'mTypeViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_fifth_type, "field 'mTypeViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_sixth_type, "field 'mTypeViews'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity2 target = this.target;
    // Clearing target marks the binding as used, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubmitBtn = null;
    target.mInputContent = null;
    target.mInputOthersNum = null;
    target.mTypeViews = null;
  }
}
