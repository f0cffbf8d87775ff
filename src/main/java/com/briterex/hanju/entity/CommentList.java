/*
 * Response wrapper for comment listings. Its D holds three CommentInfo lists named data, last and
 * hot, plus an UpdateInfo summary. MovieData.D reuses CommentList.D for its comment field, so
 * changes to D here reshape that payload too. Nothing initialises the lists, so each getter can
 * return null.
 */
package com.briterex.hanju.entity;

import java.util.List;

public class CommentList extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "CommentList{" +
                "d=" + d +
                '}';
    }

    /**
     * Static nested and separate from D; point is the only float field, and the other three are
     * ints that default to 0.
     */
    public static class UpdateInfo
    {

        float point;
        int comm_num;
        int is_point;
        int is_favorite;

        public float getPoint() {
            return point;
        }

        public void setPoint(float point) {
            this.point = point;
        }

        public int getIs_point() {
            return is_point;
        }

        public void setIs_point(int is_point) {
            this.is_point = is_point;
        }

        public int getComm_num() {
            return comm_num;
        }

        public void setComm_num(int comm_num) {
            this.comm_num = comm_num;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        @Override
        public String toString() {
            return "UpdateInfo{" +
                    "comm_num=" + comm_num +
                    ", is_point=" + is_point +
                    ", is_favorite=" + is_favorite +
                    '}';
        }
    }

    /**
     * The three lists are independent references; nothing here checks whether one CommentInfo
     * appears in more than one of them.
     */
    public static class D {

        List<CommentInfo> data;
        List<CommentInfo> last;
        List<CommentInfo> hot;
        UpdateInfo info;

        /**
         * info stays null until setInfo runs, so check it before reading any counter.
         */
        public UpdateInfo getInfo() {
            return info;
        }

        public void setInfo(UpdateInfo info) {
            this.info = info;
        }

        public List<CommentInfo> getData() {
            return data;
        }

        public void setData(List<CommentInfo> data) {
            this.data = data;
        }

        public List<CommentInfo> getHot() {
            return hot;
        }

        public void setHot(List<CommentInfo> hot) {
            this.hot = hot;
        }

        public List<CommentInfo> getLast() {
            return last;
        }

        public void setLast(List<CommentInfo> last) {
            this.last = last;
        }

        @Override
        public String toString() {
            return "D{" +
                    "data=" + data +
                    ", last=" + last +
                    ", hot=" + hot +
                    ", info=" + info +
                    '}';
        }
    }
}
