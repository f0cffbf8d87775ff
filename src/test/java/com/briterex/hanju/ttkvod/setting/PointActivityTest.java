/*
 * Tests PointActivity paging and its rules view against the stub server. The logged-in user first
 * gets 12 point records through UserHttpManager.addIntegral. The activity loads a first page of 10
 * while the total shows 12; tapping the last row loads the remaining 2, and autoRefresh brings the
 * list back to the first 10. The action menu text toggles between the list and a rules image.
 */
package com.briterex.hanju.ttkvod.setting;

import android.view.View;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.view.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PointActivityTest {

	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pointsArePagedAndTheRulesToggle() {
		TestSupport.login("13800000001", "123456");
		final int[] added = new int[1];
		// Sends 12 grants with item ids 1 to 12; each success bumps the counter, and the wait
		// below needs all 12 answers.
		for (int id = 1; id <= 12; id++) {
			UserHttpManager.getInstance().addIntegral(1, id, 1, "《第" + id + "部》", new AbstractHttpRepsonse() {
				@Override
				public void onSucces(Object response, boolean isCache) {
					added[0]++;
				}
			});
		}
		TestSupport.waitUntil("12 points given", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return added[0] == 12;
			}
		});
		final PointActivity activity = Robolectric.buildActivity(PointActivity.class).setup().get();
		final RefreshListView list = (RefreshListView) activity.findViewById(R.id.listView);
		final TextView total = (TextView) activity.findViewById(R.id.pointAllText);
		TestSupport.waitUntil("the first page", new TestSupport.Condition() {
			@Override
			public boolean met() {
				// The first page holds 10 of the 12 entries while the total already shows all 12.
				return activity.lists.size() == 10 && "12".equals(total.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, activity.findViewById(R.id.listParent).getVisibility());
		assertEquals("说明", ((TextView) activity.findViewById(R.id.actionMenuText)).getText().toString());

		// Builds the view at the adapter's last position and clicks it, which must load the next
		// page and grow lists from 10 to 12.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		TestSupport.waitUntil("the next page", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return activity.lists.size() == 12;
			}
		});
		// Refreshing reloads only the first page, replacing the list so it shrinks back to 10.
		list.autoRefresh();
		TestSupport.waitUntil("the refreshed first page", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return activity.lists.size() == 10;
			}
		});

		assertEquals(2130837938, R.drawable.point_rules);
		// The first tap shows the rules layout and hides the list. The rules image is twice the
		// screen width tall, and a second tap brings the list back.
		activity.findViewById(R.id.actionMenuText).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.desLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.listParent).getVisibility());
		assertEquals(2 * activity.getScreenWidth(), activity.findViewById(R.id.imageView).getLayoutParams().height);
		activity.findViewById(R.id.actionMenuText).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.listParent).getVisibility());
	}
}
