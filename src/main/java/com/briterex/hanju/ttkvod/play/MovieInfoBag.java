/*
 * Serializable pair of one MovieInfo and a list of MoviePlayData.PlayData, set and read through
 * plain accessors that store and return the same references. Passing it through an extra only
 * works if MovieInfo and every PlayData in the list are serializable too.
 */
package com.briterex.hanju.ttkvod.play;

import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MoviePlayData;

import java.io.Serializable;
import java.util.List;

/**
 * A movie with its episode list, handed to the player in one extra ("extra_movie_info").
 */
public class MovieInfoBag implements Serializable {
    private MovieInfo movieInfo;
    private List<MoviePlayData.PlayData> moviePlayData;

    public MovieInfo getMovieInfo() {
        return movieInfo;
    }

    public void setMovieInfo(MovieInfo movieInfo) {
        this.movieInfo = movieInfo;
    }

    public List<MoviePlayData.PlayData> getMoviePlayData() {
        return moviePlayData;
    }

    public void setMoviePlayData(List<MoviePlayData.PlayData> moviePlayData) {
        this.moviePlayData = moviePlayData;
    }
}
