/*
 * Binds five views of ServiceImFragment (a menu image, a text input, an image button, a send
 * button and an IMListView) to its fields by view id, and sets those fields back to null in
 * unbind.
 */
package com.briterex.hanju.ttkvod.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;
import com.briterex.hanju.view.IMPullView.IMListView;

public class ServiceImFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; null afterwards marks the binding as cleared.
   */
  private ServiceImFragment target;

  @UiThread
  public ServiceImFragment_ViewBinding(ServiceImFragment target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts to the given class, failing with the quoted
    // field name if the view is absent or of another type.
    target.mMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'mMenu'", ImageView.class);
    target.mInputView = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mInputView'", EditText.class);
    target.mSelectImgBtn = Utils.findRequiredViewAsType(source, R.id.btn_select_image, "field 'mSelectImgBtn'", ImageView.class);
    target.mSendBtn = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mSendBtn'", Button.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.im_list_view, "field 'mListView'", IMListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceImFragment target = this.target;
    // Because target is set to null before the fields are cleared, a second unbind call throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenu = null;
    target.mInputView = null;
    target.mSelectImgBtn = null;
    target.mSendBtn = null;
    target.mListView = null;
  }
}
