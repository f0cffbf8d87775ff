package com.briterex.hanju.sql.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briterex.hanju.entity.SearchHis;
import com.briterex.hanju.sql.DBHelper;
import com.briterex.hanju.sql.MyDBHelper;

import java.util.List;

/**
 * 搜索历史: the SearchHis table of the user's database, one row per keyword.
 */
public class SearchHisModel {

    /**
     * How many keywords the search screen keeps.
     */
    public static final int MAX_NUM = 10;

    private final DBHelper dbHelper;

    public SearchHisModel(Context context, int userId) {
        dbHelper = new DBHelper(context, userId);
    }

    /**
     * The kept keywords, the most recent first.
     */
    public List<SearchHis> select() {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            List<SearchHis> list = MyDBHelper.query(db, SearchHis.class, null, null, "time DESC, rowid DESC");
            return list.size() > MAX_NUM ? list.subList(0, MAX_NUM) : list;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Keeps name as the most recent keyword (once) and drops the ones past MAX_NUM.
     */
    public void insert(String name) {
        SearchHis his = new SearchHis();
        his.setName(name);
        his.setTime((int) (System.currentTimeMillis() / 1000));
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(SearchHis.TABLE_NAME, "name=?", new String[]{name});
            db.insert(SearchHis.TABLE_NAME, null, MyDBHelper.toValues(his));
            db.delete(SearchHis.TABLE_NAME, "name NOT IN (SELECT name FROM " + SearchHis.TABLE_NAME
                    + " ORDER BY time DESC, rowid DESC LIMIT " + MAX_NUM + ")", null);
        } finally {
            dbHelper.close();
        }
    }

    public void deleteAll() {
        try {
            dbHelper.getWritableDatabase().delete(SearchHis.TABLE_NAME, null, null);
        } finally {
            dbHelper.close();
        }
    }
}
