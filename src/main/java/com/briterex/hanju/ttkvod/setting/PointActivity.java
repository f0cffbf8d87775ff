/*
 * Shows the user's point total and a paged list of records loaded from
 * UserHttpManager.userIntegral. An action-bar text button swaps between the record list and a
 * description panel. initView wires the views and listeners and issues the first request.
 * Pull-to-refresh resets page to 1 and load-more increments it, while flag remembers which gesture
 * to complete when the reply arrives. A reply for page 1 replaces the list and chooses the
 * starting panel; later pages are appended, and a failed load-more steps page back.
 */
package com.briterex.hanju.ttkvod.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.IntegralData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PointActivity extends BaseActivity {

	PointAdapter adapter;
	TextView pointAllText;
	
	int pointAll;
	View desLayout,listParent;
	RefreshListView listView;
	ImageView imageView;
	
	TextView actionMenuText,actionTitle;
	ImageView backImage;
	View actionBarLayout;
	String desText = "说明";
	String listText = "记录";
	
	List<IntegralData.IntegralInfo> lists;
	int page = 1;
	
	/**
	 * Stays 0 for the first load, so that reply completes no gesture; refresh and load-more set it
	 * before calling requestEmit.
	 */
	int flag = 0;//1刷新，2加载更多
	
	View emptyView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_point;
	}

	@Override
	protected void initialize() {

		lists = new ArrayList<IntegralData.IntegralInfo>();
		// The same list object is kept for the activity's lifetime; replies clear and fill it in
		// place and then call notifyDataSetChanged. initView uses this adapter, so it depends on
		// initialize having run first.
		adapter = new PointAdapter(that, lists);
		
	}
	
	
	@Override
	protected void initView() {

		
		desLayout = findViewById(R.id.desLayout);
		listParent = findViewById(R.id.listParent);
		listView = (RefreshListView) findViewById(R.id.listView);
		imageView = (ImageView) findViewById(R.id.imageView);
		
		actionMenuText = (TextView) findViewById(R.id.actionMenuText);
		emptyView = findViewById(R.id.emptyView);
		pointAllText = (TextView) findViewById(R.id.pointAllText);
		
		
		actionTitle = (TextView) findViewById(R.id.actionTitle);
		backImage = (ImageView) findViewById(R.id.backImage);
		actionBarLayout = findViewById(R.id.actionBarLayout);
		
		
		
		
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		
		
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		// Sets the image height to twice the value of getScreenWidth().
		ll.height = (2 * getScreenWidth());
		imageView.setLayoutParams(ll);
		
		
		ImageLoader.getInstance().displayImage("drawable://2130837938", imageView);
		
		
		actionMenuText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initShow();
			}
		});
		
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				//下拉刷新
				page = 1;
				flag = 1;
				requestEmit();
			}

			@Override
			public void onLeadMore() {

				page = page + 1;
				flag = 2;
				requestEmit();
				
			}
		});
		
		
		requestEmit();
		
		

	}
		
	/**
	 * The menu text names the panel the button will switch to. When it reads desText, the
	 * description panel is shown and the text becomes listText, and the reverse otherwise. Each
	 * call also restyles the action bar for the panel being shown and refreshes the point total.
	 */
	private void initShow() {
		
		pointAllText.setText(pointAll + "");
		
		if (actionMenuText.getText().toString().equals(desText)) {
			actionBarLayout.setBackgroundResource(R.drawable.action_bg);
			backImage.setImageResource(R.drawable.go_back_arrow);
			actionTitle.setTextColor(getResources().getColor(R.color.action_text_color));
			actionMenuText.setTextColor(getResources().getColor(R.color.action_text_color));
			
			desLayout.setVisibility(View.VISIBLE);
			listParent.setVisibility(View.GONE);
			actionMenuText.setText(listText);
		} else {
			actionBarLayout.setBackgroundColor(getResources().getColor(R.color.home_tab_selected));
			backImage.setImageResource(R.drawable.go_back_arrow_false_white);
			actionTitle.setTextColor(getResources().getColor(R.color.white));
			actionMenuText.setTextColor(getResources().getColor(R.color.white));
			desLayout.setVisibility(View.GONE);
			listParent.setVisibility(View.VISIBLE);
			actionMenuText.setText(desText);
		}
		
	}

	
	/**
	 * 请求服务器
	 */
	private void requestEmit() {
		
		UserHttpManager.getInstance().userIntegral(page, new AbstractHttpRepsonse(){
			
			@Override
			public void onSucces(Object object, boolean cache) {
				
				// Ends the refresh or load-more animation before the reply is examined, so the
				// gesture finishes even when the reply reports an error.
				if (flag == 1) {
					listView.onRefreshComplete();
				} else if (flag == 2) {
					listView.onLeadMoreComplete();
				}
				
				IntegralData info = (IntegralData)object;
				if (info.getS() != 1) {
					showMsg(info.getErr_str());
					// Undoes the increment made in onLeadMore, so the next load-more asks for the
					// same page again; a failed request for page 3 leaves page at 2.
					if (flag == 2) {
						page = page - 1;
					}
				} else {
					
					if (page == 1) {
						if (info.getD().getIntegral() <= 0) {
							pointAllText.setVisibility(View.GONE);
						} else {
							pointAllText.setVisibility(View.VISIBLE);
						}
						
						pointAll = info.getD().getIntegral();
						// Setting the menu text before calling initShow picks the panel. No
						// records gives desText, so initShow shows the description; any records
						// give listText, so it shows the list.
						if (info.getD().getData() == null || info.getD().getData().size() == 0) {
							actionMenuText.setText(desText);
						} else {
							actionMenuText.setText(listText);
						}
						
						initShow();
						
						// Cleared only for page 1, so a refresh replaces the list while later
						// pages append to it.
						lists.clear();
					}
					
					if (info.getD().getData() != null) {
						lists.addAll(info.getD().getData());
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(String error) {
				requestFailed();
			}

			@Override
			public void onNetDisconnect() {
				requestFailed();
			}
		});
		
		
	}

	/**
	 * Applies the same rollback to errors and lost connections. A failed refresh or first load
	 * leaves page unchanged.
	 */
	private void requestFailed() {
		if (flag == 1) {
			listView.onRefreshComplete();
		} else if (flag == 2) {
			listView.onLeadMoreComplete();
			page = page - 1;
		}
	}
	
}
