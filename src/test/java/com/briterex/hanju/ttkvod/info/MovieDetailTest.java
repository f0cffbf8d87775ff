/*
 * Robolectric tests for MovieScrollBaseActivity against the stub server: loading a movie, picking
 * episodes from the play button, the episode row and the panel, favourites when logged out and in,
 * downloads, reports, ratings, shares and the links to other screens. open() starts the detail for
 * a movie id and waits until the movie, its content fragment and the user's post count are all in.
 * Helpers read views from the info view, and played() reads the episode from the intent that
 * started the player for a result. Login goes through TestSupport, and the screen is reopened
 * where the login state must take effect.
 */
package com.briterex.hanju.ttkvod.info;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MoviePlayData.PlayData;
import com.briterex.hanju.entity.OSTInfo;
import com.briterex.hanju.sql.model.FavMovieModel;
import com.briterex.hanju.sql.model.HistoryModel;
import com.briterex.hanju.stubserver.ServerRecords;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.download.SelectDownActivity;
import com.briterex.hanju.ttkvod.home.HomeTests;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;
import com.briterex.hanju.ttkvod.play.PlayVideoActivity;
import com.briterex.hanju.ttkvod.tribe.EditTribeActivity;
import com.briterex.hanju.ttkvod.user.LoginActivity;
import com.briterex.hanju.ttkvod.user.actor.ActorScrollActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.briterex.hanju.ttkvod.home.HomeTests.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The movie detail: load, episodes, play, favourite, download, rate, report, share, links. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

    StubServer server;
    MovieScrollBaseActivity detail;

    @Before
    public void setUp() throws Exception {
        server = HomeTests.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(int movieId) {
        // HomeTests.start launches the detail with the movie id extra; the wait below holds until
        // the page is ready.
        detail = HomeTests.start(MovieScrollBaseActivity.class, MovieScrollBaseActivity.MOVIE_ID, movieId);
        HomeTests.waitFor("movie " + movieId, new TestSupport.Condition() {
            @Override
            public boolean met() {
                // the user's state (the post count among it) is asked once the movie is in
                return detail.movieInfo != null && detail.getSupportFragmentManager().findFragmentById(R.id.fragmentcContent) != null
                        && ((TextView) detail.findViewById(R.id.postNumText)).getText().length() > 0;
            }
        });
    }

    private View info(int id) {
        // The movie's fields and buttons sit in the info view, not directly in the activity's
        // layout.
        return detail.infoView.getInfoView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) info(id)).getText().toString();
    }

    private void tap(int id) {
        info(id).performClick();
        // Idling for a moment lets work posted by the click run before the next check.
        HomeTests.idle(10);
    }

    /** The episode the player was asked to play. */
    private int played() {
        // The player is started for a result; reading it removes that intent, so each call sees
        // the next start.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        return ((PlayData) intent.getSerializableExtra("playData")).getId();
    }

    @Test
    public void loadsTheSeriesAndPlaysTheEpisodeChosenFromTheButtonTheRowAndThePanel() {
        open(101);
        assertEquals("春日信笺", text(R.id.movieName));
        assertEquals("更新至8集/共16集", text(R.id.movieNum));
        assertEquals("点击播放", ((TextView) detail.findViewById(R.id.playStatusText)).getText().toString());
        // an airing series starts at its latest episode
        detail.findViewById(R.id.playBtn).performClick();
        assertEquals(10108, played());

        // the row lists the latest episode first
        RecyclerView row = (RecyclerView) info(R.id.sourceRecyclerView);
        assertEquals(8, row.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = row.getAdapter().createViewHolder(row, 0);
        // The row lists the newest episode first, so position 2 is the third newest: 10108, 10107,
        // then 10106.
        row.getAdapter().bindViewHolder(holder, 2);
        holder.itemView.performClick();
        assertEquals(10106, played());

        // the panel, in order
        tap(R.id.allSourceBtn);
        GridView panel = (GridView) detail.findViewById(R.id.sourceGridView);
        assertEquals(8, panel.getAdapter().getCount());
        // The panel runs from the first episode up, so position 2 is the third episode, 10103.
        HomeTests.tapItem(panel, 2);
        assertEquals(10103, played());
        // Choosing from the panel hides the panel's parent.
        assertEquals(View.GONE, detail.findViewById(R.id.fragmentParent).getVisibility());
    }

    @Test
    public void startsFromThePlayHistoryOrAFilmsSourceAndShowsAComingSeriesPremiere() {
        // A play history entry for movie 101 at episode 10104 makes the play button resume there
        // instead of at the latest episode.
        new HistoryModel(RuntimeEnvironment.getApplication(), 0)
                .insertHistory(101, "春日信笺", 1, 60000, 1, 30000, 10104, "4", 1490000000, 4, "", 0);
        open(101);
        detail.findViewById(R.id.playBtn).performClick();
        assertEquals(10104, played());
        open(201);
        detail.findViewById(R.id.playBtn).performClick();
        // The film 201 plays its source 20101.
        assertEquals(20101, played());
        open(105);
        // Movie 105 has not aired yet: the play button is gone and the release text ends with the
        // premiere mark.
        assertEquals(View.GONE, detail.findViewById(R.id.playBtn).getVisibility());
        assertTrue(text(R.id.releaseTimeText).endsWith("首播"));
    }

    @Test
    public void favouritesLocallyWhenLoggedOutAndOnTheServerWhenLoggedIn() {
        open(101);
        // FavMovieModel with user 0 is read as the store for logged-out favourites.
        FavMovieModel local = new FavMovieModel(detail, 0);
        tap(R.id.movieFavImage);
        assertTrue(local.isExit(101));
        // A logged-out favourite shows the alert layout.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.favUnLoginAlertLayout).getVisibility());
        tap(R.id.movieFavImage);
        assertTrue(!local.isExit(101));

        TestSupport.login("13800000001", "123456");
        // Reopening after login makes the detail use the logged-in state, so favourites go to the
        // server.
        open(101);
        tap(R.id.movieFavImage);
        HomeTests.waitToast("追剧成功，软妹值+1");
        assertEquals("101,", HomeTests.serverFavourites());
        // Favouriting on the server also sets the updateUserFav flag.
        assertTrue(HanJuVodConfig.getBooleanByKey("updateUserFav"));
        tap(R.id.movieFavImage);
        HomeTests.waitToast("已取消追剧");
        assertEquals("", HomeTests.serverFavourites());
    }

    @Test
    public void downloadsReportsRatesAndShares() {
        open(101);
        tap(R.id.downBtn);
        Intent down = opened(detail, SelectDownActivity.class);
        // The download screen receives all eight episodes.
        assertEquals(8, ((IntentPlayData) down.getSerializableExtra("playDatas")).getPlayDatas().size());

        tap(R.id.movieReportImage);
        Dialog report = ShadowDialog.getLatestDialog();
        ((RadioGroup) report.findViewById(R.id.reportGroup)).getChildAt(1).performClick();
        ((TextView) report.findViewById(R.id.reportContent)).setText("第3集没有声音");
        report.findViewById(R.id.reportSubmit).performClick();
        HomeTests.waitToast("感谢您的反馈");
        String sent = ServerRecords.feedback(server).toString();
        assertTrue(sent, sent.contains("《春日信笺》(101)") && sent.contains("第3集没有声音"));

        tap(R.id.moviePointImage);
        // Rating while logged out opens login; a second user then logs in and rates.
        opened(detail, LoginActivity.class);
        TestSupport.login("13800000002", "654321");
        tap(R.id.moviePointImage);
        Dialog point = ShadowDialog.getLatestDialog();
        ((ViewGroup) point.findViewById(R.id.starLayout)).getChildAt(2).performClick();
        assertEquals("6分 还行", ((TextView) point.findViewById(R.id.pointDesText)).getText().toString());
        point.findViewById(R.id.pointSubmit).performClick();
        HomeTests.waitFor("new average", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // Waits until the movie is marked as rated and the average differs from its
                // earlier 9.1.
                return detail.movieInfo.getIs_point() == 1 && !text(R.id.pointText).equals("9.1");
            }
        });
        tap(R.id.moviePointImage);
        // A second rating attempt only shows a toast.
        assertEquals("您已经评过分了", ShadowToast.getTextOfLatestToast());

        // The share link is built from the server's base URL and the movie id.
        assertEquals(server.getBaseUrl() + "share/item?id=101",
                HomeTests.sharedLink(detail, info(R.id.shareBtn)));
    }

    @Test
    public void opensRecommendationsActorsTheOstAndThePostEditor() {
        open(101);
        // Four recommendations in total, three shown in the info grid; the full list opens with
        // all four.
        assertEquals("4", text(R.id.tjNum));
        assertEquals(3, ((GridView) info(R.id.tjGridView)).getAdapter().getCount());
        tap(R.id.tjBtn);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recommendParentLayout).getVisibility());
        GridView all = (GridView) detail.findViewById(R.id.recommendGridView);
        assertEquals(4, all.getAdapter().getCount());
        HomeTests.tapItem(all, 0);
        assertEquals(102, opened(detail, MovieScrollBaseActivity.class).getIntExtra(MovieScrollBaseActivity.MOVIE_ID, 0));

        ViewGroup actors = (ViewGroup) info(R.id.actorListLayout);
        // The second actor opens the actor screen with id 2; the first actor's mission button
        // starts an activity with extraShowMission 1.
        assertEquals(2, actors.getChildCount());
        assertEquals("李月", ((TextView) actors.getChildAt(1).findViewById(R.id.menuTitle)).getText().toString());
        actors.getChildAt(1).performClick();
        assertEquals(2, opened(detail, ActorScrollActivity.class).getIntExtra("extra_actor_id", 0));
        actors.getChildAt(0).findViewById(R.id.missionBtn).performClick();
        assertEquals(1, shadowOf(detail).getNextStartedActivity().getIntExtra("extraShowMission", 0));

        assertEquals("春日信笺 OST", text(R.id.ostName));
        tap(R.id.ostLayout);
        // The OST card opens OstInfoActivity with the OST whose id is 11.
        assertEquals(11, ((OSTInfo) opened(detail, OstInfoActivity.class).getSerializableExtra("extraOstInfo")).getId());

        detail.findViewById(R.id.systemMessageLayout).performClick();
        // After 600 ms the send button is visible.
        HomeTests.idle(600);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sendBtn).getVisibility());
        detail.findViewById(R.id.sendBtn).performClick();
        // Sending while logged out opens login; after login, the post editor gets the movie's id
        // and name.
        opened(detail, LoginActivity.class);
        TestSupport.login("13800000001", "123456");
        detail.findViewById(R.id.sendBtn).performClick();
        Intent post = opened(detail, EditTribeActivity.class);
        assertEquals(101, post.getIntExtra("extraMovieId", 0));
        assertEquals("春日信笺", post.getStringExtra("extraMovieName"));
    }
}
