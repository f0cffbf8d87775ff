/*
 * Shows a discovery feed in a RecyclerView with pull-to-refresh and shortcuts to play history,
 * search and the download cache. requestEmit fetches the feed from TribeHttpManage and refills the
 * list that TribeAdapter was built with. The fragment registers with EventBus in initialize and
 * unregisters in onDestroy, and it reloads the feed whenever a LoginEventMessage is posted.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.DiscoryData;
import com.briterex.hanju.entity.event.LoginEventMessage;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.TribeHttpManage;
import com.briterex.hanju.ttkvod.download.MyCacheActivity2;
import com.briterex.hanju.ttkvod.his.HanJuHistoryActivity;
import com.briterex.hanju.ttkvod.search.SearchActivity2;
import com.briterex.hanju.ttkvod.tribe.TribeAdapter;
import com.briterex.hanju.ttkvod.tribe.TribeInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewFindFragment extends BaseMainFragment {

    RecyclerView recyclerView;
    TribeAdapter tribeAdapter;
    List<TribeInfo> lists;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_new;
    }

    @Override
    protected void initialize() {
        // This registration pairs with unregister in onDestroy. Without it, onEvent would never be
        // called.
        EventBus.getDefault().register(this);
        lists = new ArrayList<TribeInfo>();
        // The adapter keeps this list instance, so requestEmit must refill it in place rather than
        // replace it.
        tribeAdapter = new TribeAdapter(baseActivity,lists,false);
        tribeAdapter.setIsShowLv(1);
        tribeAdapter.setIsShowMovieName(2);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(tribeAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout =(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole feed, since there is no paging.
                requestEmit();
            }
        });
        findViewById(R.id.playHisLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.goTargetActivity(HanJuHistoryActivity.class);
            }
        });

        findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.goTargetActivity(SearchActivity2.class);
            }
        });

        findViewById(R.id.dowmLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),MyCacheActivity2.class));
            }
        });
        requestEmit();
    }

    private void requestEmit(){
        TribeHttpManage.getInstance().discory(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean useCacheData) {
                // 有网络时忽略缓存数据
                if(baseActivity.checkNetState() && useCacheData){
                    return;
                }
                // A cached answer that is skipped above leaves the refresh spinner running while
                // the network is up; the later network response stops it.
                swipeRefreshLayout.setRefreshing(false);
                DiscoryData discoryData = (DiscoryData)response;
                // Status 1 means success. Anything else shows err_str and leaves the list as it
                // was.
                if(discoryData.getS() != 1){
                    baseActivity.showMsg(discoryData.getErr_str());
                }else{
                    lists.clear();
                    // A placeholder entry with id -1 is always placed first, ahead of the star
                    // posts. The adapter also receives the whole DiscoryData through
                    // setDiscoryData.
                    TribeInfo tribeInfo = new TribeInfo();
                    tribeInfo.setId(-1);
                    lists.add(tribeInfo);
                    lists.addAll(discoryData.getD().getStarPostList());
                    tribeAdapter.setDiscoryData(discoryData);
                    tribeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(LoginEventMessage eventMessage){
        // After a login event the feed is fetched again.
        requestEmit();
    }

}
