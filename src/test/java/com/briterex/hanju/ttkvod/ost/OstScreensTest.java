/*
 * Covers the soundtrack screens against the stub server. The first test uses an album page that
 * lists, plays and downloads its tracks and opens a track's MV. The second uses the downloads
 * page, which plays and deletes a downloaded track and then lists, opens and deletes a downloaded
 * MV. Setup waits until the parse page is known missing. Teardown stops the music player, removes
 * every download task and stops the server, because the player and DownloadManager are shared
 * singletons. Downloads are awaited by task key, and rows are rebuilt from the adapter so they
 * show the current state.
 */
package com.briterex.hanju.ttkvod.ost;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.info.ParseWebView;
import com.briterex.hanju.ttkvod.music.HJMusicPlayer;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OstScreensTest {

	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		final ParseWebView parse = ParseWebView.getInstance(HanJuVodConfig.getConfigContext());
		parse.load();
		TestSupport.waitUntil("the parse page to be missing", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return parse.isWebError();
			}
		});
	}

	@After
	public void tearDown() {
		HJMusicPlayer.stop();
		// Walks a copied array of the tasks, so that removing each task does not change the
		// collection under the loop.
		for (DownloadInfo info : DownloadManager.getInstance().getAllTask().toArray(new DownloadInfo[0])) {
			DownloadManager.getInstance().removeTask(info.getTaskKey());
		}
		server.stop();
	}

	/**
	 * Builds a new row view from the adapter instead of reading a ListView child, so it needs no
	 * layout pass and reflects the adapter's current state, such as the download icon after a
	 * finished task.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Polls DownloadManager by task key until that task exists and has reached FINISH; a task that
	 * is not there yet keeps the wait going rather than failing it.
	 */
	private static void waitFinished(final String key) {
		TestSupport.waitUntil("the download of " + key, new TestSupport.Condition() {
			@Override
			public boolean met() {
				DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(key);
				return info != null && info.getState() == DownloadManager.FINISH;
			}
		});
	}

	@Test
	public void anAlbumPlaysDownloadsAndOpensTheMvOfItsTracks() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OstInfoActivity.class);
		intent.putExtra(OstInfoActivity.EXTRA_OST_ID, 11);
		final OstInfoActivity activity = Robolectric.buildActivity(OstInfoActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		TestSupport.waitUntil("the tracks", new TestSupport.Condition() {
			@Override
			public boolean met() {
				// Album 11 has two tracks; the count is polled because the list fills only after
				// the request returns.
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("春日信笺 OST", ((TextView) activity.findViewById(R.id.ostName)).getText().toString());
		assertEquals("迟到的信", ((TextView) row(list, 0).findViewById(R.id.musicName)).getText().toString());

		// Clicking row 0 must start the music player on track 1101, show its name in the player
		// bar and mark index 0 as playing in the adapter.
		list.performItemClick(null, 0, 0);
		TestSupport.waitUntil("the track to play", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return HJMusicPlayer.isPlaying() && HJMusicPlayer.curMusicInfo.getId() == 1101;
			}
		});
		assertEquals("迟到的信", ((TextView) activity.findViewById(R.id.musicPlayName)).getText().toString());
		assertEquals(0, activity.adapter.getPlayIndex());

		// For a track that has not been downloaded, the row menu offers 下载; the task key is ost_
		// plus the track id, here ost_1102, and the file lands in the music cache folder as that
		// key with .mp3.
		row(list, 1).findViewById(R.id.menuBtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("下载", ((TextView) menu.findViewById(R.id.ostMenuAction)).getText().toString());
		menu.findViewById(R.id.ostMenuAction).performClick();
		waitFinished("ost_1102");
		assertTrue(new File(RootFile.getMusicCacheFiles(), "ost_1102.mp3").isFile());
		// Row 1, rebuilt after the download, now shows its completed icon.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.downComplteIcon).getVisibility());

		// The MV button starts MvInfoActivity with the track's MV, id 21, under mvId.
		row(list, 0).findViewById(R.id.mvBtn).performClick();
		Intent mv = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.briterex.hanju.ttkvod.mv.MvInfoActivity", mv.getComponent().getClassName());
		assertEquals(21, ((MvInfo) mv.getSerializableExtra("mvId")).getId());
	}

	@Test
	public void myOstListsPlaysAndDeletesTheDownloads() {
		// Queues MV 22 directly through DownloadManager, with the music cache as the target
		// folder; its task key is mv_22, the key that waitFinished awaits.
		DownloadManager manager = DownloadManager.getInstance();
		manager.setTargetFolder(RootFile.getMusicCacheFiles().getPath());
		MvInfo mvInfo = new MvInfo();
		mvInfo.setId(22);
		mvInfo.setName("线索");
		manager.addTask(mvInfo.getFileName(), mvInfo.getDownKey(), mvInfo, OkGo.get(server.getBaseUrl() + "media/mv_22.wav"), null, false);
		waitFinished("mv_22");
		// Album 12 has one track, 1201, which is downloaded through its row menu, so the downloads
		// page then holds exactly one track.
		Intent album = new Intent(RuntimeEnvironment.getApplication(), OstInfoActivity.class);
		album.putExtra(OstInfoActivity.EXTRA_OST_ID, 12);
		final OstInfoActivity albumActivity = Robolectric.buildActivity(OstInfoActivity.class, album).setup().get();
		TestSupport.waitUntil("the album", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return albumActivity.lists.size() == 1;
			}
		});
		ListView albumList = (ListView) albumActivity.findViewById(R.id.listView);
		row(albumList, 0).findViewById(R.id.menuBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ostMenuAction).performClick();
		waitFinished("ost_1201");

		final OstMvCacheActivity activity = Robolectric.buildActivity(OstMvCacheActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		// Only the track is listed here; the MV download appears in the separate list behind
		// mvCacheBtn.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		TestSupport.waitUntil("the downloaded track to play", new TestSupport.Condition() {
			@Override
			public boolean met() {
				return HJMusicPlayer.isPlaying() && HJMusicPlayer.curMusicInfo.getId() == 1201;
			}
		});
		// A track played from this page is flagged as coming from a download.
		assertEquals(1, HJMusicPlayer.curMusicInfo.getIsFromDownload());

		row(list, 0).findViewById(R.id.menuBtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("删除", ((TextView) menu.findViewById(R.id.ostMenuAction)).getText().toString());
		// With the menu now offering 删除, the click empties the list, shows the empty view and
		// removes ost_1201.mp3 from disk.
		menu.findViewById(R.id.ostMenuAction).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
		assertFalse(new File(RootFile.getMusicCacheFiles(), "ost_1201.mp3").exists());

		activity.findViewById(R.id.mvCacheBtn).performClick();
		// The main looper is idled after the tab switch so the MV list is filled before it is
		// read.
		ShadowLooper.idleMainLooper();
		ListView mvList = (ListView) activity.findViewById(R.id.mvCacheContent).findViewById(R.id.listView);
		assertEquals(1, mvList.getAdapter().getCount());
		// The finished MV download has also left a config flag keyed by its task key, mv_22.
		assertTrue(HanJuVodConfig.getBooleanByKey("mv_22", false));
		mvList.performItemClick(null, 0, 0);
		Intent mv = shadowOf(activity).getNextStartedActivity();
		assertEquals(22, ((MvInfo) mv.getSerializableExtra("mvId")).getId());
		// The delete button removes the row and the file mv_22.mp4, even though the MV was fetched
		// from a .wav address.
		row(mvList, 0).findViewById(R.id.deleteBtn).performClick();
		assertEquals(0, mvList.getAdapter().getCount());
		assertFalse(new File(RootFile.getMusicCacheFiles(), "mv_22.mp4").exists());
	}
}
