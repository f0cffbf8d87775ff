/*
 * Shows OSTInfo items in a pull-to-refresh grid that loads page by page from
 * OSTHttpManage.ostList, using the id of the last loaded item as the cursor. Pulling down resets
 * maxId to 0, and pulling up sends the last item's id. requestEmit's callback clears the list only
 * when maxId is 0 and otherwise appends. The adapter shares the lists object, and tapping an item
 * opens OstInfoActivity with that item.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.shendou.pull_to_refresh.PullToRefreshBase;
import com.shendou.pull_to_refresh.PullToRefreshGridView;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.OSTInfo;
import com.briterex.hanju.entity.OSTList;
import com.briterex.hanju.http.OSTHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.tools.OnTTKItemClickListener;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;
import com.briterex.hanju.ttkvod.search.SearchActivity2;

import java.util.ArrayList;
import java.util.List;

public class OSTFragment extends BaseMainFragment {
	PullToRefreshGridView gridView;
	OSTAdapter adapter;
	List<OSTInfo> lists;
	/**
	 * Cursor sent with each request: 0 asks for the first page, otherwise it is the id of the last
	 * item in lists.
	 */
	int maxId;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_ost;
	}

	@Override
	protected void initialize() {
		lists = new ArrayList<>();
	}

	@Override
	protected void initView() {
		findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, SearchActivity2.class);
				intent.putExtra("type", 4);
				baseActivity.startActivity(intent);
			}
		});
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		gridView.setMode(com.shendou.pull_to_refresh.PullToRefreshBase.Mode.BOTH);
		gridView.setShowIndicator(false);
		gridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		gridView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		// The adapter holds this same list object, so clear and addAll in the callback change its
		// data directly.
		adapter = new OSTAdapter(baseActivity, lists);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnTTKItemClickListener() {
			@Override
			public void OnTTKItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(baseActivity, OstInfoActivity.class);
				intent.putExtra("extraOstInfo", lists.get(position));
				startActivity(intent);
			}
		});
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				if (refreshView.isHeaderShown()){
					maxId = 0;
					requestEmit();
				} else if(refreshView.isFooterShown()){
					if (lists.size() > 0)
					maxId = lists.get(lists.size() -1).getId();
					requestEmit();
				}
			}
		});
		requestEmit();
	}

	public void requestEmit(){
		OSTHttpManage.getInstance().ostList(maxId, 0,  new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				OSTList ostList = (OSTList) response;
				// The refresh indicator is stopped on every outcome, including a status other than
				// 1 and both failure callbacks, so the grid does not stay in its loading state.
				gridView.onRefreshComplete();
				if (ostList.getS() == 1){
					// A maxId of 0 marks a head refresh, so old items are dropped before the new
					// page is added; a tail load keeps them and appends.
					if (maxId == 0){
						lists.clear();
					}
					if (ostList.getD() != null && ostList.getD().getData() != null){
						lists.addAll(ostList.getD().getData());
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onNetDisconnect() {
				gridView.onRefreshComplete();
			}
			@Override
			public void onError(String error) {
				gridView.onRefreshComplete();
			}
		});
	}
	
}
