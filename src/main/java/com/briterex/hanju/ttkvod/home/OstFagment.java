/*
 * Shows OSTInfo items in a RefreshListView two per row, fetched by page number and by an order
 * index picked from three tab labels. Tabs, pull-down refresh and load-more each set page, order
 * and flag and then call requestEmit. Its callback uses flag to end the matching list animation,
 * rolls page back when a load-more fails, and regroups the reply through initList into lists,
 * which the adapter reads. initHeadView and initPager build a banner ViewPager from mPageMvList
 * with indicator dots and a caption. A Timer and mHandler advance the banner every three seconds,
 * while the touch listener and GuidePageChangeListener keep timerIndex and the auto-scroll flags
 * in step.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.AttachInfo;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.OSTInfo;
import com.briterex.hanju.entity.OSTList;
import com.briterex.hanju.http.OSTHttpManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.services.BDUpdateService;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.ttkvod.home.topic.HTopicDetailActivity;
import com.briterex.hanju.ttkvod.web.WebActivity;
import com.briterex.hanju.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OstFagment extends BaseMainFragment {
	
	View headView;
	ViewPager viewPager;
	ImageView[] mGuideImageViews;
	List<View> pageViews;
	/**
	 * Rows for the adapter: each inner list holds one or two items, built by initList.
	 */
	List<List<OSTInfo>> lists;
	HomeMoviePagerAdapter mHomeMoviePagerAdapter;
	LinearLayout mvPagerGroup;
	TextView topMvName;
	OstInfoAdapter adapter;
	ImageView mGuideCurSelect;
	RefreshListView listView;
	LinearLayout menuLayout;
	DisplayImageOptions mPagerImageOptions;
	/**
	 * Page number sent to ostList, starting at 1; load-more increments it before the request and
	 * the failure paths decrement it back.
	 */
	int page=1;
	int flag = 0;//0:首次进入列表,1:刷新,2:加载更多
	/**
	 * Index into tags passed to ostList as the order; it also decides which tab starts
	 * highlighted.
	 */
	int order = 0;
	TextView tempMenuTitle;
	String [] tags = {"最新","最热","排行"};
	RelativeLayout pagerParentLayout;
	List<MovieInfo> mPageMvList;

	/**
	 * Banner position reduced modulo mPageMvList.size(), used for the caption and the indicator.
	 */
	int currentIndex;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_mv;
	}

	@Override
	protected void initialize() {
		lists = new ArrayList<>();
		adapter = new OstInfoAdapter(baseActivity, lists);
		pageViews = new ArrayList<>();
		mPageMvList = new ArrayList<>();
		mPagerImageOptions = application.customImageOption(R.drawable.ic_subject_empty, 0);
	}
	@Override
	protected void initView() {
		listView = (RefreshListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		// Built before the first request so the tab at index order, 0 at first, shows as selected.
		crateTitleItem(menuLayout, tags);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				flag = 1;
				page = 1;
				requestEmit();
			}
			@Override
			public void onLeadMore() {
				flag = 2;
				page ++;
				requestEmit();
			}
		});
		requestEmit();
	}
	
	Timer timer;
	
	/**
	 * Page the auto-scroll handler last moved to or the user last selected; mHandler increments it
	 * on each tick.
	 */
	int timerIndex = 0;
	public void initHeadView(){
		headView = baseActivity.getLayoutView(R.layout.mv_head_layout);
		viewPager = (ViewPager) headView.findViewById(R.id.mvPager);
		mvPagerGroup = (LinearLayout) headView.findViewById(R.id.mvPagerGroup);
		topMvName = (TextView) headView.findViewById(R.id.topMvName);
		pagerParentLayout = (RelativeLayout) headView.findViewById(R.id.pagerParentLayout);
		
		mHomeMoviePagerAdapter = new HomeMoviePagerAdapter(pageViews);
		viewPager.setAdapter(mHomeMoviePagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		DisplayMetrics metric = new DisplayMetrics();
		  baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		  int width = metric.widthPixels;  // 屏幕宽度（像素）
		
		// Keeps the banner at 16:9 of the screen width using integer math, e.g. 1080 px wide gives
		// 1080 / 16 = 67, times 9 = 603 px high.
		pagerParentLayout.getLayoutParams().height = width / 16 * 9;
		
		// Pauses auto-scroll while a finger is down or moving. On release or cancel it resumes and
		// sets isNextTime so the next timer tick is skipped, giving a full period before the
		// banner moves on its own.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					isAutoSroll = false;
				}else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					isAutoSroll = true;
					isNextTime = true;
				}
				// Returning false leaves the event to the ViewPager, so manual swiping still
				// works.
				return false;
			}
		});
	}
	
	/**
	 * Creates one tab per label, highlights the one at order and stores its TextView in
	 * tempMenuTitle; the click handler compares against it to tell whether a different tab was
	 * picked.
	 */
	public void crateTitleItem(ViewGroup viewGroup, String [] tags){
		viewGroup.removeAllViews();
		for (int i=0;i<tags.length;i++){
			View view = baseActivity.getLayoutView(R.layout.item_cate_menu);
			final TextView textView = (TextView) view.findViewById(R.id.menuItemText);
			textView.setText(tags[i]);
			final View menuLine = view.findViewById(R.id.menuItemLine);
			if (i == order) {
				tempMenuTitle = textView;
				textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
				textView.setBackgroundResource(R.drawable.cate_menu_bg);
			}
			// The tab's index is stored as its tag and read back on click as the new order.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab that is already selected does nothing, so it never starts a
					// reload.
					if (textView != tempMenuTitle){
						textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
						textView.setBackgroundResource(R.drawable.cate_menu_bg);
						menuLine.setVisibility(View.INVISIBLE);
						if (tempMenuTitle != null){
							tempMenuTitle.setTextColor(getResources().getColor(R.color.home_tab_noselected));
							tempMenuTitle.setBackgroundColor(getResources().getColor(R.color.transparen));
						}
						tempMenuTitle = textView;
						int tagIndex = (int) (v.getTag() == null ? 0 : (int)v.getTag());
						order = tagIndex;
						// Switching tab starts again from page 1 with flag 0, so the reply
						// replaces the list without ending any refresh animation.
						flag = 0;
						page = 1;
						requestEmit();
					}
				}
			});
			viewGroup.addView(view);
		}
	}
	
	/**
	 * Requests the current page and order; a getS() status of 1 counts as success, and only then
	 * are rows changed.
	 */
	public void requestEmit(){
		OSTHttpManage.getInstance().ostList(page, order, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				// Only flags 1 and 2 have a running animation to stop; flag 0, the first load or a
				// tab switch, skips this.
				if (flag == 1) {
					listView.onRefreshComplete();
				} else if (flag == 2) {
					listView.onLeadMoreComplete();
				}
				OSTList ostList= (OSTList) response;
				// A failed load-more gives back the page it claimed, so the next pull asks for the
				// same page again, e.g. page 3 falls back to 2 and the next onLeadMore sends 3.
				if (flag == 2 && ostList.getS() != 1){
					page--;
				}
				if (ostList.getS() == 1){
					// Page 1 replaces the content; later pages are appended as new rows by
					// initList.
					if (page == 1){
						lists.clear();
					}
					if (ostList.getD() != null && ostList.getD().getData() != null){
						initList(page == 1 ? true : false, ostList.getD().getData());
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onNetDisconnect() {
				requestFailed();
			}
			@Override
			public void onError(String error) {
				requestFailed();
			}
		});
	}
	
	/**
	 * Finishes the running animation and, for load-more, undoes the page increment so the same
	 * page is retried.
	 */
	private void requestFailed(){
		if (flag == 1) {
			listView.onRefreshComplete();
		} else if (flag == 2) {
			listView.onLeadMoreComplete();
			page--;
		}
	}
	
	/**
	 * Written by the touch listener and read by the timer task; isNextTime makes the timer skip
	 * one tick after a touch ends.
	 */
	boolean isAutoSroll = true;
	boolean isNextTime = false;
	
	/**
	 * Runs the page change the timer asks for, wrapping to 0 once timerIndex reaches
	 * pageViews.size(), e.g. with 3 pages the sequence is 1, 2, 0, 1.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			timerIndex++;
			if (timerIndex >= pageViews.size()){
				timerIndex = 0;
			}
			viewPager.setCurrentItem(timerIndex, false);
		}
	};
	
	/**
	 * Splits list into rows of two and appends them to lists, clearing first when isClear is true;
	 * a null list leaves lists unchanged.
	 */
	public void initList(boolean isClear, List<OSTInfo> list){
		if (list != null) {
			if(isClear){
				lists.clear();
			}
			List<OSTInfo> tempList = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				tempList.add(list.get(i));
				// The last item is checked before the pair check, so it closes the final row and
				// returns without an empty row; 5 items give [a,b],[c,d],[e] and 4 give
				// [a,b],[c,d].
				if (i == list.size() - 1){
					List<OSTInfo> infoList = new ArrayList<>();
					infoList.addAll(tempList);
					lists.add(infoList);
					tempList.clear();
					return;
				}
				if (tempList.size() == 2){
					List<OSTInfo> infoList = new ArrayList<>();
					infoList.addAll(tempList);
					lists.add(infoList);
					tempList.clear();
				}
			}
		}
		
	}
	
	/**
	 * Rebuilds the banner from mPageMvList: one ImageView page and one indicator dot per entry,
	 * the caption from the first entry, and a restarted timer when there is more than one page.
	 * mPageMvList must not be empty, because its first entry is read.
	 */
	public void initPager(){
		mvPagerGroup.removeAllViews();
		pageViews.clear();
		currentIndex = 0;
		List<MovieInfo> tempList = new ArrayList<>();
		int pagesize = mPageMvList.size();
		// Both branches leave tempList holding each entry of mPageMvList once, in the same order.
		if (pagesize > 1){
			for (int i = 0; i < 1; i++) {
				for (int j = 0; j < mPageMvList.size(); j++) {
					tempList.add(mPageMvList.get(j));
				}
			}
		}else{
			tempList.addAll(mPageMvList);
		}
		for (int i = 0; i < tempList.size(); i++) {
			ImageView imageView = new ImageView(baseActivity);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(tempList.get(i).getPic(), imageView, mPagerImageOptions);
			imageView.setTag(tempList.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MovieInfo movieInfo = (MovieInfo) v.getTag();
					// Type 1 uses the package and ad URL fields, type 0 opens the movie by id, and
					// type 2 opens a topic with its id and name; other types do nothing.
					if (movieInfo.getType() == 1) {
						// With is_download 1 the app is launched if its package is installed,
						// otherwise BDUpdateService is started to download it with a notification.
						// Any other value opens getAd_url() in WebActivity.
						if (movieInfo.getIs_download() == 1){
							if (ShareMenu.isInstalled(baseActivity, movieInfo.getPackage_name())){
								Intent LaunchIntent = baseActivity.getPackageManager()
										.getLaunchIntentForPackage(movieInfo.getPackage_name());
								baseActivity.startActivity(LaunchIntent);
							}else{
								AttachInfo attachInfo = new AttachInfo();
								attachInfo.setIscheck(1);
								attachInfo.setPackageName(movieInfo.getPackage_name());
								attachInfo.setAppurl(movieInfo.getAd_url());
								attachInfo.setAppname(movieInfo.getApp_name());
								ArrayList<AttachInfo> arrayList = new ArrayList<>();
								arrayList.add(attachInfo);
								Intent intentService = new Intent(baseActivity, BDUpdateService.class);
								intentService.setAction("com.briterex.hanju.download_download_attach_app");
								intentService.putExtra("attach_infos", arrayList);
								intentService.putExtra("attach_show_notification", true);
								baseActivity.startService(intentService);
								
							}
						}else{
							Intent intent = new Intent(baseActivity, WebActivity.class);
							intent.putExtra("url", movieInfo.getAd_url());
							startActivity(intent);
						}
					} else if (movieInfo.getType() == 0){
						baseActivity.goMovieInfo(movieInfo.getId());
					} else if (movieInfo.getType() == 2){
						Intent intent = new Intent(baseActivity, HTopicDetailActivity.class);
						intent.putExtra("topic_id", movieInfo.getId());
						intent.putExtra("topic_title", movieInfo.getName());
						startActivity(intent);
					}
				}
			});
			pageViews.add(imageView);
		}
		//指示器
		mGuideImageViews = new ImageView[mPageMvList.size()];
		for (int i = 0; i < mPageMvList.size(); i++) {
			mGuideCurSelect = new ImageView(baseActivity);
			// Dots are 15 x 15 px with a 10 px right gap; only the first starts selected, matching
			// setCurrentItem(0) below.
			LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(15, 15);
			rl.setMargins(0, 0, 10, 0);
			mGuideCurSelect.setLayoutParams(rl);
			mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
			mGuideImageViews[i] = mGuideCurSelect;
			if (i == 0) {
				mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_true);
			} else {
				mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
			}
			mvPagerGroup.addView(mGuideImageViews[i]);
		}
		if (mPageMvList.size() <= 1) {
			mvPagerGroup.setVisibility(View.GONE);;
		} else {
			mvPagerGroup.setVisibility(View.VISIBLE);
		}
		
		mHomeMoviePagerAdapter.notifyDataSetChanged();
		topMvName.setText(mPageMvList.get(0).getName());
		viewPager.setCurrentItem(0);
		
		// Any older timer is cancelled first, so repeated calls do not leave two timers advancing
		// the pager.
		if (mPageMvList.size() > 1){
			if (timer != null){
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			// Ticks every 3000 ms after a 3000 ms delay; the page change is handed to mHandler
			// rather than made from the timer's own thread.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					if (isAutoSroll){
						if (isNextTime){
							isNextTime = false;
						}else{
							mHandler.sendEmptyMessage(1);
						}
					}
				}}, 3000, 3000);
		}else{
			if (timer != null){
				timer.cancel();
				timer = null;
			}
		}
	}
		
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int arg0) {
			// Syncing timerIndex lets auto-scroll continue from the page the user swiped to
			// instead of jumping back.
			timerIndex = arg0;
			currentIndex = arg0 % mPageMvList.size();
			topMvName.setText(mPageMvList.get(currentIndex).getName());
			// Marks the dot at currentIndex selected and clears every other dot.
			for (int i = 0; i < mGuideImageViews.length; i++) {
				mGuideImageViews[currentIndex].setBackgroundResource(R.drawable.guide_select_true);
				if (currentIndex != i) {
					mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
				}
			}
		}
	}
	
}
