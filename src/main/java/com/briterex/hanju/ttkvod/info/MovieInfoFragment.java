/*
 * Attaches a view built elsewhere to this page's infoContent container. The view and the
 * fragment's layout can come in either order, so initView and setInfoView both try, and
 * showInfoView waits until both exist.
 */
package com.briterex.hanju.ttkvod.info;

import android.view.View;
import android.view.ViewGroup;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;

/**
 * Page 0 of the movie detail pager: shows MovieScrollInfoView's view (handed over once the movie
 * is loaded) in a scroll view.
 */
public class MovieInfoFragment extends BaseFragment {

    View infoView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_movie_info;
    }

    @Override
    protected void initView() {
        showInfoView();
    }

    public void setInfoView(View infoView) {
        this.infoView = infoView;
        showInfoView();
    }

    private void showInfoView() {
        if (infoView == null || fragmentView == null) {
            return;
        }
        ViewGroup content = (ViewGroup) findViewById(R.id.infoContent);
        // Already attached here, so there is nothing to do; adding it again, or adding a view that
        // still has another parent, would throw, hence the removal below.
        if (infoView.getParent() == content) {
            return;
        }
        if (infoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) infoView.getParent()).removeView(infoView);
        }
        content.addView(infoView);
    }
}
