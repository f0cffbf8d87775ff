package com.briterex.hanju.sql.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.sql.MyDBHelper;
import com.briterex.hanju.sql.ShareDBHelper;

/**
 * Movie details kept in the shared database, so local favourites can be listed without the
 * network (FavMovieModel.select reads them).
 */
public class MovieInfoModel {

    private final ShareDBHelper dbHelper;

    public MovieInfoModel(Context context) {
        dbHelper = new ShareDBHelper(context);
    }

    /**
     * Stores the movie's details, replacing those stored for the same id.
     */
    public void insert(MovieInfo movieInfo) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insertWithOnConflict(MovieInfo.TABLE_NAME, null, MyDBHelper.toValues(movieInfo),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            dbHelper.close();
        }
    }

    public void delete(int id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(MovieInfo.TABLE_NAME, MovieInfo.ID + "=?", new String[]{String.valueOf(id)});
        } finally {
            dbHelper.close();
        }
    }
}
