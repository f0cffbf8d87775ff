/*
 * Checks the shared comment box (TribeCommentUtil) and list adapter (TribeCommentAdapter) for post
 * 61 inside a minimal Host activity. It loads the stored comments, writes a comment, replies to an
 * older one and likes that comment twice. Afterwards it compares the list the host shows with what
 * the server returns. Host owns the list the adapter renders, and the util's callback inserts each
 * sent comment at the top, the same newest-first order the server list uses.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.AddComment;
import com.briterex.hanju.entity.TribeCommentData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: the comment box and comment list that the post, MV and news screens share (write a comment,
 * reply to one, like one), hosted here the way those screens host them.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeCommentTest {

    /**
     * Borrows a layout only for its listView. The util opens its input dialog from this activity.
     */
    public static class Host extends BaseActivity {
        final List<TribeCommentInfo> lists = new ArrayList<>();
        TribeCommentAdapter adapter;
        TribeCommentUtil util;
        ListView listView;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_wp_search;
        }

        @Override
        protected void initView() {
            listView = (ListView) findViewById(R.id.listView);
            adapter = new TribeCommentAdapter(this, lists);
            listView.setAdapter(adapter);
            util = new TribeCommentUtil(this, new TribeCommentUtil.OnCommentCallBack() {
                @Override
                public void onComment(TribeCommentInfo comment, AddComment addComment) {
                    // Inserting at 0 and notifying puts a fresh comment on top. write() waits on
                    // this growth.
                    lists.add(0, comment);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The comments of post 61 as the post screen loads them, newest first. */
    private List<TribeCommentInfo> comments() {
        final List<TribeCommentInfo> list = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // Lists post 61 as a tribe post. The callback copies the rows and then raises done, so
        // waiting on done sees a complete list.
        CommentManage.getInstance().tribeCommentList(0, 61, CommentManage.TYPE_TRIBE, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                list.addAll(((TribeCommentData) response).getD().getData());
                done[0] = true;
            }
        });
        TestSupport.waitUntil("comments", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return done[0];
            }
        });
        return list;
    }

    private void write(final Host host, String text) {
        // Sends text through the open comment dialog and waits until the host list grows by one.
        // It then checks that the dialog closed and its input was emptied for the next use.
        final int before = host.lists.size();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.commentEditText)).setText(text);
        dialog.findViewById(R.id.commentSendBtn).performClick();
        TestSupport.waitUntil("comment sent", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return host.lists.size() == before + 1;
            }
        });
        assertFalse(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.commentEditText)).getText().toString());
    }

    @Test
    public void writeReplyAndLike() {
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.lists.addAll(comments());
        assertEquals(2, host.lists.size());

        // Opens the box for a new comment on post 61, which shows the generic hint.
        host.util.sendComment(61, 0, 1);
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.commentEditText);
        assertEquals("说点什么吧...", input.getHint().toString());
        write(host, "我也喜欢这一集");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我也喜欢这一集", host.lists.get(0).getContent());
        // A plain comment has no replied-to content.
        assertNull(host.lists.get(0).getReply_content());
        // the box does not open again within a second of a send
        host.util.sendComment(61, 0, 1);
        // The latest dialog is still the closed one, so no new box appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Zeroing the util's time field lifts that one-second wait, so the reply can open the box
        // at once.
        host.util.time = 0;
        // Index 2 is the older of the two loaded comments, since the new comment was inserted at
        // 0.
        TribeCommentInfo first = host.lists.get(2);
        host.util.sendComment(first);
        // The reply reuses the same dialog: the input fetched earlier now shows the reply hint
        // with the author's name.
        assertEquals("回复 追剧达人", input.getHint().toString());
        write(host, "同意");
        View row = host.adapter.getView(0, null, host.listView);
        // The reply row quotes the replied-to author followed by that comment's own text.
        assertEquals("回复 追剧达人 同感！", ((TextView) row.findViewById(R.id.replyText)).getText().toString());

        List<TribeCommentInfo> stored = comments();
        // Four stored comments, newest first: the reply, the first comment, then the two loaded at
        // the start. The reply points at the answered comment's id.
        assertEquals(4, stored.size());
        assertEquals("同意", stored.get(0).getContent());
        assertEquals(first.getId(), stored.get(0).getReply_content().getId());
        assertEquals("我也喜欢这一集", stored.get(1).getContent());

        // After two inserts, position 3 is the answered comment again. Its like area is clicked on
        // a freshly built row.
        host.adapter.getView(3, null, host.listView).findViewById(R.id.parseLayout).performClick();
        TestSupport.waitUntil("liked", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return host.lists.get(3).getIs_praise() == 1;
            }
        });
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) host.adapter.getView(3, null, host.listView).findViewById(R.id.parseNumText)).getText().toString());
        host.adapter.getView(3, null, host.listView).findViewById(R.id.parseLayout).performClick();
        // A second like is refused with a toast, and the server still counts one.
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, comments().get(3).getUp());
    }
}
