/*
 * Drives the settings screen under Robolectric against the server that TestSupport starts. The
 * first test measures and clears the cache folder, stores the three switch values, picks the phone
 * as the video cache path and logs out. The second test checks that an oversized cache is deleted
 * when the screen opens, but only while auto-clear is on. ChangeCachePathEventMessage events reach
 * the test through its own EventBus registration, which setUp and tearDown hold for the span of
 * each test.
 */
package com.briterex.hanju.ttkvod.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.event.ChangeCachePathEventMessage;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.services.DownloadVideoService;
import com.briterex.hanju.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	StubServer server;
	final List<ChangeCachePathEventMessage> pathEvents = new ArrayList<ChangeCachePathEventMessage>();

	@Subscribe
	public void onEvent(ChangeCachePathEventMessage message) {
		pathEvents.add(message);
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Registration needs the @Subscribe method above. Without it pathEvents stays empty and
		// the cache path wait times out.
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		// Unregistering keeps this instance from collecting events that later tests post on the
		// shared default bus.
		EventBus.getDefault().unregister(this);
		server.stop();
	}

	/**
	 * Condition for waitUntil that is true once the fileSize label reads exactly text. The label
	 * is filled asynchronously, so a direct assert could see an older value.
	 */
	private static TestSupport.Condition textIs(final SettingActivity activity, final String text) {
		return new TestSupport.Condition() {
			@Override
			public boolean met() {
				return text.equals(((TextView) activity.findViewById(R.id.fileSize)).getText().toString());
			}
		};
	}

	/**
	 * Clicks the positive button of the most recently shown dialog, so it must follow the click
	 * that opens the confirmation.
	 */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.textDialogPositive).performClick();
	}

	@Test
	public void clearsTheCacheStoresTheSwitchesPicksThePathAndLogsOut() throws Exception {
		TestSupport.login("13800000001", "123456");
		// A 2048-byte file in the cache folder. 2048 / 1024 = 2.00, hence the expected "2.00KB"
		// label.
		File cached = new File(RootFile.getXyCacheFiles(), "page.cache");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();
		final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TestSupport.waitUntil("the cache size", textIs(activity, "2.00KB"));
		// The change-password row is visible for the user logged in above.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.updatePwdLayout).getVisibility());

		activity.findViewById(R.id.clearCacheLayout).performClick();
		confirm();
		TestSupport.waitUntil("the cleared size", textIs(activity, "0.00B"));
		assertFalse(cached.exists());

		((CheckBox) activity.findViewById(R.id.isWIFIPlayBox)).performClick();
		((CheckBox) activity.findViewById(R.id.isWIFICacheBox)).performClick();
		((CheckBox) activity.findViewById(R.id.switch_push)).performClick();
		// Each read passes the opposite of the expected value as its default, so it passes only if
		// the click really stored the key.
		assertFalse(HanJuVodConfig.getBooleanByKey(SettingActivity.WIFI_PLAY, true));
		assertTrue(HanJuVodConfig.getBooleanByKey(SettingActivity.WIFI_CACHE, false));
		assertFalse(HanJuVodConfig.getBooleanByKey(SettingActivity.PUSH_ENABLE, true));
		// Turning push off also hides the tip under the switch.
		assertEquals(View.GONE, activity.findViewById(R.id.switch_push_open_tip).getVisibility());

		activity.findViewById(R.id.cachePathLayout).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_select_path).getVisibility());
		activity.findViewById(R.id.selectPhoneLayout).performClick();
		assertEquals("手机内存", ((TextView) activity.findViewById(R.id.tv_cacht_path)).getText().toString());
		assertFalse(HanJuVodConfig.isCacheVideoRemovedSD());
		// Picking phone storage starts DownloadVideoService, which the shadow records as an Intent
		// instead of running it.
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadVideoService.class.getName(), service.getComponent().getClassName());
		// Exactly one event, flagged as a change, must arrive; a second post would fail the size
		// check.
		TestSupport.waitUntil("the cache path event", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return pathEvents.size() == 1 && pathEvents.get(0).isChange;
			}
		});

		activity.findViewById(R.id.aboutLayout).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.loginOutLayout).performClick();
		confirm();
		// Logging out resets the stored user id to 0 and hides the logout row.
		assertEquals(0, HanJuVodConfig.getUserId());
		assertEquals(View.GONE, activity.findViewById(R.id.loginOutLayout).getVisibility());
	}

	@Test
	public void aBigCacheIsClearedOnOpenUnlessAutoClearIsOff() throws Exception {
		File big = new File(RootFile.getXyCacheFiles(), "big.cache");
		RandomAccessFile file = new RandomAccessFile(big, "rw");
		// setLength makes a file of 100 * 1024000 = 102,400,000 bytes without writing them.
		// Divided by 1024 twice that is 97.656..., shown as "97.66MB".
		file.setLength(100 * 1024000);
		file.close();
		// With auto-clear off, the big file survives opening the screen and only its size is
		// shown.
		HanJuVodConfig.setBooleanByKey(SettingActivity.AUTO_CLEAR, false);
		SettingActivity kept = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TestSupport.waitUntil("the big size", textIs(kept, "97.66MB"));
		assertTrue(big.exists());

		// Same file with auto-clear on: a freshly opened activity deletes it and the label drops
		// to "0.00B".
		HanJuVodConfig.setBooleanByKey(SettingActivity.AUTO_CLEAR, true);
		SettingActivity cleared = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TestSupport.waitUntil("the auto-cleared size", textIs(cleared, "0.00B"));
		assertFalse(big.exists());
	}
}
