/*
 * Builds the home screen of the video app as a pull-to-refresh page. requestEmit fetches the home
 * index and turns it into two things: a looping banner pager built by initPager from pageList, and
 * content sections. The content sections are a grid of six titles per section with a switchable
 * news block beside it, plus a topics block, all appended to listLayout on staggered delays.
 * VideoSourceProvider holds the fetched category lists and hands them out six at a time, cycling
 * through the batches. A Timer and mHandler advance the banner, and GuidePageChangeListener keeps
 * the dot indicator, title and loop positions in step.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ad.quad.base.QuadNativeAd;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.shendou.pull_to_refresh.PullToRefreshBase;
import com.shendou.pull_to_refresh.PullToRefreshScrollView;
import com.briterex.hanju.R;
import com.briterex.hanju.ad.HomePageAdManage;
import com.briterex.hanju.ad.TTKVodAdManage;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AttachInfo;
import com.briterex.hanju.entity.MovieIndex;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.services.BDUpdateService;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.tools.OnTTKItemClickListener;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.Cate.CateListActivity;
import com.briterex.hanju.ttkvod.download.MyCacheActivity2;
import com.briterex.hanju.ttkvod.his.HanJuHistoryActivity;
import com.briterex.hanju.ttkvod.home.topic.HTopicDetailActivity;
import com.briterex.hanju.ttkvod.home.topic.HTopicListActivity;
import com.briterex.hanju.ttkvod.home.topic.VideoItem;
import com.briterex.hanju.ttkvod.search.SearchActivity2;
import com.briterex.hanju.ttkvod.user.actor.ActorListActivity;
import com.briterex.hanju.ttkvod.user.actor.ActorScrollActivity;
import com.briterex.hanju.ttkvod.user.actor.FavActorListActivity;
import com.briterex.hanju.ttkvod.web.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页显示
 */
public class HanJuHomeFragment extends BaseMainFragment {
	/**
	 * Image options for topic pictures and banner images, built in initialize with the same
	 * placeholder drawable but a different second argument (10 vs 0).
	 */
	DisplayImageOptions mPagerImageOptions, mSubjectImageOptions;
	
	public int getLayoutId() {
		return R.layout.hanju_fragment_home;
	}

	/**
	 * Banner pager whose pages are the views that initPager puts into pageViews.
	 */
	ViewPager moviePager;
	PullToRefreshScrollView refreshScrollView;
	LinearLayout moviePagerGroup;
	TextView topMovieName;
	/**
	 * Holds the category lists of the latest home index and tracks, per category, which batch of
	 * six titles the next call returns.
	 */
	private VideoSourceProvider mSourceProvider;
	LinearLayout homeHorMenuLayout;
	
	/**
	 * Page views shown by the banner adapter; initPager clears and refills this list and then
	 * notifies mHomeMoviePagerAdapter.
	 */
	List<View> pageViews;
	RelativeLayout pagerParentLayout;
	/**
	 * Read by initPager by each item's ad index when a banner item is marked as native ad type 1.
	 */
	List<NativeADDataRef> nativeViews = new ArrayList<NativeADDataRef>();
	/**
	 * Express ad views delivered by HomePageAdManage; initPager always shows the first entry for a
	 * banner item of ad type 2.
	 */
	List<NativeExpressADView> nativeExpressViews = new ArrayList<NativeExpressADView>();
	LinearLayout listLayout,menuParentLayout;
	View idolMoreText;
	View starLayout,searchLayout,playHisLayout,dowmLayout;
	/**
	 * Creates the lists and the source provider before initView runs, since initView hands
	 * pageViews to the adapter and requestEmit relies on mSourceProvider.
	 */
	protected void initialize() {
		
		pageViews = new ArrayList<View>();
		pageList = new ArrayList<MovieInfo>();
		mSourceProvider = new VideoSourceProvider();
		mSubjectImageOptions = application.customImageOption(R.drawable.ic_subject_empty, 10);
		mPagerImageOptions = application.customImageOption(R.drawable.ic_subject_empty, 0);
	}

