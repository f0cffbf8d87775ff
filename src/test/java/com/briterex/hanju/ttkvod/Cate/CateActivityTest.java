/*
 * Opens CateActivity the way the app does for a home entry whose opent_type is dianshiju. It
 * clicks an AdClickListener hosted in an AboutActivity and builds the activity from the intent
 * that click started. The test then filters the first title by tag and year and steps through the
 * other titles. After each step it compares the current fragment's movie ids, in order, with the
 * expected list.
 */
package com.briterex.hanju.ttkvod.Cate;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.google.gson.Gson;
import com.briterex.hanju.entity.HomeCate;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.home.AdClickListener;
import com.briterex.hanju.ttkvod.home.HomeTests;
import com.briterex.hanju.ttkvod.search.SearchActivity2;
import com.briterex.hanju.ttkvod.setting.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The category pager as a "dianshiju" entry opens it: each title's list, tag and year. */
@RunWith(RobolectricTestRunner.class)
public class CateActivityTest {

    StubServer server;
    /**
     * Built inside the test; waitIds reads the fragment at curFragmentIndex.
     */
    CateActivity cate;

    @Before
    public void setUp() throws Exception {
        server = HomeTests.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void title(int index) {
        ((ViewGroup) cate.findViewById(R.id.cateMenuLayout)).getChildAt(index).performClick();
    }

    /**
     * Joins the current fragment's ids, each followed by a comma, and waits until the result
     * equals expected. Movies 105 and 101 give "105,101,", and an empty list gives "".
     */
    private void waitIds(final String expected) {
        HomeTests.waitFor(expected, new TestSupport.Condition() {
            @Override
            public boolean met() {
                String ids = "";
                for (MovieInfo info : cate.fragmentMap.get(cate.curFragmentIndex).lists) {
                    ids += info.getId() + ",";
                }
                return expected.equals(ids);
            }
        });
    }

    /**
     * Tags are compared with equals, so the boxed type must match: Integer 2016 finds a child
     * tagged Integer 2016 but not one tagged "2016". When no child matches, the test fails.
     */
    private static View child(ViewGroup menu, Object tag) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (tag.equals(menu.getChildAt(i).getTag())) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + tag);
    }

    @Test
    public void listsEachTitleAndFiltersByTagAndYear() {
        AboutActivity home = Robolectric.buildActivity(AboutActivity.class).setup().get();
        HomeCate entry = new Gson().fromJson("{\"opent_type\":\"dianshiju\"}", HomeCate.class);
        new AdClickListener(home, entry).onClick(null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        cate = Robolectric.buildActivity(CateActivity.class, intent).setup().get();
        assertEquals("[最新, 好评, 排行, 追剧表, 最近完结, 即将开播]", cate.titleList.toString());
        waitIds("105,104,101,102,103,");

        ViewGroup tags = (ViewGroup) cate.findViewById(R.id.menuParentLayout);
        tags.getChildAt(1).performClick(); // 爱情
        waitIds("105,101,");
        // Year 2016 leaves no movie under the chosen tag. The year child tagged 1 brings back the
        // tag-only list.
        child((ViewGroup) cate.findViewById(R.id.yearParentLayout), 2016).performClick();
        waitIds("");
        child((ViewGroup) cate.findViewById(R.id.yearParentLayout), 1).performClick();
        waitIds("105,101,");

        title(1);
        waitIds("101,102,103,104,105,");
        assertEquals(View.VISIBLE, cate.findViewById(R.id.cateScreenLayout).getVisibility());
        title(3);
        waitIds("101,104,105,");
        assertEquals(View.GONE, cate.findViewById(R.id.cateScreenLayout).getVisibility());
        title(4);
        waitIds("102,103,");
        title(5);
        waitIds("105,");
        // back on the first title its own filter is kept
        title(0);
        waitIds("105,101,");

        // The search button has to start SearchActivity2.
        cate.findViewById(R.id.searchBtn).performClick();
        assertEquals(SearchActivity2.class.getName(), shadowOf(cate).getNextStartedActivity().getComponent().getClassName());
    }
}
