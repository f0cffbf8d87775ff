/*
 * Shows a paged, pull-to-refresh grid of GIFs for the movie id passed in EXTRA_MOVIE_ID and
 * returns the chosen one as an ImagePath under EXTRA_IMAGE_PATH. requestEmit fetches the page held
 * in the page field: pulling down resets it to 1, pulling up advances it, and a failed request
 * steps it back. Tapping a cell only records its index in the adapter, and the confirm button
 * reads that index back.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.shendou.pull_to_refresh.PullToRefreshBase;
import com.shendou.pull_to_refresh.PullToRefreshGridView;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.GIfListData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GifListActivity extends BaseActivity {
    public static final String EXTRA_MOVIE_ID = "extraMovieId";
    public static final String EXTRA_IMAGE_PATH = "extraImagePath";
    PullToRefreshGridView pullToRefreshGridView;


    TextView actionBtn;
    View emptyView;

    List<ImagePath>lists;
    GifListAdapter adapter;
    int mid;
    /**
     * Next page to fetch, counted from 1; page 1 replaces the list while later pages append to it.
     */
    int page = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_gif_list;
    }

    @Override
    protected void initialize() {
        lists = new ArrayList<>();
        // lists is only ever changed in place and never reassigned, so the instance handed to the
        // adapter stays the one being filled.
        adapter = new GifListAdapter(lists,this);
    }


    @Override
    protected void initView() {
        mid=getIntent().getIntExtra(EXTRA_MOVIE_ID,0);
        if(mid==0){
        }
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        // BOTH enables pull-down refresh and pull-up loading; the labels set below apply to the
        // footer only.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshGridView.setShowIndicator(false);
        pullToRefreshGridView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载更多");
        pullToRefreshGridView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载");
        pullToRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "松开加载更多");
        pullToRefreshGridView.setAdapter(adapter);

        actionBtn = (TextView) findViewById(R.id.actionBtn);
        emptyView = findViewById(R.id.emptyView);
        requestEmit();

        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                if (refreshView.isHeaderShown()) {//下拉刷新
                    page = 1;
                    requestEmit();
                } else if (refreshView.isFooterShown()) {//上拉加载
                    page++;
                    requestEmit();
                }
            }
        });


        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectIndex(position);
            }
        });
        findViewById(R.id.comfinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the stored index is negative or past the end of the list, the tap is ignored
                // and the screen stays open.
                if(adapter.getSelectIndex()>=0&&adapter.getSelectIndex()<lists.size()){
                    Intent intent =new Intent();
                    intent.putExtra(EXTRA_IMAGE_PATH,lists.get(adapter.getSelectIndex()));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    private void requestEmit() {
        CommentManage.getInstance().getGif(page, mid, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                // The refresh indicator is stopped first in every callback, so the grid never
                // stays stuck in its loading state.
                pullToRefreshGridView.onRefreshComplete();
                GIfListData data = (GIfListData) result;
                if (data.getS() != 1) {
                    // A failed page is stepped back so the next pull-up asks for the same page
                    // again. For example, a failure on page 3 leaves page at 2, and the next pull
                    // requests 3. Page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    showMsg(data.getErr_str());
                    return;
                }
                // The list is cleared before the payload is checked, so a first page with no data
                // leaves the grid empty and shows the empty view.
                if (page == 1) {//第一页，清空数据
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }
                if(data.getD()==null||data.getD().getData()==null){
                    if(lists.size()==0){
                        // With no data, the empty view and the dimmed actionBtn color appear only
                        // when nothing is loaded at all; a later page without data keeps the
                        // existing items visible.
                        actionBtn.setTextColor(getResources().getColor(R.color.text_shallow_content));
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                        actionBtn.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    }
                    return;
                }
                lists.addAll(data.getD().getData());
                adapter.notifyDataSetChanged();
                if (lists.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    actionBtn.setTextColor(getResources().getColor(R.color.text_shallow_content));
                } else {
                    emptyView.setVisibility(View.GONE);
                    actionBtn.setTextColor(getResources().getColor(R.color.home_tab_selected));
                }

            }

            @Override
            public void onError(String error) {
                pullToRefreshGridView.onRefreshComplete();
                // Same rollback as for a failed response, so the lost page can be retried.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onNetDisconnect() {
                pullToRefreshGridView.onRefreshComplete();
                if (page > 1) {
                    page--;
                }
            }
        });
    }


}
