/*
 * Shows a paged grid of news items of one type, fetched through NewsHttpManage into a list that
 * the NewsAdapter shares. Pulling down reloads from the start, and pulling up requests the items
 * after the last loaded one. The response handler then replaces or extends the list depending on
 * pageId. The first request needs both the init call and the grid view, so whichever of init and
 * initView runs second sends it. type is read on every request, so setType belongs before the
 * first one.
 */
package com.briterex.hanju.ttkvod.news;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.shendou.pull_to_refresh.PullToRefreshBase;
import com.shendou.pull_to_refresh.PullToRefreshGridView;
import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.entity.NewsData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.NewsHttpManage;
import com.briterex.hanju.tools.OnTTKItemClickListener;
import com.briterex.hanju.ttkvod.home.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseFragment {


    NewsAdapter adapter;

    List<NewInfo> lists;
    PullToRefreshGridView listView;
    /**
     * Paging cursor: 0 means the first page, otherwise it holds the id of the last item already
     * loaded.
     */
    int pageId;
    int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initialize() {
        lists = new ArrayList<>();
        adapter = new NewsAdapter(baseActivity,lists);
    }

    @Override
    protected void initView() {

        listView = (PullToRefreshGridView) findViewById(R.id.cateGridView);
        listView.setAdapter(adapter);
        listView.setShowIndicator(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only the footer's labels change here (start false, end true); the header keeps the
        // library's default texts.
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");//底部的text
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        listView.getLoadingLayoutProxy(false,true).setReleaseLabel("松开加载更多");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                if (refreshView.isHeaderShown()){
                    pageId=0;
                    requestEmit();
                }else if (refreshView.isFooterShown()){
                    if (lists.size()>0){
                        // The cursor is the last item's id, not a page number; with an empty list
                        // pageId keeps whatever value it had before.
                        pageId=lists.get(lists.size()-1).getId();
                    }
                    requestEmit();
                }
            }
        });

        listView.setOnItemClickListener(new OnTTKItemClickListener() {
            @Override
            public void OnTTKItemClick(AdapterView<?> parent, View view, int position, long id) {
                baseActivity.goNewsInfo(lists.get(position));
            }
        });
        if (isInit) {
            requestEmit();
        }
    }
    boolean isInit;
    @Override
    public void init() {
        // Ensures the first request is sent only once, however often init is called. A host that
        // calls it before the fragment has its views gets the request from initView.
        if (!isInit){
            isInit=true;
            if (listView != null) {
                requestEmit();
            }
        }
    }
    private void requestEmit(){
        NewsHttpManage.getInstance().getNewList(pageId,type, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Every callback ends the pull animation first, so the header or footer stops
                // spinning whether the request succeeded, failed or had no network.
                listView.onRefreshComplete();
                NewsData newsData= (NewsData) response;
                // An s other than 1 is shown to the user as a message and leaves the current list
                // unchanged.
                if (newsData.getS()!=1){
                    baseActivity.showMsg(newsData.getErr_str());
                }else {
                    // pageId 0 marks a reload, so old items are dropped before the new page is
                    // appended; loading more only appends.
                    if (pageId==0) {
                        lists.clear();
                    }
                    lists.addAll(newsData.getD().getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                listView.onRefreshComplete();
            }

            @Override
            public void onNetDisconnect() {
                listView.onRefreshComplete();
            }
        });
    }
}
