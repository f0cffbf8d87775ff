/*
 * Puts six views from a fragment's root view into fields of a MyCacheFragment, and unbind clears
 * them. Only the two-argument constructor exists, so the caller must pass the fragment's root
 * view. No listeners are attached, because the fragment sets its own in initView. A missing or
 * wrongly typed view makes the constructor throw, and a second unbind also throws.
 */
package com.briterex.hanju.ttkvod.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;
import com.briterex.hanju.view.CacheSizeView;

public class MyCacheFragment_ViewBinding implements Unbinder {
    private MyCacheFragment target;

    @UiThread
    public MyCacheFragment_ViewBinding(MyCacheFragment target, View source) {
        this.target = target;

        // Kept as a plain View with no cast, because the fragment uses only its click listener.
        target.mGobackBtn = Utils.findRequiredView(source, R.id.btn_go_back, "field 'mGobackBtn'");
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mEditText'", TextView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mCacheSizeView = Utils.findRequiredViewAsType(source, R.id.tv_SDcard_status, "field 'mCacheSizeView'", CacheSizeView.class);
        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.parent_ad, "field 'mAdLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCacheFragment target = this.target;
        // target is set to null after the first call, so repeating unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGobackBtn = null;
        target.mListView = null;
        target.mEditText = null;
        target.mEmptyView = null;
        target.mCacheSizeView = null;
        target.mAdLayout = null;
    }
}
