/*
 * A row of fav_movie mapped through the Table, Column and Id annotations; the constants repeat its
 * column names for queries.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.sql.Column;
import com.briterex.hanju.sql.Id;
import com.briterex.hanju.sql.Table;

/**
 * 本地追剧: a favourite movie kept on the device.
 */
@Table(name = "fav_movie")
public class FavMovie {

    public static final String TABLE_NAME = "fav_movie";
    public static final String MOVIE_ID = "movie_id";
    public static final String TIME = "time";

    /**
     * The key is the movie id itself, set by the caller rather than generated.
     */
    @Id(autoincrement = false)
    @Column(name = "movie_id")
    int movieId;

    /**
     * When it was added (s).
     */
    @Column(name = "time")
    int time;

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
