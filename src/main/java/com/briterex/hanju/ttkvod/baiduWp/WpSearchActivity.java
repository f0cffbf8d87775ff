/*
 * Lists cloud-disk entries page by page and can switch to a keyword search over them. The browse
 * list fills through requestEmit, which loads page 0 on start and the next page whenever scrolling
 * stops on the last row, with the last loaded entry's id as the cursor in pageid. The search
 * button fills a separate list and adapter and hides the browse list; the clear button empties the
 * input and switches back. Both lists change only inside response callbacks, each followed by
 * notifying its adapter.
 */
package com.briterex.hanju.ttkvod.baiduWp;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.DiskListData;
import com.briterex.hanju.entity.SearchList;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.search.SearchRequest;

import java.util.ArrayList;
import java.util.List;

/**网盘搜索页面*/
public class WpSearchActivity extends BaseActivity implements View.OnClickListener {
    View mClearInputBtn;
    EditText mInputSearch;

    ListView listView;
    ListView searchListView;
    BaiDuWpAdapter baiDuWpAdapter;
    BaiDuWpAdapter searchAdapter;
    List<BaiduWpInfo> lists;
    List<BaiduWpInfo> searchLists;
    /**
     * Cursor for the next diskList request: 0 means the first page, otherwise it holds the id of
     * the last entry already shown.
     */
    int pageid;
    View searchBtn;
    View emptyView;

    SearchRequest searchRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wp_search;
    }

    @Override
    protected void initialize() {
        // Each adapter keeps a reference to its list, so later clear and addAll calls on these
        // same objects are what the ListViews display.
        lists = new ArrayList<>();
        baiDuWpAdapter = new BaiDuWpAdapter(that, lists);
        searchRequest = new SearchRequest(that);

        searchLists = new ArrayList<>();
        searchAdapter = new BaiDuWpAdapter(that, searchLists);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
        searchListView = (ListView) findViewById(R.id.searchListView);

        mInputSearch = (EditText) findViewById(R.id.searchTitleText);
        mClearInputBtn = findViewById(R.id.deleteBtn);
        searchBtn = findViewById(R.id.searchBtn);
        emptyView = findViewById(R.id.emptyView);

        mClearInputBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        listView.setAdapter(baiDuWpAdapter);
        searchListView.setAdapter(searchAdapter);

        // The clear button is visible only while the input has text.
        mInputSearch.addTextChangedListener(new SimpleTextChangedListener() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mClearInputBtn.setVisibility(View.GONE);
                } else {
                    mClearInputBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mInputSearch.setText("");
        mInputSearch.requestFocus();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if(lists.size()>0){
                                pageid = lists.get(lists.size()-1).getId();
                            }
                            requestEmit();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        emptyView.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The first request goes out with pageid still 0, which clears and fills the browse list.
        requestEmit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                search();
                break;
            case R.id.deleteBtn:
                mInputSearch.setText("");
                // Returning to browse mode hides the empty view; old search results stay in
                // searchLists until the next successful search.
                emptyView.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void requestEmit() {
        // The cursor at send time is captured so the reply can be checked against the list's state
        // when it arrives.
        final int requestPage = pageid;
        MovieManage.getInstance().diskList(pageid, new AbstractHttpRepsonse() {

            @Override
            public void onSucces(Object success, boolean cache) {
                DiskListData diskListData = (DiskListData) success;
                if (diskListData.getS() != 1) {
                    showMsg(diskListData.getErr_str());
                } else {
                    // With pageid 0 the reply replaces the whole list. Otherwise, e.g. last shown
                    // id 120 and two bottom stops both sending cursor 120: the first reply appends
                    // rows ending at 95, and the second then finds 95 ≠ 120 and is dropped.
                    if (pageid == 0) {
                        lists.clear();
                    } else if (!lists.isEmpty() && lists.get(lists.size() - 1).getId() != requestPage) {
                        // A reply for this cursor was already added, so this page is skipped.
                        return;
                    }
                    lists.addAll(diskListData.getD().getData());
                    baiDuWpAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    private void search(){
        String key = mInputSearch.getText().toString().trim();
        // A blank or whitespace-only key does nothing; the view mode and both lists stay as they
        // were.
        if (!TextUtils.isEmpty(key)) {
            // The search list is shown before the reply arrives, so until then it still holds the
            // previous results.
            searchListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            MovieManage.getInstance().search(key, "", 7, "index.php?c=search&a=index", new AbstractHttpRepsonse() {

                @Override
                public void onSucces(Object success, boolean cache) {
                    SearchList searchList = (SearchList) success;
                    if (searchList.getS() != 1) {
                        showMsg(searchList.getErr_str());
                    } else {
                        searchLists.clear();
                        // Results replace the earlier search wholesale, and the empty view appears
                        // only when this search returned nothing.
                        searchLists.addAll(searchList.getD().getDisk());
                        searchAdapter.notifyDataSetChanged();
                        if(searchLists.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

}
