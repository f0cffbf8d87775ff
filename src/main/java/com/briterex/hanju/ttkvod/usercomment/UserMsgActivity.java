/*
 * Shows the user's incoming comments or likes in a refreshable list, with the mode chosen by the
 * EXTRA_IS_PARSE intent extra. Comment mode pages with a maxId cursor through getReplyList, and
 * like mode pages by number through getPraiseMe. Load-more advances both values together and
 * refresh resets both. Every request reports to the one shared listener, which uses flag to decide
 * which spinner to stop, whether to roll the page back and whether to replace or append the list.
 */
package com.briterex.hanju.ttkvod.usercomment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.CommentDataList;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.mv.MvInfoActivity;
import com.briterex.hanju.ttkvod.news.NewsInfoActivity;
import com.briterex.hanju.ttkvod.tribe.TribeDetailActivity;
import com.briterex.hanju.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserMsgActivity extends BaseActivity {
	// 评论 类型
	public static final int TYPE_PARSE 	= 	1;					// 赞
	public static final int TYPE_COMM	= 	2;					// 评论
	
	RefreshListView				listView;
	List<CommentMsgInfo> 		lists	=	new ArrayList<CommentMsgInfo>();
	CommentMsgAdapter			adapter;
	TextView 					actionTitle;
	
	int 						maxId	= 0;
	int							page	= 1;
	/**
	 * requestEmit treats any value other than TYPE_COMM as like mode.
	 */
	int							isParse;						// 1 赞 ;2 评论
	int							flag 	= 0;					// 0 首次加载，1 下拉刷新，2 上拉加载
	
	public static final String EXTRA_IS_PARSE = "extraIsParse";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_msg;
	}

	@Override
	protected void initialize() {
		// If the extra is missing, the screen defaults to comment mode.
		isParse			= getIntent().getIntExtra(EXTRA_IS_PARSE, TYPE_COMM);
		adapter 		= new CommentMsgAdapter(that, lists);
		adapter.setIsParse(isParse);
	}

	@Override
	protected void initView() {
		actionTitle 	= (TextView) findViewById(R.id.actionTitle);
		listView 		= (RefreshListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		// 刷新加载
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				flag	= 1;
				// Refresh resets both cursor and page, so the listener treats the response as a
				// first page and clears the list.
				maxId	= 0;
				page	= 1;
				requestEmit();
			}
			
			@Override
			public void onLeadMore() {
				flag = 2;
				// Page and maxId both advance here whichever mode is active; requestEmit reads
				// only the one its mode needs.
				page++;
				if (lists.size() > 0) {
					maxId	= lists.get(lists.size() - 1).getId();
				}
				requestEmit();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one, treating the list's first row as a non-data header; the item's
				// type then opens a tribe detail, MV or news screen by its data id.
				CommentMsgInfo commentMsgInfo = lists.get(position - 1);
				if (commentMsgInfo.getType() == 1) {
					Intent intent = new Intent(that, TribeDetailActivity.class);
					intent.putExtra("extraTribeId", commentMsgInfo.getDataid());
					startActivity(intent);
				} else if (commentMsgInfo.getType() == 2) {
					Intent intent 	= new Intent(that, MvInfoActivity.class);
					MvInfo mvInfo	= new MvInfo();
					mvInfo.setId(commentMsgInfo.getDataid());
					intent.putExtra("mvId", mvInfo);
					startActivity(intent);
				} else if (commentMsgInfo.getType() == 3) {
					Intent intent		= new Intent(that, NewsInfoActivity.class);
					NewInfo newInfo		= new NewInfo();
					newInfo.setId(commentMsgInfo.getDataid());
					intent.putExtra("newsVideoId", newInfo);
					startActivity(intent);
				}
			}
		});
		// The first load runs with flag 0, so the listener completes neither spinner.
		requestEmit();
	}
	
	private void requestEmit() {
		if (isParse == TYPE_COMM) {
			CommentManage.getInstance().getReplyList(maxId, listener);
			// The title is set again on every request to match the mode.
			actionTitle.setText("评论");
		} else {
			CommentManage.getInstance().getPraiseMe(page, listener);
			actionTitle.setText("赞");
		}
	}
	
	OnHttpResponseListener listener = new OnHttpResponseListener() {
		@Override
		public void onSucces(Object obj, boolean isCache) {
			if (flag == 1) {
				listView.onRefreshComplete();
			} else if (flag == 2) {
				listView.onLeadMoreComplete();
			}
			CommentDataList commentDataList = (CommentDataList) obj;
			if (commentDataList.getS() != 1) {
				if (flag == 2) {
					// Rolling page back after a failed load-more makes the next attempt ask for
					// the same page; for example page 2 becomes 3 on load-more and returns to 2 on
					// failure.
					page--;
				}
				showMsg(commentDataList.getErr_str());
			} else {
				// Missing data leaves the list untouched, even after a refresh.
				if (commentDataList.getD() == null || commentDataList.getD().getData() == null) {
					
				} else {
					// maxId 0 together with page 1 means an initial load or a refresh, so old rows
					// are replaced; any other state appends.
					if (maxId == 0 && page == 1) {
						lists.clear();
					}
					lists.addAll(commentDataList.getD().getData());
					adapter.notifyDataSetChanged();
				}
			}
		}
		@Override
		public void onNetDisconnect() {
			if (flag == 1) {
				listView.onRefreshComplete();
			} else if (flag == 2) {
				listView.onLeadMoreComplete();
				page--;
			}
			showMsg("网络未连接");
		}
		@Override
		public void onError(String erMsg) {
			if (flag == 1) {
				listView.onRefreshComplete();
			} else if (flag == 2) {
				listView.onLeadMoreComplete();
				page--;
			}
			showMsg(erMsg);
		}
	};
}
