/*
 * Walks a post through TribeDetailActivity. Opened from movie 101's hot list, the user comments,
 * replies by tapping a comment, likes one, stamps, rewards and reports twice. The hot list then
 * shows the new counts, taken from the detail's result intent. A second case opens the detail with
 * only a post id and checks that the header and title follow the kind of post loaded. The detail's
 * counters update asynchronously, so checks on them go through waitFor.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.briterex.hanju.ttkvod.tribe.CommunitySupport.row;
import static com.briterex.hanju.ttkvod.tribe.CommunitySupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: a post, opened from a list: comment and reply, like a comment, stamp, reward, report;
 * the list gets the post back.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeDetailTest {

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
     * Polls until the TextView id under view reads expected.
     */
    private static void waitFor(String what, final String expected, final View view, final int id) {
        TestSupport.waitUntil(what, new TestSupport.Condition() {
            @Override
            public boolean met() {
                return expected.equals(text(view, id));
            }
        });
    }

    /**
     * Types into the latest comment dialog and sends. Callers wait on the header counter rather
     * than on the dialog.
     */
    private static void write(String text) {
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.commentEditText)).setText(text);
        box.findViewById(R.id.commentSendBtn).performClick();
    }

    @Test
    public void openCommentReplyLikeStampRewardReport() {
        TestSupport.login("13800000002", "654321");
        // This post goes to movie 201, not 101, so the hot list below still holds two rows.
        CommunitySupport.publish(1, 201, "先攒点软妹值", null);
        HotTribeActivity hot = Robolectric.buildActivity(HotTribeActivity.class,
                new Intent().putExtra(HotTribeActivity.EXTRA_MOVIE_ID, 101)).setup().get();
        final RecyclerView hotList = (RecyclerView) hot.findViewById(R.id.recyclerview);
        TestSupport.waitUntil("hot posts", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return hotList.getAdapter().getItemCount() == 2;
            }
        });
        row(hotList, 0).performClick();
        // The row starts the detail for a result, which is handed back to the list at the end.
        ShadowActivity.IntentForResult open = shadowOf(hot).getNextStartedActivityForResult();
        final TribeDetailActivity detail = Robolectric.buildActivity(TribeDetailActivity.class, open.intent).setup().get();
        assertEquals("信终于送到了，哭到停不下来。", text(detail.headView, R.id.contentText));
        final ListView comments = detail.listView;
        TestSupport.waitUntil("comments", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return detail.lists.size() == 2;
            }
        });

        detail.commentBtn.performClick();
        write("哭了三次");
        // Two comments plus the new one make the header count 3.
        waitFor("comment", "3", detail.headView, R.id.commentText);
        assertEquals("哭了三次", detail.lists.get(0).getContent());
        // Resets the comment box's time guard so the reply can open the box immediately.
        detail.tribeCommentUtil.time = 0;
        // tapping a comment answers it (the header is row 0)
        comments.performItemClick(null, 2, 0);
        write("对，等下一集");
        waitFor("reply", "4", detail.headView, R.id.commentText);
        // lists.get(0) is the new reply, and its reply_content is the comment that was tapped.
        assertEquals("一起等下一集。", detail.lists.get(0).getReply_content().getContent());

        // Adapter position 2 is lists index 2, unlike the ListView item positions, which count the
        // header.
        detail.adapter.getView(2, null, comments).findViewById(R.id.parseLayout).performClick();
        TestSupport.waitUntil("like", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return detail.lists.get(2).getIs_praise() == 1;
            }
        });

        detail.yinBtn.performClick();
        View stamps = detail.selectYinLayout;
        assertEquals(View.VISIBLE, stamps.getVisibility());
        // Chooses the third stamp from the picker. The wait reads the stamp count beside the
        // button until it shows 1.
        stamps.findViewById(R.id.yinImage3).performClick();
        waitFor("stamp", "1", (View) detail.yinText.getParent(), R.id.yinText);
        assertEquals("盖印成功", ShadowToast.getTextOfLatestToast());

        detail.rewardBtn.performClick();
        // Confirms the reward dialog. The reward counter then reads 5.
        ShadowDialog.getLatestDialog().findViewById(R.id.textDialogPositive).performClick();
        waitFor("reward", "5", (View) detail.rewardText.getParent(), R.id.rewardText);
        assertEquals("感谢您的打赏", ShadowToast.getTextOfLatestToast());

        // The first report through menu item 0 succeeds; the second is answered as already
        // reported.
        for (String answer : new String[]{"举报成功", "已经举报过了"}) {
            detail.reportBtn.performClick();
            ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menuListView);
            menu.performItemClick(null, 0, 0);
            final String expected = answer;
            TestSupport.waitUntil(answer, new TestSupport.Condition() {
                @Override
                public boolean met() {
                    return expected.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        }

        // back in the list, the post shows what happened to it
        detail.finish();
        // The two activities were built separately, so the detail's result code and intent are
        // handed to the hot list by hand.
        shadowOf(hot).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Rebinding row 0 shows the counts carried back: 4 comments, 1 stamp and 5 reward.
        View post = row(hotList, 0);
        assertEquals("4", text(post, R.id.commentText));
        assertEquals("1", text(post, R.id.yinText));
        assertEquals("5", text(post, R.id.rewardText));
    }

    @Test
    public void aPostOpenedByIdAloneShowsItsOwnKind() {
        // Only EXTRA_TRIBE_ID is given, so the detail loads post 63 itself; the wait covers that
        // load.
        final TribeDetailActivity detail = Robolectric.buildActivity(TribeDetailActivity.class,
                new Intent().putExtra(TribeDetailActivity.EXTRA_TRIBE_ID, 63)).setup().get();
        waitFor("the idol post", "新剧里的造型好看。", detail.headView, R.id.contentText);
        // The title bar and the header link follow the kind of post that was loaded.
        assertEquals("爱豆贴详情", text(detail.getWindow().getDecorView(), R.id.cateTitleText));
        assertEquals("给李月打榜>", text(detail.headView, R.id.tribeInfoTitle));
    }
}
