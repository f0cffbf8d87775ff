package com.briterex.hanju.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * An item click listener whose handler is OnTTKItemClick. Clicks on a list's header or footer
 * (no adapter item behind them, or a position outside the adapter) are not passed on.
 */
public abstract class OnTTKItemClickListener implements AdapterView.OnItemClickListener {

    public abstract void OnTTKItemClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= parent.getCount()) {
            return;
        }
        if (parent instanceof ListView) {
            ListView listView = (ListView) parent;
            if (position < listView.getHeaderViewsCount()
                    || position >= listView.getCount() - listView.getFooterViewsCount()) {
                return;
            }
        }
        OnTTKItemClick(parent, view, position, id);
    }
}
