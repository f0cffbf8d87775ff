/*
 * Checks HistoryModel, which keeps playback history per user and movie, with one row per history
 * type.
 */
package com.briterex.hanju.sql.model;

import android.app.Application;

import com.briterex.hanju.entity.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryModelTest {

    @Test
    public void insertReplacesRowOfSameTypeAndSelectReturnsLatest() {
        HistoryModel model = new HistoryModel(RuntimeEnvironment.getApplication(), 3);
        assertNull(model.select(5));
        model.insertHistory(5, "m", 2, 3600000L, 1, 1000L, 51, "01", 100, 1, "p.jpg", 0);
        model.insertHistory(5, "m", 2, 3600000L, 2, 2000L, 52, "02", 200, 2, "p.jpg", 9);
        // Three inserts for movie 5: the second replaces the first because both have type 2, and
        // the third adds a type-1 row; select is expected to return the type-2 row with the second
        // insert's fields, even though the type-1 row was written last.
        model.insertHistory(5, "m", 1, 3600000L, 1, 500L, 50, "00", 150, 0, "p.jpg", 0);

        History h = model.select(5);
        assertEquals(2, h.getHis_type());
        assertEquals(52, h.getSource_id());
        assertEquals(2000L, h.getPosition());
        assertEquals(3600000L, h.getDuration());
        assertEquals("02", h.getSource_name());
        assertEquals(2, h.getSource_model());
        assertEquals(2, h.getExtra1());
        assertEquals(9, h.getHis_id());
        assertEquals("p.jpg", h.getMovie_pic());
        // Another user (4) sees no history for the same movie.
        assertNull(new HistoryModel(RuntimeEnvironment.getApplication(), 4).select(5));
    }

    @Test
    public void deleteRemovesOnlyThatType() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryModel model = new HistoryModel(app, 3);
        model.insertHistory(6, "m", 2, 0L, 1, 10L, 61, "01", 200, 1, null, 0);
        model.insertHistory(6, "m", 1, 0L, 1, 20L, 60, "00", 100, 0, null, 0);
        // delete(movie, type) removes one type's row and leaves the other; once both are gone
        // select returns null.
        model.delete(6, 2);
        assertEquals(1, model.select(6).getHis_type());
        model.delete(6, 1);
        assertNull(model.select(6));
    }
}
