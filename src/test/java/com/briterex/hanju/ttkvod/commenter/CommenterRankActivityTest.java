/*
 * Checks the commenter ranking screen for a movie id passed as an intent extra, against a stub
 * server started and stopped around each test. open builds the activity and polls until its lists
 * field is non-empty, so each assertion runs on a loaded ranking. When TestSupport.login has run,
 * the screen also shows the user's own card with nickname, place and points. Without login that
 * card stays gone.
 */
package com.briterex.hanju.ttkvod.commenter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.web.WebActivity;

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
public class CommenterRankActivityTest {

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
	 * Each call builds a new activity, so a second call in the same test sees another movie's
	 * ranking under the same login.
	 */
	private CommenterRankActivity open(int movieId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommenterRankActivity.class);
		intent.putExtra(CommenterRankActivity.EXTRA_ID, movieId);
		final CommenterRankActivity activity = Robolectric.buildActivity(CommenterRankActivity.class, intent).setup().get();
		TestSupport.waitUntil("the ranking", new TestSupport.Condition() {
			@Override
			public boolean met() {
				// Waits on the data list rather than on the views, since the ranking arrives
				// asynchronously.
				return activity.lists.size() > 0;
			}
		});
		return activity;
	}

	private static String text(CommenterRankActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void ranksTheCommentersAndShowsMyCardWhenLoggedIn() {
		TestSupport.login("13800000002", "654321");
		CommenterRankActivity activity = open(101);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Movie 101 has two ranked commenters. Row 0 shows place "1" and its points with the 分
		// suffix.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1", ((TextView) first.findViewById(R.id.numText)).getText().toString());
		assertEquals("10分", ((TextView) first.findViewById(R.id.userRankPoint)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.userCommenterLayout).getVisibility());
		assertEquals("追剧达人", text(activity, R.id.nickName));
		// The logged-in user holds second place on movie 101.
		assertEquals("排名2", text(activity, R.id.sortText));

		activity = open(201);
		// On movie 201 the user has no place: the card still shows, with 暂无排名 and 0分.
		assertEquals("暂无排名", text(activity, R.id.sortText));
		assertEquals("0分", text(activity, R.id.userRankPoint));

		// The role text opens WebActivity; only the target class is checked, not the page.
		activity.findViewById(R.id.commenterRoleText).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
	}

	@Test
	public void withoutLoginOnlyTheListShows() {
		// No TestSupport.login here, so the user card must be gone even though the list loads.
		CommenterRankActivity activity = open(101);
		assertEquals(View.GONE, activity.findViewById(R.id.userCommenterLayout).getVisibility());
	}
}
