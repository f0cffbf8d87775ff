/*
 * Groups several sections into one response. D holds a MovieInfo list named top, a TribeInfo list
 * named starPostList, a Top2 with two PLookActor values and a Top3 with a MovieInfo list ad and a
 * BaiduWpInfo disk. Every section holder is a static nested class with plain accessors, so each
 * can be built and filled on its own. No field gets a default, so every getter may return null.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.baiduWp.BaiduWpInfo;
import com.briterex.hanju.ttkvod.tribe.TribeInfo;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import java.util.List;

/**
 * No toString override, so printing the wrapper uses BaseEntity's form, which leaves out d.
 */
public class DiscoryData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        List<MovieInfo> top;
        List<TribeInfo> starPostList;
        Top2 top2;

        Top3 top3;

        public Top3 getTop3() {
            return top3;
        }

        public void setTop3(Top3 top3) {
            this.top3 = top3;
        }

        public List<MovieInfo> getTop() {
            return top;
        }

        public void setTop(List<MovieInfo> top) {
            this.top = top;
        }

        public List<TribeInfo> getStarPostList() {
            return starPostList;
        }

        public void setStarPostList(List<TribeInfo> starPostList) {
            this.starPostList = starPostList;
        }

        public Top2 getTop2() {
            return top2;
        }

        public void setTop2(Top2 top2) {
            this.top2 = top2;
        }

        /**
         * Top2 has no toString of its own, so top2 appears here in Object's default class-and-hash
         * form.
         */
        @Override
        public String toString() {
            return "D{" +
                    "top=" + top +
                    ", starPostList=" + starPostList +
                    ", top2=" + top2 +
                    '}';
        }
    }

    public static class Top2 {
        PLookActor starTopList;
        PLookActor myFollowStar;

        public PLookActor getStarTopList() {
            return starTopList;
        }

        public void setStarTopList(PLookActor starTopList) {
            this.starTopList = starTopList;
        }

        public PLookActor getMyFollowStar() {
            return myFollowStar;
        }

        public void setMyFollowStar(PLookActor myFollowStar) {
            this.myFollowStar = myFollowStar;
        }
    }

    /**
     * Holds a MovieInfo list and a single BaiduWpInfo; both stay null until their setters run.
     */
    public static class Top3 {

        List<MovieInfo> ad;
        BaiduWpInfo disk;

        public BaiduWpInfo getDisk() {
            return disk;
        }

        public void setDisk(BaiduWpInfo disk) {
            this.disk = disk;
        }

        public List<MovieInfo> getAd() {
            return ad;
        }

        public void setAd(List<MovieInfo> ad) {
            this.ad = ad;
        }
    }
}
