/*
 * Response wrapper whose nested D carries a list of CommentMsgInfo. toString prints d and the list
 * but not the inherited status fields.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.usercomment.CommentMsgInfo;

import java.util.List;

public class CommentDataList extends BaseEntity
{
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "CommentDataList{" +
                "d=" + d +
                '}';
    }

    public static class D
    {
        /**
         * Stays null until setData runs, so callers must check it before iterating.
         */
        List<CommentMsgInfo> data;

        public List<CommentMsgInfo> getData() {
            return data;
        }

        public void setData(List<CommentMsgInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "D{" +
                    "data=" + data +
                    '}';
        }
    }

}
