/*
 * Checks that DownLoadModel reads download rows written straight into the shared database through
 * ShareDBHelper. The rows go in as raw values, so the model's queries are tested apart from any
 * insert path of its own.
 */
package com.briterex.hanju.sql.model;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.briterex.hanju.entity.Download;
import com.briterex.hanju.sql.ShareDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownLoadModelTest {

    @Test
    public void findAndFindAllByMovieId() {
        Application app = RuntimeEnvironment.getApplication();
        DownLoadModel model = new DownLoadModel(app);
        assertTrue(model.find().isEmpty());
        ShareDBHelper helper = new ShareDBHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each row is movie id, NUM, STATE: movie 31 has NUM 1 and 2, movie 32 has one row.
        int[][] rows = {{31, 1, Download.STATE_FINISH}, {32, 1, 1}, {31, 2, 3}};
        for (int[] r : rows) {
            ContentValues values = new ContentValues();
            values.put(Download.MOVIE_ID, r[0]);
            values.put(Download.NUM, r[1]);
            values.put(Download.STATE, r[2]);
            db.insert(Download.TABLE_NAME, null, values);
        }
        helper.close();

        // find returns all three rows whatever their state; findAllByMovieId returns movie 31's
        // two rows in NUM order 1, 2, and a movie with no rows gives an empty list.
        assertEquals(3, model.find().size());
        List<Download> list = model.findAllByMovieId(31);
        assertEquals(2, list.size());
        assertEquals(31, list.get(0).getMovieId());
        assertEquals(1, list.get(0).getNum());
        assertEquals(Download.STATE_FINISH, list.get(0).getState());
        assertEquals(2, list.get(1).getNum());
        assertTrue(model.findAllByMovieId(33).isEmpty());
    }
}
