/*
 * Looks up the avatar, name and two follow-state buttons of an actor row by resource id and stores
 * them in the given ActorViewHolder, then clears those fields again when unbind is called. The
 * holder has its views only between construction and unbind.
 */
package com.briterex.hanju.ttkvod.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;
import com.briterex.hanju.view.RoundImageView;

public class SearchInfoAdapter$ActorViewHolder_ViewBinding implements Unbinder {
  private SearchInfoAdapter.ActorViewHolder target;

  @UiThread
  public SearchInfoAdapter$ActorViewHolder_ViewBinding(SearchInfoAdapter.ActorViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or holds a view of another type, so the row
    // layout must contain all four.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.img_actor, "field 'mHeaderView'", RoundImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mNameView'", TextView.class);
    target.mFollowBtn = Utils.findRequiredViewAsType(source, R.id.btn_collect, "field 'mFollowBtn'", Button.class);
    target.mUnfollowBtn = Utils.findRequiredViewAsType(source, R.id.btn_did_it, "field 'mUnfollowBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchInfoAdapter.ActorViewHolder target = this.target;
    // Unbinding works once: target is nulled below, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mNameView = null;
    target.mFollowBtn = null;
    target.mUnfollowBtn = null;
  }
}
