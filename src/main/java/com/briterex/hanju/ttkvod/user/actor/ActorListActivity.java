/*
 * Hosts three actor ranking lists in a ViewPager under a row of tab titles, with a search button
 * and a button that opens FavActorListActivity for logged-in users. crateTitleItem builds each tab
 * view and its ActorListFragment together, so tab index, fragment index, tags and cates stay
 * aligned. Tab clicks move the pager, and page selection recolors the tabs and calls init on that
 * page's fragment; the first fragment is initialised once at start. initialize must run before
 * initView, since crateTitleItem fills the list that initialize creates.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.search.SearchActivity2;

import java.util.ArrayList;
import java.util.List;

public class ActorListActivity extends BaseActivity {
    /**
     * Tab titles; index i pairs with cates[i] and with the fragment created for tab i.
     */
    String[]                        tags              = {
            "周榜",
            "月榜",
            "总榜"
    };
    /**
     * Type passed to each tab's fragment through setType, in the same order as tags.
     */
    int[]                           cates             = {
            2,
            3,
            1
    };
    ViewPager                       viewPager;
    LinearLayout                    menuLayout;
    /**
     * Created in initialize and filled by crateTitleItem; the pager adapter holds this same list.
     */
    ArrayList<ActorListFragment> listFragmentLists;

    List<TextView> titleTexts  = new ArrayList<>();
    /**
     * Currently highlighted tab title, shared by the click handlers and changeTag so that only one
     * tab looks selected.
     */
    TextView       tempMenuTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_actor_list;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);

        // Must come before the adapter is built and before listFragmentLists.get(0), since this
        // call creates the fragments.
        crateTitleItem(menuLayout, tags);

        findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTargetActivity(SearchActivity2.class);
            }
        });

        findViewById(R.id.myIdols).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens FavActorListActivity only when UserHelper.isLogin returns true.
                if (UserHelper.isLogin(that, true)) {
                    that.goTargetActivity(FavActorListActivity.class);
                }
            }
        });

        HomeFragmentPagerAdapter homeFragmentPagerAdapter = new HomeFragmentPagerAdapter(
                getSupportFragmentManager(), listFragmentLists);
        viewPager.setAdapter(homeFragmentPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTag(position);
                // Each selection calls init again, including on a return to a page that was
                // already visited.
                listFragmentLists.get(position).init();
            }
        });
        // With three pages, a limit of 3 keeps every page's fragment alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(3);

        // ViewPager does not report its initial page through onPageSelected, so the first fragment
        // is initialised here.
        listFragmentLists.get(0).init();
    }

    public void crateTitleItem(ViewGroup viewGroup, String[] tags) {
        // Clears earlier tab views and titles so that a repeated call does not duplicate tabs.
        viewGroup.removeAllViews();
        titleTexts.clear();

        for (int i = 0; i < tags.length; i++) {
            View view = that.getLayoutView(R.layout.item_cate_menu);
            final TextView textView = (TextView) view.findViewById(R.id.menuItemText);
            textView.setText(tags[i]);
            titleTexts.add(textView);
            final View menuLine = view.findViewById(R.id.menuItemLine);
            // Tab 0 starts highlighted to match the pager's initial page.
            if (i == 0) {
                tempMenuTitle = textView;
                textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                textView.setBackgroundResource(R.drawable.cate_menu_bg);
            }
            // The tag carries the tab index that the click handler reads back.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the tab that is already selected does nothing.
                    if (textView != tempMenuTitle) {
                        textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                        textView.setBackgroundResource(R.drawable.cate_menu_bg);
                        menuLine.setVisibility(View.INVISIBLE);
                        if (tempMenuTitle != null) {
                            tempMenuTitle.setTextColor(getResources().getColor(R.color.home_tab_noselected));
                            tempMenuTitle.setBackgroundColor(getResources().getColor(R.color.transparen));
                        }
                        tempMenuTitle = textView;

                        int current;
                        // Falls back to page 0 if the tag is missing, although every tab created
                        // here has one.
                        if (v.getTag() == null) {
                            current = 0;
                        } else {
                            current = (int) v.getTag();
                        }
                        // Moving the pager also fires onPageSelected, which recolors all tabs
                        // through changeTag and inits the fragment.
                        viewPager.setCurrentItem(current, true);
                    }
                }
            });

            viewGroup.addView(view);
            // Reuses the fragment that restoredPage returns for this pager slot when it is an
            // ActorListFragment, otherwise creates a new one; in both cases setType assigns this
            // tab's cate.
            Fragment restored = restoredPage(R.id.viewPager, i);
            ActorListFragment fragment = restored instanceof ActorListFragment
                    ? (ActorListFragment) restored : new ActorListFragment();
            fragment.setType(cates[i]);
            listFragmentLists.add(fragment);
        }
    }

    private void changeTag(int index) {
        // Resets every title to the unselected style, then restyles only the one at index and
        // records it as tempMenuTitle.
        for (int i = 0; i < titleTexts.size(); i++) {
            TextView textView = titleTexts.get(i);
            textView.setTextColor(getResources().getColor(R.color.home_tab_noselected));
            textView.setBackgroundColor(getResources().getColor(R.color.transparen));
            if (index == i) {
                textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                textView.setBackgroundResource(R.drawable.cate_menu_bg);
                tempMenuTitle = textView;
            }
        }
    }

    @Override
    protected void initialize() {
        listFragmentLists = new ArrayList<ActorListFragment>();
    }


    /**
     * Serves fragments straight from the given list by position; getPageTitle reads tags, so the
     * list must not be longer than tags.
     */
    public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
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
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags[position];
        }
    }
}
