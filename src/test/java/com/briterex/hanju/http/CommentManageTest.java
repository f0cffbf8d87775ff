/*
 * Walks comments through one session in order. An anonymous post is refused. Then, as one user,
 * the test replies, likes twice, adds a GIF and posts on a film. Finally, as the other user, it
 * reads the reply and the like aimed at it. list wraps tribeCommentList and returns the parsed
 * rows for a maxid, target id and type.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.entity.AddComment;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.CommentDataList;
import com.briterex.hanju.entity.CommentList;
import com.briterex.hanju.entity.GIfListData;
import com.briterex.hanju.entity.Notification;
import com.briterex.hanju.entity.Praise;
import com.briterex.hanju.entity.TribeCommentData;
import com.briterex.hanju.ttkvod.tribe.TribeCommentInfo;
import com.briterex.hanju.ttkvod.usercomment.NewMsgData;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentManageTest extends StubServerTestBase {

    private final CommentManage comments = CommentManage.getInstance();

    /**
     * maxid 0 asks for the newest rows; a nonzero maxid asks for rows after that id, as the paging
     * check below shows.
     */
    private List<TribeCommentInfo> list(int maxid, int dataid, int type) {
        Answer a = new Answer();
        comments.tribeCommentList(maxid, dataid, type, a);
        return ((TribeCommentData) a.get()).getD().getData();
    }

    @Test
    public void commentsRepliesLikesAndGifs() {
        Answer a = new Answer();
        comments.addNewComm(61, "好看", 0, 1, a);
        // Posting before login returns an error string instead of failing the request.
        assertEquals("请先登录", ((AddComment) a.get()).getErr_str());

        login("13800000002", "654321");
        assertEquals(2, list(0, 61, CommentManage.TYPE_TRIBE).size());
        a = new Answer();
        // 72 is the comment being replied to; its text comes back as reply_content on the new row.
        comments.addNewComm(61, "第二个回复", 72, 1, a);
        int commid = ((AddComment) a.get()).getD().getCommid();
        List<TribeCommentInfo> after = list(0, 61, CommentManage.TYPE_TRIBE);
        assertEquals(3, after.size());
        // Newest first: the new reply heads the list.
        assertEquals(commid, after.get(0).getId());
        assertEquals("第二个回复", after.get(0).getContent());
        assertEquals("一起等下一集。", after.get(0).getReply_content().getContent());
        // Paging from the second row's id starts at the third row.
        assertEquals(after.get(2).getId(), list(after.get(1).getId(), 61, CommentManage.TYPE_TRIBE).get(0).getId());
        assertEquals(1, list(0, 21, CommentManage.TYPE_MV).size());
        assertEquals(1, list(0, 31, CommentManage.TYPE_NEWS).size());
        assertEquals(1, list(0, 0, CommentManage.TYPE_USER_REPLY).size());
        // The user's sent list counts the comments this account has posted, including the reply
        // just added.
        assertEquals(3, list(0, 0, CommentManage.TYPE_USER_SEND).size());

        a = new Answer();
        comments.praise(3, 72, a);
        assertEquals(1, ((Praise) a.get()).getD().getStatus());
        a = new Answer();
        comments.praise(3, 72, a);
        // A second like on the same comment undoes it, which is reported as -1.
        assertEquals(-1, ((Praise) a.get()).getD().getStatus());

        a = new Answer();
        // The GIF is stored against film 101 and read back by getGif with the same ids.
        comments.addGif("http://127.0.0.1/g.gif", 320, 180, 1, 3, "", 101, a);
        assertEquals(1, ((BaseEntity) a.get()).getS());
        a = new Answer();
        comments.getGif(1, 101, a);
        assertEquals("http://127.0.0.1/g.gif", ((GIfListData) a.get()).getD().getData().get(0).getUrl());

        a = new Answer();
        comments.addComment(1, 101, 0, "电影评论", a);
        assertTrue(((AddComment) a.get()).getD().getCommid() > 0);
        a = new Answer();
        comments.infoCommentList(0, 101, a);
        assertEquals(1, ((CommentList) a.get()).getD().getData().size());
        a = new Answer();
        comments.mvCommentList(0, 21, a);
        assertEquals(1, ((CommentList) a.get()).getD().getData().size());
        a = new Answer();
        comments.notifyEmit(a);
        assertTrue(((Notification) a.get()).getD().getData().size() > 0);

        // user 1 hears of user 2's reply and like
        login("13800000001", "123456");
        a = new Answer();
        comments.getReplyList(0, a);
        // Read as the other account, which receives the reply posted earlier by the first user.
        assertEquals("第二个回复", ((CommentDataList) a.get()).getD().getData().get(0).getContent());
        a = new Answer();
        comments.getPraiseMe(1, a);
        assertEquals("追剧达人", ((CommentDataList) a.get()).getD().getData().get(0).getNickname());
        a = new Answer();
        comments.getNewMsg(a);
        NewMsgData msg = a.get();
        assertEquals("第二个回复", msg.getD().getComment().getContent());
        assertEquals("追剧达人", msg.getD().getPraise().getNickname());
        a = new Answer();
        comments.replyAndSendList(0, 0, a);
        assertEquals(1, ((CommentList) a.get()).getS());
    }
}
