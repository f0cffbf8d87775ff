package com.briterex.hanju.sql.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briterex.hanju.entity.push.PushMessage;
import com.briterex.hanju.sql.DBHelper;
import com.briterex.hanju.sql.MyDBHelper;

import java.util.List;

/**
 * 推送消息表: one row per message type (PushMessage.type is the key) in the user's database,
 * holding the latest message of that type and its unread count.
 */
public class PushModel {

    private final DBHelper dbHelper;

    public PushModel(Context context, int userId) {
        dbHelper = new DBHelper(context, userId);
    }

    /**
     * The stored message of this type, or null when none came yet.
     */
    public PushMessage get(int type) {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            List<PushMessage> list = MyDBHelper.query(db, PushMessage.class,
                    PushMessage.TYPE + "=?", new String[]{String.valueOf(type)}, null);
            return list.isEmpty() ? null : list.get(0);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * 未读数 of this type; 0 when no message of the type is stored.
     */
    public int getUnreadCount(int type) {
        PushMessage message = get(type);
        return message == null ? 0 : message.getUnreadNum();
    }

    /**
     * Stores the message as the one of its type, replacing the previous one (and its count).
     */
    public void updataMessage(PushMessage message) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insertWithOnConflict(PushMessage.TABLE_NAME, null, MyDBHelper.toValues(message),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Sets the unread count of this type to 0; the message itself stays.
     */
    public void clearUnread(int type) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(PushMessage.UNREAD_NUM, 0);
            db.update(PushMessage.TABLE_NAME, values, PushMessage.TYPE + "=?", new String[]{String.valueOf(type)});
        } finally {
            dbHelper.close();
        }
    }
}
