/*
 * Holds a response whose d payload carries int flags and counts, a float score, a list of
 * MovieInfo entries and a list of ImagePath entries. It has no logic of its own: every member is a
 * plain getter or setter, so unset ints read 0, the score reads 0.0 and both lists read null until
 * something assigns them.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.tribe.ImagePath;

import java.util.List;

public class MovieFavData extends BaseEntity{

    /**
     *       "d": {
     "is_favorite": 0,
     "is_point": 1,
     "point": "0.0",
     "post_num": 0
     }
     */
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    /**
     * Payload type; none of its getters replace a null list with an empty one, so callers must
     * check actors and gifList before iterating them.
     */
    public static class D{
        int is_favorite;
        int is_point;
        float point;
        int post_num;
        /**
         * comm_num has no entry in the sample above but sits with the other counts and is read
         * through getComm_num.
         */
        int comm_num;
        List<MovieInfo> actors;
        List<ImagePath> gifList;
        public List<ImagePath> getGifList() {
            return gifList;
        }

        public void setGifList(List<ImagePath> gifList) {
            this.gifList = gifList;
        }

        public int getPost_num() {
            return post_num;
        }

        public void setPost_num(int post_num) {
            this.post_num = post_num;
        }

        public List<MovieInfo> getActors() {
            return actors;
        }

        public void setActors(List<MovieInfo> actors) {
            this.actors = actors;
        }

        public int getIs_point() {
            return is_point;
        }

        public void setIs_point(int is_point) {
            this.is_point = is_point;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public int getComm_num() {
            return comm_num;
        }

        public void setComm_num(int comm_num) {
            this.comm_num = comm_num;
        }

        public float getPoint() {
            return point;
        }

        public void setPoint(float point) {
            this.point = point;
        }
    }
}
