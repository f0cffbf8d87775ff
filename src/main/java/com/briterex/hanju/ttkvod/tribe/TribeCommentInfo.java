/*
 * Holds one comment as a serializable data object: its author, text, creation time, the post, MV
 * or news it belongs to, its like state, and the comment it answers. The answered comment is
 * nested as another TribeCommentInfo, so replies can form a chain. All members are plain getters
 * and setters with no checks or defaults, so unset numbers read as 0 and unset strings as null.
 */
package com.briterex.hanju.ttkvod.tribe;

import java.io.Serializable;

/**
 * 评论 (a comment of a post, MV or news, possibly a reply to another comment).
 */
public class TribeCommentInfo implements Serializable {

    int id;
    int uid;
    String nickname;
    String avatar;
    String content;

    /**
     * s
     */
    int create_time;

    /**
     * 1 post, 2 MV, 3 news
     */
    int type;

    /**
     * id of the post, MV or news
     */
    int dataid;
    int parent_commid;
    int up;

    /**
     * 1 = I liked it
     */
    int is_praise;

    /**
     * the comment this one answers
     */
    TribeCommentInfo reply_content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Seconds in an int; multiply by 1000L before building a Date, to get milliseconds without
     * overflow.
     */
    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public int getParent_commid() {
        return parent_commid;
    }

    public void setParent_commid(int parent_commid) {
        this.parent_commid = parent_commid;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    /**
     * May return null, so check it before reading the answered comment's fields.
     */
    public TribeCommentInfo getReply_content() {
        return reply_content;
    }

    public void setReply_content(TribeCommentInfo reply_content) {
        this.reply_content = reply_content;
    }
}
