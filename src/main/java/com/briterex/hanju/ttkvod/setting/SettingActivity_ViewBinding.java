/*
 * Connects SettingActivity's seventeen view fields to the views with matching ids and releases
 * them in unbind. The one-argument constructor searches the window's decor view, while the
 * two-argument one takes any root view, which must contain every listed id. After unbind, the
 * activity's fields are null and this object cannot unbind again.
 */
package com.briterex.hanju.ttkvod.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;
import com.briterex.hanju.view.SelectCachePathView;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view covers the whole window content, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view is not the named type, instead of
    // leaving a null field to fail later.
    target.aboutLayout = Utils.findRequiredViewAsType(source, R.id.aboutLayout, "field 'aboutLayout'", RelativeLayout.class);
    target.clearCacheLayout = Utils.findRequiredViewAsType(source, R.id.clearCacheLayout, "field 'clearCacheLayout'", RelativeLayout.class);
    target.updatePwdLayout = Utils.findRequiredViewAsType(source, R.id.updatePwdLayout, "field 'updatePwdLayout'", RelativeLayout.class);
    target.cachePathLayout = Utils.findRequiredViewAsType(source, R.id.cachePathLayout, "field 'cachePathLayout'", RelativeLayout.class);
    target.cSwitchPushLayout = Utils.findRequiredViewAsType(source, R.id.switch_push_layout, "field 'cSwitchPushLayout'", RelativeLayout.class);
    target.mSelectCachePathView = Utils.findRequiredViewAsType(source, R.id.view_select_path, "field 'mSelectCachePathView'", SelectCachePathView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.fileSize, "field 'fileSize'", TextView.class);
    target.cPushOpenTip = Utils.findRequiredViewAsType(source, R.id.switch_push_open_tip, "field 'cPushOpenTip'", TextView.class);
    target.cachePath = Utils.findRequiredViewAsType(source, R.id.tv_cacht_path, "field 'cachePath'", TextView.class);
    target.cacheArrow = Utils.findRequiredViewAsType(source, R.id.iv_cache_path_arrow, "field 'cacheArrow'", ImageView.class);
    target.isWIFICacheBox = Utils.findRequiredViewAsType(source, R.id.isWIFICacheBox, "field 'isWIFICacheBox'", CheckBox.class);
    target.isWIFIPlayBox = Utils.findRequiredViewAsType(source, R.id.isWIFIPlayBox, "field 'isWIFIPlayBox'", CheckBox.class);
    target.isWIFIAutoDownBox = Utils.findRequiredViewAsType(source, R.id.isWIFIAutoDownBox, "field 'isWIFIAutoDownBox'", CheckBox.class);
    target.isAutoClear = Utils.findRequiredViewAsType(source, R.id.isAutoClear, "field 'isAutoClear'", CheckBox.class);
    target.isPushBox = Utils.findRequiredViewAsType(source, R.id.switch_push, "field 'isPushBox'", CheckBox.class);
    // appLayout and loginOutLayout are bound as plain View, so any view type under these ids is
    // accepted.
    target.appLayout = Utils.findRequiredView(source, R.id.appLayout, "field 'appLayout'");
    target.loginOutLayout = Utils.findRequiredView(source, R.id.loginOutLayout, "field 'loginOutLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to its views.
    target.aboutLayout = null;
    target.clearCacheLayout = null;
    target.updatePwdLayout = null;
    target.cachePathLayout = null;
    target.cSwitchPushLayout = null;
    target.mSelectCachePathView = null;
    target.fileSize = null;
    target.cPushOpenTip = null;
    target.cachePath = null;
    target.cacheArrow = null;
    target.isWIFICacheBox = null;
    target.isWIFIPlayBox = null;
    target.isWIFIAutoDownBox = null;
    target.isAutoClear = null;
    target.isPushBox = null;
    target.appLayout = null;
    target.loginOutLayout = null;
  }
}
