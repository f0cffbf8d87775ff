/*
 * Drives the screenshot and GIF tools of PlayVideoActivity against the stub server with a
 * logged-in user. The test takes a screenshot, checks the JPEG file the activity stores as the
 * cutImageLayout tag, shares it from the ShareGifMenu dialog and waits for the success toast. It
 * then records about two seconds of GIF and waits for the upload message. Finally it asks the
 * server for the movie's GIF list and checks the one entry's duration and the file's GIF
 * signature.
 */
package com.briterex.hanju.ttkvod.play;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.GIfListData;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screenshot and GIF clip from the player: the picture is saved and shared; the clip is written,
 * uploaded, and registered on the server for the movie.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // pictures decode as in the start
public class ShareGifTest {

    private StubServer server;
    private ActivityController<PlayVideoActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        PlayTests.network(ConnectivityManager.TYPE_WIFI);
        PlayTests.parsePageMissing();
        TestSupport.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Returns the latest dialog only when it is a ShareGifMenu, else null, so waits can poll
     * before the menu exists.
     */
    private static ShareGifMenu menu() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ShareGifMenu ? (ShareGifMenu) dialog : null;
    }

    @Test
    public void screenshotIsSharedAndTheGifClipIsUploadedAndRegistered() throws Exception {
        MovieInfo movie = PlayTests.movie(101);
        controller = PlayTests.play(movie, movie.getMoviePlayData().get(0));
        PlayTests.waitPlaying();
        final PlayVideoActivity activity = controller.get();

        activity.findViewById(R.id.video_btn_cut_image).performClick();
        TestSupport.waitUntil("screenshot", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return activity.findViewById(R.id.cutImageLayout).getTag() != null;
            }
        });
        // The activity keeps the saved screenshot file as the view's tag, and it must be a
        // non-empty .jpg.
        File shot = (File) activity.findViewById(R.id.cutImageLayout).getTag();
        assertTrue(shot.getName().endsWith(".jpg") && shot.length() > 0);
        activity.findViewById(R.id.cutImageLayout).performClick();
        menu().findViewById(R.id.qqFriend).performClick();
        TestSupport.waitUntil("share points", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // String.valueOf turns a missing toast into "null", so the poll stays false
                // instead of throwing before any toast exists.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功");
            }
        });
        // Dismissing the share menu lets the next menu() call find the dialog opened for the GIF
        // upload.
        menu().dismiss();

        activity.findViewById(R.id.video_btn_cut_gif).performClick();
        // 2100 ms of looper time pass between starting and stopping the clip; the server entry
        // later reports a duration of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.findViewById(R.id.stopGifBtn).performClick();
        TestSupport.waitUntil("uploaded clip", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return menu() != null && "上传成功，快来分享吧".equals(
                        ((TextView) menu().findViewById(R.id.uploadText)).getText().toString());
            }
        });

        final GIfListData[] gifs = new GIfListData[1];
        CommentManage.getInstance().getGif(1, 101, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Cached answers are skipped, so the list checked below is the server's state
                // after the upload.
                if (!isCache) {
                    gifs[0] = (GIfListData) response;
                }
            }
        });
        TestSupport.waitUntil("gif list", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return gifs[0] != null;
            }
        });
        assertEquals(1, gifs[0].getD().getData().size());
        assertEquals(2, gifs[0].getD().getData().get(0).getDuration());
        String url = gifs[0].getD().getData().get(0).getUrl();
        // Opens the entry's URL path as a local file and reads its first six bytes. These must be
        // "GIF89a", the GIF format signature.
        byte[] head = new byte[6];
        FileInputStream in = new FileInputStream(new File(android.net.Uri.parse(url).getPath()));
        in.read(head);
        in.close();
        assertEquals("GIF89a", new String(head, "US-ASCII"));
    }
}
