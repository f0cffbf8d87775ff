/*
 * Supplies one text row per entry of the items array to a ListView, such as the one in ScreenMenu.
 * Rows are inflated from item_select_menu, or reused when the list passes one back. An item's id
 * is its position.
 */
package com.briterex.hanju.view.BottomMenu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * The rows of a ScreenMenu: one text per item; isCenter centres the texts.
 */
public class SelectAdapter extends BaseAdapter {

    BaseActivity activity;
    String[] items;
    boolean isCenter;

    public SelectAdapter(BaseActivity activity, String[] items, boolean isCenter) {
        this.activity = activity;
        this.items = items;
        this.isCenter = isCenter;
    }

    @Override
    public int getCount() {
        // items must not be null; an empty array gives an empty list.
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is none to reuse. Text and gravity are set on
            // every call, so a recycled row does not keep an old item's values.
            convertView = activity.getLayoutView(R.layout.item_select_menu);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.menuText);
        textView.setText(items[position]);
        // LEFT | CENTER_VERTICAL keeps left-aligned text centred in the row's height.
        textView.setGravity(isCenter ? Gravity.CENTER : (Gravity.LEFT | Gravity.CENTER_VERTICAL));
        return convertView;
    }
}
