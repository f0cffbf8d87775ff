/*
 * Runs PlayVideoActivity under Robolectric against a local stub server, with one player scenario
 * per test. setUp starts the server, reports Wi-Fi, builds movie 101 through PlayTests and calls
 * parsePageMissing. Each test registers media for the episodes it plays with episode(), starts the
 * player with PlayTests.play, then idles the main looper or polls with TestSupport.waitUntil
 * before asserting. tearDown drives the controller through pause, stop and destroy before it stops
 * the server. The movie field is rebuilt by each setUp, so a test that edits or reloads it does
 * not leak into the next.
 */
package com.briterex.hanju.ttkvod.play;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.History;
import com.briterex.hanju.entity.IsFavorite;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.sql.model.FavMovieModel;
import com.briterex.hanju.sql.model.HistoryModel;
import com.briterex.hanju.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import master.flame.danmaku.danmaku.model.IDanmakus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's jobs against the stub server: play, pause, seek and quality; next episode; favourite;
 * danmaku; casting, history and the Wi-Fi guard; and the failed source rule.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    private StubServer server;
    /**
     * Stays null until a test calls PlayTests.play, which is why tearDown checks it before
     * shutting the activity down.
     */
    private ActivityController<PlayVideoActivity> controller;
    private MovieInfo movie;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Wi-Fi is the starting network; the casting test later switches to mobile data to reach
        // the data-use dialog.
        PlayTests.network(ConnectivityManager.TYPE_WIFI);
        movie = PlayTests.movie(101);
        PlayTests.parsePageMissing();
    }

    @After
    public void tearDown() {
        // A test that fails before starting the player leaves controller null, and the server must
        // still be stopped below.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Looks up the play data at index and registers with the stub server a media file of lengthMs
     * for its id. For example, episode(0, 2000) gives a two-second first episode so that playback
     * ends quickly. The data is returned so it can be passed straight to PlayTests.play.
     */
    private MoviePlayData.PlayData episode(int index, long lengthMs) {
        MoviePlayData.PlayData data = movie.getMoviePlayData().get(index);
        PlayTests.media(server.getBaseUrl(), data.getId(), lengthMs);
        return data;
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /**
     * Waits for playback first, then polls until the video_name view shows the title, rather than
     * asserting the title once.
     */
    private void waitTitle(final String title) {
        PlayTests.waitPlaying();
        TestSupport.waitUntil(title, new TestSupport.Condition() {
            @Override
            public boolean met() {
                return title.equals(text(R.id.video_name));
            }
        });
    }

    @Test
    public void playsPausesSeeksAndKeepsThePositionWhenTheQualityChanges() {
        controller = PlayTests.play(movie, episode(0, 60000));
        waitTitle("春日信笺 第1集");
        assertEquals("高清", text(R.id.video_btn_quality));

        // Clicking the play button while the video plays pauses it, so isPlaying must be false.
        controller.get().findViewById(R.id.video_btn_play).performClick();
        assertFalse(PlayTests.player().isPlaying());
        SeekBar seekBar = (SeekBar) controller.get().findViewById(R.id.video_seekbar);
        // setProgress from code is not a user drag, so the test calls onStopTrackingTouch itself,
        // as a release would. It then idles the main looper so work queued by the listener runs
        // before the position is read.
        seekBar.setProgress(20000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, PlayTests.player().getCurrentPosition());

        // Switching to the UHD source reloads the player. The position must stay in [20000,
        // 20500): the 20000 ms seek point is kept, allowing under half a second of playback after
        // the reload.
        controller.get().findViewById(R.id.video_definition_UHD).performClick();
        PlayTests.waitPlaying();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("超清", text(R.id.video_btn_quality));
        long position = PlayTests.player().getCurrentPosition();
        assertTrue("position " + position, position >= 20000 && position < 20500);
    }

    @Test
    public void goesToTheNextEpisodeAtTheEndAndFromTheEpisodeList() {
        // Episodes 2 and 3 get 60-second media, while the first lasts only 2000 ms, so only the
        // first can end during the test.
        episode(1, 60000);
        episode(2, 60000);
        controller = PlayTests.play(movie, episode(0, 2000));
        waitTitle("春日信笺 第1集");
        // Advancing the looper by 2500 ms passes the 2000 ms end of episode 1, which should move
        // the player to episode 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        waitTitle("春日信笺 第2集");

        // The select button opens the episode container; grid position 2 is the third episode.
        controller.get().findViewById(R.id.video_btn_select).performClick();
        assertTrue(controller.get().findViewById(R.id.video_frame_drama_container).isShown());
        GridView grid = (GridView) controller.get().findViewById(R.id.dramaGrid);
        grid.performItemClick(null, 2, 2);
        waitTitle("春日信笺 第3集");
    }

    @Test
    public void keepsTheFavouriteLocallyThenOnTheServerWhenLoggedIn() {
        // Logged out, the click marks the button selected and stores movie 101 in the local
        // favourites table.
        controller = PlayTests.play(movie, episode(0, 60000));
        PlayTests.waitPlaying();
        controller.get().findViewById(R.id.video_btn_collect).performClick();
        assertTrue(controller.get().findViewById(R.id.video_btn_collect).isSelected());
        assertTrue(new FavMovieModel(PlayTests.app(), 0).isExit(101));
        // The first player is closed and the movie is rebuilt after login, so the second launch
        // starts from a fresh activity.
        controller.pause().stop().destroy();

        TestSupport.login("13800000001", "123456");
        movie = PlayTests.movie(101);
        controller = PlayTests.play(movie, episode(0, 60000));
        PlayTests.waitPlaying();
        controller.get().findViewById(R.id.video_btn_collect).performClick();
        // The collect tip appearing is taken as the sign that the server has answered the
        // favourite request.
        TestSupport.waitUntil("server answer", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return controller.get().findViewById(R.id.video_collect_tip).isShown();
            }
        });
        // The one-element array lets the anonymous callback hand its result back to the polling
        // condition.
        final IsFavorite[] answer = new IsFavorite[1];
        MovieManage.getInstance().isFavorite(101, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                answer[0] = (IsFavorite) response;
            }
        });
        TestSupport.waitUntil("isFavorite", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return answer[0] != null;
            }
        });
        assertEquals(1, answer[0].getD().getIs_favorite());
        assertTrue(controller.get().findViewById(R.id.video_btn_collect).isSelected());
    }

    @Test
    public void sendsADanmakuWhilePlaying() {
        controller = PlayTests.play(movie, episode(0, 60000));
        PlayTests.waitPlaying();
        // In this test video_btn_tv opens the comment dialog, whose send button posts the typed
        // text.
        controller.get().findViewById(R.id.video_btn_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commentEditText)).setText("好看");
        dialog.findViewById(R.id.commentSendBtn).performClick();
        // Reads the danmaku view's private danmakus field through reflection; one item means the
        // sent comment was added.
        IDanmakus items = ReflectionHelpers.getField(controller.get().findViewById(R.id.danmakuView), "danmakus");
        assertEquals(1, items.size());
    }

    @Test
    public void castingFindsNoDeviceHistoryIsSavedAndMobileDataAsksFirst() {
        // Logs in so that history is kept under a user id that the server can assign a record to.
        TestSupport.login("13800000001", "123456");
        MoviePlayData.PlayData first = episode(0, 60000);
        controller = PlayTests.play(movie, first);
        PlayTests.waitPlaying();

        // With no cast device found, the same message must appear both in the empty-text view and
        // as a toast.
        controller.get().findViewById(R.id.video_btn_tv).performClick();
        assertEquals("没有找到可投屏的设备", text(R.id.dramaEmptyText));
        assertEquals("没有找到可投屏的设备", ShadowToast.getTextOfLatestToast());

        // Plays for 5000 ms of looper time, then pauses. The loop waits until the saved history
        // has a server id (his_id > 0). The stored position must lie in [5000, 5500).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        controller.pause();
        final HistoryModel historyModel = new HistoryModel(PlayTests.app(), HanJuVodConfig.getUserId());
        TestSupport.waitUntil("history kept by the server", new TestSupport.Condition() {
            @Override
            public boolean met() {
                History history = historyModel.select(101);
                return history != null && history.getHis_id() > 0;
            }
        });
        assertEquals(first.getId(), historyModel.select(101).getSource_id());
        assertEquals(movie.getPic(), historyModel.select(101).getMovie_pic());
        long position = historyModel.select(101).getPosition();
        assertTrue("position " + position, position >= 5000 && position < 5500);
        // Resumes the activity so that the later connectivity broadcast reaches a resumed player.
        controller.resume();

        // Reports mobile data, broadcasts the connectivity change and idles so it is delivered.
        // The player must pause and show a dialog, and its positive button resumes playback.
        PlayTests.network(ConnectivityManager.TYPE_MOBILE);
        PlayTests.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(PlayTests.player().isPlaying());
        dialog.findViewById(R.id.wifiPlayPositive).performClick();
        assertTrue(PlayTests.player().isPlaying());
    }

    @Test
    public void aSourceTheServerHasNotSaysSoAndCloses() {
        // Id 10199 has no media on the server. The player must toast the failure and finish on its
        // own.
        MoviePlayData.PlayData missing = movie.getMoviePlayData().get(0);
        missing.setId(10199);
        controller = PlayTests.play(movie, missing);
        TestSupport.waitUntil("the player to close", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return controller.get().isFinishing();
            }
        });
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSourceIsRetriedOnceThenThePlayerCloses() {
        MoviePlayData.PlayData first = movie.getMoviePlayData().get(0);
        // Makes the metadata retriever throw for this episode's media URL. The URL is built as
        // base + "media/ep_" + id + ".wav", so it must match the path the player requests.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(server.getBaseUrl() + "media/ep_" + first.getId() + ".wav"),
                new IllegalArgumentException("unreadable"));
        controller = PlayTests.play(movie, first);
        // Up to 400 rounds, each advancing the main looper by 100 ms (40 s in all), with a 10 ms
        // real sleep so that background threads can make progress.
        for (int i = 0; i < 400 && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(controller.get().isFinishing());
        // cRetryCount of 1 shows the source was retried once before giving up; the result intent
        // reports playError true.
        assertEquals(1, (int) ReflectionHelpers.getField(controller.get(), "cRetryCount"));
        assertTrue(shadowOf(controller.get()).getResultIntent().getBooleanExtra("playError", false));
    }
}
