/*
 * Opens the MV detail screen through HomeTests with a stub MvInfo that carries only an id, then
 * checks what the stub server fills in. The checks cover the header texts, the inline player's
 * source and the first comment. They also cover the album link, the related-MV strip and its
 * expanded list, the share link, posting a comment after login, and cancelling the mobile-data
 * prompt of a download. Each test starts the server and waits until the parse page is known to be
 * missing before opening anything.
 */
package com.briterex.hanju.ttkvod.mv;

import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.home.HomeTests;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;
import com.briterex.hanju.ttkvod.play.PlayTests;
import com.briterex.hanju.ttkvod.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.briterex.hanju.ttkvod.home.HomeTests.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The MV detail opened with a stub: info, inline play, links, share, a comment. */
@RunWith(RobolectricTestRunner.class)
public class MvInfoActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTests.server();
        PlayTests.parsePageMissing();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts MvInfoActivity from an id-only stub and waits until both the video info and the
     * comment list have loaded, so every assertion after it sees server data; calling it again
     * opens a fresh screen, which the comment check uses to reload.
     */
    private MvInfoActivity open(int id) {
        MvInfo stub = new MvInfo();
        stub.setId(id);
        final MvInfoActivity mv = HomeTests.start(MvInfoActivity.class, MvInfoActivity.MV_ID, stub);
        HomeTests.waitFor("mv " + id, new TestSupport.Condition() {
            @Override
            public boolean met() {
                return mv.cVideoView.getVideoInfo() != null && !mv.lists.isEmpty();
            }
        });
        return mv;
    }

    private static String text(MvInfoActivity mv, int id) {
        return ((TextView) mv.headView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPlaysLinksSharesAndTakesAComment() {
        MvInfoActivity mv = open(21);
        assertEquals("迟到的信", text(mv, R.id.titleText));
        assertEquals("专辑：春日信笺 OST", text(mv, R.id.ostName));
        assertTrue(mv.cVideoView.getVideoInfo().getSource_url().endsWith("media/mv_21.wav"));
        assertEquals("这首歌循环一整天。", mv.lists.get(0).getContent());

        mv.headView.findViewById(R.id.ostName).performClick();
        // The album link opens OstInfoActivity with album id 11 under extraOstId, the same album
        // whose name the header shows.
        assertEquals(11, opened(mv, OstInfoActivity.class).getIntExtra("extraOstId", 0));

        ViewGroup strip = (ViewGroup) mv.headView.findViewById(R.id.videoListLayout);
        // The strip holds two related MVs; the test does not fix which one comes first, so it
        // accepts either id 22 or id 23.
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(0).performClick();
        MvInfo next = (MvInfo) opened(mv, MvInfoActivity.class).getSerializableExtra(MvInfoActivity.MV_ID);
        assertTrue(next.getId() == 22 || next.getId() == 23);
        // The more link shows the recommendation layout in place rather than starting another
        // activity.
        mv.headView.findViewById(R.id.moreVideoText).performClick();
        assertTrue(mv.findViewById(R.id.recommendParentLayout).isShown());

        // The expected share link is the stub server's base URL plus share/mv?id= and the MV id,
        // here 21.
        assertEquals(server.getBaseUrl() + "share/mv?id=21", HomeTests.sharedLink(mv, mv.headView.findViewById(R.id.mvShareBtn)));

        // a comment, once logged in; the next visit lists it first
        mv.findViewById(R.id.commentBtn).performClick();
        // A comment click while logged out must open LoginActivity; the test then logs in directly
        // and posts through the same button.
        opened(mv, LoginActivity.class);
        TestSupport.login("13800000002", "654321");
        HomeTests.comment(mv.findViewById(R.id.commentBtn), "副歌太好听了");
        HomeTests.waitToast("评论成功");
        // The posted comment goes to the head of the list, and the count text then reads two
        // comments.
        assertEquals("副歌太好听了", mv.lists.get(0).getContent());
        assertEquals("2条评论", text(mv, R.id.commentText));
        // Reopening MV 21 lists the posted comment first, so it was stored by the stub server and
        // not only added to the local list.
        assertEquals("副歌太好听了", open(21).lists.get(0).getContent());
    }

    @Test
    public void cancellingTheMobileDataPromptOfADownloadClosesTheLoading() {
        MvInfoActivity mv = open(21);
        // A mobile network together with wifiPlay set to true makes the download ask first; the
        // negative button of that dialog must also leave the latest alert dialog, the loading one,
        // not showing.
        PlayTests.network(ConnectivityManager.TYPE_MOBILE);
        HanJuVodConfig.setBooleanByKey("wifiPlay", true);
        mv.headView.findViewById(R.id.mvDownBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textDialogNegative).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
