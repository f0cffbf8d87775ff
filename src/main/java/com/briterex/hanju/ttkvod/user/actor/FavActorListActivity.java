/*
 * Lists the actors the user follows, using ActorListAdapter in its default idol mode inside a
 * pull-to-refresh list with an empty view. A refresh calls fetchActors, and the reply comes back
 * to this activity's onSucces, onError or onNetDisconnect, each of which ends the refresh state.
 * Tapping a row opens the actor page for a result, and onActivityResult uses the returned id and
 * collect status to patch the matching row without a reload.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.briterex.hanju.R;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;
import com.briterex.hanju.ttkvod.user.actor.http.PCollectedList;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;
import com.briterex.hanju.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FavActorListActivity extends BaseActivity
    implements RefreshListView.OnRefreshListener, OnHttpResponseListener, AdapterView.OnItemClickListener {

    private List<PLookActor> cActorList;
    private View cEmptyView;
    private ActorListAdapter cAdapter;
    private RefreshListView cListView;
    private ActorHttpManage cHttp = ActorHttpManage.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fav_actor_list;
    }

    @Override
    protected void initView() {
        cEmptyView = findViewById(R.id.rltv_empty_view);
        cListView = (RefreshListView) findViewById(R.id.list_fav_actor);
        cListView.setonRefreshListener(this);
        cListView.setOnItemClickListener(this);
        // With the footer removed and onLeadMore left empty, the whole list comes from one request
        // with no paging.
        cListView.removeFooterView();
        cListView.setEmptyView(cEmptyView);
        // cAdapter is created in initialize, which must already have run for the list to receive a
        // non-null adapter.
        cListView.setAdapter(cAdapter);
        cListView.autoRefresh();
    }

    @Override
    protected void initialize() {
        cActorList = new ArrayList<>();
        cAdapter = new ActorListAdapter(this, cActorList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of pages opened while logged in, which use request code 101, and that carry
        // an actor id are read; results for code 102 are ignored.
        if (requestCode == cAdapter.OPEN_ACTOR_INFO
            && resultCode == RESULT_OK && data != null && data.hasExtra("result_actor_id")) {
            int itemId = data.getIntExtra("result_actor_id", -1);
            LookActor actor = cAdapter.getItemById(itemId);
            if (actor != null && data.hasExtra("result_collect_status")) {
                boolean resultCollect = data.getBooleanExtra(
                    "result_collect_status", false);
                // The list is redrawn only when the returned status differs from what the row
                // already holds.
                if (resultCollect != actor.isCollect()) {
                    actor.correctIsCollect(resultCollect);
                    cAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        fetchActors();
    }

    @Override
    public void onLeadMore() {

    }

    private void fetchActors() {
        cHttp.fetchActorsInMine(this);
    }

    @Override
    public void onSucces(Object response, boolean isCache) {
        PCollectedList data = (PCollectedList) response;
        if (data.getS() == 1) {
            // A successful reply replaces the list; an empty or missing data page leaves it empty,
            // so the empty view shows.
            cActorList.clear();
            if (data == null || data.getD() == null
                || data.getD().getData() == null || data.getD().getData().size() == 0) {

                cAdapter.notifyDataSetChanged();
            } else {

                cActorList.addAll(data.getD().getData());
                cAdapter.notifyDataSetChanged();
            }
            cListView.onRefreshComplete();
        } else {
            showMsg(data.getErr_str());
            cListView.onRefreshFail();
        }
    }

    @Override
    public void onError(String error) {
        cListView.onRefreshFail();
    }

    @Override
    public void onNetDisconnect() {
        cListView.onRefreshFail();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns a PLookActor, which is cast here to LookActor to read the id.
        LookActor item = (LookActor) parent.getAdapter().getItem(position);
        // The request code records whether the user was logged in when the page opened, and
        // onActivityResult reads it back.
        int requestCode =  UserHelper.isLogin(this, false) ?
            cAdapter.OPEN_ACTOR_INFO : cAdapter.OPEN_ACTOR_INFO_NO_LOGIN;
        Intent intent = new Intent(this, ActorScrollActivity.class);
        intent.putExtra("extra_actor_id", item.getId());
        startActivityForResult(intent, requestCode);
    }
}
