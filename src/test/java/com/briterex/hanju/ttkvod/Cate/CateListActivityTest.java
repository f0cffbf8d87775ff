/*
 * Tests CateListActivity against the stub server, opened with TYPE 2 and the AREA extra. setUp
 * waits for ConfigManage's config request to succeed before the activity is built. The test clicks
 * filter rows and sections by child index and polls activity.lists and views for each answer. It
 * reaches private RecyclerView and SwipeRefreshLayout fields by reflection to trigger end-of-list
 * paging and a refresh directly.
 */
package com.briterex.hanju.ttkvod.Cate;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.ConfigManage;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.news.NewsListActivityTest;
import com.shendou.pull_to_refresh.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the category list of Korean dramas (filters, schedule, news, coming soon, refresh and next
 * page, open a movie), as the home menu opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CateListActivityTest {

    StubServer server;
    CateListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // A one-element array lets the anonymous callback set a flag that waitUntil then polls.
        final boolean[] done = new boolean[1];
        ConfigManage.getInstance().reuqestConfig(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                done[0] = true;
            }
        });
        TestSupport.waitUntil("config", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return done[0];
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until lists has count movies and, when count is not zero, the first id is firstId. The
     * id tells a new result from an old one of the same size, for example three movies starting
     * 102 after three starting 101.
     */
    private void waitForMovies(final int count, final int firstId) {
        TestSupport.waitUntil(count + " movies", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return activity.lists.size() == count && (count == 0 || activity.lists.get(0).getId() == firstId);
            }
        });
    }

    /** Item index of a filter row (0 order, 1 tag, 2 year). */
    private void filter(int row, int index) {
        // Looked up within the row, not the activity, because the section strip used by section()
        // also carries the id cateMenuLayout.
        ViewGroup items = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.menuLayout)).getChildAt(row).findViewById(R.id.cateMenuLayout);
        items.getChildAt(index).performClick();
    }

    private void section(int index) {
        ((ViewGroup) activity.findViewById(R.id.cateMenuLayout)).getChildAt(index).performClick();
    }

    @Test
    public void filtersSectionsPagingAndOpen() throws Exception {
        Intent intent = new Intent().putExtra(CateListActivity.TYPE, 2).putExtra(CateListActivity.AREA, "韩国");
        activity = Robolectric.buildActivity(CateListActivity.class, intent).setup().get();
        waitForMovies(3, 101);

        filter(0, 1);
        waitForMovies(3, 102);
        filter(1, 3);
        waitForMovies(1, 103);
        // The label joins the chosen order name and tag name with a middle dot.
        assertEquals("最热·古装", ((TextView) activity.findViewById(R.id.selectTagText)).getText().toString());
        filter(1, 0);
        waitForMovies(3, 102);
        filter(2, 2);
        waitForMovies(1, 102);
        filter(2, 0);
        waitForMovies(3, 102);
        filter(0, 3);
        waitForMovies(2, 102);

        // next page: nothing more, the rows stay; a pull refreshes page 1
        filter(0, 0);
        waitForMovies(3, 101);
        RecyclerView listView = (RecyclerView) activity.findViewById(R.id.listView);
        final int[] changes = new int[1];
        // Counts onChanged calls so the wait below can see the page-2 answer arrive even though
        // the size stays 3.
        listView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Reaching the end requests the next page at once, so page is already 2 before the answer
        // arrives.
        scrollToEnd(listView);
        assertEquals(2, activity.page);
        TestSupport.waitUntil("page 2", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return changes[0] > 0;
            }
        });
        // Page 2 brings nothing, so the three rows stay.
        assertEquals(3, activity.lists.size());
        // Calls the SwipeRefreshLayout's private listener as a pull would. page returns to 1
        // synchronously, and page 1 is loaded again.
        this.<SwipeRefreshLayout.OnRefreshListener>field(activity.findViewById(R.id.swipeRefreshLayout), SwipeRefreshLayout.class, "mListener").onRefresh();
        assertEquals(1, activity.page);
        waitForMovies(3, 101);

        // the schedule, grouped by broadcast slot; a poster opens its movie
        section(1);
        final ViewGroup groups = (ViewGroup) activity.findViewById(R.id.listLayout);
        TestSupport.waitUntil("schedule", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return groups.getChildCount() == 3;
            }
        });
        assertTrue(groups.isShown());
        // The schedule makes three groups, and the first one's title names its broadcast days.
        assertEquals("月火剧：每周一、周二播", ((TextView) groups.getChildAt(0).findViewById(R.id.itemTitle)).getText().toString());
        ((ViewGroup) groups.getChildAt(0).findViewById(R.id.itemParentLayout)).getChildAt(0).performClick();
        // The poster's movie id reaches the started screen as the movieId extra.
        assertEquals(101, shadowOf(activity).getNextStartedActivity().getIntExtra("movieId", 0));
        // a pull reloads the schedule and ends with the answer
        final PullToRefreshScrollView pull = (PullToRefreshScrollView) activity.findViewById(R.id.refreshScrollView);
        // The news test's drag helper pulls the scroll view. The header has to show at once and be
        // hidden again once the reload has answered.
        NewsListActivityTest.pull(pull, 100, 500);
        assertTrue(pull.isHeaderShown());
        TestSupport.waitUntil("the schedule's refresh", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return !pull.isHeaderShown() && groups.getChildCount() == 3;
            }
        });

        // The news section shows its own refresh layout and fills its list from the server.
        section(2);
        final RecyclerView news = (RecyclerView) activity.findViewById(R.id.newsListView);
        TestSupport.waitUntil("news", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return news.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newSwipeRefreshLayout).getVisibility());

        section(3);
        waitForMovies(1, 105);
        // coming soon is one page: its end asks for no more
        scrollToEnd(listView);
        assertEquals(1, activity.page);
    }

    /**
     * Measures the list and lays it out at 1080x1920 so it has children. It then calls every
     * listener in RecyclerView's private mScrollListeners with onScrolled and an idle state
     * change, instead of scrolling.
     */
    private void scrollToEnd(RecyclerView listView) throws Exception {
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        for (RecyclerView.OnScrollListener listener : this.<List<RecyclerView.OnScrollListener>>field(listView, RecyclerView.class, "mScrollListeners")) {
            listener.onScrolled(listView, 0, 0);
            listener.onScrollStateChanged(listView, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /**
     * owner must be the class that declares name, because getDeclaredField looks only at that
     * class. The unchecked cast leaves the result type to the caller.
     */
    @SuppressWarnings("unchecked")
    private <T> T field(Object target, Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }
}
