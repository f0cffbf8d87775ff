/*
 * Feeds a list of BaiduWpInfo entries to a ListView, one row per entry. Each row is inflated from
 * item_baidu_wp_layout once, paired with a BaiduWpViewHolder kept in the view's tag, and rebound
 * through setData whenever the ListView reuses it.
 */
package com.briterex.hanju.ttkvod.baiduWp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

/**
 * 百度网盘
 */
public class BaiDuWpAdapter extends BaseAdapter {

    BaseActivity baseActivity;
    List<BaiduWpInfo> lists;

    public BaiDuWpAdapter(BaseActivity baseActivity, List<BaiduWpInfo> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing on size().
        return lists == null ? 0 : lists.size();
    }

    @Override
    public BaiduWpInfo getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the entry's own id, not from its position in the list.
        return lists.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaiduWpViewHolder holder;
        if (convertView == null) {
            convertView = baseActivity.getLayoutView(R.layout.item_baidu_wp_layout);
            holder = new BaiduWpViewHolder(baseActivity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaiduWpViewHolder) convertView.getTag();
        }
        holder.setData(lists.get(position));
        return convertView;
    }
}
