/*
 * Drives a CommentView input for posting tribe comments. The constructor creates the view, and
 * sendComment sets its hint to the target's nickname, installs a send listener and shows it. When
 * the user sends, the text is posted through CommentManage. On success the view is dismissed and
 * cleared, and a local TribeCommentInfo is built from the response id and the logged-in account so
 * the caller can insert it without reloading. The shared time field makes sendComment do nothing
 * within one second of the last send.
 */
package com.briterex.hanju.ttkvod.tribe;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AddComment;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.ttkvod.BaseActivity;

public class TribeCommentUtil {

    BaseActivity baseActivity;

    /**
     * Millisecond time of the last send, 0 before any send; sendComment ignores calls made less
     * than 1000 ms after it.
     */
    long time;
    private CommentView commentView;


    /**
     * Receives the locally built comment and the raw server response after a successful post.
     */
    public interface OnCommentCallBack{
        void onComment(TribeCommentInfo tribeComment, AddComment addComment);
    }

    OnCommentCallBack onCommentCallBack;

    public TribeCommentUtil(BaseActivity baseActivity,OnCommentCallBack onCommentCallBack)
    {
        this.baseActivity = baseActivity;
        this.onCommentCallBack = onCommentCallBack;
        // The view is created once here and reused by every sendComment call.
        commentView = new CommentView(baseActivity);
        commentView.create();
    }

    public void show()
    {
        if(commentView!=null)
            commentView.show();
    }

    public void dimiss()
    {
        if(commentView!=null)
            commentView.dismiss();
    }

    /**
     * Builds a new target that carries only the data id, parent comment id and type, then takes
     * the same path as a reply.
     */
    public void sendComment(int dataid,int parentCommId,int type)
    {
        TribeCommentInfo tribeCommentInfo = new TribeCommentInfo();
        tribeCommentInfo.setDataid(dataid);
        tribeCommentInfo.setParent_commid(parentCommId);
        tribeCommentInfo.setType(type);
        sendComment(tribeCommentInfo);
    }
    public void sendComment(final TribeCommentInfo tribeCommentInfo)
    {
        // With a send at 10000 ms, a call at 10600 is ignored and a call at 11000 proceeds.
        if(System.currentTimeMillis()-time>=1000)
        {
            commentView.setHint(tribeCommentInfo.getNickname());
            // The listener is replaced on every call, so a send always posts for the latest
            // target.
            commentView.setOnCommentSendListener(new CommentView.OnCommentSendListener() {
                @Override
                public void onSend(final String text) {
                    time = System.currentTimeMillis();
                    // Posts the text with the target's data id, id and type; the response is read
                    // as an AddComment.
                    CommentManage.getInstance().addNewComm(tribeCommentInfo.getDataid(), text,
                            tribeCommentInfo.getId(), tribeCommentInfo.getType(), new
                                    OnHttpResponseListener() {
                                        @Override
                                        public void onSucces(Object response, boolean isCache)
                                        {
                                            AddComment addComment = (AddComment) response;
                                            // An s other than 1 leaves the view open and shows the
                                            // server error text.
                                            if (addComment.getS() != 1) {
                                                baseActivity.showMsg(addComment.getErr_str());
                                            } else {
                                                commentView.dismiss();
                                                baseActivity.showMsg("评论成功");
                                                // The new comment is assembled locally: its id comes
                                                // from the response, its author from the logged-in
                                                // account, and its created time is in whole seconds,
                                                // so 5500 ms becomes 5.
                                                TribeCommentInfo commentInfo = new
                                                        TribeCommentInfo();
                                                commentInfo.setId(addComment.getD().getCommid());
                                                commentInfo.setAvatar(HanJuVodConfig
                                                        .getLoginAccount().getAvatar());
                                                commentInfo.setNickname(HanJuVodConfig
                                                        .getLoginAccount().getNickname());
                                                commentInfo.setUid(HanJuVodConfig.getUserId());
                                                commentInfo.setContent(text);
                                                commentInfo.setCreate_time((int) (System.currentTimeMillis() / 1000));
                                                commentInfo.setType(tribeCommentInfo.getType());
                                                commentInfo.setParent_commid(tribeCommentInfo.getParent_commid());
                                                commentInfo.setDataid(tribeCommentInfo.getDataid());
                                                // A target id other than 0 is treated as a reply, so
                                                // the target is attached as reply_content, which
                                                // TribeCommentAdapter renders as the quoted line.
                                                if (tribeCommentInfo.getId() != 0) {
                                                    commentInfo.setReply_content(tribeCommentInfo);
                                                }
                                                if(onCommentCallBack!=null)
                                                onCommentCallBack.onComment(commentInfo,addComment);
                                                // The input is cleared only after a successful post,
                                                // so a rejected post keeps the typed text.
                                                commentView.clearEditText();
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {

                                        }

                                        @Override
                                        public void onNetDisconnect() {

                                        }
                                    });
                }
            });
            // A call inside the throttle window neither rebinds nor shows the view.
            commentView.show();
        }
    }


}
