/*
 * Represents a push message row in the push_message table, with type marked @Id without
 * autoincrement, plus event name, extra JSON, time, summary and unread count. The static
 * getPushTitle and getPushType map an event string to a display title and a numeric type code.
 * getPushBody parses extra lazily on first use and caches the result, so a later setExtra does not
 * alter a body already built. Only the movie-comment type is parsed, into CommentPushBody.
 */
package com.briterex.hanju.entity.push;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.briterex.hanju.sql.Column;
import com.briterex.hanju.sql.Id;
import com.briterex.hanju.sql.Table;

@Table(name = "push_message")
@SuppressWarnings("unused")
public class PushMessage {

    public static final String TABLE_NAME = "push_message";

    /**
     * table的column
     */
    public static final String SUMMARY = "summary";
    public static final String UNREAD_NUM = "unread_num";

    public static final String EVENT = "event";
    public static final String EXTRA = "extra";
    public static final String TIME = "time";
    public static final String TYPE = "type";

    /**
     * 评论消息 -> 影评
     */
    public static final String EVENT_MOVIE_COMMENT = "comment";
    /**
     * 更新消息 -> 追剧
     */
    public static final String EVENT_UPDATE_MSG = "favorite_movie_update";
    /**
     * 系统消息 -> 系统公告
     */
    public static final String EVENT_SYSTEM_MSG = "announcement";
    /**
     * 弹出广告消息
     */
    public static final String EVENT_SHOW_AD = "show_ad";
    /**
     * 服务消息
     */
    public static final String EVENT_SERVER_CHAT = "service_chat";
    /**
     * 通知消息
     */
    public static final String EVENT_NOTIFY = "notify";
    /**
     * 点赞消息
     */
    public static final String EVENT_PARSE = "praise";

    public static final String TITLE_SYSTEM = "系统消息";
    public static final String TITLE_SERVER_CHAT = "客服消息";
    public static final String TITLE_PARSE = "点赞消息";
    public static final String TITLE_NOTIFY = "系统通知";
    public static final String TITLE_UPDATE = "更新消息";
    public static final String TITLE_AD = "广告消息";
    public static final String TITLE_COMMENT = "评论";


    /**
     * These codes, together with 1 and 2 below, are what getPushType returns; it returns -1 for
     * any event outside the known set.
     */
    public static final int PUSH_TYPE_SYSTEM_MSG = 3;
    public static final int PUSH_TYPE_SHOW_AD = 4;
    public static final int PUSH_SERVER_CHAT = 5;
    public static final int PUSH_NOTIFY = 6;
    public static final int PUSH_PARSE = 7;

    /**
     * 电影评论消息类型
     */
    public static final int PUSH_TYPE_MOVIE_COMMENT = 1;

    /**
     * 追剧消息类型
     */
    public static final int PUSH_TYPE_UPDATE_MSG = 2;



    /**
     * 推送消息类型
     */
    @Id(autoincrement = false)
    @Column(name = "type")
    private int type;

    /**
     * 推送消息英文名
     * 用这个区分消息类型,会有很多英文名
     * 对应type类型
     */
    @Column(name = "event")
    private String en;

    /**
     * 推送消息对应需要解析的内容
     */
    @Column(name = "extra")
    private String extra;
    /**
     * 时间
     */
    @Column(name = "time")
    private int time;

    /**
     * 摘要
     */
    @Column(name = "summary")
    private String summary;

    /**
     * 未读数
     */
    @Column(name = "unread_num")
    private int unreadNum;


    /**
     * Maps an event to its display title, for example "praise" gives TITLE_PARSE; show_ad and
     * unknown events return "" because no case matches them. A null event throws
     * NullPointerException from the String switch.
     */
    public static String getPushTitle(String event) {
        String title = "";
        switch (event) {
            case EVENT_MOVIE_COMMENT:
                title = TITLE_COMMENT;
                break;
            case EVENT_PARSE:
                title = TITLE_PARSE;
                break;
            case EVENT_NOTIFY:
                title = TITLE_NOTIFY;
                break;
            case EVENT_SERVER_CHAT:
                title = TITLE_SERVER_CHAT;
                break;
            case EVENT_SYSTEM_MSG:
                title = TITLE_SYSTEM;
                break;
            case EVENT_UPDATE_MSG:
                title = TITLE_UPDATE;
                break;
        }
        return title;
    }

    /**
     * Maps the seven known event strings to type codes, e.g. "favorite_movie_update" gives 2 and
     * "show_ad" gives 4; anything else leaves -1. A null event throws NullPointerException.
     */
    public static int getPushType(String event) {
        int type = -1;
        switch (event) {
            case EVENT_MOVIE_COMMENT:
                type = PUSH_TYPE_MOVIE_COMMENT;
                break;
            case EVENT_PARSE:
                type = PUSH_PARSE;
                break;
            case EVENT_NOTIFY:
                type = PUSH_NOTIFY;
                break;
            case EVENT_SERVER_CHAT:
                type = PUSH_SERVER_CHAT;
                break;
            case EVENT_SYSTEM_MSG:
                type = PUSH_TYPE_SYSTEM_MSG;
                break;
            case EVENT_UPDATE_MSG:
                type = PUSH_TYPE_UPDATE_MSG;
                break;
            case EVENT_SHOW_AD:
                type = PUSH_TYPE_SHOW_AD;
                break;
        }
        return type;
    }

    /**
     * Parsed form of extra; it has no column annotation and getPushBody fills it lazily.
     */
    private PushBody pushBody;

    public PushMessage() {
    }

    /**
     * unreadNum and time stay 0 and extra stays null until their setters run.
     */
    public PushMessage(int type, String en, String summary) {
        this.en = en;
        this.summary = summary;
        this.type = type;
    }


    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Runs initBody again on every call while pushBody is still null, so a message with empty
     * extra or a type other than movie comment returns null each time.
     */
    public PushBody getPushBody() {
        if (pushBody == null)
            initBody();
        return pushBody;
    }

    public void setPushBody(PushBody pushBody) {
        this.pushBody = pushBody;
    }

    /**
     * Empty or null extra leaves pushBody null. Only PUSH_TYPE_MOVIE_COMMENT (1) is parsed, and
     * every other type falls through without a body. Gson errors on malformed extra are not caught
     * here, so they reach the caller of getPushBody.
     */
    private void initBody() {
        if (TextUtils.isEmpty(extra))
            return;
        switch (type) {
            case PUSH_TYPE_MOVIE_COMMENT:
                Gson g = new Gson();
                pushBody = g.fromJson(extra, CommentPushBody.class);
                break;
        }
    }
}
