/*
 * Checks FavMovieModel, which keeps favourites per user id and, when listing, joins them with the
 * MovieInfo rows stored for those movies.
 */
package com.briterex.hanju.sql.model;

import android.app.Application;

import com.briterex.hanju.entity.FavMovie;
import com.briterex.hanju.entity.MovieInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavMovieModelTest {

    /**
     * Builds a favourite of movieId saved at time.
     */
    private static FavMovie fav(int movieId, int time) {
        FavMovie f = new FavMovie();
        f.setMovieId(movieId);
        f.setTime(time);
        return f;
    }

    @Test
    public void insertIsExitDelete() {
        FavMovieModel model = new FavMovieModel(RuntimeEnvironment.getApplication(), 7);
        // Inserting the same movie twice keeps one row, and another user id (8) does not see user
        // 7's favourite.
        model.insert(fav(11, 100));
        model.insert(fav(11, 200));
        assertTrue(model.isExit(11));
        assertFalse(model.isExit(12));
        assertFalse(new FavMovieModel(RuntimeEnvironment.getApplication(), 8).isExit(11));
        assertEquals(1, model.select().size());
        model.delete(11);
        assertFalse(model.isExit(11));
    }

    @Test
    public void selectJoinsStoredMovieInfoOldestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        MovieInfo stored = new MovieInfo();
        stored.setId(21);
        stored.setName("请回答1988");
        stored.setMark("20");
        // Movie 21 is stored through MovieInfoModel and 22 is not, so the join fills name and mark
        // only for 21.
        new MovieInfoModel(app).insert(stored);
        FavMovieModel model = new FavMovieModel(app, 0);
        model.insert(fav(22, 300));
        model.insert(fav(21, 100));

        // The list is ordered by favourite time, oldest first: 21 (100) before 22 (300) though 22
        // was added first, and 22 comes back with a null name.
        List<MovieInfo> list = model.select();
        assertEquals(2, list.size());
        assertEquals(21, list.get(0).getId());
        assertEquals("请回答1988", list.get(0).getName());
        assertEquals("20", list.get(0).getMark());
        assertEquals(100, list.get(0).getFavTime());
        assertEquals(22, list.get(1).getId());
        assertNull(list.get(1).getName());
        assertEquals(300, list.get(1).getFavTime());

        // Deleting the stored info keeps the favourite but drops its name, so the join is read
        // anew on each select.
        new MovieInfoModel(app).delete(21);
        assertNull(model.select().get(0).getName());
    }
}
