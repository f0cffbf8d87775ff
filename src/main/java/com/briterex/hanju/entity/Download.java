/*
 * A row of the download table, mapped field by field through the Table, Column and Id annotations;
 * the string constants repeat column names for hand-written queries. One movie may have many rows,
 * one per episode num, each with its own state, sizes and file list. playData carries no Column,
 * so it travels with a task object but is never written to the table.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.sql.Column;
import com.briterex.hanju.sql.Id;
import com.briterex.hanju.sql.Table;

import java.io.Serializable;

/**
 * 缓存 (one cached episode) of the shared database.
 */
@Table(name = "download")
public class Download implements Serializable {

    /**
     * These names must match the Column annotations below; renaming a column means changing both.
     */
    public static final String TABLE_NAME = "download";
    public static final String ID = "id";
    public static final String MOVIE_ID = "movie_id";
    public static final String NUM = "num";
    public static final String STATE = "state";

    /**
     * 等待下载
     */
    public static final int STATE_WAIT = 0;
    /**
     * 下载中
     */
    public static final int STATE_LOADING = 1;
    /**
     * 已暂停
     */
    public static final int STATE_STOP = 2;
    /**
     * 下载失败
     */
    public static final int STATE_ERROR = 3;
    /**
     * 下载完成
     */
    public static final int STATE_FINISH = 5;

    /**
     * Marked autoincrement, unlike FavMovie, whose key is the movie id set by the caller.
     */
    @Id(autoincrement = true)
    @Column(name = "id")
    int id;

    @Column(name = "movie_id")
    int movieId;

    /**
     * Episode number.
     */
    @Column(name = "num")
    int num;

    /**
     * STATE_FINISH when done.
     */
    @Column(name = "state")
    int state;

    /**
     * the episode's PlayData id (the play source asked for)
     */
    @Column(name = "play_id")
    int playId;

    @Column(name = "movie_name")
    String movieName;

    @Column(name = "movie_type")
    int movieType;

    @Column(name = "pic")
    String pic;

    /**
     * episode label (PlayData extra)
     */
    @Column(name = "extra")
    String extra;

    /**
     * the downloaded files, "|" between the parts
     */
    @Column(name = "path")
    String path;

    /**
     * Together with downSize it shows how far the task has got: downSize 50 of totalSize 200 is a
     * quarter.
     */
    @Column(name = "total_size")
    long totalSize;

    @Column(name = "down_size")
    long downSize;

    /**
     * when it was added (s)
     */
    @Column(name = "time")
    int time;

    /**
     * the episode itself while the task is new (not stored)
     */
    MoviePlayData.PlayData playData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPlayId() {
        return playId;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public int getMovieType() {
        return movieType;
    }

    public void setMovieType(int movieType) {
        this.movieType = movieType;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The downloaded files in play order; empty when there are none yet.
     */
    public String[] getPaths() {
        // Splits on the pipe, which String.split reads as a regex and so must be escaped:
        // "a.ts|b.ts" gives ["a.ts", "b.ts"]. A null or empty path gives an empty array rather
        // than [""], and trailing empty parts are dropped.
        return path == null || path.length() == 0 ? new String[0] : path.split("\\|");
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public MoviePlayData.PlayData getPlayData() {
        return playData;
    }

    public void setPlayData(MoviePlayData.PlayData playData) {
        this.playData = playData;
    }

    public int getNum() {
        return num;
    }

    public int getState() {
        return state;
    }
}
