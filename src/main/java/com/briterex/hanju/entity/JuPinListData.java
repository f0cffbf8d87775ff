/*
 * Response wrapper whose D carries a TTKAccount list plus one separate TTKAccount named user, so
 * one response delivers both. Both start null, and toString prints them through TTKAccount's own
 * toString.
 */
package com.briterex.hanju.entity;

import java.util.List;

public class JuPinListData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "JuPinListData{" +
                "d=" + d +
                '}';
    }

    public static class D {
        List<TTKAccount> data;

        TTKAccount user;

        public List<TTKAccount> getData() {
            return data;
        }

        public void setData(List<TTKAccount> data) {
            this.data = data;
        }

        public TTKAccount getUser() {
            return user;
        }

        public void setUser(TTKAccount user) {
            this.user = user;
        }

        @Override
        public String toString() {
            return "D{" +
                    "data=" + data +
                    ", user=" + user +
                    '}';
        }
    }
}
