package com.briterex.hanju.ad;

/**
 * One ad placement: the network ("gdt", "gdt_model" or "bi_yi"), its app and position ids, and an
 * optional title.
 */
public class AdInfo {

    String type;
    String app_id;
    String position_id;
    String title;
    boolean show_title;

    public String getType() {
        return type;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getPosition_id() {
        return position_id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowTitle() {
        return show_title;
    }
}
