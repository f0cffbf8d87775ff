/*
 * Shows one ranking list of actors, fetched by type from ActorHttpManage, in a RefreshListView
 * that uses ActorListAdapter in ranking mode. init defers the fetch until initView has found the
 * list view and fetches at most once per fragment instance. Tapping a row opens
 * ActorScrollActivity for that actor.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;
import com.briterex.hanju.ttkvod.user.actor.http.PCollectedList;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;
import com.briterex.hanju.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActorListFragment extends BaseFragment{

    List<PLookActor> lists;
    ActorListAdapter adapter;
    RefreshListView refreshListView;
    /**
     * The ranking type is passed unchanged to actorRankLists when the request is sent, so it must
     * be set before init triggers the fetch.
     */
    int type;
    boolean isInit=false;
    boolean isPending;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_actor_list;
    }

    @Override
    protected void initialize() {
        lists = new ArrayList<>();
        adapter = new ActorListAdapter(baseActivity, lists);
        // Ranking mode gives numbered rows with medals for the top three.
        adapter.setIsRank(1);
    }

    @Override
    protected void initView() {
        refreshListView = (RefreshListView) findViewById(R.id.listView);
        refreshListView.setAdapter(adapter);
        refreshListView.removeFooterView();
        refreshListView.removeHeaderView();
        refreshListView.setDividerHeight(1);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseActivity, ActorScrollActivity.class);
                intent.putExtra("extra_actor_id", lists.get(position).getId());
                startActivity(intent);
            }
        });
        // Runs the fetch that init requested before the view existed.
        if(isPending)init();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }

    @Override
    public void init() {
        // Later init calls do nothing, so showing the fragment again does not fetch again. A call
        // before the view exists (the hosts load their first page early) waits for initView.
        if(refreshListView==null){
            isPending=true;
        }else if(!isInit){
            isInit = true;
            requestEmit();
        }
    }

    private void requestEmit(){
        ActorHttpManage.getInstance().actorRankLists(type, new AbstractHttpRepsonse() {

            @Override
            public void onSucces(Object response, boolean isCache) {
                lists.clear();
                PCollectedList pCollectedList = (PCollectedList) response;
                if(pCollectedList.getS()!=1) {
                    baseActivity.showMsg(pCollectedList.getErr_str());
                }else {
                    // A successful reply replaces the previous rows, since lists was cleared
                    // above; nothing is appended.
                    lists.addAll(pCollectedList.getD().getData());
                    adapter.notifyDataSetChanged();


                }
                }
        });
    }


}
