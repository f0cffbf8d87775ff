package com.briterex.hanju.ttkvod.tribe;

import java.io.Serializable;

/**
 * 图片 (an image or GIF of a post, local or on the server).
 */
public class ImagePath implements Serializable {

    /**
     * -1 the "add" tile, -2 the "add GIF" tile.
     */
    int id;
    String url;
    int width;
    int height;
    int type;

    /**
     * 1 GIF, 2 not.
     */
    int isgif;

    /**
     * GIF length (s).
     */
    int duration;
    String extra;

    /**
     * 0 = url is a local path.
     */
    int isHttp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public int getIsgif() {
        return isgif;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public int getIsHttp() {
        return isHttp;
    }

    public void setIsHttp(int isHttp) {
        this.isHttp = isHttp;
    }
}
