package com.briterex.hanju.entity;

import java.io.Serializable;

/**
 * 广告位 / 入口 (an image ad or entry of the config and the home page): tapping it opens url.
 */
public class HomeCate implements Serializable {

    String icon;
    String url;

    /**
     * "open_link" opens url (in the app named by pkg when installed).
     */
    String opent_type;
    String pkg;

    /**
     * 1 = copy the config's tb_key to the clipboard first.
     */
    int is_clip;

    /**
     * 1 = append the device id to url.
     */
    int is_need_mac;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpent_type() {
        return opent_type;
    }

    public String getPkg() {
        return pkg;
    }

    public int getIs_clip() {
        return is_clip;
    }

    public int getIs_need_mac() {
        return is_need_mac;
    }
}
