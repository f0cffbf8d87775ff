/*
 * Carries five independent string values with plain accessors and no validation, so any of them
 * may be null.
 */
package com.briterex.hanju.entity;

public class Share {
    String item;
    String ost;
    String sp;
    String mv;
    String news;

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getMv() {
        return mv;
    }

    public void setMv(String mv) {
        this.mv = mv;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getOst() {
        return ost;
    }

    public void setOst(String ost) {
        this.ost = ost;
    }

    @Override
    public String toString() {
        return "Share{" +
                "item='" + item + '\'' +
                ", ost='" + ost + '\'' +
                '}';
    }
}
