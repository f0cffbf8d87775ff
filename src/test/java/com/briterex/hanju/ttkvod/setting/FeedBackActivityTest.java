/*
 * Tests FeedBackActivity against the stub server along its two paths. The default path shows the
 * feedback form: reasons are toggled, text and contact are filled in, and the submit goes to the
 * server, which shows a success dialog whose negative button finishes the activity. When the
 * intent carries a showId extra, the form is hidden and ServiceImFragment shows a chat whose sent
 * message is listed and recorded by the server.
 */
package com.briterex.hanju.ttkvod.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.stubserver.ServerRecords;
import com.briterex.hanju.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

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
	public void reasonsTextAndContactReachTheServerThenTheDialogCloses() {
		final FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.feedbackFormLayout).getVisibility());
		View submit = activity.findViewById(R.id.btn_submit);
		// Submit stays disabled until at least one reason is selected.
		assertFalse(submit.isEnabled());

		// Clicks third, first, second, second. The second reason is toggled on and off, leaving
		// the first and third selected. They reach the server as "1,3" in ascending order, even
		// though the third was clicked first.
		activity.findViewById(R.id.tv_third_type).performClick();
		activity.findViewById(R.id.tv_first_type).performClick();
		activity.findViewById(R.id.tv_second_type).performClick();
		activity.findViewById(R.id.tv_second_type).performClick();
		assertTrue(activity.findViewById(R.id.tv_first_type).isSelected());
		assertFalse(activity.findViewById(R.id.tv_second_type).isSelected());
		assertTrue(submit.isEnabled());
		((EditText) activity.findViewById(R.id.et_content)).setText("第三集没有声音");
		((EditText) activity.findViewById(R.id.et_others_num)).setText("13900000000");
		submit.performClick();

		// The success dialog is found by its message view, since it appears only after the server
		// answers.
		TestSupport.waitUntil("the success dialog", new TestSupport.Condition() {
			@Override
			public boolean met() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.textDialogMessage) != null;
			}
		});
		// Exactly one feedback record is expected, so a repeated submit would fail the count.
		List<JsonObject> sent = ServerRecords.feedback(server);
		assertEquals(1, sent.size());
		assertEquals("1,3", sent.get(0).get("types").getAsString());
		assertEquals("第三集没有声音", sent.get(0).get("content").getAsString());
		assertEquals("13900000000", sent.get(0).get("others").getAsString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.feedback_dialog_message),
				((TextView) dialog.findViewById(R.id.textDialogMessage)).getText().toString());
		// The dialog's negative button closes it and also finishes the activity.
		dialog.findViewById(R.id.textDialogNegative).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showIdOpensTheServiceChatWhichSendsMessages() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class);
		// Passing R.id.commTitleMy as showId makes the activity hide the form and show the service
		// chat container instead.
		intent.putExtra("showId", R.id.commTitleMy);
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.feedbackFormLayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.serviceImContent).getVisibility());
		final ServiceImFragment chat = (ServiceImFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.serviceImContent);
		chat.mInputView.setText("缓存的视频打不开");
		chat.mSendBtn.performClick();
		TestSupport.waitUntil("the sent message", new TestSupport.Condition() {
			@Override
			public boolean met() {
				// Two entries mean the sent message joined one entry already in the list. Item 1
				// is the sent text prefixed "我：".
				return chat.mListView.getAdapter().getCount() == 2;
			}
		});
		assertEquals("我：缓存的视频打不开", chat.mListView.getAdapter().getItem(1));
		// The server's first feedback record must hold the chat text in its msg field.
		assertTrue(ServerRecords.feedback(server).get(0).get("msg").getAsString().contains("缓存的视频打不开"));
	}
}
