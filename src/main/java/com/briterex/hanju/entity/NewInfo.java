package com.briterex.hanju.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 资讯 (a news item; a video news item carries its play source like a movie episode).
 */
public class NewInfo implements Serializable, VideoPlayData {

    int id;
    String title;
    String poster;

    /**
     * 4 = 综艺
     */
    int cate;
    int view_num;
    int comment_num;
    String content;
    String pdid;
    String play_data;
    int source;

    /**
     * Client only: folder of its download task.
     */
    String targetFolder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public int getCate() {
        return cate;
    }

    public int getView_num() {
        return view_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getContent() {
        return content;
    }

    public String getPdid() {
        return pdid;
    }

    public String getPlay_data() {
        return play_data;
    }

    public int getSource() {
        return source;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    /**
     * The key of its download task.
     */
    public String getDownKey() {
        return "news_" + id;
    }

    /**
     * Where its download is saved; null until the task's folder is known.
     */
    public String getFilePath() {
        if (targetFolder == null) {
            return null;
        }
        return new File(targetFolder, getDownKey() + ".mp4").getPath();
    }
}
