package com.briterex.hanju.sql.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briterex.hanju.entity.FavMovie;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.sql.DBHelper;
import com.briterex.hanju.sql.MyDBHelper;
import com.briterex.hanju.sql.ShareDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地追剧 (favourites kept on the device, used while logged out): the FavMovie table of the
 * user's database; the movies' details are the MovieInfo rows of the shared database.
 */
public class FavMovieModel {

    private final Context context;
    private final DBHelper dbHelper;

    public FavMovieModel(Context context, int userId) {
        this.context = context;
        dbHelper = new DBHelper(context, userId);
    }

    /**
     * The favourites, oldest first. Each is the movie's stored MovieInfo, or a MovieInfo holding
     * only the id when none is stored; its favTime is the time the favourite was added.
     */
    public List<MovieInfo> select() {
        List<FavMovie> favMovies;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            favMovies = MyDBHelper.query(db, FavMovie.class, null, null, FavMovie.TIME + " ASC");
        } finally {
            dbHelper.close();
        }
        List<MovieInfo> movieInfos = new ArrayList<MovieInfo>();
        if (favMovies.isEmpty()) {
            return movieInfos;
        }
        ShareDBHelper shareDBHelper = new ShareDBHelper(context);
        try {
            SQLiteDatabase db = shareDBHelper.getReadableDatabase();
            for (FavMovie favMovie : favMovies) {
                List<MovieInfo> found = MyDBHelper.query(db, MovieInfo.class, MovieInfo.ID + "=?",
                        new String[]{String.valueOf(favMovie.getMovieId())}, null);
                MovieInfo movieInfo;
                if (found.isEmpty()) {
                    movieInfo = new MovieInfo();
                    movieInfo.setId(favMovie.getMovieId());
                } else {
                    movieInfo = found.get(0);
                }
                movieInfo.setFavTime(favMovie.getTime());
                movieInfos.add(movieInfo);
            }
        } finally {
            shareDBHelper.close();
        }
        return movieInfos;
    }

    /**
     * Adds the favourite; a movie already there gets the new time.
     */
    public void insert(FavMovie favMovie) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insertWithOnConflict(FavMovie.TABLE_NAME, null, MyDBHelper.toValues(favMovie),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            dbHelper.close();
        }
    }

    public void delete(int movieId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(FavMovie.TABLE_NAME, FavMovie.MOVIE_ID + "=?", new String[]{String.valueOf(movieId)});
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Whether the movie is among the favourites.
     */
    public boolean isExit(int movieId) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            return !MyDBHelper.query(db, FavMovie.class, FavMovie.MOVIE_ID + "=?",
                    new String[]{String.valueOf(movieId)}, null).isEmpty();
        } finally {
            dbHelper.close();
        }
    }
}
