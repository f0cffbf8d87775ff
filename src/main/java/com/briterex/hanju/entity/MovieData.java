/*
 * Gathers one movie's detail payload. D combines a MovieInfo, play data, a comment block borrowed
 * from CommentList.D, BaiduWpInfo disk entries, MovieInfo lists for actors and recommend, and an
 * OSTInfo. Only getDisk guards against null; every other getter returns whatever was set, possibly
 * null. toString appends BaseEntity's output, so logs show status and error text next to d.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.baiduWp.BaiduWpInfo;

import java.util.ArrayList;
import java.util.List;

public class MovieData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "MovieData{" +
                "d=" + d +
                "} " + super.toString();
    }

    public static class D {
        CommentList.D comment;
        MovieInfo info;
        List<MoviePlayData.PlayData> play_data;
        List<BaiduWpInfo> disk;

        List<MovieInfo> actors;
        List<MovieInfo> recommend;

        OSTInfo ost;

        /**
         * Stores the new list in the field, so later calls return the same instance and items
         * added to it stay. After setDisk(null), the next call creates a fresh empty list.
         */
        public List<BaiduWpInfo> getDisk() {
            if(disk == null)
            {
                disk = new ArrayList<BaiduWpInfo>();
            }
            return disk;
        }

        public void setDisk(List<BaiduWpInfo> disk) {
            this.disk = disk;
        }

        public List<MovieInfo> getActors() {
            return actors;
        }

        public void setActors(List<MovieInfo> actors) {
            this.actors = actors;
        }

        public OSTInfo getOst() {
            return ost;
        }

        public void setOst(OSTInfo ost) {
            this.ost = ost;
        }

        public List<MovieInfo> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<MovieInfo> recommend) {
            this.recommend = recommend;
        }

        public CommentList.D getComment() {
            return comment;
        }

        public void setComment(CommentList.D comment) {
            this.comment = comment;
        }

        public MovieInfo getInfo() {
            return info;
        }

        public void setInfo(MovieInfo info) {
            this.info = info;
        }

        public List<MoviePlayData.PlayData> getPlay_data() {
            return play_data;
        }

        public void setPlay_data(List<MoviePlayData.PlayData> play_data) {
            this.play_data = play_data;
        }

        @Override
        public String toString() {
            return "D{" +
                    "comment=" + comment +
                    ", info=" + info +
                    ", play_data=" + play_data +
                    '}';
        }
    }
}
