/*
 * Binds UserDataActivity's profile widgets to its fields through ButterKnife and clears them again
 * in unbind(). The constructor searches a source view, which defaults to the window's decor view.
 * Rows that are only clicked, shown or hidden are looked up as plain View, and the rest are cast
 * to their widget types. unbind() throws if it is called a second time, so each binding is
 * released once.
 */
package com.briterex.hanju.ttkvod.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;
import com.briterex.hanju.view.RoundImageView;

public class UserDataActivity_ViewBinding implements Unbinder {
  /**
   * Set only while bound; unbind() nulls it, and that null is what detects a repeated unbind().
   */
  private UserDataActivity target;

  @UiThread
  public UserDataActivity_ViewBinding(UserDataActivity target) {
    // The decor view is the window's root, so every id in the activity's layout is reachable once
    // its content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDataActivity_ViewBinding(UserDataActivity target, View source) {
    this.target = target;

    // Each typed lookup requires the view to exist and to match the class; the quoted string names
    // the field in ButterKnife's error otherwise.
    target.mHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mHead'", RoundImageView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNickname'", EditText.class);
    target.mRegisterDate = Utils.findRequiredViewAsType(source, R.id.tv_register_date, "field 'mRegisterDate'", TextView.class);
    target.mLogoutBtn = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'mLogoutBtn'", Button.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mPhone'", TextView.class);
    // These rows are held as plain View because the activity only sets listeners, clickability or
    // visibility on them.
    target.mHeadGroup = Utils.findRequiredView(source, R.id.group_head, "field 'mHeadGroup'");
    target.mNicknameGroup = Utils.findRequiredView(source, R.id.group_nickname, "field 'mNicknameGroup'");
    target.mPhoneParent = Utils.findRequiredView(source, R.id.parent_phone, "field 'mPhoneParent'");
    target.mRegistDateParent = Utils.findRequiredView(source, R.id.group_register_date, "field 'mRegistDateParent'");
    target.mDescriptionParent = Utils.findRequiredView(source, R.id.parent_description, "field 'mDescriptionParent'");
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", EditText.class);
    target.parentBg = Utils.findRequiredView(source, R.id.parent_bg, "field 'parentBg'");
    target.numSizeText = Utils.findRequiredViewAsType(source, R.id.numSizeText, "field 'numSizeText'", TextView.class);
    target.saveSignBtn = Utils.findRequiredView(source, R.id.saveSignBtn, "field 'saveSignBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDataActivity target = this.target;
    // A second call throws instead of silently returning.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to its views; afterwards any use of
    // them in the activity meets null.
    target.mHead = null;
    target.mNickname = null;
    target.mRegisterDate = null;
    target.mLogoutBtn = null;
    target.mPhone = null;
    target.mHeadGroup = null;
    target.mNicknameGroup = null;
    target.mPhoneParent = null;
    target.mRegistDateParent = null;
    target.mDescriptionParent = null;
    target.mDescription = null;
    target.parentBg = null;
    target.numSizeText = null;
    target.saveSignBtn = null;
  }
}
