/*
 * Opens the shared SQLite database "Share.db" through MyDBHelper at version 3, with the account,
 * movie info and download entity classes as its table list; unlike DBHelper, its file name does
 * not depend on a user id.
 */
package com.briterex.hanju.sql;

import android.content.Context;

import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.TTKAccount;

/**
 * 共享数据库
 * 
 */
public class ShareDBHelper extends MyDBHelper {
    /**
     * 数据库名
     */
    public static final String DBNAME = "Share.db";
    /**
     * 数据库版本
     */
    private static final int DBVERSION = 3;
    /**
     * 数据表列表
     */
    private static final Class<?>[] clazz = {TTKAccount.class, MovieInfo.class, Download.class };

    public ShareDBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
    }

}
