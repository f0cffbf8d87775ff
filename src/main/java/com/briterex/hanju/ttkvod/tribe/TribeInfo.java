/*
 * A post as a serializable data object, holding the fields received for it plus three client-only
 * values that mark list rows. Most accessors are plain. getPics, getNew_yin and getMarginInfos
 * create their lists on first call, so callers can iterate over or add to them without null
 * checks. getMarginInfos also pads the positions up to three with default places. These getters
 * change the object, so after one call the post keeps the created lists, including when it is
 * serialized.
 */
package com.briterex.hanju.ttkvod.tribe;

import com.briterex.hanju.entity.TTKAccount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 部落帖子 (a post about a movie or an idol).
 */
public class TribeInfo implements Serializable {

    /**
     * -1 = a list header.
     */
    int id;
    int uid;
    String nickname;
    String avatar;
    String title;
    String content;

    /**
     * Seconds.
     */
    int time;

    /**
     * 1 movie, 2 idol.
     */
    int type;
    int target_id;

    /**
     * Name of the movie or idol.
     */
    String extra;
    String name;
    /**
     * Can be null until getPics is called; read it through getPics.
     */
    List<ImagePath> pics;
    int yin_num;
    int reward_num;
    int comment_num;

    /**
     * 1-10
     */
    int point;
    int grade;

    /**
     * Latest stamps (1-6), newest first.
     */
    List<Integer> new_yin;

    /**
     * Stamp positions (dp).
     */
    List<MarginInfo> marginInfos;
    List<TTKAccount> jupin;

    /**
     * Client only: 1 = the hot posts' header row.
     */
    int isHotTitle;

    /**
     * Client only: number of hot posts.
     */
    int isMaxHotTItle;

    /**
     * Client only.
     */
    int isMovieCommenter;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getTarget_id() {
        return target_id;
    }

    public String getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    /**
     * Passing null is allowed; the next getPics call replaces it with a new empty list.
     */
    public void setPics(List<ImagePath> pics) {
        this.pics = pics;
    }

    public int getYin_num() {
        return yin_num;
    }

    public void setYin_num(int yin_num) {
        this.yin_num = yin_num;
    }

    public int getReward_num() {
        return reward_num;
    }

    public void setReward_num(int reward_num) {
        this.reward_num = reward_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public List<TTKAccount> getJupin() {
        return jupin;
    }

    public void setJupin(List<TTKAccount> jupin) {
        this.jupin = jupin;
    }

    public int getIsHotTitle() {
        return isHotTitle;
    }

    public void setIsHotTitle(int isHotTitle) {
        this.isHotTitle = isHotTitle;
    }

    public int getIsMaxHotTItle() {
        return isMaxHotTItle;
    }

    public void setIsMaxHotTItle(int isMaxHotTItle) {
        this.isMaxHotTItle = isMaxHotTItle;
    }

    public int getIsMovieCommenter() {
        return isMovieCommenter;
    }

    public void setIsMovieCommenter(int isMovieCommenter) {
        this.isMovieCommenter = isMovieCommenter;
    }

    /**
     * Never null: an empty list when the post has none.
     */
    public List<ImagePath> getPics() {
        // The new list is stored in the field, so items added by callers stay with this post.
        if (pics == null) {
            pics = new ArrayList<ImagePath>();
        }
        return pics;
    }

    /**
     * Never null; callers add the stamp they just gave.
     */
    public List<Integer> getNew_yin() {
        // Stored like pics, so a stamp the caller adds appears in the next call.
        if (new_yin == null) {
            new_yin = new ArrayList<Integer>();
        }
        return new_yin;
    }

    /**
     * One position per stamp shown (at most 3); missing ones get default places.
     */
    public List<MarginInfo> getMarginInfos() {
        if (marginInfos == null) {
            marginInfos = new ArrayList<MarginInfo>();
        }
        // Adds entries only while there are fewer than three; a list that already has three or
        // more is returned unchanged.
        while (marginInfos.size() < 3) {
            int i = marginInfos.size();
            // The index continues from the current size: an empty list gets (0,0), (24,8), (48,0),
            // and a list with one entry gets (24,8) and (48,0) added after it. Left grows by 24
            // per slot, and top alternates between 0 and 8.
            marginInfos.add(new MarginInfo(i * 24, (i % 2) * 8));
        }
        return marginInfos;
    }

    /**
     * 印章位置 (dp from the stamp area's top left).
     */
    public static class MarginInfo implements Serializable {
        int left;
        int top;

        /**
         * There are no setters, so a position cannot change after it is built.
         */
        public MarginInfo(int left, int top) {
            this.left = left;
            this.top = top;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }
    }
}
