/*
 * Shows a category screen for one content type taken from the launching Intent. Across the top is
 * a row of title tabs, each backed by a CateListFragment; below it are a tag menu and a year menu
 * that filter the current list, and there can be a rotating banner ad. initialize reads the Intent
 * extras, and initView binds the views and starts the ad. initView then calls initData, which
 * picks the config item for the type, builds the three menus and selects a first tab. Click
 * listeners share the selection through the temp* fields and the maps keyed by tag text and year
 * code. Fragments are attached by driving a FragmentPagerAdapter by hand, without a ViewPager.
 */
package com.briterex.hanju.ttkvod.Cate;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.HomeCate;
import com.briterex.hanju.entity.MovieCateItem;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.MainActivity;
import com.briterex.hanju.ttkvod.home.AdClickListener;
import com.briterex.hanju.ttkvod.search.SearchActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CateActivity extends BaseActivity {
	
	public static final String TAG = "tag";
	public static final String AREA = "area";
	public static final String TYPE = "type";
	
	private FragmentManager mFgManager;
	
	/**
	 * Maps each tab position, 0 to n-1, to its fragment. crateTitleItem fills it, and the
	 * adapter's count and items come from it, so it must be filled before addFragment runs.
	 */
	Map<Integer, CateListFragment> fragmentMap = new HashMap<Integer, CateListFragment>();
    FragmentPagerAdapter mFpAdapter;
    
    RelativeLayout mFragmentContent;
    
    int type = 0;
    public static final int TYPE_DY = 1;
    public static final int TYPE_DS = 2;
    public static final int TYPE_ZY = 4;
    MovieCateItem movieCateItem;
    public static final String[] dsArr = new String[]{"最新","好评","排行","追剧表","最近完结","即将开播"};
    public static final String[] zyArr = new String[]{"最新","好评","排行","追踪表"};
    public static final String[] dyArr = new String[]{"最新","好评","排行"};
    
    /**
     * Order value given to the fragment of the tab at the same index. A positive order shows the
     * screen button and lets the tag and year menus reach the fragment; zero or less hides the
     * button and the menus only change highlights. For example, tab 3 of dsArr gets -1.
     */
    public static final int[] orderArr = new int[]{6,5,1,-1,-2,-3};
    
    String tag;
    String area;
    
    List<HomeCate> adLists;
    Timer timer;
    int curAdIndex;
    
    @Override
	protected int getLayoutId() {
		return R.layout.activity_cate;
	}

	@Override
	protected void initialize() {
		mFgManager = getSupportFragmentManager();
		// Defaults to 0 when the extra is absent, and initData then falls back to dsArr.
		type = getIntent().getIntExtra(TYPE, 0);
		tag = getIntent().getStringExtra(TAG);
		area = getIntent().getStringExtra(AREA);
		// Tag and area become "" rather than null, because showFirstFragment calls equals on tag
		// and initData switches on area, and a switch on a null String throws.
		if(TextUtils.isEmpty(tag)){
			tag = "";
		}
		if(TextUtils.isEmpty(area)){
			area = "";
		}
	}
	ImageView imageAd;
	@Override
	protected void initView() {
		try {
			imageAd = (ImageView) findViewById(R.id.imageAd);
			// Any exception from this config chain is printed and only the ad setup is skipped;
			// the rest of initView still runs.
			adLists = HanJuVodConfig.getDynamicConfig().getAd().getMovie_list_ad();
			if(adLists == null || adLists.size() == 0) {
				imageAd.setVisibility(View.GONE);
			} else {
				// The rotation starts only when this MainActivity flag is set; otherwise imageAd
				// keeps the visibility its layout gives it.
				if(MainActivity.isShowImageAd) {
					roundAd();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mFragmentContent = (RelativeLayout) findViewById(R.id.content);
		cateMenuLayout = (LinearLayout) findViewById(R.id.cateMenuLayout);
		cateTitleText = (TextView) findViewById(R.id.cateTitleText);
		cateTitleText.setText(MovieInfo.getTypeText(type));
		screenMenuLayout = findViewById(R.id.screenMenuLayout);
		menuParentLayout = (LinearLayout) findViewById(R.id.menuParentLayout);
		yearParentLayout = (LinearLayout) findViewById(R.id.yearParentLayout);
		cateScreenBtn = (LinearLayout) findViewById(R.id.cateScreenLayout);
		cateScrollView = (HorizontalScrollView) findViewById(R.id.cateScrollView);
		searchBtn = (LinearLayout) findViewById(R.id.searchBtn);
		// This adapter is never attached to a pager. addFragment calls it directly with
		// mFragmentContent as the container, and getItem is only reached for a position that has
		// no fragment in the manager yet.
		mFpAdapter = new FragmentPagerAdapter(mFgManager) {
			@Override
			public int getCount() {
				return fragmentMap.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentMap.get(position);
			}
		};
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTargetActivity(SearchActivity2.class);
			}
		});
		
		cateScreenBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the filter panel that holds the tag and year menus.
				if(screenMenuLayout.getVisibility() == View.VISIBLE){
					screenMenuLayout.setVisibility(View.GONE);
				}else{
					screenMenuLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		initData();
	}
	
	/**
	 * Timer runs its task on a background thread, so the task only sends the ad index to adHander,
	 * which updates the ImageView on the thread that created the handler. The first tick comes at
	 * once and then one every 10 s; with 3 ads the order is 0, 1, 2, 0, and so on.
	 */
	private void roundAd() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(curAdIndex >= adLists.size()){
					curAdIndex = 0;
				}
				adHander.sendEmptyMessage(curAdIndex);
				curAdIndex++;
			}
		}, 0, 10*1000);
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from posting to adHander once the activity is gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	Handler adHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the index that the timer task picked into adLists.
			HomeCate homeCate = adLists.get(msg.what);
			// When the ad requires it, parameter i with an md5 of the MAC address is appended once
			// to the stored URL.
			if(homeCate.getIs_need_mac() == 1){
				String mac = "&i=" + RootFile.md5(HanJuVodConfig.getMacAddr(false));
				if(!String.valueOf(homeCate.getUrl()).endsWith(mac)){
					homeCate.setUrl(homeCate.getUrl() + mac);
				}
			}else{
				homeCate.setUrl(homeCate.getUrl());
			}
			imageAd.setVisibility(View.VISIBLE);
			// Each tick reloads the icon and rebinds the click listener, so a tap opens whichever
			// ad is on screen.
			ImageLoader.getInstance().displayImage(homeCate.getIcon(), imageAd, application.imageOption());
			imageAd.setOnClickListener(new AdClickListener(that, homeCate));
		};
	};
	
	private void initData(){
		// The first config item whose type matches is used.
		for(MovieCateItem mci : HanJuVodConfig.getDynamicConfig().getMovie_cate()){
			if(mci.getType() == type){
				movieCateItem = mci;
				break;
			}
		}
		String[] arr = null;
		if(type == TYPE_DS){
			arr = dsArr;
		}else if(type == TYPE_DY){
			arr = dyArr;
		}else if(type == TYPE_ZY){
			arr = zyArr;
		}else{
			arr = dsArr;
		}
		// For these two area values the title array becomes dyArr and the screen title is
		// replaced; other areas keep the type's array and title.
		switch (area) {
		case "日本":
			arr = dyArr;
			cateTitleText.setText("日剧");
			break;
		case "泰国":
			arr = dyArr;
			cateTitleText.setText("泰剧");
			break;
		default:
			break;
		}
		for(String string:arr){
			titleList.add(string);
		}
		// The order matters: the tag and year menus fill tempTextMap, tempLineMap and
		// tempYearTextMap, which the title click listeners read. An exception is printed, and
		// showFirstFragment still runs afterwards.
		try {
			setCateMenuItem(menuParentLayout, movieCateItem.getTags());
			createYearMenu(yearParentLayout, movieCateItem.getYears());
			crateTitleItem(cateMenuLayout, titleList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showFirstFragment(tag);
	}
	
	/**
	 * Builds the year menu, whose first item starts selected. Each item's view tag is its year
	 * code, and tempYearTextMap maps that code to its TextView so that a title click can
	 * re-highlight the fragment's year. A later item with the same code replaces the earlier one
	 * in the map.
	 */
	private void createYearMenu(ViewGroup viewGroup, List<String> tags) {
		viewGroup.removeAllViews();
		
		for(int i = 0; i < tags.size(); i++){
			View itemView = getLayoutView(R.layout.item_cate_menu);
			final TextView textView = (TextView) itemView.findViewById(R.id.menuItemText);
			textView.setText(tags.get(i));
			
			if(i == 0) {
				textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
				textView.setBackgroundResource(R.drawable.cate_menu_bg);
				tempYearTitle = textView;
			}
			// 1 = any year, 0 = other years, otherwise the year itself
			int year = 1;
			// The item text is compared literally against the two fixed labels.
			if(tags.get(i).equals("不限年份")) {
				year = 1;
			} else if(tags.get(i).equals("其他")) {
				year = 0;
			} else {
				try {
					// If the text does not parse, year keeps the value 1, the same code as the
					// any-year item.
					year = Integer.parseInt(tags.get(i));
				} catch (Exception e) {}
			}
			tempYearTextMap.put(year, textView);
			
			itemView.setTag(year);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A click on the item that is already selected does nothing.
					if(textView != tempYearTitle){
						textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
						textView.setBackgroundResource(R.drawable.cate_menu_bg);
						
						if(tempYearTitle != null){
							tempYearTitle.setTextColor(getResources().getColor(R.color.home_tab_noselected));
							tempYearTitle.setBackgroundColor(getResources().getColor(R.color.transparen));
						}
						tempYearTitle = textView;
						int  year = (Integer) v.getTag();
						// The year reaches the current fragment only when its order is positive;
						// otherwise only the highlight moves.
						CateListFragment cateListFragment = fragmentMap.get(curFragmentIndex);
						debugError("cateListFragment.getOrder() = " + cateListFragment.getOrder());
						if(cateListFragment.getOrder() > 0) {
							cateListFragment.setYear(year);
						}
						
					}
				}
			});
			viewGroup.addView(itemView);
		}
		
	}

	/**
	 * Builds the tag menu, whose first item starts selected. tempTextMap and tempLineMap are keyed
	 * by the tag text, which is also the value sent to the fragment, so a title click can find the
	 * items for the fragment's stored tag.
	 */
	public void setCateMenuItem(ViewGroup viewGroup,List<String> titleList){
		
		viewGroup.removeAllViews();

		for (int i = 0; i < titleList.size(); i++) {
			View itemView = getLayoutView(R.layout.item_cate_menu);
			final TextView textView = (TextView) itemView.findViewById(R.id.menuItemText);
			// The underline view is set invisible whether the item is selected or not; selection
			// shows only through text color and background.
			final View line = itemView.findViewById(R.id.menuItemLine);
			textView.setText(titleList.get(i));
			
			if (i == 0)
			{
				line.setVisibility(View.INVISIBLE);
				textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
			    tempMenuLine = line;
			    tempMenuText = textView;
			}
			tempTextMap.put(titleList.get(i), textView);
			tempLineMap.put(titleList.get(i), line);
			itemView.setTag(i);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click on the selected item is detected by comparing the underline view's
					// identity, and it does nothing.
					if (line != tempMenuLine) {
						
						line.setVisibility(View.INVISIBLE);
						textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
						textView.setBackgroundResource(R.drawable.cate_menu_bg);

						if(tempMenuLine != null){
							tempMenuLine.setVisibility(View.INVISIBLE);
							tempMenuText.setTextColor(getResources().getColor(R.color.home_tab_noselected));
							tempMenuText.setBackgroundColor(getResources().getColor(R.color.transparen));
						}
						tempMenuLine = line;
						tempMenuText = textView;
						final CateListFragment cateListFragment = fragmentMap.get(curFragmentIndex);
						if(cateListFragment.getOrder() > 0) {
							// The tag sent is the item's displayed text, and it only reaches the
							// fragment when the fragment's order is positive.
							cateListFragment.setTag(textView.getText().toString());
						}
						
					}
				}
			});
			viewGroup.addView(itemView);
		}
	}
	
	View screenMenuLayout;
	LinearLayout cateScreenBtn;
	LinearLayout menuParentLayout;
	LinearLayout yearParentLayout;
	LinearLayout cateMenuLayout;
	TextView cateTitleText;
	HorizontalScrollView cateScrollView;
	LinearLayout searchBtn;
	
	int curFragmentIndex;
	
	View tempMenuLine;
	TextView tempMenuText;
	Map<String, TextView> tempTextMap = new HashMap<String, TextView>();
	Map<Integer, TextView> tempYearTextMap = new HashMap<Integer, TextView>();
	Map<String, View> tempLineMap = new HashMap<String, View>();
	
	TextView tempYearTitle;
	
	View tempTopMenuLine;
	TextView tempMenuTitle; //上面的title
	List<String> titleList = new ArrayList<String>();
	
	/**
	 * Creates one CateListFragment per title, stored at the title's index, and one click listener
	 * per title item. A click shows or hides the screen button by order and moves the title
	 * highlight. It then closes the filter panel, clears the tag and year highlights and
	 * highlights the tag and year that the new fragment holds, so each tab keeps its own filter.
	 * Last, it attaches the fragment.
	 */
	public void crateTitleItem(ViewGroup viewGroup,List<String> titleList){
		
		viewGroup.removeAllViews();

		for (int i = 0; i < titleList.size(); i++) {
			View itemView = getLayoutView(R.layout.item_cate_menu);
			final TextView textView = (TextView) itemView.findViewById(R.id.menuItemText);
			textView.setText(titleList.get(i));
			final View menuLine = itemView.findViewById(R.id.menuItemLine);
			
			CateListFragment fragment = new CateListFragment();
			fragmentMap.put(i, fragment);
			int order = 0;
			// Titles past the end of orderArr get order 0. With the arrays here, for example,
			// zyArr index 3 gets -1 and dyArr index 2 gets 1.
			if(i < orderArr.length) {
				order = orderArr[i];
			} 
			fragment.setType(type, order, area);
			
			
			itemView.setTag(i);
			// Holds the order, not the position, and decides only whether the screen button is
			// shown.
			final int index = order;
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (textView != tempMenuTitle) {
						
						if(index > 0) {
							cateScreenBtn.setVisibility(View.VISIBLE);
						} else {
							cateScreenBtn.setVisibility(View.GONE);
						}
						textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
						textView.setBackgroundResource(R.drawable.cate_menu_bg);
						menuLine.setVisibility(View.INVISIBLE);

						if(tempMenuTitle != null){
							tempMenuTitle.setTextColor(getResources().getColor(R.color.home_tab_noselected));
							tempMenuTitle.setBackgroundColor(getResources().getColor(R.color.transparen));
							tempTopMenuLine.setVisibility(View.INVISIBLE);
						}
						tempMenuTitle = textView;
						tempTopMenuLine = menuLine;
						// The view tag set above is the title position i, which is also the key of
						// the fragment in fragmentMap.
						int fragmentIndex = 0;
						if(v.getTag() != null) {
							 fragmentIndex = (Integer) v.getTag();
						}
						
						screenMenuLayout.setVisibility(View.GONE);
						if(tempMenuLine != null){
							
							tempMenuLine.setVisibility(View.INVISIBLE);
							tempMenuText.setTextColor(getResources().getColor(R.color.home_tab_noselected));
							tempMenuText.setBackgroundColor(getResources().getColor(R.color.transparen));
						}
						
						if(tempYearTitle != null){
							
							tempYearTitle.setTextColor(getResources().getColor(R.color.home_tab_noselected));
							tempYearTitle.setBackgroundColor(getResources().getColor(R.color.transparen));
						}
						
						// These lookups need the fragment's tag text to be a key built by
						// setCateMenuItem and its year to be a key built by createYearMenu.
						tempLineMap.get(fragmentMap.get(fragmentIndex).getHjTag()).setVisibility(View.INVISIBLE);
						tempTextMap.get(fragmentMap.get(fragmentIndex).getHjTag()).setTextColor(getResources().getColor(R.color.home_tab_selected));
						tempTextMap.get(fragmentMap.get(fragmentIndex).getHjTag()).setBackgroundResource(R.drawable.cate_menu_bg);
						
						tempYearTextMap.get(fragmentMap.get(fragmentIndex).getYear()).setTextColor(getResources().getColor(R.color.home_tab_selected));
						tempYearTextMap.get(fragmentMap.get(fragmentIndex).getYear()).setBackgroundResource(R.drawable.cate_menu_bg);
						
						tempMenuLine = tempLineMap.get(fragmentMap.get(fragmentIndex).getHjTag());
						tempMenuText = tempTextMap.get(fragmentMap.get(fragmentIndex).getHjTag());
						tempYearTitle = tempYearTextMap.get(fragmentMap.get(fragmentIndex).getYear());
						
						addFragment(fragmentIndex);
					}
				}
			});
			viewGroup.addView(itemView);
		}

	}

	/**
	 * Records the current tab, then lets FragmentPagerAdapter add or re-attach the fragment for
	 * this position inside mFragmentContent. The fragment is found by a name built from the
	 * container id and the position, so returning to a tab reuses its fragment instead of creating
	 * a new one. setPrimaryItem marks the fragment as the visible one, and finishUpdate commits
	 * the pending transaction.
	 */
	public void addFragment(int id){
		curFragmentIndex = id;
		Fragment fragment = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, id);
		mFpAdapter.setPrimaryItem(mFragmentContent, 0, fragment);
		mFpAdapter.finishUpdate(mFragmentContent);
	}

	/**
	 * With an empty tag, the first title is clicked. Otherwise, after 200 ms, the first title and
	 * then the matching config tag in the tag menu are clicked; if nothing matches, nothing is
	 * clicked.
	 */
	public void showFirstFragment(String tag) {
		if (!tag.equals("")) {
			final List<String> lists = movieCateItem.getTags();
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// msg.what is the index of the config tag that matched.
					if(msg.what >= 0) {
						// Clicking the first title selects fragment 0, whose order is 6 and so
						// accepts the tag.
						if(cateMenuLayout.getChildCount() > 0)
							cateMenuLayout.getChildAt(0).performClick();
						View view = menuParentLayout.getChildAt(msg.what);
						// The click sends the tag to fragment 0. The scroll that follows assumes
						// items 60 dp wide, so index 3 scrolls by 180 dp in pixels.
						view.performClick();
						((HorizontalScrollView) menuParentLayout.getParent()).scrollTo(msg.what * BitmapCondense.DIPtoPX(application, 60), 0);
					}
				}
			};
			for(int i = 0;i<lists.size();i++){
				if(tag.equals(lists.get(i))){
					final int index = i;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(index);
						}
					}, 200);
					return;
				}
			}
		}else{
			// Clicking the first title attaches fragment 0 and sets up its highlights.
			if(cateMenuLayout.getChildCount() > 0)
				cateMenuLayout.getChildAt(0).performClick();
		}
		
	}
}
