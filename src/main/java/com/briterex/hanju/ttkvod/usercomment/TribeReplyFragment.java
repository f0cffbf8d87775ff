/*
 * Shows a paged list of tribe comments of one type, fetched through CommentManage into lists,
 * which the adapter renders. The owner must call setType before the view is built, because
 * initView picks the empty text from it and requestEmit sends it. init starts the first fetch.
 * Load-more calls requestEmit again, which uses the last loaded item's id as a cursor and appends
 * the results. EventBus deletion events remove matching rows, so the registration in initialize
 * must be matched by the unregister in onDestroy.
 */
package com.briterex.hanju.ttkvod.usercomment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.entity.TribeCommentData;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.ttkvod.tribe.TribeCommentAdapter;
import com.briterex.hanju.ttkvod.tribe.TribeCommentInfo;
import com.briterex.hanju.ttkvod.tribe.TribeDetailActivity;
import com.briterex.hanju.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TribeReplyFragment extends BaseFragment {
	View				emptyView;
	TextView			emptyText;
	RefreshListView		listView;
	TribeCommentAdapter adapter;
	List<TribeCommentInfo> lists;
	boolean isInit;	
	/**
	 * Cursor sent with each request: 0 asks for the first page, otherwise it holds the id of the
	 * last loaded item.
	 */
	int commentId = 0;											// 评论id
	int type;													// 动弹类型
	/**
	 * Load-more sets this to 1 and nothing here clears it, so from then on every response also
	 * ends the load-more spinner.
	 */
	int flag = 0;
	public void setType(int type) {
		this.type = type;
	}
	@Override
	public int getLayoutId() {
		return R.layout.fragment_tribe_reply;
	}
	
	@Override
	protected void initialize() {
		EventBus.getDefault().register(this);
		lists		= new ArrayList<TribeCommentInfo>();
		adapter		= new TribeCommentAdapter(baseActivity, lists);
		adapter.setShowParse(true);
	}
	
	@Subscribe
	public void onEvent(EventDeleteTribeMessage eventDeleteTribeMessage) {
		if (lists != null) {
			int len = lists.size();
			// After a removal both len and i step back, so the item that slid into slot i is also
			// tested; with data ids 5,5,7 and 5 deleted, both fives are removed at index 0 in turn
			// and 7 is kept.
			for (int i = 0; i < len; i++) {
				if (lists.get(i).getDataid() == eventDeleteTribeMessage.getDataid()) {
					lists.remove(i);
					len--;
					i--;
				}
			}
			// After removals the empty view follows the list: it shows only when nothing remains.
			if (lists.size() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			} 
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregistering before super ends deletion events for this fragment once it is being
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void initView() {
		emptyView = findViewById(R.id.emptyView);
		emptyText = (TextView) findViewById(R.id.emptyText);
		listView = (RefreshListView) findViewById(R.id.listView);
		listView.removeHeaderView();
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLeadMore() {
				flag = 1;
				requestEmit();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes lists directly, with no one-row offset; the item's type opens a
				// tribe detail screen, an MV page or a news page keyed by its data id, and any
				// other type does nothing.
				TribeCommentInfo tribeCommentInfo = lists.get(position);
				if (tribeCommentInfo != null) {
					if (tribeCommentInfo.getType() == 1) {
						Intent intent = new Intent(baseActivity, TribeDetailActivity.class);
						intent.putExtra("extraTribeId", tribeCommentInfo.getDataid());
						startActivity(intent);
					} else if (tribeCommentInfo.getType() == 2) {
						MvInfo mvInfo = new MvInfo();
						mvInfo.setId(tribeCommentInfo.getDataid());
						baseActivity.goMvInfo(mvInfo);
					} else if (tribeCommentInfo.getType() == 3) {
						NewInfo newInfo = new NewInfo();
						newInfo.setId(tribeCommentInfo.getDataid());
						baseActivity.goNewsInfo(newInfo);
					}
				}
			}
		});
		// Type 4 gets a different empty-state text; it is set only once here, so setType must come
		// before the view is created.
		if (type == 4) {
			emptyText.setText("暂无回复");
		} else {
			emptyText.setText("暂无评论");
		}
	}
	
	@Override
	public void init() {
		// The guard makes only the first init call start a fetch.
		if (!isInit) {
			isInit = true;
			requestEmit();
		}
	}
	@Override
	public void setMenuVisibility(boolean menuVisible) {}
	public void requestEmit() {
		// With items loaded, the cursor becomes the last item's id so the next page continues
		// after it; with an empty list the previous cursor value is kept.
		if (lists.size() > 0) {
			commentId = lists.get(lists.size() - 1).getId();
		}
		CommentManage.getInstance().tribeCommentList(commentId, 0, type, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object obj, boolean isCache) {
				// A zero cursor marks a first-page response, so any old rows are dropped before
				// appending.
				if (commentId == 0) {
					lists.clear();
				}
				if (flag == 1) {
					listView.onLeadMoreComplete();
				}
				TribeCommentData tribeCommentData = (TribeCommentData) obj;
				// Any status other than 1 shows the server's error text and leaves the list as it
				// was.
				if (tribeCommentData.getS() != 1) {
					HanJuVodConfig.showMsg(tribeCommentData.getErr_str());
				} else {
					// A response without data leaves lists unchanged and only recomputes whether
					// the empty view shows.
					if (tribeCommentData.getD() == null || tribeCommentData.getD().getData() == null) {
						if (lists.size() > 0) {
							emptyView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}
					} else {
						lists.addAll(tribeCommentData.getD().getData());
						adapter.notifyDataSetChanged();
						if (lists.size() > 0) {
							emptyView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			@Override
			public void onError(String erMsg) {
				if (flag == 1) {
					listView.onLeadMoreComplete();
				}
				HanJuVodConfig.showMsg(erMsg);
			}
			@Override
			public void onNetDisconnect() {
				if (flag == 1) {
					listView.onLeadMoreComplete();
				}
				HanJuVodConfig.showMsg("网络未连接");
			}
		});
	}
	
}
