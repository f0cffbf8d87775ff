/*
 * Fills the eight view fields of a movie search row in MovieViewHolder from the row's inflated
 * view, matching each by resource id and checking it against the expected widget type, and nulls
 * them all on unbind. Construction must run on the UI thread with a view that contains every id,
 * and each binding can be unbound only once.
 */
package com.briterex.hanju.ttkvod.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;

public class SearchInfoAdapter$MovieViewHolder_ViewBinding implements Unbinder {
  private SearchInfoAdapter.MovieViewHolder target;

  @UiThread
  public SearchInfoAdapter$MovieViewHolder_ViewBinding(SearchInfoAdapter.MovieViewHolder target,
      View source) {
    this.target = target;

    // The quoted string names the holder field in the error raised when a view is missing or has
    // the wrong type, so a broken layout points straight at the field.
    target.movieImage = Utils.findRequiredViewAsType(source, R.id.movieImage, "field 'movieImage'", ImageView.class);
    target.movieMark = Utils.findRequiredViewAsType(source, R.id.movieMark, "field 'movieMark'", TextView.class);
    target.movieDetailName = Utils.findRequiredViewAsType(source, R.id.movieDetailName, "field 'movieDetailName'", TextView.class);
    target.movieDirectors = Utils.findRequiredViewAsType(source, R.id.movieDirectors, "field 'movieDirectors'", TextView.class);
    target.movieActors = Utils.findRequiredViewAsType(source, R.id.movieActors, "field 'movieActors'", TextView.class);
    target.movieTags = Utils.findRequiredViewAsType(source, R.id.movieTags, "field 'movieTags'", TextView.class);
    target.moviePoint = Utils.findRequiredViewAsType(source, R.id.moviePoint, "field 'moviePoint'", TextView.class);
    target.movieInfoLayout = Utils.findRequiredViewAsType(source, R.id.movieInfoLayout, "field 'movieInfoLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchInfoAdapter.MovieViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before nulling the fields means a repeated unbind hits the check
    // above.
    this.target = null;

    target.movieImage = null;
    target.movieMark = null;
    target.movieDetailName = null;
    target.movieDirectors = null;
    target.movieActors = null;
    target.movieTags = null;
    target.moviePoint = null;
    target.movieInfoLayout = null;
  }
}
