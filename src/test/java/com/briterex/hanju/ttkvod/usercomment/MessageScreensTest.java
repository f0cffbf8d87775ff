/*
 * Robolectric tests for the message hub and its reply, like and notice lists, against a
 * StubServer. setUp has the second user reply to and like a comment and then logs in the first
 * user, so every screen shows what that user received. The hub test stores unread counts in
 * PushModel before the hub is built, then checks its dots, the previews and how a click clears a
 * type's count. Helpers wait for a given number of data rows and build a row by its data index.
 */
package com.briterex.hanju.ttkvod.usercomment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.push.PushMessage;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.sql.model.PushModel;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.message.MyMessageActivity;
import com.briterex.hanju.ttkvod.tribe.CommunitySupport;
import com.briterex.hanju.ttkvod.tribe.TribeDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.briterex.hanju.ttkvod.tribe.CommunitySupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the message hub with its unread dots, replies to me, likes I got, and the system and
 * update notices.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    /**
     * Server for the current test, started in setUp and stopped in tearDown.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // 追剧达人 answers my comment and likes it
        TestSupport.login("13800000002", "654321");
        CommunitySupport.Answer reply = new CommunitySupport.Answer();
        // Posted on post 61, the id the reply later opens.
        CommentManage.getInstance().addNewComm(61, "回复你", 72, 1, reply);
        reply.get();
        CommunitySupport.Answer like = new CommunitySupport.Answer();
        CommentManage.getInstance().praise(3, 72, like);
        like.get();
        // Back to the first user, who receives the reply and the like.
        TestSupport.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the list holds exactly count data rows, not counting header and footer views,
     * and returns it.
     */
    private static ListView rows(BaseActivity activity, final int count) {
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        TestSupport.waitUntil(count + " rows", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
        return list;
    }

    /**
     * Builds the view for the given data row, shifted past the header views.
     */
    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void hubDotsRepliesAndLikes() {
        // the pushes that came in: two replies, one like
        PushModel push = new PushModel(RuntimeEnvironment.getApplication(), HanJuVodConfig.getUserId());
        PushMessage replies = new PushMessage(1, PushMessage.EVENT_MOVIE_COMMENT, "回复你");
        replies.setUnreadNum(2);
        push.updataMessage(replies);
        PushMessage likes = new PushMessage(7, PushMessage.EVENT_PARSE, "赞");
        likes.setUnreadNum(1);
        push.updataMessage(likes);

        final MessageActivity hub = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Only the types that have unread messages show a dot; no system count was stored, so its
        // dot stays hidden.
        assertEquals(View.VISIBLE, hub.commentNumText.getVisibility());
        assertEquals(View.VISIBLE, hub.parseNumText.getVisibility());
        assertEquals(View.GONE, hub.systemNumText.getVisibility());
        // The previews load after the hub is shown, so this waits for the reply text.
        TestSupport.waitUntil("previews", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return hub.commentMsg.getText().length() > 0;
            }
        });
        assertEquals("追剧达人:", hub.commentNickName.getText().toString());
        assertEquals("回复你", hub.commentMsg.getText().toString());
        assertEquals("追剧达人:", hub.parseMsgText.getText().toString());
        assertEquals("欢迎来到韩剧社区，发帖评论赚软妹值。", hub.systemMsgText.getText().toString());

        hub.commentLayout.performClick();
        // Opening a type clears its dot and sets its stored unread count to 0.
        assertEquals(View.GONE, hub.commentNumText.getVisibility());
        assertEquals(0, push.getUnreadCount(1));
        UserMsgActivity repliesScreen = Robolectric.buildActivity(UserMsgActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        // The title is looked up from the content root of the activity.
        assertEquals("评论", text(repliesScreen.findViewById(android.R.id.content), R.id.actionTitle));
        ListView list = rows(repliesScreen, 1);
        View reply = row(list, 0);
        assertEquals("追剧达人", text(reply, R.id.userName));
        assertEquals("回复你", text(reply, R.id.commMsgText));
        assertEquals("一起等下一集。", text(reply, R.id.commDataText));
        // the reply opens its post by id
        list.performItemClick(reply, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(repliesScreen).getNextStartedActivity();
        assertEquals(61, open.getIntExtra(TribeDetailActivity.EXTRA_TRIBE_ID, 0));
        // The post screen loads on its own, so the test waits until its text matches the post the
        // reply was made on.
        final View post = Robolectric.buildActivity(TribeDetailActivity.class, open).setup().get().findViewById(R.id.listView);
        TestSupport.waitUntil("post", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return "信终于送到了，哭到停不下来。".equals(text(post, R.id.contentText));
            }
        });

        hub.parseLayout.performClick();
        assertEquals(0, push.getUnreadCount(7));
        UserMsgActivity likesScreen = Robolectric.buildActivity(UserMsgActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals("赞", text(likesScreen.findViewById(android.R.id.content), R.id.actionTitle));
        View liked = row(rows(likesScreen, 1), 0);
        assertEquals("追剧达人", text(liked, R.id.userName));
        assertEquals(View.VISIBLE, liked.findViewById(R.id.parseIcon).getVisibility());
        assertEquals("一起等下一集。", text(liked, R.id.commDataText));
    }

    @Test
    public void systemAndUpdateNotices() {
        CommunitySupport.Answer favourite = new CommunitySupport.Answer();
        // Favouriting show 101 as the user is what brings in its update notice, the second row
        // below.
        MovieManage.getInstance().favoriteMovie(101, 1, favourite);
        favourite.get();
        MessageActivity hub = Robolectric.buildActivity(MessageActivity.class).setup().get();
        hub.systemMessageLayout.performClick();
        Intent notices = shadowOf(hub).getNextStartedActivity();
        // The system notices screen is chosen by the intent's action.
        assertEquals(MyMessageActivity.ACTION_MSG_SYSTEM, notices.getAction());
        ListView list = rows(Robolectric.buildActivity(MyMessageActivity.class, notices).setup().get(), 2);
        assertEquals("欢迎来到韩剧社区，发帖评论赚软妹值。", text(row(list, 0), R.id.summaryText));
        assertEquals("《春日信笺》更新至8集", text(row(list, 1), R.id.summaryText));
    }
}
