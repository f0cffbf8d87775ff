/*
 * Wraps a Dialog that pins a list of choices to the bottom of the screen at full width. The caller
 * sets an adapter and a listener, then calls show(). show() builds the dialog on first use. The
 * adapter is handed to the ListView only inside create(), so an adapter set after the first show()
 * never reaches the list. The listener field is read at each tap, so a later
 * setOnItemClickListener still takes effect.
 */
package com.briterex.hanju.view.BottomMenu;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * A menu of choices at the bottom of the screen, with a cancel row. A tap on a choice closes the
 * menu and then reports the choice.
 */
public class ScreenMenu {

    BaseActivity activity;
    /**
     * Null until create() runs; show() and dismiss() both check it.
     */
    Dialog dialog;
    ListAdapter adapter;
    AdapterView.OnItemClickListener onItemClickListener;

    public ScreenMenu(BaseActivity activity) {
        this.activity = activity;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void create() {
        dialog = new Dialog(activity, R.style.screenMenuDialog);
        View view = activity.getLayoutView(R.layout.screen_menu_layout);
        ListView listView = (ListView) view.findViewById(R.id.menuListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The menu closes first, so it is already gone when the caller's listener runs.
                dismiss();
                // With no listener set, a tap just closes the menu.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, v, position, id);
                }
            }
        });
        view.findViewById(R.id.menuCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // getWindow() may return null, hence the check. Bottom gravity with MATCH_PARENT width and
        // WRAP_CONTENT height makes the window a full-width sheet as tall as its rows.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        // create() runs only once per instance; later calls reuse the same dialog.
        if (dialog == null) {
            create();
        }
        dialog.show();
    }

    /**
     * Safe to call before show() or more than once.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
