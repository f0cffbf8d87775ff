/*
 * Abstract base for main tab fragments whose getEmptyView returns null unless overridden.
 */
package com.briterex.hanju.ttkvod.home;

import android.view.View;

import com.briterex.hanju.basefragment.BaseFragment;

public abstract  class BaseMainFragment extends BaseFragment {
    public View getEmptyView() {
        return null;
    }
}
