/*
 * Tests FavActivity with favourites stored locally in FavMovieModel while logged out, and with
 * favourites added on the server after TestSupport.login. It also covers the update badge on a row
 * and the hot footer under MyCacheActivity2. Before each test, HomeTests.server starts the stub
 * server and fetches its configs, and setUp fills the static HanJuHomeFragment.hotList with movies
 * 102 and 103, which both footers show. The helpers build rows through the activity's own adapter
 * and list and tap them with performItemClick, so edit mode and selection go through the screen's
 * own click handling.
 */
package com.briterex.hanju.ttkvod.fav;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.FavMovie;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.sql.model.FavMovieModel;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.download.MyCacheActivity2;
import com.briterex.hanju.ttkvod.home.HanJuHomeFragment;
import com.briterex.hanju.ttkvod.home.HomeTests;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.briterex.hanju.ttkvod.home.HomeTests.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 我的追剧: local or server list, edit, delete, the hot footer, the update badge. */
@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

    StubServer server;
    /**
     * Set by open and used by every helper, so each test must call open before row, tap, names or
     * deleteSelected.
     */
    FavActivity fav;

    @Before
    public void setUp() throws Exception {
        server = HomeTests.server();
        // what the home page keeps of its last load
        HanJuHomeFragment.hotList = new ArrayList<MovieInfo>();
        // Both footer grids take their items from this static list: 102 at position 0 and 103 at
        // position 1.
        for (int id : new int[]{102, 103}) {
            MovieInfo info = new MovieInfo();
            info.setId(id);
            HanJuHomeFragment.hotList.add(info);
        }
    }

    @After
    public void tearDown() {
        // Reset to null so the static does not carry these movies into other tests.
        HanJuHomeFragment.hotList = null;
        server.stop();
    }

    private void open(final int rows) {
        fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        HomeTests.waitFor(rows + " favourites", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // Also requires that no name prints as "null", so the wait lasts until each row's
                // movie details are filled, not just until the rows are counted.
                return fav.lists.size() == rows && !names().contains("null");
            }
        });
    }

    private View row(int position) {
        // getView with no convertView builds a fresh row each call, so the row shows the item's
        // state at that moment.
        return fav.adapter.getView(position, null, fav.favListView);
    }

    private void tap(int position) {
        // Passes the row view, and the position again as the id, into the list's click handling.
        fav.favListView.performItemClick(row(position), position, position);
    }

    private String names() {
        String out = "";
        for (MovieInfo info : fav.lists) {
            out += info.getName() + "|";
        }
        return out;
    }

    private void deleteSelected() {
        fav.deleteAll.performClick();
        // Deleting asks for confirmation, and the latest dialog's positive button gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.textDialogPositive).performClick();
    }

    /**
     * Writes a favourite straight into the local store, bypassing the screen.
     */
    private static void local(int movieId, int time) {
        FavMovie favMovie = new FavMovie();
        favMovie.setMovieId(movieId);
        favMovie.setTime(time);
        new FavMovieModel(RuntimeEnvironment.getApplication(), 0).insert(favMovie);
    }

    @Test
    public void loggedOutListEditsSelectsAllDeletesAndThenShowsTheHotFooter() {
        local(101, 100);
        local(201, 200);
        open(2);
        // Movie 201, time 200, comes before 101, time 100, so the list is ordered by time, newest
        // first.
        assertEquals("釜山列车|春日信笺|", names());
        assertTrue(fav.loginLayout.isShown());
        tap(0);
        // Outside edit mode a tap opens the movie screen with isCanPlay 1.
        assertEquals(1, opened(fav, MovieScrollBaseActivity.class).getIntExtra("isCanPlay", 0));

        fav.clearFavBtn.performClick();
        assertEquals("取消", fav.clearFavBtn.getText().toString());
        // In edit mode a tap selects the row instead of opening it, and the delete button counts
        // one.
        tap(1);
        assertEquals("删除(1)", fav.deleteAll.getText().toString());
        fav.selectAll.performClick();
        assertEquals("删除(2)", fav.deleteAll.getText().toString());
        deleteSelected();
        assertEquals(0, fav.lists.size());
        // Deletion clears the local store as well as the list.
        assertEquals(0, new FavMovieModel(fav, 0).select().size());
        assertEquals(View.GONE, fav.clearFavBtn.getVisibility());
        // With no favourites left, the edit button hides and the list gains the hot footer, whose
        // grid holds the two hotList movies.
        assertEquals(1, fav.favListView.getFooterViewsCount());
        GridView hot = (GridView) fav.footView.findViewById(R.id.gridView);
        assertEquals(2, hot.getAdapter().getCount());
        HomeTests.tapItem(hot, 1);
        // Position 1 of the hot grid is movie 103.
        assertEquals(103, opened(fav, MovieScrollBaseActivity.class).getIntExtra("movieId", 0));
    }

    @Test
    public void loggedInListComesFromTheServerFollowsChangesAndDeletesThere() {
        TestSupport.login("13800000001", "123456");
        // Each favourite is added on the server and awaited before the next, so both exist before
        // the screen loads.
        for (int id : new int[]{101, 201}) {
            HomeTests.Answer answer = new HomeTests.Answer();
            MovieManage.getInstance().favoriteMovie(id, 1, answer);
            answer.await();
        }
        open(2);
        assertEquals("釜山列车|春日信笺|", names());
        // a favourite added on another screen comes first
        MovieInfo added = new MovieInfo();
        added.setId(402);
        added.setName("歌手之夜");
        added.setTag("音乐");
        Intent change = new Intent(FavActivity.FAV_ACTION);
        change.putExtra("movieInfo", added);
        // This broadcast, with type 2, must put the new movie at the head of the open list; idling
        // 10 ms lets the receiver run.
        change.putExtra("type", 2);
        fav.sendTTKBroadcast(change);
        HomeTests.idle(10);
        assertEquals("歌手之夜|釜山列车|春日信笺|", names());

        fav.clearFavBtn.performClick();
        // Position 2 is now 春日信笺, movie 101, so only 201 should remain on the server.
        tap(2);
        deleteSelected();
        HomeTests.waitFor("deleted", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return fav.lists.size() == 2;
            }
        });
        // Reads the server's list again, so the deletion is checked there, not only on screen.
        assertEquals("201,", HomeTests.serverFavourites());
    }

    @Test
    public void aFavouriteOpenedOnceStillShowsTheUpdateBadgeWhenANewEpisodeComes() {
        local(101, 100);
        open(1);
        // The tag reads 8 episodes and no badge shows before any change.
        assertEquals("更新至8集", ((TextView) row(0).findViewById(R.id.favMovieTag)).getText().toString());
        assertEquals(View.GONE, badge());
        tap(0);
        opened(fav, MovieScrollBaseActivity.class);
        assertEquals(View.GONE, badge());
        // Raising the mark to 9 acts as a new episode. The next row built shows the badge and the
        // one after does not, so building the row uses the change up.
        fav.lists.get(0).setMark("9");
        assertEquals(View.VISIBLE, badge());
        assertEquals(View.GONE, badge());
    }

    private int badge() {
        return row(0).findViewById(R.id.updateStatusImage).getVisibility();
    }

    @Test
    public void theHotFooterUnderTheCacheListOpensTheMovie() {
        // The cache list here has no downloads; idling 100 ms lets it load and add its footer.
        MyCacheActivity2 cache = Robolectric.buildActivity(MyCacheActivity2.class).setup().get();
        HomeTests.idle(100);
        RecyclerView list = (RecyclerView) cache.findViewById(R.id.list_view);
        // The footer is the last adapter item. Creating a holder of its view type gives the hot
        // grid without scrolling.
        int footer = list.getAdapter().getItemCount() - 1;
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(footer));
        GridView hot = (GridView) holder.itemView.findViewById(R.id.gridView);
        assertEquals(2, hot.getAdapter().getCount());
        HomeTests.tapItem(hot, 0);
        // Position 0 of the hot grid is movie 102.
        assertEquals(102, opened(cache, MovieScrollBaseActivity.class).getIntExtra("movieId", 0));
    }
}
