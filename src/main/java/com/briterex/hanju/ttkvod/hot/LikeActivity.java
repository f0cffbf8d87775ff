/*
 * Endless poster grid filled through MovieManage.movieList with type 0 and order 5. requestEmit
 * loads the current page and appends it to lists, which the adapter reads. The grid's scroll
 * listener bumps page and requests again when the last cell is visible, guarded by isLoading and
 * isEnd. Failures undo the bump so the same page is tried again on the next scroll.
 */
package com.briterex.hanju.ttkvod.hot;

import android.view.View;
import android.widget.AbsListView;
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
 * 猜你喜欢: the best rated movies of every kind, the next page loaded at the end of the grid.
 */
public class LikeActivity extends BaseActivity {

    View emptyView;
    List<MovieInfo> lists = new ArrayList<MovieInfo>();
    MovieGridAdapter adapter;
    /**
     * 1-based number of the last page requested.
     */
    int page = 1;
    boolean isLoading, isEnd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_grid;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.actionTitle)).setText("猜你喜欢");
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
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last cell is visible, e.g. first 18 plus 6 visible reaching 24 of
                // 24. The flags allow one request in flight and stop paging after the end.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading && !isEnd) {
                    page++;
                    requestEmit();
                }
            }
        });
        requestEmit();
    }

    private void requestEmit() {
        // Set before the request so further onScroll calls are ignored until it answers.
        isLoading = true;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", 0);
        params.put("order", 5);
        // Unlike HotActivity, no pagesize is put in params.
        params.put("page", page);
        MovieManage.getInstance().movieList(params, 0, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                isLoading = false;
                MovieList movieList = (MovieList) response;
                if (movieList.getS() != 1) {
                    // Undo onScroll's page++ so the failed page is requested again; page 1 is the
                    // initial load and stays.
                    if (page > 1) page--;
                    showMsg(movieList.getErr_str());
                    return;
                }
                List<MovieInfo> data = movieList.getD() == null ? null : movieList.getD().getData();
                if (data == null || data.isEmpty()) {
                    // An empty or missing page ends paging for good.
                    isEnd = true;
                } else {
                    lists.addAll(data);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                isLoading = false;
                // The same rollback applies on an error or a lost network, without a message.
                if (page > 1) page--;
            }

            @Override
            public void onNetDisconnect() {
                isLoading = false;
                if (page > 1) page--;
            }
        });
    }
}
