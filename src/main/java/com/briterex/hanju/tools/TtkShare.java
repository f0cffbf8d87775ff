/*
 * Holds one share request as plain fields behind accessors, filled in by the caller before the
 * menu reads it. Nothing here validates or combines fields, so unset strings and the file stay
 * null and the ints stay 0.
 */
package com.briterex.hanju.tools;

import java.io.File;

/**
 * What ShareMenu shares: the title, text, picture (a URL or a local file) and link, and the item
 * the share is credited to (sourceId of target_type 1 movie, 2 MV, 5 news ...). isShowCancel 1
 * shows the menu's cancel-follow row.
 */
public class TtkShare {

    private String title;
    private String content;
    private String imageUrl;
    private String url;
    /**
     * A local picture is kept as a File, not as a path string like imageUrl.
     */
    private File file;
    private int movieId;
    /**
     * Only meaningful together with target_type, which tells what kind of item this id belongs to.
     */
    private int sourceId;
    private int target_type;
    private String target_name;
    /**
     * An int flag, not a boolean; it keeps its default 0 unless set.
     */
    private int isShowCancel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public int getIsShowCancel() {
        return isShowCancel;
    }

    public void setIsShowCancel(int isShowCancel) {
        this.isShowCancel = isShowCancel;
    }
}
