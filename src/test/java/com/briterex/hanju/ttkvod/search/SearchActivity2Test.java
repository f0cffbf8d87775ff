/*
 * Drives SearchActivity2 against the server from HomeTests. Tests open the activity with a type
 * extra and enter words in the search field or tap hot words, history and suggestions. Results are
 * compared through rows(), one string built from the result adapter. Opened screens are checked
 * through the intents that HomeTests.opened returns. The search history outlives a reopen of the
 * activity within a test, which the first test relies on.
 */
package com.briterex.hanju.ttkvod.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.OSTInfo;
import com.briterex.hanju.stubserver.ServerRecords;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.home.HomeTests;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;
import com.briterex.hanju.ttkvod.user.LoginActivity;
import com.briterex.hanju.ttkvod.user.actor.ActorScrollActivity;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.briterex.hanju.ttkvod.home.HomeTests.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search: hot words, suggestions, history, results by tab, OSTs, remind-update. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivity2Test {

    StubServer server;
    /**
     * Replaced each time open() starts a new activity, so later lookups read the latest instance.
     */
    SearchActivity2 search;

    @Before
    public void setUp() throws Exception {
        server = HomeTests.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Passes type as SearchActivity2.EXTRA_TYPE; the tests use 0 for the general search and 4 for
     * the OST tab.
     */
    private void open(int type) {
        search = HomeTests.start(SearchActivity2.class, SearchActivity2.EXTRA_TYPE, type);
    }

    private ListView results() {
        return search.resultFragment.mListView;
    }

    /** The result rows: stars, then movies or OSTs, by name. */
    private String rows() {
        // Each row adds its name and a "|", with actors prefixed "star ". Items of other types add
        // nothing. For example, one actor and one movie give "star 李月|周末跑跑团|".
        ListAdapter adapter = results().getAdapter();
        String out = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            out += item instanceof PLookActor ? "star " + ((PLookActor) item).getName() + "|"
                    : item instanceof MovieInfo ? ((MovieInfo) item).getName() + "|"
                    : item instanceof OSTInfo ? ((OSTInfo) item).getName() + "|" : "";
        }
        return out;
    }

    /**
     * Polls until rows() equals expected exactly, so extra or reordered rows keep it waiting.
     */
    private void waitRows(final String expected) {
        HomeTests.waitFor(expected, new TestSupport.Condition() {
            @Override
            public boolean met() {
                return expected.equals(rows());
            }
        });
    }

    /**
     * Sets the search text and idles, so that text listeners such as the suggestion lookup can
     * run.
     */
    private void type(String word) {
        ((EditText) search.findViewById(R.id.searchEdit)).setText(word);
        HomeTests.idle(10);
    }

    @Test
    public void hotWordsSuggestionsHistoryAndResultsOfMoviesAndStars() {
        // The hot word grid must fill with six words. Tapping the first searches for it, and the
        // last result row opens movie 201.
        open(0);
        final GridView hot = (GridView) search.findViewById(R.id.hotGridView);
        HomeTests.waitFor("hot words", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return hot.getAdapter().getCount() == 6;
            }
        });
        assertEquals("釜山列车", hot.getAdapter().getItem(0));
        HomeTests.tapItem(hot, 0);
        waitRows("釜山列车|");
        HomeTests.tapItem(results(), results().getAdapter().getCount() - 1);
        assertEquals(201, opened(search, MovieScrollBaseActivity.class).getIntExtra(MovieScrollBaseActivity.MOVIE_ID, 0));

        // Typing without pressing search shows the suggestion list with one match. That word is
        // never submitted.
        type("首尔");
        final ListView suggest = (ListView) search.findViewById(R.id.suggestListView);
        HomeTests.waitFor("suggestion", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return suggest.isShown() && suggest.getAdapter().getCount() == 1;
            }
        });
        assertEquals("首尔侦探社", suggest.getAdapter().getItem(0));

        type("李月");
        search.findViewById(R.id.searchBtn).performClick();
        // A search by an actor's name lists the actor row first, then that actor's movies.
        waitRows("star 李月|周末跑跑团|首尔侦探社|春日信笺|老城笑事|");
        // Builds the third row from the end of the adapter and reads its mark text.
        assertEquals("全20集", ((TextView) results().getAdapter().getView(results().getAdapter().getCount() - 3, null, results()).findViewById(R.id.movieMark)).getText().toString());
        // Tapping the actor row's itemParentView opens ActorScrollActivity for actor 2.
        View starRow = results().getAdapter().getView(0, null, results());
        starRow.findViewById(R.id.itemParentView).performClick();
        assertEquals(2, opened(search, ActorScrollActivity.class).getIntExtra("extra_actor_id", 0));
        results().getAdapter().getView(0, starRow, results());   // the tapped row lays out again
        // The tab strip is the first child of mContentTabParent; its second tab narrows the
        // results to one movie.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.resultFragment.mContentTabParent).getChildAt(0);
        tabs.getChildAt(1).performClick();
        waitRows("老城笑事|");

        // the history keeps both words, the latest first, for the next visit; then clears
        open(0);
        ViewGroup his = (ViewGroup) search.findViewById(R.id.hisListLayout);
        // Only the two submitted words are kept, the tapped hot word and 李月, with 李月 first.
        // Tapping the second entry searches for the hot word again.
        assertEquals(2, his.getChildCount());
        assertEquals("李月", ((TextView) his.getChildAt(0).findViewById(R.id.wordText)).getText().toString());
        his.getChildAt(1).performClick();
        waitRows("釜山列车|");
        // Clearing the history must hide its header.
        search.findViewById(R.id.clearHisBtn).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.hisHeadLayout).getVisibility());
    }

    @Test
    public void ostTabAndTheRemindUpdateOfASearchThatFindsNothing() {
        open(4);
        type("OST");
        search.findViewById(R.id.searchBtn).performClick();
        waitRows("春日信笺 OST|首尔侦探社 OST|");
        // Of the two OST rows, getCount() - 2 is the first; tapping its ostLayout opens
        // OstInfoActivity with OST 11.
        int first = results().getAdapter().getCount() - 2;
        results().getAdapter().getView(first, null, results()).findViewById(R.id.ostLayout).performClick();
        assertEquals(11, ((OSTInfo) opened(search, OstInfoActivity.class).getSerializableExtra("extraOstInfo")).getId());

        open(0);
        type("无此剧");
        search.findViewById(R.id.searchBtn).performClick();
        // A word with no matches shows the empty view, whose button asks for updates.
        HomeTests.waitFor("empty", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return search.resultFragment.mEmptyView.isShown();
            }
        });
        // Logged out, the button opens LoginActivity. After login, the same tap sends the request
        // and toasts "已催更". The server records the word and user id 1.
        search.resultFragment.emptyButton.performClick();
        opened(search, LoginActivity.class);
        TestSupport.login("13800000001", "123456");
        search.resultFragment.emptyButton.performClick();
        HomeTests.waitToast("已催更");
        String sent = ServerRecords.searchRecords(server).toString();
        assertTrue(sent, sent.contains("\"name\":\"无此剧\"") && sent.contains("\"uid\":1"));
    }
}
