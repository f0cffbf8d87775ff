/*
 * Keeps one int per named slot, covering pages, buttons, buffering and home-page tabs, each with a
 * getter and setter. Nothing is computed here, so a value means only what the code reading it
 * decides.
 */
package com.briterex.hanju.entity;

/**
 * Does not extend BaseEntity, so unlike the response wrappers in this package it carries no s,
 * err_str or tag.
 */
public class AdCfg {

    /**
     * All fields are package-private ints, so an instance whose fields were never set reads 0
     * everywhere, and classes in the same package can read the fields without going through the
     * getters.
     */
    int buffer;
    int cate_list; //分类页面
    int channel_bottom;
    int discover_bottom;
    int full_screen;    //全屏按钮
    int full_screen_buffer; //全屏时缓冲广告
    int home_page; //首页广告
    int home_page_dm; //首页动漫
    int home_page_dsj; //首页美剧
    int home_page_dy; //首页韩剧
    int home_page_hot;
    int home_page_zy; //首页综艺
    int hot_list; //热播页面
    int item_bottom;
    int like_bottom;
    int movie_cate_bottom;
    int personal_center;
    int play_pause;
    int rank_list; //排行榜页面
    int search_list;    //搜索结果页
    int start_app;

    /**
     * Accessor names append the field name unchanged after get or set, so start_app pairs with
     * getStart_app and setStart_app; renaming a field means renaming both methods to keep that
     * pairing.
     */
    public int getStart_app() {
        return start_app;
    }

    public void setStart_app(int start_app) {
        this.start_app = start_app;
    }

    public int getFull_screen() {
        return full_screen;
    }

    public void setFull_screen(int full_screen) {
        this.full_screen = full_screen;
    }

    public int getSearch_list() {
        return search_list;
    }

    public void setSearch_list(int search_list) {
        this.search_list = search_list;
    }

    public int getCate_list() {
        return cate_list;
    }

    public void setCate_list(int cate_list) {
        this.cate_list = cate_list;
    }

    public int getHot_list() {
        return hot_list;
    }

    public void setHot_list(int hot_list) {
        this.hot_list = hot_list;
    }

    public int getFull_screen_buffer() {
        return full_screen_buffer;
    }

    public void setFull_screen_buffer(int full_screen_buffer) {
        this.full_screen_buffer = full_screen_buffer;
    }

    public int getHome_page_hot() {
        return home_page_hot;
    }

    public void setHome_page_hot(int home_page_hot) {
        this.home_page_hot = home_page_hot;
    }

    public int getBuffer() {
        return buffer;
    }

    /**
     * Setters store any int as given, negatives included; no range is checked anywhere in this
     * class.
     */
    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    public int getChannel_bottom() {
        return channel_bottom;
    }

    public void setChannel_bottom(int channel_bottom) {
        this.channel_bottom = channel_bottom;
    }

    public int getDiscover_bottom() {
        return discover_bottom;
    }

    public void setDiscover_bottom(int discover_bottom) {
        this.discover_bottom = discover_bottom;
    }

    public int getHome_page() {
        return home_page;
    }

    public void setHome_page(int home_page) {
        this.home_page = home_page;
    }

    public int getItem_bottom() {
        return item_bottom;
    }

    public void setItem_bottom(int item_bottom) {
        this.item_bottom = item_bottom;
    }

    public int getLike_bottom() {
        return like_bottom;
    }

    public void setLike_bottom(int like_bottom) {
        this.like_bottom = like_bottom;
    }

    public int getMovie_cate_bottom() {
        return movie_cate_bottom;
    }

    public void setMovie_cate_bottom(int movie_cate_bottom) {
        this.movie_cate_bottom = movie_cate_bottom;
    }

    public int getPersonal_center() {
        return personal_center;
    }

    public void setPersonal_center(int personal_center) {
        this.personal_center = personal_center;
    }

    public int getPlay_pause() {
        return play_pause;
    }

    public void setPlay_pause(int play_pause) {
        this.play_pause = play_pause;
    }

    public int getHome_page_dm() {
        return home_page_dm;
    }

    public void setHome_page_dm(int home_page_dm) {
        this.home_page_dm = home_page_dm;
    }

    public int getHome_page_dsj() {
        return home_page_dsj;
    }

    public void setHome_page_dsj(int home_page_dsj) {
        this.home_page_dsj = home_page_dsj;
    }

    public int getHome_page_dy() {
        return home_page_dy;
    }

    public void setHome_page_dy(int home_page_dy) {
        this.home_page_dy = home_page_dy;
    }

    public int getHome_page_zy() {
        return home_page_zy;
    }

    public void setHome_page_zy(int home_page_zy) {
        this.home_page_zy = home_page_zy;
    }

    public int getRank_list() {
        return rank_list;
    }

    public void setRank_list(int rank_list) {
        this.rank_list = rank_list;
    }

    /**
     * Fields are printed in an order of their own, not declaration order, so read logged values by
     * name rather than by position.
     */
    @Override
    public String toString() {
        return "AdCfg{" +
                "buffer=" + buffer +
                ", item_bottom=" + item_bottom +
                ", channel_bottom=" + channel_bottom +
                ", like_bottom=" + like_bottom +
                ", discover_bottom=" + discover_bottom +
                ", movie_cate_bottom=" + movie_cate_bottom +
                ", play_pause=" + play_pause +
                ", personal_center=" + personal_center +
                ", rank_list=" + rank_list +
                ", home_page=" + home_page +
                ", home_page_dy=" + home_page_dy +
                ", home_page_dsj=" + home_page_dsj +
                ", home_page_dm=" + home_page_dm +
                ", home_page_zy=" + home_page_zy +
                '}';
    }
}
