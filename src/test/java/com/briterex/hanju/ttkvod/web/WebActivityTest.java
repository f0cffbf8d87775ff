/*
 * Robolectric tests for WebActivity: the URL it loads, when its share button shows, and how a
 * share is made from the page's script or from the share menu. A share is detected by polling the
 * log entries written under the ShareAction tag, which setUp clears before each test. The page
 * route calls the script interface object the activity registers under the name tthj, reached by
 * reflection.
 */
package com.briterex.hanju.ttkvod.web;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.commenter.CommenterRankActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/**
	 * Server for the current test, started in setUp and stopped in tearDown.
	 */
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Clearing the log means logged() sees only this test's entries.
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * True when any ShareAction log entry contains the text.
	 */
	private static boolean logged(final String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void loadsTheUrlAndThePageShareCallShares() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra(WebActivity.EXTRA_URL, "www.example.org/page");
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.xiangYueWebView);
		assertEquals("http://www.example.org/page", shadowOf(web).getLastLoadedUrl());
		// Opened this way, the share button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.webRefer).getVisibility());

		// Reflection calls the share method the page would call, since the object's class is not
		// known here and the method may not be accessible.
		Object js = shadowOf(web).getJavascriptInterface("tthj");
		Method share = js.getClass().getMethod("share", String.class);
		share.setAccessible(true);
		// A pengyouquan share is logged as WEIXIN_CIRCLE with the given link.
		share.invoke(js, "{\"type\":\"pengyouquan\",\"title\":\"新剧\",\"summary\":\"好看\",\"link\":\"http://x.example/1\",\"pic\":\"http://x.example/1.png\"}");
		TestSupport.waitUntil("the share", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return logged("share to WEIXIN_CIRCLE") && logged("url=http://x.example/1");
			}
		});
	}

	@Test
	public void goWebShowsTheShareButtonWhichOpensTheMenu() {
		CommenterRankActivity from = Robolectric.buildActivity(CommenterRankActivity.class).setup().get();
		// Opened through goWeb, the page shows the share button.
		from.goWeb("http://127.0.0.1:1/rules.html");
		Intent started = shadowOf(from).getNextStartedActivity();
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();
		View refer = activity.findViewById(R.id.webRefer);
		assertEquals(View.VISIBLE, refer.getVisibility());
		refer.performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// The wxFriend entry shares the page's own URL to WEIXIN.
		menu.findViewById(R.id.wxFriend).performClick();
		TestSupport.waitUntil("the share", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return logged("share to WEIXIN:") && logged("url=http://127.0.0.1:1/rules.html");
			}
		});
	}
}
