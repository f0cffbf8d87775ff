/*
 * Exercises the news list screen opened on its TV category. The first page loads, a pull down
 * refreshes it, a pull up asks for the next page, a grid cell opens its news item, and a tab
 * button switches to the movie category. The pull helper fakes a drag with raw touch events, and
 * waitCount polls the fragment's list, because every load finishes asynchronously against the stub
 * server.
 */
package com.briterex.hanju.ttkvod.news;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.stubserver.StubServer;

import com.shendou.pull_to_refresh.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Sends a down event, four evenly spaced moves and an up event, all at x 50 and 10 ms apart;
	 * with fromY 100 and toY 500 the moves land at 200, 300, 400 and 500. The test drags downward
	 * to refresh and upward to load more.
	 */
	public static void pull(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/**
	 * Checks both the size and the first item's id, so a reload that returned the same number of
	 * items in another order would not pass.
	 */
	private static void waitCount(final NewsListFragment fragment, final int count, final int firstId) {
		TestSupport.waitUntil(count + " news", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return fragment.lists.size() == count && fragment.lists.get(0).getId() == firstId;
			}
		});
	}

	@Test
	public void aCategoryListsRefreshesPagesAndOpensItsNews() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
		intent.putExtra(NewsListActivity.EXTRA_TYPE, NewsListActivity.TYPE_TV);
		final NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		NewsListFragment tv = activity.tvNewsFragment;
		waitCount(tv, 2, 31);
		final PullToRefreshGridView grid = (PullToRefreshGridView) tv.getView().findViewById(R.id.cateGridView);
		pull(grid, 100, 500);
		TestSupport.waitUntil("the refresh", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return !grid.isHeaderShown();
			}
		});
		// After the refresh the list again has two items starting with id 31, so the refresh
		// replaced the page rather than appending to it.
		waitCount(tv, 2, 31);
		pull(grid, 500, 100);
		TestSupport.waitUntil("the next page", new TestSupport.Condition() {
			@Override
			public boolean met() {
				// The wait ends when pageId equals 32, the id of the list's second item, and the
				// footer is hidden again; the list still holding two items afterwards shows that
				// the next page added nothing.
				return activity.tvNewsFragment.pageId == 32 && !activity.tvNewsFragment.listView.isFooterShown();
			}
		});
		assertEquals(2, tv.lists.size());

		// Child 1 of the pull-to-refresh view is taken as the inner GridView; clicking position 1
		// must start news 32, with its NewInfo under newsVideoId.
		GridView cells = (GridView) grid.getChildAt(1);
		cells.performItemClick(null, 1, 0);
		Intent news = shadowOf(activity).getNextStartedActivity();
		assertEquals(32, ((NewInfo) news.getSerializableExtra("newsVideoId")).getId());

		// replyBtn switches to the movie category, whose fragment loads one item with id 34, and
		// the underline moves from the TV tab to the movie tab.
		activity.findViewById(R.id.replyBtn).performClick();
		waitCount(activity.movieNewsFragment, 1, 34);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.movieLine).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvLine).getVisibility());
	}
}
