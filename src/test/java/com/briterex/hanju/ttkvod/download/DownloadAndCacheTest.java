/*
 * Runs the whole cache path with a real DownloadVideoService driven by Robolectric.
 * SelectDownActivity posts an ACTION_ADD start intent, the test builds the service from that
 * intent, and it polls the DownLoadModel rows for movie 101 until both are STATE_FINISH. The
 * cached file is then checked on disk and in its row, listed in MyCacheActivity2, played through
 * PlayVideoActivity, and read back byte by byte over HTTP from the local SocketServer. setUp fixes
 * the network type and loads movie 101 before any test step runs.
 */
package com.briterex.hanju.ttkvod.download;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.services.DownloadVideoService;
import com.briterex.hanju.sql.model.DownLoadModel;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.info.IntentPlayData;
import com.briterex.hanju.ttkvod.play.PlayTests;
import com.briterex.hanju.ttkvod.play.PlayVideoActivity;
import com.briterex.hanju.ttkvod.play.server.FileHttpService;
import com.briterex.hanju.ttkvod.play.server.SocketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Caching episodes from SelectDownActivity into the cache folder, then the cache list
 * (MyCacheActivity2): sizes, playing a cached episode through the local file server, select all
 * and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndCacheTest {

    private StubServer server;
    private MovieInfo movie;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        PlayTests.network(ConnectivityManager.TYPE_WIFI);
        PlayTests.parsePageMissing();
        movie = PlayTests.movie(101);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the database again on each call, so polling it sees the rows the service writes.
     */
    private List<Download> rows() {
        return new DownLoadModel(PlayTests.app()).findAllByMovieId(101);
    }

    /** Picks the first two episodes, starts caching and runs the service until both are done. */
    private void cacheTwoEpisodes() {
        Intent intent = new Intent(PlayTests.app(), SelectDownActivity.class);
        IntentPlayData playDatas = new IntentPlayData();
        playDatas.setPlayDatas(movie.getMoviePlayData());
        intent.putExtra("playDatas", playDatas);
        intent.putExtra("movieInfo", movie);
        ActivityController<SelectDownActivity> select = Robolectric.buildActivity(SelectDownActivity.class, intent).setup();
        GridView grid = (GridView) select.get().findViewById(R.id.selectDownGrid);
        // Clicking grid positions 0 and 1 selects the first two episodes.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        select.get().findViewById(R.id.selectDownStart).performClick();

        // The start button does not download anything itself. It posts a service intent that
        // Robolectric only records, so the test builds and starts the service from it.
        Intent start = shadowOf(PlayTests.app()).getNextStartedService();
        assertEquals(DownloadVideoService.ACTION_ADD, start.getAction());
        ServiceController<DownloadVideoService> service = Robolectric.buildService(DownloadVideoService.class, start)
                .create().startCommand(0, 1);
        TestSupport.waitUntil("two cached episodes", new TestSupport.Condition() {
            @Override
            public boolean met() {
                List<Download> rows = rows();
                // Both rows must be finished; a wait on one finished row could end while the other
                // is still caching.
                return rows.size() == 2 && rows.get(0).getState() == Download.STATE_FINISH
                        && rows.get(1).getState() == Download.STATE_FINISH;
            }
        });
        // The service and the selection screen are torn down so neither keeps running into the
        // cache-list steps.
        service.destroy();
        select.pause().stop().destroy();
    }

    @Test
    public void cachesEpisodesThenListsPlaysAndDeletesThem() throws Exception {
        cacheTwoEpisodes();
        // The cached file lies under a folder named after movie id 101.
        File first = new File(DownloadVideoService.getCacheFolder(), "101/1.wav");
        assertTrue(first.isFile());
        // The row's total size must equal the bytes on disk and its path must be this file's,
        // since the cache list shows and plays from the row.
        assertEquals(first.length(), rows().get(0).getTotalSize());
        assertEquals(first.getPath(), rows().get(0).getPath());

        ActivityController<MyCacheActivity2> cache = Robolectric.buildActivity(MyCacheActivity2.class).setup();
        // Idling the main looper lets the cache list load and lay out its children before
        // getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) cache.get().findViewById(R.id.list_view);
        // Three adapter items for two cached episodes; the first episode row is child 1.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView info = (TextView) list.getChildAt(1).findViewById(R.id.cacheInfo);
        // The info text joins the episode label and the file size in KB with two decimals.
        assertEquals("第1集  7.86KB", info.getText().toString());

        list.getChildAt(1).performClick();
        Intent play = shadowOf(cache.get()).getNextStartedActivity();
        assertEquals(PlayVideoActivity.ACTION_PLAY_DOWNLOADED, play.getAction());
        ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
        // A file server intent may not have been posted. When it was, it is started by hand,
        // because Robolectric only records service intents.
        Intent fileServer = shadowOf(PlayTests.app()).getNextStartedService();
        if (fileServer != null) {
            assertEquals(FileHttpService.class.getName(), fileServer.getComponent().getClassName());
            Robolectric.buildService(FileHttpService.class, fileServer).create().startCommand(0, 1);
        }
        PlayTests.waitPlaying();
        // Uses the file's path as the URL path on the local server at SocketServer.localAddr and
        // localPort, and counts the bytes one read at a time.
        InputStream in = new URL("http://" + SocketServer.localAddr + ":" + SocketServer.localPort + "/" + first.getPath()).openStream();
        int length = 0;
        while (in.read() != -1) {
            length++;
        }
        in.close();
        // A count equal to the file length shows the whole file was served, not part of it.
        assertEquals(first.length(), length);
        player.pause().stop().destroy();

        cache.get().findViewById(R.id.tv_edit).performClick();
        // The edit button must bring up the delete bar before select all and delete can be
        // clicked.
        assertTrue(cache.get().findViewById(R.id.view_cache_delete).isShown());
        cache.get().findViewById(R.id.btn_select_all).performClick();
        // Select all marks both episodes, so the delete button shows the count 2.
        assertEquals("删除(2)", ((TextView) cache.get().findViewById(R.id.btn_delete)).getText().toString());
        cache.get().findViewById(R.id.btn_delete).performClick();
        // Deleting must remove both database rows and the file on disk, and leave the empty view
        // showing.
        assertTrue(rows().isEmpty());
        assertFalse(first.exists());
        assertTrue(cache.get().findViewById(R.id.empty_view).isShown());
        cache.pause().stop().destroy();
    }
}
