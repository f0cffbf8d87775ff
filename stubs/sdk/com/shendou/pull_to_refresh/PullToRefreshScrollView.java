// Stand-in for a pull-to-refresh library's scroll view (com.shendou.pull_to_refresh): a ScrollView
// wrapped by PullToRefreshBase. Children declared inside it in XML go into the ScrollView.
package com.shendou.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mLayoutReady) {
            mRefreshableView.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }
}
