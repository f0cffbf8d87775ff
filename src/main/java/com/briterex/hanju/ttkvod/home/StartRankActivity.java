/*
 * Shows a two-page ranking screen in which each page is an ActorListFragment, set to type 2 for
 * page 0 and type 1 for page 1 from cates. initialize builds the fragment list first, and initView
 * then hands that list to the pager adapter, so initialize must already have run. Tapping the week
 * or year title and swiping both end in changeTag, which enlarges and bolds the title of the
 * current page. A page's fragment is loaded through init() only when that page becomes current.
 */
package com.briterex.hanju.ttkvod.home;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.search.SearchActivity2;
import com.briterex.hanju.ttkvod.user.actor.ActorListFragment;

import java.util.ArrayList;

public class StartRankActivity extends BaseActivity {
    ViewPager viewPager;
    ArrayList<ActorListFragment> listFragmentLists;
    /**
     * Page order follows this array: page 0 gets type 2 and page 1 gets type 1; its length sets
     * how many fragments are built.
     */
    int[] cates = new int[]{2, 1};

    TextView weekTextTitle;
    TextView yearTextTitle;
    TextView sortDesText;

    /**
     * Any view other than weekTextTitle goes to page 1, so this listener must only be attached to
     * the two title views. setCurrentItem to a different page also fires onPageSelected, which
     * runs init() on that page's fragment.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.weekTextTitle) {
                changeTag(0);
                viewPager.setCurrentItem(0);
            } else {
                changeTag(1);
                viewPager.setCurrentItem(1);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_rank;
    }

    @Override
    protected void initialize() {
        listFragmentLists = new ArrayList<>();
        for (int i = 0; i < cates.length; i++) {
            // Reuses whatever restoredPage returns for slot i if it is an ActorListFragment,
            // otherwise creates a new one. The type is set again either way, so a reused fragment
            // still matches cates[i].
            Fragment restored = restoredPage(R.id.viewPager, i);
            ActorListFragment actorListFragment = restored instanceof ActorListFragment
                    ? (ActorListFragment) restored : new ActorListFragment();
            actorListFragment.setType(cates[i]);
            listFragmentLists.add(actorListFragment);
        }
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        weekTextTitle = (TextView) findViewById(R.id.weekTextTitle);
        yearTextTitle = (TextView) findViewById(R.id.yearTextTitle);
        sortDesText = (TextView) findViewById(R.id.sortDesText);

        findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(SearchActivity2.class);
            }
        });

        sortDesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWeb("http://www.vodsite.example/static/sort_intro.html");
            }
        });

        HomeFragmentPagerAdapter pagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), listFragmentLists);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each time a page is selected its fragment's init() is called, so switching back
                // and forth calls it again for the same fragment.
                changeTag(position);
                listFragmentLists.get(position).init();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(2);
        // onPageSelected does not fire for the initial page, so page 0 is loaded and styled here
        // by hand.
        listFragmentLists.get(0).init();
        changeTag(0);
        weekTextTitle.setOnClickListener(onClickListener);
        yearTextTitle.setOnClickListener(onClickListener);
    }

    /**
     * Position 0 makes the week title 18 sp and bold and the year title 14 sp and plain. Any other
     * position swaps the two.
     */
    private void changeTag(int pos) {
        if (pos == 0) {
            weekTextTitle.setTextSize(18);
            yearTextTitle.setTextSize(14);
            setTextBold(weekTextTitle, true);
            setTextBold(yearTextTitle, false);
        } else {
            weekTextTitle.setTextSize(14);
            yearTextTitle.setTextSize(18);

            setTextBold(weekTextTitle, false);
            setTextBold(yearTextTitle, true);
        }
    }

    /**
     * Bolds by setting the fake-bold flag on the view's Paint instead of changing the typeface. A
     * null view is ignored, and any Throwable raised while doing this is caught and dropped.
     */
    public void setTextBold(TextView textView, boolean isBold) {
        if (textView != null) {
            try {
                Paint mTextPaint = textView.getPaint();
                if (mTextPaint != null)
                    mTextPaint.setFakeBoldText(isBold);
            } catch (Throwable e) {
            }
        }
    }

    public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the caller's list by reference, so the page count follows its current size.
         */
        ArrayList<? extends Fragment> list;

        public HomeFragmentPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment instance. FragmentPagerAdapter only asks for pages the
            // fragment manager does not already hold.
            return list.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
