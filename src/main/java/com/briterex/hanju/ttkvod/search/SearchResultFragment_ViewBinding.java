/*
 * Looks up four views inside the source view by id and stores them in the fragment's fields. Each
 * lookup throws when the id is absent or the view is not of the expected class. unbind() later
 * sets those fields back to null and drops the fragment, so the binding can be cleared only once.
 */
package com.briterex.hanju.ttkvod.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;

/**
 * Wires SearchResultFragment's fields to the views of fragment_search_result by id.
 */
public class SearchResultFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); null here means the bindings are already
   * cleared.
   */
  private SearchResultFragment target;

  @UiThread
  public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
    this.target = target;

    // The string names the field in the exception thrown when the view is missing or has the wrong
    // type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mContentTabParent = Utils.findRequiredViewAsType(source, R.id.content_tabs, "field 'mContentTabParent'", ViewGroup.class);
    target.emptyButton = Utils.findRequiredViewAsType(source, R.id.emptyButton, "field 'emptyButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultFragment target = this.target;
    // A second unbind() throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
    target.mContentTabParent = null;
    target.emptyButton = null;
  }
}
