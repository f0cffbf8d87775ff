/*
 * Puts three views from a root view into fields of a MyCacheActivity2, and unbind clears those
 * fields again. No click listeners are attached here, so unbind only has to clear the fields.
 * unbind may run only once for each binding object.
 */
package com.briterex.hanju.ttkvod.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterex.hanju.R;

public class MyCacheActivity2_ViewBinding implements Unbinder {
    private MyCacheActivity2 target;

    @UiThread
    public MyCacheActivity2_ViewBinding(MyCacheActivity2 target) {
        // Uses the activity window's decor view as the root for the search, so the activity's
        // content view must already be set when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCacheActivity2_ViewBinding(MyCacheActivity2 target, View source) {
        this.target = target;

        // If the id is missing from the layout or the view is not of the given class, this throws.
        // The quoted text names the field in that error message.
        target.mDeleteCacheView = Utils.findRequiredViewAsType(source, R.id.view_cache_delete, "field 'mDeleteCacheView'", ViewGroup.class);
        target.mSelectAllBtn = Utils.findRequiredViewAsType(source, R.id.btn_select_all, "field 'mSelectAllBtn'", Button.class);
        target.mDelectBtn = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mDelectBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCacheActivity2 target = this.target;
        // The first call sets target to null, so a second call on the same binding fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDeleteCacheView = null;
        target.mSelectAllBtn = null;
        target.mDelectBtn = null;
    }
}
