/*
 * Generated ButterKnife binder for the search page's actor row. The constructor looks up seven
 * child views of the row by resource id and writes them into the holder's fields. unbind later
 * sets those fields back to null.
 */
package com.briterex.hanju.ttkvod.search;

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

public class SearchResultFragment$ActorViewHolder_ViewBinding implements Unbinder {
  private SearchResultFragment.ActorViewHolder target;

  @UiThread
  public SearchResultFragment$ActorViewHolder_ViewBinding(SearchResultFragment.ActorViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is of another type. The
    // quoted field description becomes part of that error message.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.img_actor, "field 'mHeaderView'", RoundImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mNameView'", TextView.class);
    // itemParentView is bound as a plain View, so no type check or cast is made.
    target.itemParentView = Utils.findRequiredView(source, R.id.itemParentView, "field 'itemParentView'");
    target.idolParseLayout = Utils.findRequiredViewAsType(source, R.id.idolParseLayout, "field 'idolParseLayout'", ViewGroup.class);
    target.idolIconImage = Utils.findRequiredViewAsType(source, R.id.idolIconImage, "field 'idolIconImage'", ImageView.class);
    target.actorUpText = Utils.findRequiredViewAsType(source, R.id.actorUpText, "field 'actorUpText'", TextView.class);
    target.rankLayout = Utils.findRequiredViewAsType(source, R.id.rankLayout, "field 'rankLayout'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultFragment.ActorViewHolder target = this.target;
    // unbind works only once. The target is nulled first, so a second call throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mNameView = null;
    target.itemParentView = null;
    target.idolParseLayout = null;
    target.idolIconImage = null;
    target.actorUpText = null;
    target.rankLayout = null;
  }
}
