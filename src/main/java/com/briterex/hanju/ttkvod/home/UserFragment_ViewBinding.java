/*
 * Looks up each of UserFragment's bound views by id inside the given root view and assigns it to
 * the matching field, failing at once if a required view is missing or has the wrong type. unbind
 * sets all those fields back to null and can be called only once for each binding object. The same
 * 17 fields are set in the constructor and cleared in unbind, so any field added to one list has
 * to be added to the other.
 */
package com.briterex.hanju.ttkvod.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;
import com.briterex.hanju.view.RoundImageView;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields were filled; set to null once unbind has run, which marks this
   * binding as used up.
   */
  private UserFragment target;

  @UiThread
  public UserFragment_ViewBinding(UserFragment target, View source) {
    this.target = target;

    target.userLoginLayout = Utils.findRequiredViewAsType(source, R.id.userLoginLayout, "field 'userLoginLayout'", ViewGroup.class);
    target.userHisLayout = Utils.findRequiredViewAsType(source, R.id.userHisLayout, "field 'userHisLayout'", ViewGroup.class);
    target.userFavLayout = Utils.findRequiredViewAsType(source, R.id.userFavLayout, "field 'userFavLayout'", ViewGroup.class);
    target.downloadLayout = Utils.findRequiredViewAsType(source, R.id.downloadLayout, "field 'downloadLayout'", ViewGroup.class);
    target.userSettingLayout = Utils.findRequiredViewAsType(source, R.id.userSettingLayout, "field 'userSettingLayout'", ViewGroup.class);
    target.downloadOSTLayout = Utils.findRequiredViewAsType(source, R.id.downloadOSTLayout, "field 'downloadOSTLayout'", ViewGroup.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.messageLayout, "field 'messageLayout'", ViewGroup.class);
    target.feedBackLayout = Utils.findRequiredViewAsType(source, R.id.feedBackLayout, "field 'feedBackLayout'", ViewGroup.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mHeaderView'", RoundImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameView'", TextView.class);
    target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescriptionView'", TextView.class);
    target.mHasSettingMsgHintView = Utils.findRequiredViewAsType(source, R.id.iv_has_setting_msg, "field 'mHasSettingMsgHintView'", ImageView.class);
    // commStatus and userPointLayout are declared as plain View, so these lookups skip the type
    // check used for the other fields.
    target.commStatus = Utils.findRequiredView(source, R.id.iv_has_comm_msg, "field 'commStatus'");
    target.userPointLayout = Utils.findRequiredView(source, R.id.userPointLayout, "field 'userPointLayout'");
    target.userMenuBg = Utils.findRequiredViewAsType(source, R.id.userMenuBg, "field 'userMenuBg'", ImageView.class);
    target.favUpdateText = Utils.findRequiredViewAsType(source, R.id.favUpdateText, "field 'favUpdateText'", TextView.class);
    target.pointDesText = Utils.findRequiredViewAsType(source, R.id.pointDesText, "field 'pointDesText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    // A second call to unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to the old view tree once it is
    // no longer needed.
    target.userLoginLayout = null;
    target.userHisLayout = null;
    target.userFavLayout = null;
    target.downloadLayout = null;
    target.userSettingLayout = null;
    target.downloadOSTLayout = null;
    target.messageLayout = null;
    target.feedBackLayout = null;
    target.mHeaderView = null;
    target.mNameView = null;
    target.mDescriptionView = null;
    target.mHasSettingMsgHintView = null;
    target.commStatus = null;
    target.userPointLayout = null;
    target.userMenuBg = null;
    target.favUpdateText = null;
    target.pointDesText = null;
  }
}
