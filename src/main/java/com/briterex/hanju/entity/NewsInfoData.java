/*
 * Wraps a response whose d payload pairs one NewInfo item with a list of further NewInfo entries;
 * it is a passive holder whose getters return null for anything not set.
 */
package com.briterex.hanju.entity;

import java.util.List;

/**
 * 新闻内页
 */
public class NewsInfoData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "NewsInfoData{" +
                "d=" + d +
                '}';
    }

    /**
     * toString prints both parts and relies on NewInfo's own toString for their contents.
     */
    public static class D {
        NewInfo info;
        List<NewInfo> recomment;

        public NewInfo getInfo() {
            return info;
        }

        public void setInfo(NewInfo info) {
            this.info = info;
        }

        public List<NewInfo> getRecomment() {
            return recomment;
        }

        public void setRecomment(List<NewInfo> recomment) {
            this.recomment = recomment;
        }

        @Override
        public String toString() {
            return "D{" +
                    "info=" + info +
                    ", recomment=" + recomment +
                    '}';
        }
    }
}
