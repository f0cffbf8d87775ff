/*
 * Drives the hand-off between the inline video view and the full-screen player under Robolectric.
 * A small DiuVideoView2 in a host activity gets a two-item MV list and a stub-server source. Its
 * full-screen button starts FullVideoActivity for a result, and the test checks that the big view
 * becomes the playing video and that picking the second row plays its file and changes the title.
 * It also checks that the next button finishes with the picked index and that, after the
 * full-screen activity pauses, the small view is playing again under the new title.
 */
package com.briterex.hanju.ttkvod.mv;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.VideoInfo;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.info.ParseWebView;
import com.briterex.hanju.ttkvod.setting.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullVideoActivityTest {

	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Set explicitly before each run, so the test does not depend on a wifiPlay value written
		// elsewhere; the MV detail test sets it to true with a mobile network to raise its data
		// prompt.
		HanJuVodConfig.setBooleanByKey("wifiPlay", false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a bare MvInfo with only an id and a name, which is enough for the list rows; ids 21
	 * and 22 match the stub files media/mv_21.wav and media/mv_22.wav used below.
	 */
	private static MvInfo mv(int id, String name) {
		MvInfo info = new MvInfo();
		info.setId(id);
		info.setName(name);
		return info;
	}

	@Test
	public void fullScreenTakesThePlayerPlaysTheListAndReturnsTheIndex() {
		// Waits until the parse page is known to have failed, so that playback below resolves its
		// source without that page.
		final ParseWebView parse = ParseWebView.getInstance(HanJuVodConfig.getConfigContext());
		parse.load();
		TestSupport.waitUntil("the parse page to be missing", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return parse.isWebError();
			}
		});
		Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
		DiuVideoView2 small = new DiuVideoView2(host);
		host.setContentView(small);
		List<Object> mvs = new ArrayList<Object>();
		mvs.add(mv(21, "迟到的信"));
		mvs.add(mv(22, "线索"));
		small.setLists(mvs);
		VideoInfo info = new VideoInfo();
		info.setTitle("迟到的信");
		info.setSource_url(server.getBaseUrl() + "media/mv_21.wav");
		// Sets the path without preparing, then the info, then starts play, so the small view is
		// the playing one before full screen is asked for; the last assertion checks that it gets
		// this role back.
		small.setVideoPathNoPrepare(info.getSource_url());
		small.setVideoInfo(info);
		small.playStart();
		small.findViewById(R.id.diuFullBtn).performClick();

		// Full screen must go through startActivityForResult with REQUEST_FULL; its intent is then
		// fed to a real FullVideoActivity, so the big view reads exactly what the small view
		// packed.
		ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(DiuVideoView2.REQUEST_FULL, forResult.requestCode);
		ActivityController<FullVideoActivity> controller = Robolectric.buildActivity(FullVideoActivity.class, forResult.intent).setup();
		final FullVideoActivity full = controller.get();
		final DiuVideoView2 big = (DiuVideoView2) full.findViewById(R.id.diuVideoView);
		assertSame(big, DiuVideoView2.getPlayingVideo());
		assertEquals("迟到的信", ((TextView) full.findViewById(R.id.video_full_title)).getText().toString());

		ListView list = (ListView) full.findViewById(R.id.listView);
		// Clicks row 1, which is the second MV (id 22); playback starts asynchronously, so the
		// test polls until the big view's source ends in mv_22.wav before it checks the title.
		list.performItemClick(list.getChildAt(1), 1, 0);
		TestSupport.waitUntil("the second MV to play", new TestSupport.Condition() {
			@Override
			public boolean met() {
				VideoInfo playing = big.getVideoInfo();
				return playing != null && playing.getSource_url() != null && playing.getSource_url().endsWith("media/mv_22.wav");
			}
		});
		assertEquals("线索", ((TextView) full.findViewById(R.id.video_full_title)).getText().toString());

		// Here the next button ends full screen rather than skipping: the activity must be
		// finishing with result code 322 and a playIndex of 1, the row picked above.
		big.findViewById(R.id.diuNextBtn).performClick();
		assertTrue(full.isFinishing());
		assertEquals(322, shadowOf(full).getResultCode());
		assertEquals(1, shadowOf(full).getResultIntent().getIntExtra("playIndex", -1));
		// Pausing the full-screen controller is the step after which the small view is again the
		// playing video, now carrying the second MV's title.
		controller.pause();
		assertSame(small, DiuVideoView2.getPlayingVideo());
		assertEquals("线索", small.getVideoInfo().getTitle());
	}
}
