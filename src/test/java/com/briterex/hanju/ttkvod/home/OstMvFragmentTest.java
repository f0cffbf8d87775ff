/*
 * Hosts OstMvFragment in a plain FragmentActivity against the stub server and checks its OST and
 * MV lists: the three orders picked from the menu, paging through the footer, pull-to-refresh, and
 * the screens opened by taps. Each list row holds a left and a right card, and names() reads the
 * visible cards' names row by row into one string. waitNames() polls until that string matches.
 * Started activities are read from the host's shadow, which hands out each started intent once.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.OSTInfo;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;
import com.briterex.hanju.ttkvod.ost.OstMvCacheActivity;
import com.briterex.hanju.ttkvod.setting.AboutActivity;
import com.briterex.hanju.view.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OstMvFragmentTest {

	StubServer server;
	FragmentActivity host;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// AboutActivity serves only as a FragmentActivity host; the fragment is added into its
		// content view.
		host = Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Each array is ordered left card, right card, card layout, name, which is the order names()
	 * indexes them in.
	 */
	static final int[] OST = {R.id.ostLeft, R.id.ostRight, R.id.ostLayout, R.id.ostName};
	static final int[] MV = {R.id.mvLeft, R.id.mvRight, R.id.mvLayout, R.id.mvName};

	/** The names on the shown cards, row by row ({left, right, card, name} ids). */
	private static String names(RefreshListView list, int[] ids) {
		StringBuilder out = new StringBuilder();
		// The adapter's count includes the header and footer views, so they are subtracted to
		// leave only data rows.
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		for (int i = 0; i < rows; i++) {
			// Builds a fresh view for data row i, shifted past the header views.
			View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
			for (int side = 0; side < 2; side++) {
				View item = row.findViewById(ids[side]);
				// A card whose layout is not VISIBLE is skipped, so an empty slot in a row adds
				// nothing to the string.
				if (item.findViewById(ids[2]).getVisibility() == View.VISIBLE) {
					out.append(((TextView) item.findViewById(ids[3])).getText()).append('|');
				}
			}
		}
		return out.toString();
	}

	private static void waitNames(final RefreshListView list, final int[] ids, final String expected) {
		// Polls until the names match exactly, order included.
		TestSupport.waitUntil(expected, new TestSupport.Condition() {
			@Override
			public boolean met() {
				return expected.equals(names(list, ids));
			}
		});
	}

	/**
	 * The menu's children pick the list order; index 0 is the order shown when the list first
	 * loads.
	 */
	private static void tab(View fragmentView, int index) {
		((ViewGroup) fragmentView.findViewById(R.id.menuLayout)).getChildAt(index).performClick();
	}

	@Test
	public void ostAndMvListsByOrderWithRefreshAndPaging() {
		final OstMvFragment fragment = new OstMvFragment();
		// commitNow attaches the fragment at once, so its child fragments' views exist on the next
		// line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final RefreshListView ost = (RefreshListView) fragment.ostFragment.getView().findViewById(R.id.listView);
		waitNames(ost, OST, "春日信笺 OST|首尔侦探社 OST|歌手之夜 精选|");
		tab(fragment.ostFragment.getView(), 1);
		waitNames(ost, OST, "首尔侦探社 OST|春日信笺 OST|歌手之夜 精选|");
		tab(fragment.ostFragment.getView(), 2);
		waitNames(ost, OST, "春日信笺 OST|歌手之夜 精选|首尔侦探社 OST|");
		// The last adapter position is the footer; clicking it loads the next page.
		ost.getAdapter().getView(ost.getAdapter().getCount() - 1, null, ost).performClick();
		TestSupport.waitUntil("page 2", new TestSupport.Condition() {
			@Override
			public boolean met() {
				// Page 2 has loaded once the page counter reads 2 and the footer text is back to
				// its idle text.
				return fragment.ostFragment.page == 2 && "加载更多".equals(footer(ost));
			}
		});
		waitNames(ost, OST, "春日信笺 OST|歌手之夜 精选|首尔侦探社 OST|");
		// A refresh reloads the list and keeps the third order.
		ost.autoRefresh();
		waitNames(ost, OST, "春日信笺 OST|歌手之夜 精选|首尔侦探社 OST|");

		View first = ost.getAdapter().getView(ost.getHeaderViewsCount(), null, ost);
		first.findViewById(R.id.ostLeft).findViewById(R.id.ostLayout).performClick();
		// getNextStartedActivity removes the intent it returns, so each check reads the next
		// start.
		Intent album = shadowOf(host).getNextStartedActivity();
		assertEquals(OstInfoActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(11, ((OSTInfo) album.getSerializableExtra(OstInfoActivity.EXTRA_OST_INFO)).getId());

		fragment.getView().findViewById(R.id.mvRadioBtn).performClick();
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.mvLine).getVisibility());
		RefreshListView mv = (RefreshListView) fragment.mvFragment.getView().findViewById(R.id.listView);
		waitNames(mv, MV, "迟到的信|线索|夜之歌|");
		// the banner heads the list, a page per OST's drama
		assertEquals(3, fragment.mvFragment.viewPager.getAdapter().getCount());
		assertEquals("春日信笺", fragment.mvFragment.topMvName.getText().toString());
		tab(fragment.mvFragment.getView(), 1);
		waitNames(mv, MV, "线索|迟到的信|夜之歌|");
		View row = mv.getAdapter().getView(mv.getHeaderViewsCount(), null, mv);
		row.findViewById(R.id.mvLeft).findViewById(R.id.mvLayout).performClick();
		// The MV card passes an MvInfo under mvId; the first card in the second order has id 22.
		assertEquals(22, ((MvInfo) shadowOf(host).getNextStartedActivity().getSerializableExtra("mvId")).getId());

		fragment.getView().findViewById(R.id.dowmLayout).performClick();
		assertEquals(OstMvCacheActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The footer is the last adapter position and is read as a TextView.
	 */
	private static String footer(RefreshListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) footer).getText().toString();
	}
}
