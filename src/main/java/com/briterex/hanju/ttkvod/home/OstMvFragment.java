/*
 * Hosts an OstFagment and a MvFragment in one container and switches between them with a radio
 * group, without a ViewPager. A FragmentPagerAdapter is driven by hand: addFragment asks it for
 * the fragment at a position that is really the radio button id, and getItem resolves that id
 * through mFragmentMap. The search bar opens SearchActivity2 with type 4, and the download bar
 * opens OstMvCacheActivity.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.ttkvod.ost.OstMvCacheActivity;
import com.briterex.hanju.ttkvod.search.SearchActivity2;

import java.util.HashMap;

public class OstMvFragment extends BaseMainFragment {

	OstFagment ostFragment;
	MvFragment mvFragment;
	View ostLine,mvLine;
	RadioGroup ostRadioGroup;
	private RelativeLayout mFragmentContent;
	private FragmentPagerAdapter fmAdapter;
	private HashMap<Integer, BaseFragment> mFragmentMap;
	int currentId;
	
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_ost_mv;
	}

	@Override
	protected void initialize() {
		ostFragment = new OstFagment();
		mvFragment = new MvFragment();
		mFragmentMap = new HashMap<>();
		findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, SearchActivity2.class);
				intent.putExtra("type", 4);
				baseActivity.startActivity(intent);
			}
		});
		
		findViewById(R.id.dowmLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				baseActivity.goTargetActivity(OstMvCacheActivity.class);
			}
		});
		
		// fragments are keyed by the id of their radio button
		mFragmentMap.put(R.id.ostRadioBtn, ostFragment);
		mFragmentMap.put(R.id.mvRadioBtn, mvFragment);
		mFragmentContent = (RelativeLayout) findViewById(R.id.fragmentcContent);
		// getCount is the map size, 2 here, and getItem looks up the map by the value passed as
		// position, which is always a radio button id.
		fmAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mFragmentMap.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragmentMap.get(position);
			}
		};
	}
	
	/**
	 * instantiateItem reuses the child fragment already tagged with this id or else calls getItem
	 * and adds it. setPrimaryItem marks it as the visible one, and finishUpdate commits the
	 * pending fragment transaction, so the three calls run in this order.
	 */
	public void addFragment(int id){
		currentId = id;
		Fragment fragment = (Fragment) fmAdapter.instantiateItem(mFragmentContent, id);
		fmAdapter.setPrimaryItem(mFragmentContent, 0, fragment);
		fmAdapter.finishUpdate(mFragmentContent);
	}
	
	@Override
	protected void initView() {
		ostLine = findViewById(R.id.ostLine);
		mvLine = findViewById(R.id.mvLine);
		ostRadioGroup = (RadioGroup) findViewById(R.id.ostRadioGroup);
		ostRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Swaps the fragment first, then shows the underline only under the checked
				// button.
				addFragment(checkedId);
				ostLine.setVisibility(View.INVISIBLE);
				mvLine.setVisibility(View.INVISIBLE);
				
				if (checkedId == R.id.ostRadioBtn){
					ostLine.setVisibility(View.VISIBLE);
				}else{
					mvLine.setVisibility(View.VISIBLE);
				}
			}
		});
		// Called directly rather than through the radio group, so the OST fragment shows first and
		// both underlines keep the state set by the layout.
		addFragment(R.id.ostRadioBtn);
	}	
	
}
