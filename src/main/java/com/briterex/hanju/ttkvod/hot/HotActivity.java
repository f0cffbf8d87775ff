/*
 * Ranking screen with three tabs that share one poster grid. initView labels each child of
 * tabLayout from TITLES and tags it with its index. selectTab highlights the chosen tab and
 * requests the first RANK_SIZE movies of the matching TYPES entry, replacing the grid's contents
 * when the answer comes. tab holds the selected index; it blocks reselecting the same tab and lets
 * a late response for a tab no longer shown be dropped.
 */
package com.briterex.hanju.ttkvod.hot;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MovieList;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.MovieGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜: the most watched series, films and variety shows (one tab each), best first.
 */
public class HotActivity extends BaseActivity {

    /**
     * Parallel to TITLES: tab i sends TYPES[i], so tab 0 sends 2.
     */
    static final int[] TYPES = {2, 1, 4};
    static final String[] TITLES = {"韩剧", "电影", "综艺"};
    static final int RANK_SIZE = 30;

    ViewGroup tabLayout;
    View emptyView;
    List<MovieInfo> lists = new ArrayList<MovieInfo>();
    MovieGridAdapter adapter;
    /**
     * Starts at -1 so the first selectTab(0) isn't taken for a repeat and actually loads.
     */
    int tab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_grid;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.actionTitle)).setText("排行榜");
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.emptyView);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        adapter = new MovieGridAdapter(that, lists);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goMovieInfo(lists.get(position).getId());
            }
        });
        tabLayout = (ViewGroup) findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.VISIBLE);
        // Expects tabLayout's children to be TextViews, one per TITLES entry; the tag carries the
        // index to the shared click handler.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tabView = (TextView) tabLayout.getChildAt(i);
            tabView.setText(TITLES[i]);
            tabView.setTag(i);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab((Integer) v.getTag());
                }
            });
        }
        selectTab(0);
    }

    void selectTab(final int index) {
        // Tapping the tab already selected does nothing and does not reload.
        if (index == tab) {
            return;
        }
        tab = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tabView = (TextView) tabLayout.getChildAt(i);
            tabView.setSelected(i == index);
            tabView.setTextColor(getResources().getColor(i == index ? R.color.home_tab_selected : R.color.home_tab_noselected));
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", TYPES[index]);
        params.put("order", 1);
        params.put("page", 1);
        // A single page of RANK_SIZE is requested, and the ranking is not paged further.
        params.put("pagesize", RANK_SIZE);
        MovieManage.getInstance().movieList(params, TYPES[index], new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // index is the tab this request was made for; if another tab has been selected
                // since, the answer is dropped so it can't overwrite that tab's list.
                if (index != tab) {
                    return;
                }
                MovieList movieList = (MovieList) response;
                if (movieList.getS() != 1) {
                    showMsg(movieList.getErr_str());
                    return;
                }
                // Replaces rather than appends, since each tab's list is its whole ranking.
                lists.clear();
                if (movieList.getD() != null && movieList.getD().getData() != null) {
                    lists.addAll(movieList.getD().getData());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
