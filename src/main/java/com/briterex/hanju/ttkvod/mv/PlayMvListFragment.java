/*
 * Fragment that lists items in a ListView through PlayMvAdapter and reports the tapped position to
 * an OnItemPlayListener. setLists copies the items into the fragment's own list, which the adapter
 * reads. The listener is read at click time, so a click before one is set does nothing.
 */
package com.briterex.hanju.ttkvod.mv;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PlayMvListFragment extends BaseFragment {

    ListView listView;
    PlayMvAdapter adapter;
    OnItemPlayListener onItemPlayListener;
    /**
     * The fragment's own list; the caller's list is copied in, not kept.
     */
    List<Object> lists = new ArrayList<Object>();

    public void setOnItemPlayListener(OnItemPlayListener onItemPlayListener){
        this.onItemPlayListener = onItemPlayListener;
    }

    public void setLists(List<Object> list){
        // A null list is ignored, and repeated calls append rather than replace.
        if(list != null){
            lists.addAll(list);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_play_mv_list;
    }

    @Override
    protected void initialize() {
        // The adapter wraps this fragment's copy, so items must be added through setLists before
        // the rows are drawn.
        adapter = new PlayMvAdapter(baseActivity, lists);
    }

    @Override
    protected void initView() {
        listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps one to one to an index in the activity's list, since the
                // adapter shows the items in the same order.
                if(onItemPlayListener != null){
                    onItemPlayListener.onItemPlay(i);
                }
            }
        });
    }
}
