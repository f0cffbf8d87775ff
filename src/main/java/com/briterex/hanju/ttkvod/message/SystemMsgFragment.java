/*
 * Shows the notice list in a ListView. initView creates the adapter and fires requestEmit, whose
 * callback replaces the shared lists field and refreshes the adapter. Every outcome (success,
 * server error, network error or no connection) ends in showEmpty, which shows the empty view only
 * when lists holds nothing.
 */
package com.briterex.hanju.ttkvod.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.entity.Notification;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.tools.ComputingTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The system notices and the update notices of my favourite movies (notify list), newest as the
 * server sends them.
 */
public class SystemMsgFragment extends BaseFragment {

    ListView listView;
    View emptyView;
    TextView emptyText;
    List<Notification.NotifyInfo> lists = new ArrayList<Notification.NotifyInfo>();
    NoticeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_msg;
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        emptyText = (TextView) findViewById(R.id.emptyText);
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        // Requested only after the list view and adapter exist, since the callback uses both.
        requestEmit();
    }

    /**
     * Left empty, so menu visibility changes from the pager do nothing for this page.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
    }

    public void requestEmit() {
        CommentManage.getInstance().notifyEmit(new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                Notification notification = (Notification) response;
                // A status other than 1 shows the server's error text and keeps the old items; the
                // empty view then follows whatever lists still holds.
                if (notification.getS() != 1) {
                    baseActivity.showMsg(notification.getErr_str());
                } else {
                    // Cleared first so a repeated request replaces the items instead of appending.
                    // A null d or data leaves the list empty, which shows the empty view.
                    lists.clear();
                    if (notification.getD() != null && notification.getD().getData() != null) {
                        lists.addAll(notification.getD().getData());
                    }
                    adapter.notifyDataSetChanged();
                }
                showEmpty();
            }

            @Override
            public void onError(String error) {
                showEmpty();
            }

            @Override
            public void onNetDisconnect() {
                showEmpty();
            }
        });
    }

    private void showEmpty() {
        // requestEmit is public, so a callback can arrive before initView has found the views;
        // then nothing is shown.
        if (emptyView == null) {
            return;
        }
        emptyText.setText("暂无通知");
        emptyView.setVisibility(lists.size() > 0 ? View.GONE : View.VISIBLE);
    }

    class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Notification.NotifyInfo getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are refilled through findViewById on each call, and every row sets all
            // three texts, so no old values remain.
            if (convertView == null) {
                convertView = baseActivity.getLayoutView(R.layout.item_system_msg);
            }
            Notification.NotifyInfo info = lists.get(position);
            ((TextView) convertView.findViewById(R.id.titleText)).setText(info.getTitle());
            ((TextView) convertView.findViewById(R.id.summaryText)).setText(info.getSummary());
            ((TextView) convertView.findViewById(R.id.timeText))
                    .setText(ComputingTime.tribeTime(info.getCreate_time()));
            return convertView;
        }
    }
}
