/*
 * Models a home-index response: a wrapper whose d payload groups many independent lists of
 * MovieInfo, NewInfo, VideoItem and BaiduWpInfo entries plus one HomeCate. The payload is a
 * passive holder read section by section. Only the disk getter adds behaviour, creating an empty
 * list on first read so that it never returns null, while every other getter returns whatever was
 * assigned, possibly null. The two toString methods print only part of the data, so log output
 * does not show every section.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.baiduWp.BaiduWpInfo;
import com.briterex.hanju.ttkvod.home.topic.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class MovieIndex extends BaseEntity {
    /**
     * May stay null if never set; toString then prints d=null.
     */
    MovieIndexD d;

    public MovieIndexD getD() {
        return d;
    }

    public void setD(MovieIndexD d) {
        this.d = d;
    }


    @Override
    public String toString() {
        return "MovieIndex{" +
                "d=" + d +
                '}';
    }

    /**
     * Each list field is independent; no method reads one to fill another, so a section absent
     * from the data simply stays null.
     */
    public static class MovieIndexD {
        List<MovieInfo> hot;
        List<MovieInfo> anime;
        List<MovieInfo> movie;
        List<MovieInfo> teleplay;
        List<MovieInfo> top;
        List<MovieInfo> variety;
        /**
         * The only field that is a single object rather than a collection.
         */
        HomeCate home_tip;
        List<MovieInfo> dianshiju;
        List<MovieInfo> dianying;
        List<NewInfo> dianshiju_news;
        List<NewInfo> dianying_news;
        List<NewInfo> zongyi_news;
        List<MovieInfo> star;
        List<MovieInfo> zongyi;
        List<VideoItem> sp;
        List<VideoItem> sp_movie;
        List<VideoItem> sp_tv;
        List<VideoItem> sp_hot;
        List<BaiduWpInfo> disk;

        /**
         * Lazy default: a null disk is replaced by a new ArrayList held in the field, so items a
         * caller adds to the returned list stay in this payload and later calls return that same
         * list.
         */
        public List<BaiduWpInfo> getDisk() {
            if (disk == null) {
                disk = new ArrayList<>();
            }
            return disk;
        }

        /**
         * Passing null here is allowed; the next getDisk call replaces it with an empty list.
         */
        public void setDisk(List<BaiduWpInfo> disk) {
            this.disk = disk;
        }

        public HomeCate getHome_tip() {
            return home_tip;
        }

        public void setHome_tip(HomeCate home_tip) {
            this.home_tip = home_tip;
        }

        public List<NewInfo> getDianshiju_news() {
            return dianshiju_news;
        }

        public void setDianshiju_news(List<NewInfo> dianshiju_news) {
            this.dianshiju_news = dianshiju_news;
        }

        public List<NewInfo> getDianying_news() {
            return dianying_news;
        }

        public void setDianying_news(List<NewInfo> dianying_news) {
            this.dianying_news = dianying_news;
        }

        public List<NewInfo> getZongyi_news() {
            return zongyi_news;
        }

        public void setZongyi_news(List<NewInfo> zongyi_news) {
            this.zongyi_news = zongyi_news;
        }

        public List<MovieInfo> getDianshiju() {
            return dianshiju;
        }

        public void setDianshiju(List<MovieInfo> dianshiju) {
            this.dianshiju = dianshiju;
        }

        public List<MovieInfo> getDianying() {
            return dianying;
        }

        public void setDianying(List<MovieInfo> dianying) {
            this.dianying = dianying;
        }

        /**
         * Unlike getDisk, this getter and the remaining ones return null when the section was
         * never set, so callers iterating them need their own null check.
         */
        public List<VideoItem> getSp() {
            return sp;
        }

        public void setSp(List<VideoItem> sp) {
            this.sp = sp;
        }

        public List<MovieInfo> getStar() {
            return star;
        }

        public void setStar(List<MovieInfo> star) {
            this.star = star;
        }

        public List<MovieInfo> getZongyi() {
            return zongyi;
        }

        public void setZongyi(List<MovieInfo> zongyi) {
            this.zongyi = zongyi;
        }

        public List<VideoItem> getSp_movie() {
            return sp_movie;
        }

        public void setSp_movie(List<VideoItem> sp_movie) {
            this.sp_movie = sp_movie;
        }

        public List<VideoItem> getSp_tv() {
            return sp_tv;
        }

        public void setSp_tv(List<VideoItem> sp_tv) {
            this.sp_tv = sp_tv;
        }

        public List<VideoItem> getSp_hot() {
            return sp_hot;
        }

        public void setSp_hot(List<VideoItem> sp_hot) {
            this.sp_hot = sp_hot;
        }

        public List<MovieInfo> getVariety() {
            return variety;
        }

        public void setVariety(List<MovieInfo> variety) {
            this.variety = variety;
        }

        public List<MovieInfo> getTop() {
            return top;
        }

        public void setTop(List<MovieInfo> top) {
            this.top = top;
        }

        public List<MovieInfo> getHot() {
            return hot;
        }

        public void setHot(List<MovieInfo> hot) {
            this.hot = hot;
        }

        public List<MovieInfo> getAnime() {
            return anime;
        }

        public void setAnime(List<MovieInfo> anime) {
            this.anime = anime;
        }

        public List<MovieInfo> getMovie() {
            return movie;
        }

        public void setMovie(List<MovieInfo> movie) {
            this.movie = movie;
        }

        public List<MovieInfo> getTeleplay() {
            return teleplay;
        }

        public void setTeleplay(List<MovieInfo> teleplay) {
            this.teleplay = teleplay;
        }

        @Override
        public String toString() {
            return "MovieIndexD{" +
                    "hot=" + hot +
                    ", anime=" + anime +
                    ", movie=" + movie +
                    ", teleplay=" + teleplay +
                    ", top=" + top +
                    ", variety=" + variety +
                    '}';
        }
    }
}
