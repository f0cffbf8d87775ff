package com.briterex.hanju.tools;

import android.database.sqlite.SQLiteDatabase;

import com.briterex.hanju.entity.MovieData;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.sql.MyDBHelper;
import com.briterex.hanju.sql.ShareDBHelper;
import com.briterex.hanju.ttkvod.HanJuApplication;

/**
 * Users' account data kept in the shared database (table user_data), one row per user id, with
 * the time it was kept.
 */
public class UserDataManager {

    private static UserDataManager instance;

    public static synchronized UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    /**
     * Replaces the row of account's user with account. A null account or one without an id is
     * not kept.
     */
    public void updateUserData(TTKAccount account) {
        if (account == null || account.getId() <= 0) {
            return;
        }
        account.setCacheTime((int) (System.currentTimeMillis() / 1000));
        ShareDBHelper helper = new ShareDBHelper(HanJuApplication.getInstance());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(TTKAccount.TABLE_NAME, TTKAccount.UID + "=?", new String[]{String.valueOf(account.getId())});
            db.insert(TTKAccount.TABLE_NAME, null, MyDBHelper.toValues(account));
        } finally {
            helper.close();
        }
    }

    public interface OnMovieResponse {
        void onMovie(MovieInfo info);
    }

    /**
     * A movie's info from the server, for rows that know only its id; null when it can't be had.
     */
    public void getMovieInfo(int movieId, final OnMovieResponse response) {
        MovieManage.getInstance().movieInfo(movieId, 0, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object obj, boolean isCache) {
                MovieData data = (MovieData) obj;
                response.onMovie(data.getS() == 1 && data.getD() != null ? data.getD().getInfo() : null);
            }

            @Override
            public void onError(String error) {
                response.onMovie(null);
            }

            @Override
            public void onNetDisconnect() {
                response.onMovie(null);
            }
        });
    }
}
