/*
 * Hosts four NewsListFragment pages in a ViewPager, one for each news type 1 to 4, with each page
 * at index type minus one. A RadioGroup above the pager mirrors it: selecting a page checks the
 * matching button, and checking a button shows that button's underline, moves the pager and calls
 * init on the page's fragment. The starting page comes from the EXTRA_TYPE intent extra and
 * defaults to TYPE_TV.
 */
package com.briterex.hanju.ttkvod.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.ArrayList;

/**
 * Activity - 资讯列表
 */
public class NewsListActivity extends BaseActivity {
	ArrayList<BaseFragment> lists;
	NewsListFragment tvNewsFragment,zyNewsFragment,movieNewsFragment,videoNewsFragment;
	RadioGroup commTitleRadioGroup;
	View tvLine,zyLine,movieLine,videoLine;
	ViewPager viewPager;
	MessageFragmentPagerAdapter pagerAdapter;
	/**
	 * The four type values run 1 to 4, and each one is the page index plus one.
	 */
	public final static int
	     TYPE_TV = 1 ,
	     TYPE_ZY = 2 ,
	     TYPE_DY = 3 ,
	     TYPE_SP = 4 ;
     public static final String EXTRA_TYPE = "extraType";
     
     /**
      * Must be 1 to 4, since type-1 indexes the four-entry fragment list.
      */
     int type;//当前显示

	@Override
	protected int getLayoutId() {
		return R.layout.activty_news_list;
	}
	
	@Override
	protected void initialize() {
		type=this.getIntent().getIntExtra(EXTRA_TYPE, TYPE_TV);
		lists = new ArrayList<BaseFragment>();
		pagerAdapter = new MessageFragmentPagerAdapter(getSupportFragmentManager(),lists);
		// Fragments are added in type order, so list index i holds type i+1.
		tvNewsFragment=findOrCreateFragment(TYPE_TV-1);
		tvNewsFragment.setType(TYPE_TV);
		zyNewsFragment=findOrCreateFragment(TYPE_ZY-1);
		zyNewsFragment.setType(TYPE_ZY);
		movieNewsFragment=findOrCreateFragment(TYPE_DY-1);
		movieNewsFragment.setType(TYPE_DY);
		videoNewsFragment=findOrCreateFragment(TYPE_SP-1);
		videoNewsFragment.setType(TYPE_SP);
		lists.add(tvNewsFragment);
		lists.add(zyNewsFragment);
		lists.add(movieNewsFragment);
		lists.add(videoNewsFragment);
	}

	/**
	 * Reuses the fragment that restoredPage returns for this pager and position when it is a
	 * NewsListFragment; anything else, including null, gives a new NewsListFragment.
	 */
	private NewsListFragment findOrCreateFragment(int position) {
		Fragment f = restoredPage(R.id.viewPager, position);
		return f instanceof NewsListFragment ? (NewsListFragment) f : new NewsListFragment();
	}

	@Override
	protected void initView() {
		commTitleRadioGroup=(RadioGroup) findViewById(R.id.commTitleRadioGroup);
		tvLine=findViewById(R.id.tvLine);
		zyLine=findViewById(R.id.zyLine);
		movieLine=findViewById(R.id.movieLine);
		videoLine=findViewById(R.id.videoLine);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the buttons in step with swipes: the position maps to a radio button id,
				// and tribeBtn is used for any position outside 0 to 3.
				lists.get(position).init();
				int id=R.id.tribeBtn;
				switch (position) {
				case 0:
					id=R.id.tribeBtn;
					break;
				case 1:
					id=R.id.commBtn;
					break;
				case 2:
					id=R.id.replyBtn;
					break;
				case 3:
					id=R.id.videoBtn;
					break;
				default:
					break;
				}
				commTitleRadioGroup.check(id);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// With four pages, a limit of 3 keeps every page's fragment alive while another page is
		// shown.
		viewPager.setOffscreenPageLimit(3);

		commTitleRadioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// All four underlines are hidden first, then only the checked button's line is
				// shown, and its position drives the pager.
				tvLine.setVisibility(View.INVISIBLE);
				zyLine.setVisibility(View.INVISIBLE);
				movieLine.setVisibility(View.INVISIBLE);
				videoLine.setVisibility(View.INVISIBLE);
				int position=0;
				switch (id) {
				case R.id.tribeBtn:
					position=0;
					tvLine.setVisibility(View.VISIBLE);
					break;
				case R.id.commBtn:
					position=1;
					zyLine.setVisibility(View.VISIBLE);
					break;
				case R.id.replyBtn:
					position=2;
					movieLine.setVisibility(View.VISIBLE);
					break;
				case R.id.videoBtn:
					position=3;
					videoLine.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				viewPager.setCurrentItem(position);
				lists.get(position).init();
			}
		});
		
		// Opens on the requested type's page and calls init on its fragment directly.
		viewPager.setCurrentItem(type-1);
		lists.get(type-1).init();

	}
	public class MessageFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the activity's lists reference rather than a copy, so the fragments added in
		 * initialize are the pages the pager shows.
		 */
		ArrayList<? extends Fragment> list;

		public MessageFragmentPagerAdapter(FragmentManager fm,
				ArrayList<? extends Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}
}
