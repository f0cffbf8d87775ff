/*
 * Opens the main SQLite database through MyDBHelper, passing four entity classes as its table
 * list. The per-user constructor gives each user id its own file at DBVERSION, while the other
 * constructor opens a single file at version 1.
 */
package com.briterex.hanju.sql;

import android.content.Context;

import com.briterex.hanju.entity.FavMovie;
import com.briterex.hanju.entity.History;
import com.briterex.hanju.entity.SearchHis;
import com.briterex.hanju.entity.push.PushMessage;

/**
 * 主程序数据库
 * 
 */
public class DBHelper extends MyDBHelper {
    /**
     * 数据库名
     */
    public static final String DBNAME = "tiantianhanju";
    /**
     * 数据库版本
     */
    public static final int DBVERSION = 3;
    /**
     * 数据表列表
     */
    private static final Class<?>[] clazz = {FavMovie.class,
            History.class, SearchHis.class, PushMessage.class};

    public DBHelper(Context context, int userId) {
        // For userId 7 the file name becomes "tiantianhanju_7.db".
        super(context, DBNAME + "_" + userId + ".db", null, DBVERSION, clazz);
    }

    public DBHelper(Context context) {
        super(context, DBNAME + ".db", null, 1, clazz);
    }
}
