/*
 * Generated ButterKnife binder for a movie search-result row. The constructor fills the holder's
 * seven view fields from the row layout by resource id, and unbind sets them back to null.
 */
package com.briterex.hanju.ttkvod.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;

public class SearchResultFragment$MovieViewHolder_ViewBinding implements Unbinder {
  private SearchResultFragment.MovieViewHolder target;

  @UiThread
  public SearchResultFragment$MovieViewHolder_ViewBinding(SearchResultFragment.MovieViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required, so a row layout without one of these ids or with a different view
    // type fails here.
    target.movieImage = Utils.findRequiredViewAsType(source, R.id.movieImage, "field 'movieImage'", ImageView.class);
    target.movieMark = Utils.findRequiredViewAsType(source, R.id.movieMark, "field 'movieMark'", TextView.class);
    target.movieDetailName = Utils.findRequiredViewAsType(source, R.id.movieDetailName, "field 'movieDetailName'", TextView.class);
    target.movieDirectors = Utils.findRequiredViewAsType(source, R.id.movieDirectors, "field 'movieDirectors'", TextView.class);
    target.movieActors = Utils.findRequiredViewAsType(source, R.id.movieActors, "field 'movieActors'", TextView.class);
    target.movieTags = Utils.findRequiredViewAsType(source, R.id.movieTags, "field 'movieTags'", TextView.class);
    target.moviePoint = Utils.findRequiredViewAsType(source, R.id.moviePoint, "field 'moviePoint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultFragment.MovieViewHolder target = this.target;
    // A second unbind throws, because the first one has already dropped the reference to the
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.movieImage = null;
    target.movieMark = null;
    target.movieDetailName = null;
    target.movieDirectors = null;
    target.movieActors = null;
    target.movieTags = null;
    target.moviePoint = null;
  }
}
