/*
 * Puts the list, edit, delete, container and empty views of a MyCacheActivity into its fields, and
 * sends clicks to its onClickEdit, onClickDelete and onClickSelectAll methods. The constructor
 * finds each view once, casts it where a field needs a type, and attaches a debouncing listener.
 * The editView, deleteView and selectAllView fields keep the clickable views so that unbind can
 * remove their listeners later. unbind clears every field and listener, and it may run only once.
 */
package com.briterex.hanju.ttkvod.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briterex.hanju.R;

public class MyCacheActivity_ViewBinding implements Unbinder {
    private MyCacheActivity target;

    private View editView;
    private View deleteView;
    private View selectAllView;

    @UiThread
    public MyCacheActivity_ViewBinding(MyCacheActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCacheActivity_ViewBinding(final MyCacheActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
        View view;
        // The same view is used for the field and for the click handler. The description names
        // both uses, so the error for a missing view says which one needs it.
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditText' and method 'onClickEdit'");
        target.mEditText = Utils.castView(view, R.id.tv_edit, "field 'mEditText'", TextView.class);
        editView = view;
        // DebouncingOnClickListener ignores repeated clicks that come in quick succession, so a
        // double tap does not call onClickEdit twice.
        editView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEdit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mDeleteBtn' and method 'onClickDelete'");
        target.mDeleteBtn = Utils.castView(view, R.id.btn_delete, "field 'mDeleteBtn'", Button.class);
        deleteView = view;
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDelete();
            }
        });
        target.mCacheDeleteView = Utils.findRequiredViewAsType(source, R.id.view_cache_delete, "field 'mCacheDeleteView'", RelativeLayout.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        // btn_select_all has only a click handler and no field in the activity, so selectAllView
        // is the only reference kept to it.
        view = Utils.findRequiredView(source, R.id.btn_select_all, "method 'onClickSelectAll'");
        selectAllView = view;
        selectAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSelectAll();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCacheActivity target = this.target;
        // target is cleared on the first call, so calling unbind again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mEditText = null;
        target.mDeleteBtn = null;
        target.mCacheDeleteView = null;
        target.mEmptyView = null;

        // Listeners are removed before the view references are dropped. Otherwise the views would
        // keep anonymous listeners that still capture the activity.
        editView.setOnClickListener(null);
        editView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        selectAllView.setOnClickListener(null);
        selectAllView = null;
    }
}
