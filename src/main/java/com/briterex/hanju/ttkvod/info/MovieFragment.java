package com.briterex.hanju.ttkvod.info;

import android.view.View;

import com.briterex.hanju.R;

/**
 * All sources of a film, or all issues of a variety show, in two columns.
 */
public class MovieFragment extends MovieInfoBaseFragment {

    @Override
    protected void showData() {
        titleText.setText(movieInfo != null && movieInfo.getType() == 4 ? "全部期数" : "全部来源");
        findViewById(R.id.pageScrollView).setVisibility(View.GONE);
        sourceGridView.setNumColumns(2);
        shownDatas.clear();
        shownDatas.addAll(playDatas);
        adapter.notifyDataSetChanged();
    }
}
