package com.briterex.hanju.sql.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briterex.hanju.entity.Download;
import com.briterex.hanju.sql.MyDBHelper;
import com.briterex.hanju.sql.ShareDBHelper;

import java.util.List;

/**
 * 缓存记录: the Download rows of the shared database (one per cached episode).
 */
public class DownLoadModel {

    private final ShareDBHelper dbHelper;

    public DownLoadModel(Context context) {
        dbHelper = new ShareDBHelper(context);
    }

    /**
     * Every download, in the order they were added.
     */
    public List<Download> find() {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            return MyDBHelper.query(db, Download.class, null, null, Download.ID + " ASC");
        } finally {
            dbHelper.close();
        }
    }

    /**
     * The downloads of one movie, in the order they were added.
     */
    public List<Download> findAllByMovieId(int movieId) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            return MyDBHelper.query(db, Download.class, Download.MOVIE_ID + "=?",
                    new String[]{String.valueOf(movieId)}, Download.ID + " ASC");
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Adds the row and gives the download its new id.
     */
    public void insert(Download download) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            download.setId((int) db.insert(Download.TABLE_NAME, null, MyDBHelper.toValues(download)));
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Writes the download's values over its row (by id).
     */
    public void update(Download download) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.update(Download.TABLE_NAME, MyDBHelper.toValues(download), Download.ID + "=?",
                    new String[]{String.valueOf(download.getId())});
        } finally {
            dbHelper.close();
        }
    }

    public void delete(int id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(Download.TABLE_NAME, Download.ID + "=?", new String[]{String.valueOf(id)});
        } finally {
            dbHelper.close();
        }
    }
}
