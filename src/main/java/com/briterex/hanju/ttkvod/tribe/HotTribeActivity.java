/*
 * Shows a vertical list of hot TribeInfo entries for the movie id passed in EXTRA_MOVIE_ID.
 * initialize reads the id and creates the list and TribeAdapter. initView attaches them to the
 * RecyclerView and sends one request whose reply replaces the list contents. An edited entry that
 * comes back from another screen replaces the matching entry in place.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.TribeListData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.TribeHttpManage;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HotTribeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_tribe;
    }

    RecyclerView recyclerview;
    TribeAdapter adapter;

    public final static String EXTRA_MOVIE_ID = "extraMovieId";

    /**
     * Uses the adapter created in initialize, so initialize has to run before this method.
     */
    @Override
    protected void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        requestEmit();
    }

    int movieId;

    @Override
    protected void initialize() {
        // A missing extra defaults to 0, which is still sent as the movie id.
        movieId = getIntent().getIntExtra(EXTRA_MOVIE_ID, 0);
        lists = new ArrayList<>();
        adapter = new TribeAdapter(that, lists, false);
        adapter.setMovieId(movieId);
    }

    List<TribeInfo> lists;

    private void requestEmit() {
        TribeHttpManage.getInstance().tribeHotList(1, 50, movieId, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean isCache) {

                // Cached replies are ignored, so the list is filled only from a fresh reply.
                if (isCache) return;
                TribeListData listData = (TribeListData) object;
                // Status 1 is treated as success; any other status shows the reply's error string
                // and leaves the list unchanged.
                if (listData.getS() == 1) {
                    debugError("热门剧评 = " + (listData.getD() == null ? null : listData.getD().getData()));
                    lists.clear();
                    if (listData.getD() != null && listData.getD().getData() != null) {
                        lists.addAll(listData.getD().getData());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showMsg(listData.getErr_str());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 340, only the first entry with the same id is replaced, at the same
        // index, so the list order is kept.
        if (requestCode == 340 && resultCode == RESULT_OK) {
            TribeInfo tribeInfo = (TribeInfo) data.getSerializableExtra("extraTribeInfo");
            for (int i = 0; i < lists.size(); i++) {
                if (tribeInfo.getId() == lists.get(i).getId()) {
                    lists.remove(i);
                    lists.add(i, tribeInfo);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
