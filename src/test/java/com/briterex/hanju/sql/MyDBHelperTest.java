/*
 * Checks two jobs of MyDBHelper: rebuilding an annotated table on a version bump without losing
 * rows, and restoreFavMovie moving favourites from the old tiantianhanju.db into the per-user
 * store. Tables are described by @Table, @Id and @Column on plain classes, and toValues and query
 * map objects to rows and back.
 */
package com.briterex.hanju.sql;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.briterex.hanju.entity.FavMovie;
import com.briterex.hanju.sql.model.FavMovieModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyDBHelperTest {

    /**
     * Version 1 of table row: an autoincrement id and a name.
     */
    @Table(name = "row")
    public static class RowV1 {
        @Id(autoincrement = true)
        @Column(name = "id")
        int id;
        @Column(name = "name")
        String name;
    }

    public static class Base {
        @Column(name = "name")
        String name;
    }

    /**
     * Version 2 of the same table: name inherited, score added.
     */
    @Table(name = "row")
    public static class RowV2 extends Base {
        @Id(autoincrement = true)
        @Column(name = "id")
        int id;
        @Column(name = "score")
        float score;
    }

    @Test
    public void upgradeRebuildsTablesKeepingRows() {
        Application app = RuntimeEnvironment.getApplication();
        MyDBHelper v1 = new MyDBHelper(app, "t.db", null, 1, new Class<?>[]{RowV1.class});
        RowV1 row = new RowV1();
        row.name = "a";
        v1.getWritableDatabase().insert("row", null, MyDBHelper.toValues(row));
        v1.close();

        // Opening the same file at version 2 triggers the upgrade; the old row must keep id 1 and
        // name a and get score 0, and the new row must take id 2.
        MyDBHelper v2 = new MyDBHelper(app, "t.db", null, 2, new Class<?>[]{RowV2.class});
        SQLiteDatabase db = v2.getWritableDatabase();
        RowV2 added = new RowV2();
        added.name = "b";
        added.score = 1.5f;
        db.insert("row", null, MyDBHelper.toValues(added));
        List<RowV2> rows = MyDBHelper.query(db, RowV2.class, null, null, "id");
        v2.close();
        assertEquals(2, rows.size());
        assertEquals(1, rows.get(0).id);
        assertEquals("a", rows.get(0).name);
        assertEquals(0f, rows.get(0).score, 0f);
        assertEquals(2, rows.get(1).id);
        assertEquals(1.5f, rows.get(1).score, 0f);
    }

    @Test
    public void restoreFavMovieMovesOldFavouritesToLoggedOutUser() {
        Application app = RuntimeEnvironment.getApplication();
        // With no old database, the restore leaves the logged-out user's favourites empty.
        MyDBHelper.restoreFavMovie(app);
        assertTrue(new FavMovieModel(app, 0).select().isEmpty());

        // DBHelper writes favourite 41 at time 100 into the old database while 42 goes straight
        // into the new store, so the restore must merge, not replace.
        DBHelper old = new DBHelper(app);
        FavMovie f = new FavMovie();
        f.setMovieId(41);
        f.setTime(100);
        old.getWritableDatabase().insert(FavMovie.TABLE_NAME, null, MyDBHelper.toValues(f));
        old.close();
        FavMovieModel model = new FavMovieModel(app, 0);
        f.setMovieId(42);
        f.setTime(200);
        model.insert(f);

        MyDBHelper.restoreFavMovie(app);
        assertTrue(model.isExit(41));
        assertTrue(model.isExit(42));
        // The restored favourite keeps its old time, and the old database file is gone afterwards.
        assertEquals(100, model.select().get(0).getFavTime());
        assertFalse(app.getDatabasePath("tiantianhanju.db").exists());
    }
}
