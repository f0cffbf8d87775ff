/*
 * Lists every topic as a wide picture with its name, paging through MovieManage.topicList.
 * requestEmit loads the current page and appends it. The scroll listener bumps page and calls
 * requestEmit again once the last row is visible, guarded by isLoading and isEnd. Each failure
 * path clears isLoading and undoes the bump, so the same page is tried again on the next scroll.
 * Tapping a row opens HTopicDetailActivity with the topic's id and name.
 */
package com.briterex.hanju.ttkvod.home.topic;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.TopicList;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩专题: every topic as a wide picture with its name, the next page loaded at the end of the
 * list. A tap opens the topic.
 */
public class HTopicListActivity extends BaseActivity {

    ListView topicListView;
    View emptyView;
    List<VideoItem> lists = new ArrayList<VideoItem>();
    TopicAdapter adapter;
    /**
     * 1-based number of the last page requested; it is moved back on failure so a failed page is
     * asked for again.
     */
    int page = 1;
    /**
     * isLoading blocks new requests while one is in flight; isEnd stops paging once a page comes
     * back empty.
     */
    boolean isLoading, isEnd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.actionTitle)).setText("精彩专题");
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.emptyView);
        topicListView = (ListView) findViewById(R.id.topicListView);
        adapter = new TopicAdapter();
        topicListView.setAdapter(adapter);
        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoItem item = lists.get(position);
                Intent intent = new Intent(that, HTopicDetailActivity.class);
                intent.putExtra(HTopicDetailActivity.TOPIC_ID, item.getId());
                // The name travels along so the detail screen has a title before its own request
                // returns.
                intent.putExtra(HTopicDetailActivity.TOPIC_TITLE, item.getName());
                startActivity(intent);
            }
        });
        topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly; this triggers when the last item is visible, e.g.
                // first 12 plus 8 visible reaching 20 of 20. The flags keep it to one request at a
                // time, and totalItemCount > 0 stops an empty list from triggering before the
                // first page arrives.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading && !isEnd) {
                    page++;
                    requestEmit();
                }
            }
        });
        // Initial load of page 1, which is not bumped first.
        requestEmit();
    }

    private void requestEmit() {
        // Set before the call so onScroll can't start another request in the meantime.
        isLoading = true;
        MovieManage.getInstance().topicList(page, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                isLoading = false;
                TopicList topicList = (TopicList) response;
                if (topicList.getS() != 1) {
                    // Undo the page++ from onScroll; page 1 came from the initial load, so it is
                    // never decremented.
                    if (page > 1) {
                        page--;
                    }
                    showMsg(topicList.getErr_str());
                    return;
                }
                List<VideoItem> data = topicList.getD() == null ? null : topicList.getD().getData();
                if (data == null || data.isEmpty()) {
                    // An empty or missing page marks the end, and no further requests follow on
                    // this screen.
                    isEnd = true;
                } else {
                    // Pages only append; nothing is cleared, since page 1 loads into an empty
                    // list.
                    lists.addAll(data);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                isLoading = false;
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onNetDisconnect() {
                isLoading = false;
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    class TopicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public VideoItem getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_sp_layout, parent, false);
            }
            VideoItem item = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.img_topic);
            // Height is 6/15 of the screen width less the BitmapCondense.DIPtoPX value for 10, and
            // the integer division runs first: width 1080 and an offset of 30 give 1050 / 15 = 70,
            // times 6 = 420.
            image.getLayoutParams().height = (getScreenWidth() - BitmapCondense.DIPtoPX(that, 10)) / 15 * 6;
            // Rows are recycled, so the picture is set again on every bind.
            ImageLoader.getInstance().displayImage(item.getPic(), image, application.customImageOption(R.drawable.ic_subject_empty, 10));
            ((TextView) convertView.findViewById(R.id.label_topic_desc)).setText(item.getName());
            return convertView;
        }
    }
}