	/**
	 * Cancels the banner timer so its background thread stops sending scroll messages to mHandler
	 * once the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * 初始化view
	 */
	protected void initView() {
		// Looks up the views and wires every listener. It then starts the first home request, so
		// the adapter must be attached first: initPager, which that request leads to, calls
		// notifyDataSetChanged on it.
		menuParentLayout = (LinearLayout)findViewById(R.id.menuParentLayout);
		topMovieName = (TextView) findViewById(R.id.topMovieName);
		pagerParentLayout = (RelativeLayout) findViewById(R.id.pagerParentLayout);
		idolMoreText = findViewById(R.id.idolMoreText);
		starLayout = findViewById(R.id.starLayout);
		searchLayout = findViewById(R.id.searchLayout);
		moviePager = (ViewPager) findViewById(R.id.moviePager);
		moviePagerGroup = (LinearLayout) findViewById(R.id.moviePagerGroup);
		// The adapter gets pageViews, the list that initPager refills.
		mHomeMoviePagerAdapter = new HomeMoviePagerAdapter(pageViews);
		moviePager.setAdapter(mHomeMoviePagerAdapter);
		// Maps the pager position back to a pageList index, updates the dots and title, and makes
		// the wrap-around jump at the duplicated end pages.
		moviePager.setOnPageChangeListener(new GuidePageChangeListener());
		// Keeps three pages on each side of the current one alive, so the duplicated end pages are
		// usually built before a swipe reaches them.
		moviePager.setOffscreenPageLimit(3);
		moviePager.setPageMargin(BitmapCondense.DIPtoPX(baseActivity, 10));
		playHisLayout = findViewById(R.id.playHisLayout);
		dowmLayout = findViewById(R.id.dowmLayout);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		// A pull gesture simply reruns requestEmit; every response path calls onRefreshComplete to
		// end the spinner.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requestEmit();				
			}
		});
		// On every scroll, checks whether the ad container of the variety section (adViewGroup1)
		// is on screen and reports its exposure once per build of that section.
		refreshScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Any failure, such as a missing child or a tag that is not a QuadNativeAd, is
				// caught and printed so scrolling goes on.
				try {
					if (adViewGroup1!=null) {
						Rect scrollBounds = new Rect();
						refreshScrollView.getHitRect(scrollBounds);
						// getLocalVisibleRect returns true when any part of the ad container is
						// visible. The rect passed in is filled with that visible part.
						if (adViewGroup1.getLocalVisibleRect(scrollBounds)) {
							// isReportAd1 limits the report to one per section build; setMovieList
							// resets it to false when it builds a new type 4 section.
							if (isReportAd1==false) {
								View view = adViewGroup1.getChildAt(0);
								QuadNativeAd ad = (QuadNativeAd)view.getTag();
								if (ad!=null) {
									Log.i("adViewGroup1","上报");
									ad.onAdShowed(view);
								}
								isReportAd1=true;
							}
						    Log.i("adViewGroup1", "11111");
						} else {
							Log.i("adViewGroup1","2222");
						}
					}
        	   } catch (Exception e) {
        	    e.printStackTrace();
        	   }
			}
		});
		// The banner area is sized to 16:9 of the screen width minus 60dp. Integer division
		// truncates first: for a width of 1000px, 1000/16 = 62 and 62*9 = 558, not 562.5.
		DisplayMetrics metric = new DisplayMetrics();
	    baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int width = metric.widthPixels - BitmapCondense.DIPtoPX(baseActivity, 60);
	    pagerParentLayout.getLayoutParams().height = ((width/16)*9);
	    // Pauses auto-scroll while a finger is down or moving. On release it sets isNextTime so
	    // the timer skips one tick before advancing again.
	    moviePager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					isAutoSroll=false;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					isAutoSroll=true;
					isNextTime=true;
				}
				// Returning false leaves the event unconsumed, so the ViewPager still handles the
				// swipe itself.
				return false;
			}
		});
	    listLayout=(LinearLayout)findViewById(R.id.listLayout);
	    homeHorMenuLayout=(LinearLayout)findViewById(R.id.homeHorMenuLayout);
	    
	    idolMoreText.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(ActorListActivity.class);		
			}
		});
	    searchLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(SearchActivity2.class);
			}
		});
	    //播放记录
	    playHisLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				baseActivity.goTargetActivity(HanJuHistoryActivity.class);
			}	    	
	    });
	    //下载记录
	    dowmLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),MyCacheActivity2.class));
			}	    	
	    });
	    // Each child of the menu row is tagged with its position. Positions 0 to 2 open the
	    // category list with a fixed area extra and type 2, position 3 opens the topic list, and
	    // any further child does nothing.
	    for (int i=0;i<menuParentLayout.getChildCount();i++) {
	    	View view = menuParentLayout.getChildAt(i);
	    	view.setTag(i);
	    	view.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					int index = (Integer)v.getTag();
					switch (index) {
					case 0:
						Intent hintent = new Intent(baseActivity, CateListActivity.class);
	                	hintent.putExtra("area", "韩国");
	                	hintent.putExtra("type", 2);
	                	startActivity(hintent);
						break;
					case 1:
						Intent intent = new Intent(baseActivity, CateListActivity.class);
	                	intent.putExtra("area", "日本");
	                	intent.putExtra("type", 2);
	                	baseActivity.startActivity(intent);
						break;
					case 2:
						Intent tintent = new Intent(baseActivity, CateListActivity.class);
	                	tintent.putExtra("area", "泰国");
	                	tintent.putExtra("type", 2);
	                	baseActivity.startActivity(tintent);							
						break;
					case 3:
						baseActivity.goTargetActivity(HTopicListActivity.class);
						break;
					default:
						break;
					}
				}
			});
	    }
	    // On the very first run a progress dialog is shown for 3 seconds before the first request.
	    // The flag is stored as false right away, so every later initView requests immediately.
	    if (HanJuVodConfig.getBooleanByKey("FirstRequest", true)) {
	    	baseActivity.progressDialog.DialogCreate();
	    	HanJuVodConfig.setBooleanByKey("FirstRequest", false);
	    	baseActivity.postDelayed(new Runnable() {
				@Override
				public void run() {
					baseActivity.progressDialog.dismiss();
					requestEmit();
				}
			}, 3000);
	    } else {
	    	requestEmit();
	    }
	}
	/**
	 * Fills the horizontal actor row. It inserts a placeholder entry with id 0 at the front of the
	 * caller's list, so the list passed in is changed. Each view is tagged with its entry id.
	 */
	private void addHorMenu(List<MovieInfo> lists) {		
		if (lists!=null) {
			// Old actor views are removed first, so calling this again rebuilds the row instead of
			// adding to it.
			homeHorMenuLayout.removeAllViews();
			{
				MovieInfo movieInfo = new MovieInfo();
				movieInfo.setId(0);
				movieInfo.setName("我的爱豆");				
				lists.add(0,movieInfo);				
			}					
			DisplayImageOptions imageOptions = application.rountImageOption();
			for (int i=0;i<lists.size();i++) {
				View menuView = baseActivity.getLayoutView(R.layout.home_hor_menu_item);
				ImageView imageView = (ImageView)menuView.findViewById(R.id.menuImage);
				TextView titleText = (TextView)menuView.findViewById(R.id.menuTitle);		
				// Index 0 is the inserted placeholder, which uses a local icon instead of a loaded
				// picture.
				if (i==0) {
					imageView.setImageResource(R.drawable.home_atten_icon);
				} else {
					ImageLoader.getInstance().displayImage(lists.get(i).getPic(), imageView,imageOptions);
				}
				titleText.setText(lists.get(i).getName());
				menuView.setTag(lists.get(i).getId());	
				menuView.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						// Id 0 marks the placeholder: it needs a logged-in user and opens the
						// favourite actors. Any other id opens that actor's page.
						if (((Integer)v.getTag())==0) {
							if (UserHelper.isLogin(baseActivity, true)) {
								baseActivity.goTargetActivity(FavActorListActivity.class);
							}							
						} else {
							Intent intent = new Intent(baseActivity, ActorScrollActivity.class);
							intent.putExtra("extra_actor_id", ((Integer)v.getTag()).intValue());
							startActivity(intent);						
						}
					}
				});
				homeHorMenuLayout.addView(menuView);
			}
		}		
	}
	/**
	 * Per category it stores a list, the next batch number (1-based) and the batch count. Each
	 * get*Resource call returns the current batch and moves on, wrapping after the last one.
	 */
	private static class VideoSourceProvider {
		/**
		 * Titles per batch, matching one grid section on the home page.
		 */
		private static final int BATCH_SIZE = 6;
		
		private List<MovieInfo> mHotList;
		private List<MovieInfo> mTeleplayList;
		private List<MovieInfo> mMovieList;
		private List<MovieInfo> mCartoomList;
		private List<MovieInfo> mVarietyList;
		
		/**
		 * Next batch number to hand out per category, reset to 1 by setSource.
		 */
		private int mHotBh;
		private int mTeleplayBh;
		private int mMovieBh;
		private int mCartoomBh;
		private int mVarietyBh;
		/**
		 * Batch counts per category, derived by measureMaxBh from list sizes.
		 */
		private int mHotMaxBh;
		private int mTeleplayMaxBh;
		private int mMovieMaxBh;
		private int mCartoomMaxBh;
		private int mVarietyMaxBh;

		public VideoSourceProvider() {}
		
		public VideoSourceProvider(List<MovieInfo> hotList, List<MovieInfo> teleplayList, 
				List<MovieInfo> movieList, List<MovieInfo> cartoomList, List<MovieInfo> varietyList) {
			setSource(hotList, teleplayList, movieList, cartoomList, varietyList);
		}
		
		/**
		 * Replaces all five lists at once, restarts every category at batch 1 and recomputes the
		 * batch counts.
		 */
		public void setSource(List<MovieInfo> hotList, List<MovieInfo> teleplayList, 
				List<MovieInfo> movieList, List<MovieInfo> cartoomList, List<MovieInfo> varietyList) {
			mHotList = hotList;
			mTeleplayList = teleplayList;
			mMovieList = movieList;
			mCartoomList = cartoomList;
			mVarietyList = varietyList;
			
			mHotBh = 1;
			mTeleplayBh = 1;
			mMovieBh = 1;
			mCartoomBh = 1;
			mVarietyBh = 1;
			
			measureMaxBh();
		}
		
		/**
		 * Ceiling division by BATCH_SIZE: 14 titles give 14 % 6 = 2, so 14 / 6 + 1 = 3 batches,
		 * while 12 titles give exactly 2. A null or empty list skips its branch and leaves its
		 * count unchanged.
		 */
		private void measureMaxBh() {
			if (mHotList != null && mHotList.size() > 0) {
				mHotMaxBh = (mHotList.size() % BATCH_SIZE == 0)?
						(mHotList.size() / BATCH_SIZE):(mHotList.size() / BATCH_SIZE + 1);
			}

			if (mTeleplayList != null && mTeleplayList.size() > 0) {
				mTeleplayMaxBh = (mTeleplayList.size() % BATCH_SIZE == 0)?
						(mTeleplayList.size() / BATCH_SIZE):(mTeleplayList.size() / BATCH_SIZE + 1);
			}
			if (mMovieList != null && mMovieList.size() > 0) {
				mMovieMaxBh = (mMovieList.size() % BATCH_SIZE == 0)?
						(mMovieList.size() / BATCH_SIZE):(mMovieList.size() / BATCH_SIZE + 1);
			}
			if (mCartoomList != null && mCartoomList.size() > 0) {
				mCartoomMaxBh = (mCartoomList.size() % BATCH_SIZE == 0)?
						(mCartoomList.size() / BATCH_SIZE):(mCartoomList.size() / BATCH_SIZE + 1);
			}
			if (mVarietyList != null && mVarietyList.size() > 0) {
				mVarietyMaxBh = (mVarietyList.size() % BATCH_SIZE == 0)?
						(mVarietyList.size() / BATCH_SIZE):(mVarietyList.size() / BATCH_SIZE + 1);
			}
		}
		
		public int hotMaxBatch() {
			return mHotMaxBh;
		}
		
		public int teleplayMaxBatch() {
			return mTeleplayMaxBh;
		}

		public int movieMaxBatch() {
			return mMovieMaxBh;
		}
		
		public int cartoomMaxBh() {
			return mCartoomMaxBh;
		}
		
		public int varietyMaxBh() {
			return mVarietyMaxBh;
		}
		
		/**
		 * Returns the current hot batch and then advances the counter, so calls cycle 1, 2, 3, 1
		 * when there are 3 batches.
		 */
		public List<MovieInfo> getHotResource() {
			List<MovieInfo> list = getBatch(mHotList, mHotBh);
			
			// The counter wraps to 1 only on an exact match with the max. With a max of 0 (empty
			// list) it keeps growing, but getBatch still returns empty lists because the list is
			// empty.
			mHotBh = (mHotBh == mHotMaxBh) ? 1 : (mHotBh + 1);
			return list;
		}
		
		public List<MovieInfo> getTeleplayResource() {
			List<MovieInfo> list = getBatch(mTeleplayList, mTeleplayBh);
			
			mTeleplayBh = (mTeleplayBh == mTeleplayMaxBh) ? 1 : (mTeleplayBh + 1);
			return list;
		}

		public List<MovieInfo> getMovieResource() {
			List<MovieInfo> list = getBatch(mMovieList, mMovieBh);
			
			mMovieBh = (mMovieBh == mMovieMaxBh) ? 1 : (mMovieBh + 1);
			return list;
		}

		public List<MovieInfo> getCartoomResource() {
			List<MovieInfo> list = getBatch(mCartoomList, mCartoomBh);
			
			mCartoomBh = (mCartoomBh == mCartoomMaxBh) ? 1 : (mCartoomBh + 1);
			return list;
		}

		public List<MovieInfo> getVarietyResource() {
			List<MovieInfo> list = getBatch(mVarietyList, mVarietyBh);
			
			mVarietyBh = (mVarietyBh == mVarietyMaxBh) ? 1 : (mVarietyBh + 1);
			return list;
		}
		
		/**
		 * Returns a new list holding items (batch-1)*6 up to batch*6, clipped to the list size.
		 * For 14 items, batch 3 yields items 12 and 13.
		 */
		private List<MovieInfo> getBatch(List<MovieInfo> resource, int batch) {
			List<MovieInfo> result;
			// A null or empty source, or a batch below 1, gives an empty list rather than null, so
			// callers can check size() safely.
			if (resource == null || resource.size() == 0 || batch <= 0) {
				result = new ArrayList<MovieInfo>();
				return result;
			}
			
			result = new ArrayList<MovieInfo>();
			for (int i = (batch - 1) * BATCH_SIZE; 
					i < batch * BATCH_SIZE && i < resource.size(); i++) {
				result.add(resource.get(i));
			}
			
			return result;
		}
	}
	/**
	 * Requests the home index and renders it: banner data goes to pageList and initPager, and
	 * category batches become sections added to listLayout. Both refresh and the first load use
	 * this method.
	 */
	public void requestEmit(){
		if (HanJuVodConfig.checkInServer()) {
			starLayout.setVisibility(View.GONE);
		} else {
			starLayout.setVisibility(View.GONE);
		}
		MovieManage.getInstance().homeIndex(new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				// A cached response is rendered only when the network is down. When online, the
				// cached result is ignored and the fresh one is used instead, and refresh
				// completion waits for that fresh result. A fragment that has left gets nothing.
				if (isAdded() && (baseActivity.checkNetState()==false || isCache==false)) {
					refreshScrollView.onRefreshComplete(); 		
					final MovieIndex movieIndex = (MovieIndex)response;
					// A status other than 1 means the server refused; only its error text is shown
					// and the page is left as it was.
					if (movieIndex.getS()!=1) {
						baseActivity.showMsg(movieIndex.getErr_str());
					} else {
						if (movieIndex.getD()!=null) {
							listLayout.removeAllViews();
							// Resets every category to batch 1. The three get calls below then
							// take batch 1 and move the counters on, so the first switch tap in a
							// section shows batch 2.
							mSourceProvider.setSource(movieIndex.getD().getHot(), movieIndex.getD().getDianshiju(), movieIndex.getD().getDianying(), 
														movieIndex.getD().getAnime(), movieIndex.getD().getZongyi());
							final List<MovieInfo> movieList = mSourceProvider.getMovieResource();
							final List<MovieInfo> teleplayList = mSourceProvider.getTeleplayResource();
							final List<MovieInfo> varietyList = mSourceProvider.getVarietyResource();
							// Sections are appended through delays of 200, 400, 600 and 800 ms.
							// Since addView appends, the order on screen is TV series, variety,
							// movies, then topics.
							baseActivity.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (teleplayList.size() > 0) {
										// Exposes the full TV series list through the static
										// hotList.
										hotList=movieIndex.getD().getDianshiju();
										setMovieList(2, teleplayList, mSourceProvider.teleplayMaxBatch()>1,movieIndex.getD().getDianshiju_news());
									}
								}
							}, 200);		
							baseActivity.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (varietyList.size() > 0) {
										setMovieList(4, varietyList, mSourceProvider.varietyMaxBh()>1,movieIndex.getD().getZongyi_news());
									}
								}
							}, 400);
							baseActivity.postDelayed(new Runnable() {   			        
								@Override
								public void run() {
									if (movieList.size()>0) {
										setMovieList(1, movieList,mSourceProvider.movieMaxBatch()>1,movieIndex.getD().getDianying_news());
									}					
								}
							}, 600);							
							baseActivity.postDelayed(new Runnable() {   			        
								@Override
								public void run() {
									setSpItem(movieIndex.getD().getSp(), listLayout,"精彩专题");						
								}
							}, 800);
							// Banner data is replaced with the top list before any ad is inserted,
							// so each refresh starts from server items only.
							pageList.clear();
							pageList.addAll(movieIndex.getD().getTop());
							initPager();
							// Banner ads load only for a fresh, non-cached response and when
							// checkInServer is false.
							if (isCache==false && HanJuVodConfig.checkInServer()==false) {		
								// When the ad loads, the first ad entry is put into pageList at
								// position 1 (second slot), or appended when there is one or no
								// item. The banner is then rebuilt.
								final HomePageAdManage homePageAdManage = new HomePageAdManage(baseActivity, HanJuVodConfig.getAdConfig().getFocus_map());
								homePageAdManage.setOnLoadModelSuccListener(new HomePageAdManage.OnLoadModelSuccListener() {
									@Override
									public void onSucc(List<NativeExpressADView> lists, List<MovieInfo> movieInfos) {
										nativeExpressViews.clear();
										nativeExpressViews.addAll(lists);
										if (pageList.size()>1) {
											pageList.add(1, movieInfos.get(0));
										} else {
											pageList.add(movieInfos.get(0));
										}		
										initPager();										
									}
								});
								homePageAdManage.load();
							}	
						}	
					}
				}
			}
			@Override
			public void onError(String error) {
				refreshScrollView.onRefreshComplete();
			}	
			@Override
			public void onNetDisconnect() {
				refreshScrollView.onRefreshComplete();				
			}	
		});
	}
	/**
	 * Set true once the variety section's ad exposure has been reported, and reset when that
	 * section is rebuilt.
	 */
	boolean isReportAd1=false;
	/**
	 * Ad container of the most recently built variety (type 4) section, watched by the scroll
	 * listener.
	 */
	LinearLayout adViewGroup1;
	/**
	 * Inflates one category section and appends it to listLayout. It holds a title, a six-title
	 * grid fed from a private copy of list, a switch button that pulls the next batch of the same
	 * type, and a more button. When news is not null it adds a news grid that toggles between
	 * items 0-3 and 4-7.
	 */
	public void setMovieList(final int type,final List<MovieInfo> list,boolean showSwitchBatch,final List<NewInfo> news) {
		if (list!=null) {
			String typeText = MovieInfo.getTypeText(type);
			View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_home_list, null);
			final GridView movieGridView 			= (GridView) view.findViewById(R.id.movieGridView);
			ImageView actionGO 					= (ImageView)view.findViewById(R.id.actionGO);
			ImageView titleBg 					= (ImageView)view.findViewById(R.id.titleBg);
			TextView textTitle 					= (TextView) view.findViewById(R.id.title);
			TextView movieMoreText 				= (TextView) view.findViewById(R.id.movieMoreText);
			final View switchBatch 				= view.findViewById(R.id.parent_switch_batch);
			final View parent_more_batch 		= view.findViewById(R.id.parent_more_batch);
			LinearLayout adLayout				= (LinearLayout)view.findViewById(R.id.adLayout);
			LinearLayout layout					= (LinearLayout)view.findViewById(R.id.spLayout);
			LinearLayout layout1					= (LinearLayout)view.findViewById(R.id.newsLayout);
			ImageView newsTitleBg				= (ImageView)view.findViewById(R.id.newsTitleBg);
			TextView newsTitle					= (TextView)view.findViewById(R.id.newsTitle);
			GridView gridView					= (GridView)view.findViewById(R.id.newsGridView);
			View newsSwitchBatch				= view.findViewById(R.id.newsSwitchBatch);
			View newsMoreBatch					= view.findViewById(R.id.newsMoreBatch);
			gridView.setFocusable(false);
			movieGridView.setFocusable(false);
			view.setFocusable(false);
			// The news block starts with the first four items; the switch tag records which half
			// is shown (0 = first four, 1 = items 4 to 7).
			if (news!=null) {
				final List<NewInfo> newLists = new ArrayList<NewInfo>();
				newsSwitchBatch.setTag(0);
				newLists.addAll(news.subList(0, Math.min(4, news.size())));
				final NewsAdapter newsAdapter = new NewsAdapter(baseActivity, newLists);
				gridView.setAdapter(newsAdapter);		
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						baseActivity.goNewsInfo(newsAdapter.getItem(position));
					}
				});
				newsSwitchBatch.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						int tag = (Integer)v.getTag();
						newLists.clear();							
						// The switch flips between halves only when there are more than four
						// items. With 6 items it shows 0-3, then 4-5, then 0-3 again; with four or
						// fewer it keeps showing 0-3.
						if (tag==0 && news.size()>4) {
							if (news.size()>4) {								
								newLists.addAll(news.subList(4, Math.min(8, news.size())));
								v.setTag(1);
							} 
						} else {
							v.setTag(0);
							newLists.addAll(news.subList(0,Math.min(4, news.size())));
						}
						newsAdapter.notifyDataSetChanged();
					}
				});
				newsMoreBatch.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View view) {
						// Maps the section type to the news list type: movies (1) to 3, TV series
						// (2) to 1, variety (4) to 2, and anything else to 1.
						int extraType = 1;
						if (type==1) {
							extraType=3;
						} else if (type==2) {
							extraType=1;
						} else if (type==4) {
							extraType=2;
						}
						baseActivity.goNewsList(extraType);
					}
				});
			}	
			if (showSwitchBatch) {
				switchBatch.setVisibility(View.VISIBLE);
			} else {
				switchBatch.setVisibility(View.GONE);
			}
			// The switch button carries the section type so the shared click handler knows which
			// provider stream to pull from.
			switchBatch.setTag(type);
			// Type 0 gets a fixed hot title; other types take their text from
			// MovieInfo.getTypeText.
			textTitle.setText((type==0) ? "热播推荐" : typeText);
			parent_more_batch.setTag(type);
			if (type==1) {
				titleBg.setImageResource(R.drawable.home_movie_icon);
				newsTitleBg.setImageResource(R.drawable.home_movie_news_icon);
				newsTitle.setText("电影资讯");
			} else if (type==2) {
				titleBg.setImageResource(R.drawable.home_tv_icon);
				newsTitleBg.setImageResource(R.drawable.home_tv_news_icon);
				newsTitle.setText("韩剧资讯");
			} else if (type==4) {
				titleBg.setImageResource(R.drawable.home_zy_icon);
				newsTitleBg.setImageResource(R.drawable.home_zy_news_icon);
				newsTitle.setText("综艺资讯");
			}
			actionGO.setVisibility(View.GONE);
			movieMoreText.setTextColor(getResources().getColor(R.color.home_tab_selected));
			// The adapter works on this copy, so the switch handler can clear and refill it
			// without touching the caller's list.
			final List<MovieInfo> tempList = new ArrayList<MovieInfo>();
			tempList.addAll(list);
			final MovieGridAdapter gridAdapter = new MovieGridAdapter(baseActivity, tempList);
			gridAdapter.setShowPoint(false);
			movieGridView.setAdapter(gridAdapter);
			movieGridView.setOnItemClickListener(new OnTTKItemClickListener() {
				@Override
				public void OnTTKItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					baseActivity.goMovieInfo(gridAdapter.getItem(position).getId());	
				}
			});
			// Replaces the grid contents with the next batch of this section's type, using the
			// provider's rolling counter for that type. An unknown type shows an empty grid.
			switchBatch.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					tempList.clear();
					List<MovieInfo> newResource = null;
		    		int type = (Integer) v.getTag();
					switch (type) {
					case 0:
						newResource = mSourceProvider.getHotResource();
						break;
					case 1:
						newResource = mSourceProvider.getMovieResource();
						break;
					case 2:
						newResource = mSourceProvider.getTeleplayResource();
						break;
					case 3:
						newResource = mSourceProvider.getCartoomResource();
						break;
					case 4:
						newResource = mSourceProvider.getVarietyResource();
						break;
					default:
						newResource = new ArrayList<MovieInfo>();
						break;
					}
					tempList.addAll(newResource);
					gridAdapter.notifyDataSetChanged();
				}
			});
			
			// Opens the category list for this section's type, always with the same fixed area
			// extra.
			parent_more_batch.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					int type = (Integer) v.getTag();
					Intent intent = new Intent(baseActivity, CateListActivity.class);
                	intent.putExtra("area", "韩国");
                	intent.putExtra("type", type);
                	startActivity(intent);
				}
			});
			listLayout.addView(view);
			// Each section gets a native ad when checkInServer is false. The variety section uses
			// its own ad slot and becomes the one whose exposure the scroll listener reports.
			if (HanJuVodConfig.checkInServer()==false) {
				adLayout.setVisibility(View.VISIBLE);
				adLayout.removeAllViews();
				TTKVodAdManage ttkVodAdManage = new TTKVodAdManage(baseActivity);
				if (type==4) {					
					ttkVodAdManage.showNativiAd(adLayout,HanJuVodConfig.getAdConfig().getIndex_primordial_1(),0);
					isReportAd1=false;
					adViewGroup1 = adLayout;
				} else {
					ttkVodAdManage.showNativiAd(adLayout,HanJuVodConfig.getAdConfig().getIndex_primordial(),0);
				}
			}	
		}		
	}	
	 /**
	  * Adds a topics block to viewGroup when lists has items. Each picture is sized by screen
	  * width and opens its topic detail on click, and the more button opens the topic list.
	  */
	 public void setSpItem(final List<VideoItem> lists,ViewGroup viewGroup,String sptitle){
		if (lists!=null && lists.size()!=0) {
			View view = baseActivity.getLayoutView(R.layout.home_sp_layout);
			TextView title = (TextView)view.findViewById(R.id.title);
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.adLayout);
			LinearLayout spLayout = (LinearLayout)view.findViewById(R.id.topPicLayout);
			View spMoreBatch = view.findViewById(R.id.spMoreBatch);
			title.setText(sptitle);
			spMoreBatch.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
			    	baseActivity.goTargetActivity(HTopicListActivity.class);
				}
			});
			// Picture height is 6/15 of the screen width minus 10dp, after integer division:
			// 1070px gives 1070/15 = 71 and 71*6 = 426.
			int width = baseActivity.getScreenWidth() - BitmapCondense.DIPtoPX(baseActivity, 10);			
			int height = (width/15)*6;	
			for (int i=0;i<lists.size();i++) {
				final VideoItem videoItem = lists.get(i);
			    View spView = baseActivity.getLayoutView(R.layout.list_item_sp_layout);
			    ImageView spImage = (ImageView)spView.findViewById(R.id.img_topic);
			    TextView spText = (TextView)spView.findViewById(R.id.label_topic_desc);
			    spText.setText(videoItem.getName());
			    ImageLoader.getInstance().displayImage(videoItem.getPic(),spImage,mSubjectImageOptions);
			    spImage.getLayoutParams().height=height;
			    spImage.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseActivity, HTopicDetailActivity.class);
	                	intent.putExtra("topic_id", videoItem.getId());
	                	intent.putExtra("topic_title", videoItem.getName());
	                	baseActivity.startActivity(intent);
					}
				});
			    spLayout.addView(spView);			 		    			
			}
			viewGroup.addView(view);
		
		}
	 }
	 /**
	  * Auto-scroll timer for the banner. It is replaced on each initPager, cancelled when there is
	  * at most one item, and cancelled in onDestroy.
	  */
	 Timer timer;
	 /**
	  * 0-based index into pageList of the banner item on screen.
	  */
	 int currentIndex;
	 /**
	  * Real banner items, without the duplicated loop ends; filled by requestEmit and the ad
	  * callback.
	  */
	 List<MovieInfo> pageList;
	 /**
	  * Rebuilds all banner pages, dots and the timer from pageList. Call it after every pageList
	  * change so the views and positions match.
	  */
	 public void initPager(){
		 
		 moviePagerGroup.removeAllViews();
		 pageViews.clear();
		 currentIndex=0;
		 List<MovieInfo> tempList = new ArrayList<MovieInfo>();
		 // With no items, everything is cleared and the timer is stopped; the code below would
		 // otherwise read pageList.get(0).
		 if (pageList.isEmpty()) {
			 mGuideImageViews = new ImageView[0];
			 moviePagerGroup.setVisibility(View.GONE);
			 mHomeMoviePagerAdapter.notifyDataSetChanged();
			 topMovieName.setText("");
			 if (timer != null) {
				 timer.cancel();
				 timer = null;
			 }
			 return;
		 }
		 // the last and first items are duplicated at both ends so the pager can loop
		 tempList.add(pageList.get(pageList.size()-1));
		 tempList.addAll(pageList);
		 tempList.add(pageList.get(0));
		 // For items A, B, C this yields pages C, A, B, C, A at positions 0 to 4. Real items are
		 // at positions 1 to pageList.size(), and onPageSelected maps positions 0 and 4 back to 3
		 // and 1.
		 for (int i=0;i<tempList.size();i++) {
			 if (tempList.get(i).getIsNativeAd()==1) {	
				 final NativeADDataRef nativeADDataRef =  nativeViews.get(tempList.get(i).getAdIndex());
				 final View view1 = baseActivity.getLayoutView(R.layout.home_page_native_ad);
				 ImageView imageView = (ImageView)view1.findViewById(R.id.native_main_image);
				 View titleLayout = view1.findViewById(R.id.titleLayout);
				 titleLayout.setVisibility(View.VISIBLE);
				 View adImageLayout = view1.findViewById(R.id.adImageLayout);
				 TextView movieName = (TextView) view1.findViewById(R.id.movieName);
				 String title = nativeADDataRef.getTitle();
				 movieName.setText(title);
				 DisplayMetrics metric = new DisplayMetrics();
				 baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
				 int width = metric.widthPixels - BitmapCondense.DIPtoPX(baseActivity, 60);
				 // Same 16:9 sizing as the banner area, so the ad fills one page.
				 adImageLayout.getLayoutParams().height = ((width/16)*9);
				 ImageLoader.getInstance().displayImage(nativeADDataRef.getImgUrl(),imageView,mSubjectImageOptions);
				 nativeADDataRef.onExposured(view1);
				 view1.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						nativeADDataRef.onClicked(view1);				
					}
				});
				 view1.setVisibility(View.VISIBLE);
				 pageViews.add(view1);			 
			 } else if (tempList.get(i).getIsNativeAd()==2){
				 // Wraps the express ad in a 16:9 container and renders it after adding it to that
				 // container.
				 NativeExpressADView nativeExpressADView = nativeExpressViews.get(0);
				 LinearLayout linearLayout = new LinearLayout(baseActivity);
				 linearLayout.setOrientation(LinearLayout.VERTICAL);
				 DisplayMetrics metric = new DisplayMetrics();
				 baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
				 int width = metric.widthPixels - BitmapCondense.DIPtoPX(baseActivity, 60);
				 int height = (width/16)*9;				
				 LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, height);
				 linearLayout.setLayoutParams(ll);
				 // A View can have only one parent, so it is detached first. If the ad item is
				 // first or last in pageList it appears twice in tempList, and only the later
				 // wrapper keeps the view.
				 if (nativeExpressADView.getParent() != null) {
					 ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
				 }
				 linearLayout.addView(nativeExpressADView);
				 pageViews.add(linearLayout);
				 nativeExpressADView.render();

			 } else {
				 // A normal banner page: picture, name and description, with the MovieInfo stored
				 // as the image tag for the click handler.
				 View view1 = baseActivity.getLayoutView(R.layout.view_pager_item_image);
				 ImageView imageView = (ImageView)view1.findViewById(R.id.imageView);
				 TextView movieName = (TextView) view1.findViewById(R.id.movieName);
				 TextView movieDes = (TextView) view1.findViewById(R.id.movieDes);
				 movieName.setText(tempList.get(i).getName());
				 movieDes.setText(tempList.get(i).getDescription());
				 ImageLoader.getInstance().displayImage(tempList.get(i).getPic(),imageView,mPagerImageOptions);
				 imageView.setTag(tempList.get(i));
				 View adImageLayout = view1.findViewById(R.id.adImageLayout);
				 DisplayMetrics metric = new DisplayMetrics();
				 baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
				 int width = metric.widthPixels - BitmapCondense.DIPtoPX(baseActivity, 60);
				 adImageLayout.getLayoutParams().height = ((width/16)*9);
				 imageView.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						// Type 1 is an ad: if it is a download, it opens the installed app or asks
						// BDUpdateService to download it with a notification; otherwise it opens
						// the ad URL in WebActivity. Type 0 opens movie details and type 2 opens
						// topic details.
						MovieInfo movieInfo = (MovieInfo)v.getTag();
						if (movieInfo.getType()==1) {
							if (movieInfo.getIs_download()==1) {
								if (ShareMenu.isInstalled(baseActivity, movieInfo.getPackage_name())) {
									Intent LaunchIntent = baseActivity.getPackageManager().getLaunchIntentForPackage(movieInfo.getPackage_name());
							        baseActivity.startActivity(LaunchIntent);					        
								} else {
									AttachInfo attachInfo = new AttachInfo();
									attachInfo.setIscheck(1);
									attachInfo.setPackageName(movieInfo.getPackage_name());
									attachInfo.setAppurl(movieInfo.getAd_url());
									attachInfo.setAppname(movieInfo.getApp_name());
									ArrayList<AttachInfo> infoList = new ArrayList<AttachInfo>();
									infoList.add(attachInfo);
									Intent intent=new Intent(baseActivity,BDUpdateService.class);
									intent.setAction("com.briterex.hanju.download_download_attach_app");
									intent.putExtra("attach_infos",  infoList);
									intent.putExtra("attach_show_notification", true);
									baseActivity.startService(intent);
								}
		                	} else {
		                		Intent intent = new Intent(baseActivity, WebActivity.class);
		                		intent.putExtra("url", movieInfo.getAd_url());
		                		startActivity(intent);
		                	}	
						} else if (movieInfo.getType()==0) {
				    		baseActivity.goMovieInfo(movieInfo.getId());
				    	} else if (movieInfo.getType()==2) {
				    		Intent intent = new Intent(baseActivity, HTopicDetailActivity.class);
		                	intent.putExtra("topic_id", movieInfo.getId());
		                	intent.putExtra("topic_title", movieInfo.getName());
		                	startActivity(intent);
				    	}
							
					}
				});
				 pageViews.add(view1);
			 }		
		 }
		 // One dot per real item, 15x15 px with a 10px right margin; the first starts selected.
		 mGuideImageViews = new ImageView[pageList.size()];
			for (int i = 0; i < pageList.size(); i++) {
				mGuideCurSelect = new ImageView(baseActivity);
				LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(15,15);
				rl.setMargins(0, 0, 10, 0);
				mGuideCurSelect.setLayoutParams(rl);
				mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
				mGuideImageViews[i] = mGuideCurSelect;
				if (i == 0) {
					mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_true);
				} else {
					mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
				}
				moviePagerGroup.addView(mGuideImageViews[i]);
			}
		 // A single item needs no indicator or auto-scroll, though its page still appears three
		 // times (duplicate, item, duplicate).
		 if (pageList.size()<=1) {
			 moviePagerGroup.setVisibility(View.GONE);
		 } else {
			 moviePagerGroup.setVisibility(View.VISIBLE);
		 }
		 mHomeMoviePagerAdapter.notifyDataSetChanged();
		 topMovieName.setText(pageList.get(0).getName());	
		 // Position 1 is the first real item, so a swipe back right away lands on the duplicated
		 // last item and wraps.
		 moviePager.setCurrentItem(1);
		 // Ticks every 3 seconds after an initial 3 seconds on the Timer's own thread. The view
		 // change goes through mHandler so it runs on the handler's thread.
		 if (pageList.size()>1) {
			 if(timer != null){
				 timer.cancel();
				 timer = null;
			 }
			  timer = new Timer();
			  timer.scheduleAtFixedRate(new TimerTask() {
				  @Override
				  public void run() {
					  // Nothing advances while a finger is down. The tick right after a release
					  // only clears isNextTime, so the pause lasts up to one extra period.
					  if (isAutoSroll) {
						  if (isNextTime) {
							  isNextTime=false;
						  } else {
							  mHandler.sendEmptyMessage(1);
						  }
					  }
					 
				  }
			  }, 3000, 3000);
		 } else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		 }
	 }
	 
	 /**
	  * False while the banner is touched; set back to true on release or cancel.
	  */
	 boolean isAutoSroll =true;
	 /**
	  * Set by the touch listener on release so the next timer tick is skipped.
	  */
	 boolean isNextTime =false;
	 /**
	  * Pager position that the handler advances from, kept in step by onPageSelected.
	  */
	 int timerIndex;
	 /**
	  * Static reference to the full TV series list of the latest response.
	  */
	 public static List<MovieInfo> hotList;
	  /**
	   * Moves the banner one step on each message. With 3 items, position 3 becomes 4, which is >=
	   * 4, so it jumps straight back to position 1 without animation and never lands on the
	   * duplicated pages.
	   */
	  Handler mHandler = new Handler() {
		   @Override
	        public void handleMessage(Message msg) {
	    	   timerIndex = timerIndex+1;
	    	   if(timerIndex>=pageList.size()+1){
	    		   timerIndex=1;
	            }
	    	   moviePager.setCurrentItem(timerIndex, false);
	        }
	    };
	  HomeMoviePagerAdapter mHomeMoviePagerAdapter;
		ImageView[] mGuideImageViews;
		ImageView mGuideCurSelect;	
		/**
		 * Keeps the title and dots on the real item and performs the jump at the loop ends.
		 */
		class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageSelected(int position) {
				// Positions inside 1 to size() are real items. Position 0 maps to the last real
				// item (size) and position size+1 maps to the first (1).
				int pageIndex = position;
				try {
					// With 3 items, position 0 becomes 3 (item C) and position 4 becomes 1 (item
					// A).
					if (position==0) {
						pageIndex=pageList.size();
					} else if (position==pageList.size()+1) {
						pageIndex =1;
					}
			    // currentIndex is the 0-based index into pageList, one less than the pager position;
			    // timerIndex is the pager position, from which the auto-scroll handler counts on.
			    currentIndex=pageIndex-1;
			    timerIndex=pageIndex;
			    topMovieName.setText(pageList.get(currentIndex).getName());
			    for (int i = 0; i < mGuideImageViews.length; i++) {
					mGuideImageViews[currentIndex].setBackgroundResource(R.drawable.guide_select_true);
					if (currentIndex != i) {
						mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
					}
				}
			    // Only the duplicated end pages differ from their mapped index. Jumping without
			    // animation moves to the matching real page, so further swipes can go on in either
			    // direction.
			    if (position!=pageIndex) {
			    	 moviePager.setCurrentItem(pageIndex,false);
				}			   
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
}
