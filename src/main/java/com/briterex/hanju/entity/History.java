/*
 * A row of the history table mapped through the Table and Column annotations, with the constants
 * naming columns for queries. It stores where playback stopped (position out of duration, both
 * milliseconds), which source, quality and episode were playing, and his_id linking it to the
 * server's copy. device_type has no Column, so it lives only on the object and is never written to
 * the table.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.sql.Column;
import com.briterex.hanju.sql.Table;

import java.io.Serializable;

/**
 * 观看历史: where a movie was left, one row per movie and history type.
 */
@Table(name = "history")
public class History implements Serializable {

    /**
     * These must match the Column names below; ID names the movie id column, not a generated row
     * id.
     */
    public static final String TABLE_NAME = "history";
    public static final String ID = "id";
    public static final String HIS_TYPE = "his_type";
    public static final String TAG_TIME = "tag_time";

    /**
     * Movie id.
     */
    @Column(name = "id")
    int id;

    @Column(name = "movie_name")
    String movie_name;

    @Column(name = "movie_pic")
    String movie_pic;

    /**
     * 2 = saved by the player.
     */
    @Column(name = "his_type")
    int his_type;

    /**
     * Milliseconds.
     */
    @Column(name = "duration")
    long duration;

    /**
     * Milliseconds.
     */
    @Column(name = "position")
    long position;

    /**
     * Together with source_model and extra1 this identifies what was playing, so the play can
     * resume on the same source, quality and episode.
     */
    @Column(name = "source_id")
    int source_id;

    /**
     * Episode label.
     */
    @Column(name = "source_name")
    String source_name;

    /**
     * Quality.
     */
    @Column(name = "source_model")
    int source_model;

    /**
     * Episode number.
     */
    @Column(name = "extra1")
    int extra1;

    /**
     * The server's history id (0 = not saved there).
     */
    @Column(name = "his_id")
    int his_id;

    /**
     * When it was saved (s).
     */
    @Column(name = "tag_time")
    int tag_time;
    /**
     * Not a table column: it is only set, and never read back from the database.
     */
    int device_type;

    /**
     * Returns the movie id; one movie may have several rows that differ in his_type.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMovie_name() {
        return movie_name;
    }

    public void setMovie_name(String movie_name) {
        this.movie_name = movie_name;
    }

    public String getMovie_pic() {
        return movie_pic;
    }

    public void setMovie_pic(String movie_pic) {
        this.movie_pic = movie_pic;
    }

    public int getHis_type() {
        return his_type;
    }

    public void setHis_type(int his_type) {
        this.his_type = his_type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPosition() {
        // With duration it gives progress: a position of 600000 in a duration of 2400000 is 10 of
        // 40 minutes.
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public int getSource_model() {
        return source_model;
    }

    public void setSource_model(int source_model) {
        this.source_model = source_model;
    }

    public int getExtra1() {
        return extra1;
    }

    public void setExtra1(int extra1) {
        this.extra1 = extra1;
    }

    public int getHis_id() {
        return his_id;
    }

    public void setHis_id(int his_id) {
        this.his_id = his_id;
    }

    public int getTag_time() {
        return tag_time;
    }

    public void setTag_time(int tag_time) {
        this.tag_time = tag_time;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }
}
