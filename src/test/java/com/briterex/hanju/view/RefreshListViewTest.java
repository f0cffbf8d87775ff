/*
 * Robolectric tests for RefreshListView's refresh and load-more triggers. Each list gets a
 * two-item adapter and a listener that counts refresh calls in calls[0] and load-more calls in
 * calls[1]. Clicking the footer loads more, and autoRefresh refreshes. The tests check that a
 * pending load blocks repeats until its complete call, and that nothing loads after the header and
 * footer are removed.
 */
package com.briterex.hanju.view;

import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

	/**
	 * calls[0] counts onRefresh and calls[1] counts onLeadMore.
	 */
	final int[] calls = new int[2];

	private RefreshListView list() {
		RefreshListView list = new RefreshListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b")));
		list.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLeadMore() {
				calls[1]++;
			}
		});
		return list;
	}

	/**
	 * The last adapter position is the footer, built fresh with getView.
	 */
	private static View footer(RefreshListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void eachLoadRunsOnceUntilItCompletes() {
		RefreshListView list = list();
		footer(list).performClick();
		// The second click comes while the first load is pending, so it is ignored.
		footer(list).performClick();
		assertEquals(1, calls[1]);
		// Completing the load lets the next footer click load again.
		list.onLeadMoreComplete();
		footer(list).performClick();
		assertEquals(2, calls[1]);

		list.onLeadMoreComplete();
		list.autoRefresh();
		// The second autoRefresh and the footer click come during the refresh, so the counts stay
		// at 1 refresh and 2 loads.
		list.autoRefresh();
		footer(list).performClick();
		assertEquals(1, calls[0]);
		assertEquals(2, calls[1]);
		list.onRefreshComplete();
		list.autoRefresh();
		assertEquals(2, calls[0]);
	}

	@Test
	public void removedHeaderAndFooterLoadNothing() {
		RefreshListView list = list();
		View footer = footer(list);
		// With header and footer removed, neither autoRefresh nor a click on the old footer view
		// calls the listener.
		list.removeHeaderView();
		list.removeFooterView();
		list.autoRefresh();
		footer.performClick();
		assertEquals(0, calls[0] + calls[1]);

	}
}
