package com.briterex.hanju.sql.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briterex.hanju.entity.History;
import com.briterex.hanju.sql.DBHelper;
import com.briterex.hanju.sql.MyDBHelper;

import java.util.List;

/**
 * 观看历史: the History table of the user's database, one row per movie and history type.
 */
public class HistoryModel {

    private final DBHelper dbHelper;

    public HistoryModel(Context context, int userId) {
        dbHelper = new DBHelper(context, userId);
    }

    /**
     * The movie's most recent history row (of any type), or null.
     */
    public History select(int movieId) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            List<History> list = MyDBHelper.query(db, History.class, History.ID + "=?",
                    new String[]{String.valueOf(movieId)}, History.TAG_TIME + " DESC");
            return list.isEmpty() ? null : list.get(0);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Every history row, the most recent first (the play history screen).
     */
    public List<History> selectAll() {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            return MyDBHelper.query(db, History.class, null, null, History.TAG_TIME + " DESC");
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Removes the movie's history row of this type.
     */
    public void delete(int id, int hisType) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(History.TABLE_NAME, History.ID + "=? AND " + History.HIS_TYPE + "=?",
                    new String[]{String.valueOf(id), String.valueOf(hisType)});
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Saves where the movie was left: replaces the movie's row of this history type. time
     * (seconds) is stored as the row's tag_time.
     */
    public void insertHistory(int id, String movie_name, int his_type, long duration, int source_model,
                              long position, int source_id, String source_name, int time, int extra1,
                              String movie_pic, int his_id) {
        History history = new History();
        history.setId(id);
        history.setMovie_name(movie_name);
        history.setHis_type(his_type);
        history.setDuration(duration);
        history.setSource_model(source_model);
        history.setPosition(position);
        history.setSource_id(source_id);
        history.setSource_name(source_name);
        history.setTag_time(time);
        history.setExtra1(extra1);
        history.setMovie_pic(movie_pic);
        history.setHis_id(his_id);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(History.TABLE_NAME, History.ID + "=? AND " + History.HIS_TYPE + "=?",
                        new String[]{String.valueOf(id), String.valueOf(his_type)});
                db.insert(History.TABLE_NAME, null, MyDBHelper.toValues(history));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            dbHelper.close();
        }
    }
}
