package com.briterex.hanju.ttkvod.usercomment;

import java.io.Serializable;

/**
 * 消息 (a reply to or a like of the user's comment).
 */
public class CommentMsgInfo implements Serializable {

    int id;

    /**
     * What was commented: 1 post, 2 mv, 3 news.
     */
    int type;

    /**
     * Id of that post, mv or news.
     */
    int dataid;
    String nickname;
    String avatar;
    String content;

    /**
     * What was commented on: its text, or an image URL when desc_type is 2
     */
    String desc;
    int desc_type;

    /**
     * Seconds.
     */
    int time;

    /**
     * Seconds.
     */
    int create_time;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getDataid() {
        return dataid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public int getDesc_type() {
        return desc_type;
    }

    public int getTime() {
        return time;
    }

    public int getCreate_time() {
        return create_time;
    }
}
