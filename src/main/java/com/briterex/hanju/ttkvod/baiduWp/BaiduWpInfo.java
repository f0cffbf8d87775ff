package com.briterex.hanju.ttkvod.baiduWp;

import java.io.Serializable;

/**
 * 网盘资源 (a cloud-disk link of a movie).
 */
public class BaiduWpInfo implements Serializable {

    int id;
    String name;
    String mark;

    /**
     * 提取码 (password), may be empty.
     */
    String code;
    String link;

    /**
     * Seconds.
     */
    int create_at;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public String getCode() {
        return code;
    }

    public String getLink() {
        return link;
    }

    public int getCreate_at() {
        return create_at;
    }
}
