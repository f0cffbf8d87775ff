/*
 * Robolectric tests drive MainActivity against a stub HTTP server, which setUp obtains and
 * tearDown stops, and check which views show and which activities each tap starts. Helpers start
 * the activity, find a tab's fragment by type and wait until the home tab holds its four sections
 * before any view is read. Expected texts, ids and counts all come from the stub server's data
 * files, so editing those files changes these assertions. One test edits a copy of the data in a
 * temporary folder, starts its own server on it and points the config's base_url at that server
 * before starting the screen.
 */
package com.briterex.hanju.ttkvod.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.HomeCate;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.entity.event.LoginEventMessage;
import com.briterex.hanju.entity.push.PushMessage;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.sql.model.PushModel;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.Cate.CateListActivity;
import com.briterex.hanju.ttkvod.HanJuApplication;
import com.briterex.hanju.ttkvod.MainActivity;
import com.briterex.hanju.ttkvod.baiduWp.WpSearchActivity;
import com.briterex.hanju.ttkvod.download.MyCacheActivity2;
import com.briterex.hanju.ttkvod.fav.FavActivity;
import com.briterex.hanju.ttkvod.his.HanJuHistoryActivity;
import com.briterex.hanju.ttkvod.home.topic.HTopicDetailActivity;
import com.briterex.hanju.ttkvod.home.topic.HTopicListActivity;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.ttkvod.news.NewsInfoActivity;
import com.briterex.hanju.ttkvod.news.NewsListActivity;
import com.briterex.hanju.ttkvod.news.NewsListActivityTest;
import com.briterex.hanju.ttkvod.search.SearchActivity2;
import com.briterex.hanju.ttkvod.setting.FeedBackActivity;
import com.briterex.hanju.ttkvod.user.LoginActivity;
import com.briterex.hanju.ttkvod.user.UserDataActivity;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;
import com.briterex.hanju.ttkvod.usercomment.MessageActivity;
import com.briterex.hanju.ttkvod.web.WebActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shendou.pull_to_refresh.PullToRefreshScrollView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static com.briterex.hanju.ttkvod.home.HomeTests.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its four tabs, the home page, the find tab's header and the me tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards; only the
     * batch-switching test writes to it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reassigned by the batch-switching test to a server on the copied data, so tearDown stops
     * whichever server is current at the end.
     */
    StubServer server;
    /**
     * Set only by start(); tests that build their own ActivityController leave it untouched.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with a server from HomeTests and the default
        // stub data.
        server = HomeTests.server();
    }

    @After
    public void tearDown() {
        // Also runs after the test that stops the server itself midway.
        server.stop();
    }

    private void start() {
        // setup() drives create, start, resume and visible, so the tab fragments are attached
        // before any test looks them up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first attached fragment of that type; failing with an AssertionError rather than
     * returning null means a missing tab fails the test at this call.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The home tab with its sections (the first load waits 3 s, then adds them one by one). */
    private View home() {
        // The section container is taken once and polled below, so the same ViewGroup is counted
        // on every check.
        final ViewGroup sections = (ViewGroup) tab(HanJuHomeFragment.class).findViewById(R.id.listLayout);
        // Moves the looper past the initial delay before the polling starts.
        HomeTests.idle(3500);
        HomeTests.waitFor("home sections", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // Each poll advances one second of looper time, so the sections that are added one
                // at a time can appear between checks.
                HomeTests.idle(1000);
                // Four children are the three category sections at indexes 0 to 2 plus the topic
                // section at index 3.
                return sections.getChildCount() == 4;
            }
        });
        return tab(HanJuHomeFragment.class).getView();
    }

    /**
     * Index 0 to 2 are the category sections and 3 is the topic section, in the order home()
     * waited for.
     */
    private static View section(View home, int index) {
        return ((ViewGroup) home.findViewById(R.id.listLayout)).getChildAt(index);
    }

    /**
     * findViewById returns null for an id outside parent's tree, so a wrong id fails here with a
     * NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static GridView grid(View parent, int id) {
        return (GridView) parent.findViewById(id);
    }

    @Test
    public void fourTabsShowOneFragmentAtATime() {
        start();
        // Each radio pairs by index with the root view id of its tab; home comes last, so the loop
        // ends on the home tab.
        int[] radios = {R.id.cateRadio, R.id.findRadio, R.id.userRadio, R.id.indexRadio};
        int[] roots = {R.id.ostRadioGroup, R.id.swipeRefreshLayout, R.id.userLoginLayout, R.id.refreshScrollView};
        for (int i = 0; i < radios.length; i++) {
            main.findViewById(radios[i]).performClick();
            HomeTests.idle(100);
            for (int j = 0; j < roots.length; j++) {
                // A root that is missing or not shown counts as hidden; only the root at the
                // clicked radio's index may be shown.
                View root = main.findViewById(R.id.content).findViewById(roots[j]);
                assertEquals("tab " + i + " view " + j, i == j, root != null && root.isShown());
            }
            // The application keeps the id of the last chosen menu, so it must equal the radio
            // just clicked.
            assertEquals(radios[i], ((HanJuApplication) main.getApplication()).getMenuId());
        }
        // onAction with the user layout switches to the me tab in the same way as its radio.
        main.onAction(main.findViewById(R.id.userlayout));
        assertTrue(main.findViewById(R.id.userLoginLayout).isShown());
        assertFalse(main.findViewById(R.id.refreshScrollView).isShown());
    }

    @Test
    public void homePageOpensWhatItShows() {
        start();
        View home = home();
        assertEquals("釜山列车", text(home, R.id.topMovieName));
        // The banner holds three pages, which the tick loop below cycles through.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.moviePagerGroup)).getChildCount());
        assertTrue(home.findViewById(R.id.moviePagerGroup).isShown());
        // the banner's tick moves one slide on and wraps after the last
        HanJuHomeFragment fragment = tab(HanJuHomeFragment.class);
        String seen = "";
        // Each message 1 moves the banner one slide. From the first slide, three ticks show the
        // second, the third and the first again.
        for (int i = 0; i < 3; i++) {
            fragment.mHandler.sendEmptyMessage(1);
            HomeTests.idle(10);
            seen += text(home, R.id.topMovieName) + "|";
        }
        assertEquals("春日信笺|周末跑跑团|釜山列车|", seen);
        // Banner pages are tagged with their pageList item, so the page for item 0 is found by
        // that tag and opens movie 201.
        fragment.moviePager.findViewWithTag(fragment.pageList.get(0)).performClick();
        assertEquals(201, opened(main, MovieScrollBaseActivity.class).getIntExtra("movieId", 0));

        ViewGroup menu = (ViewGroup) home.findViewById(R.id.menuParentLayout);
        // Menu entry 1 opens the category list with area and type extras; entry 3 opens the topic
        // list.
        menu.getChildAt(1).performClick();
        Intent cate = opened(main, CateListActivity.class);
        assertEquals("日本", cate.getStringExtra("area"));
        assertEquals(2, cate.getIntExtra("type", 0));
        menu.getChildAt(3).performClick();
        opened(main, HTopicListActivity.class);

        assertEquals("韩剧综艺电影", text(section(home, 0), R.id.title) + text(section(home, 1), R.id.title)
                + text(section(home, 2), R.id.title));
        View dramas = section(home, 0);
        // With five dramas, fewer than the batch of six shown in the batch-switching test, all fit
        // in one batch and the switch button stays hidden.
        assertEquals(5, grid(dramas, R.id.movieGridView).getAdapter().getCount());
        assertFalse(dramas.findViewById(R.id.parent_switch_batch).isShown());
        // The second grid item opens movie 104.
        HomeTests.tapItem(grid(dramas, R.id.movieGridView), 1);
        assertEquals(104, opened(main, MovieScrollBaseActivity.class).getIntExtra("movieId", 0));
        // The 'more' button of the third section opens the category list with type 1 and an area.
        section(home, 2).findViewById(R.id.parent_more_batch).performClick();
        cate = opened(main, CateListActivity.class);
        assertEquals(1, cate.getIntExtra("type", 0));
        assertEquals("韩国", cate.getStringExtra("area"));

        // news: the two drama news; tap; switching (fewer than five) keeps them; more
        GridView news = grid(dramas, R.id.newsGridView);
        // Only two drama news, below a batch of four, so the switch below leaves the same two in
        // the grid.
        assertEquals(2, news.getAdapter().getCount());
        HomeTests.tapItem(news, 0);
        assertEquals(31, ((NewInfo) opened(main, NewsInfoActivity.class).getSerializableExtra(NewsInfoActivity.NEWS_VIDEO_ID)).getId());
        dramas.findViewById(R.id.newsSwitchBatch).performClick();
        assertEquals(2, news.getAdapter().getCount());
        section(home, 2).findViewById(R.id.newsMoreBatch).performClick();
        // The third section's news 'more' opens the news list with type 3.
        assertEquals(3, opened(main, NewsListActivity.class).getIntExtra(NewsListActivity.EXTRA_TYPE, 0));

        View topics = section(home, 3);
        assertEquals("精彩专题", text(topics, R.id.title));
        topics.findViewById(R.id.img_topic).performClick();
        Intent topic = opened(main, HTopicDetailActivity.class);
        // The topic image passes the topic's id and title as extras.
        assertEquals(41, topic.getIntExtra("topic_id", 0));
        assertEquals("年度好剧", topic.getStringExtra("topic_title"));

        // The header's search, history and download shortcuts each open their own screen.
        home.findViewById(R.id.searchLayout).performClick();
        opened(main, SearchActivity2.class);
        home.findViewById(R.id.playHisLayout).performClick();
        opened(main, HanJuHistoryActivity.class);
        home.findViewById(R.id.dowmLayout).performClick();
        opened(main, MyCacheActivity2.class);
    }

    @Test
    public void imageAdLinkTakesTheDeviceIdOnceOnEveryShow() {
        // The dynamic config is static, so this single open_link ad with is_need_mac 1 stays set
        // for both screens in the loop below.
        HanJuVodConfig.getDynamicConfig().getAd().setMovie_index_ad(Collections.singletonList(
                new Gson().fromJson("{opent_type:'open_link',url:'http://ad/?a=1',is_need_mac:1}", HomeCate.class)));
        // Two screens are shown in turn, so a device id added once more on the second show would
        // be caught by the count below.
        for (int i = 0; i < 2; i++) {
            final ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            HomeTests.waitFor("image ad", new TestSupport.Condition() {
                @Override
                public boolean met() {
                    return screen.get().findViewById(R.id.imageAd).isShown();
                }
            });
            screen.get().findViewById(R.id.imageAd).performClick();
            String url = opened(screen.get(), WebActivity.class).getStringExtra("url");
            assertEquals(url, 1, url.split("&i=").length - 1);
            // The first screen is torn down before the second is built.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aPullWhenTheServerDoesNotAnswerKeepsTheHomeSections() {
        start();
        View home = home();
        // Stopping the server after the sections have loaded makes the refresh below fail.
        server.stop();
        final PullToRefreshScrollView pull = tab(HanJuHomeFragment.class).refreshScrollView;
        NewsListActivityTest.pull(pull, 100, 500);
        // A shown header confirms that the drag started a refresh.
        assertTrue(pull.isHeaderShown());
        // The header hides once the failed request has returned.
        HomeTests.waitFor("the failed refresh", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return !pull.isHeaderShown();
            }
        });
        // The failed refresh leaves the four sections that were already built.
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.listLayout)).getChildCount());
    }

    /**
     * Concatenates the adapter's item ids with a trailing comma each, for example "107,108,".
     */
    private static String ids(GridView grid) {
        String out = "";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out += grid.getAdapter().getItemId(i) + ",";
        }
        return out;
    }

    @Test
    public void homeSectionsSwitchBatchesOfSixMoviesAndFourNews() throws Exception {
        // 8 dramas and 5 drama news
        server.stop();
        // The stub data is copied, so the edits below never touch the shared files under
        // stubs/server/data.
        File data = folder.newFolder();
        // Relative to the working directory; listFiles returns null if the folder is missing, and
        // the loop then throws.
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        JsonArray movies = new JsonParser().parse(read(data, "movies.json")).getAsJsonArray();
        JsonObject news = new JsonParser().parse(read(data, "news.json")).getAsJsonObject();
        for (int i = 0; i < 3; i++) {
            // Three deep copies of the first movie get ids 106, 107 and 108 and release values
            // 1400000000, 1399999999 and 1399999998. deepCopy keeps the edits off the original
            // element.
            JsonObject drama = movies.get(0).getAsJsonObject().deepCopy();
            drama.addProperty("id", 106 + i);
            drama.addProperty("release", 1400000000 - i);
            movies.add(drama);
            // Three copies of the first news item get ids 35 to 37.
            JsonObject item = news.getAsJsonArray("news").get(0).getAsJsonObject().deepCopy();
            item.addProperty("id", 35 + i);
            news.getAsJsonArray("news").add(item);
        }
        Files.write(new File(data, "movies.json").toPath(), movies.toString().getBytes("UTF-8"));
        Files.write(new File(data, "news.json").toPath(), news.toString().getBytes("UTF-8"));
        // Port 0 lets the OS choose a free port. getBaseUrl reports it, and the config must point
        // at it before start() sends the first request.
        server = new StubServer(0, data);
        server.start();
        HanJuVodConfig.setStringByKey("base_url", server.getBaseUrl());

        start();
        View dramas = section(home(), 0);
        View switchBatch = dramas.findViewById(R.id.parent_switch_batch);
        assertTrue(switchBatch.isShown());
        // The eight dramas come in batches of six: six ids, then the remaining two, then the first
        // batch again. The five news come in batches of four: 4, 1 and then 4 again.
        String[] batches = {"105,104,101,102,103,106,", "107,108,", "105,104,101,102,103,106,"};
        int[] newsCounts = {4, 1, 4};
        for (int i = 0; i < 3; i++) {
            assertEquals(batches[i], ids(grid(dramas, R.id.movieGridView)));
            assertEquals(newsCounts[i], grid(dramas, R.id.newsGridView).getAdapter().getCount());
            // Both switches are clicked each round, so the movie and news batches advance
            // together. The clicks in the last round are not checked.
            switchBatch.performClick();
            dramas.findViewById(R.id.newsSwitchBatch).performClick();
        }
    }

    private static String read(File dir, String name) throws Exception {
        // Reads the whole file and decodes it as UTF-8, the same charset the edits are written in.
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }

    @Test
    public void findHeaderShowsTheRankingDiskAndMyStarOnceLoggedIn() {
        start();
        // The find tab loads its header from the server after the tab is chosen.
        main.findViewById(R.id.findRadio).performClick();
        final View find = tab(NewFindFragment.class).getView();
        HomeTests.waitFor("find header", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // The header views can be absent or empty until the data arrives, hence the null
                // check before reading the text.
                return find.findViewById(R.id.sortStartText) != null && text(find, R.id.sortStartText).length() > 0;
            }
        });
        assertEquals("NO.1朴星河", text(find, R.id.sortStartText));
        // When logged out, the star rank line shows a prompt to log in.
        assertEquals("登录可查看", text(find, R.id.sortText));
        assertEquals("周末跑跑团 合集[1-30期]", text(find, R.id.diskTitle));
        // The find header's pager holds four pages.
        assertEquals(4, ((ViewGroup) find.findViewById(R.id.pagerGroup)).getChildCount());
        find.findViewById(R.id.startLayout).performClick();
        opened(main, StartRankActivity.class);
        find.findViewById(R.id.diskLayout).performClick();
        opened(main, WpSearchActivity.class);
        find.findViewById(R.id.newsMoreBatch).performClick();
        assertEquals(1, opened(main, NewsListActivity.class).getIntExtra(NewsListActivity.EXTRA_TYPE, 0));
        find.findViewById(R.id.idolMoreLayout).performClick();
        // When logged out, the star section's 'more' leads to login.
        opened(main, LoginActivity.class);

        // logged in and following a star, the header names it after the login event
        TestSupport.login("13800000001", "123456");
        // The test follows star 1 through the server and waits for the answer, so the follow
        // exists before the login event is posted.
        HomeTests.Answer follow = new HomeTests.Answer();
        ActorHttpManage.getInstance().applyIsFollow(1, 1, follow);
        follow.await();
        // Posting the login event makes the find tab ask again for the user's star.
        EventBus.getDefault().post(new LoginEventMessage(true));
        HomeTests.waitFor("my star", new TestSupport.Condition() {
            @Override
            public boolean met() {
                View now = tab(NewFindFragment.class).getView().findViewById(R.id.sortText);
                return now != null && ((TextView) now).getText().toString().equals("NO.1朴星河");
            }
        });
    }

    @Test
    public void meTabShowsTheAccountPointsBadgesAndOpensItsRows() {
        // Before the screen starts, the user logs in, favourites movie 101 on the server and
        // stores a type-5 message with two unread in PushModel for user 1.
        TestSupport.login("13800000001", "123456");
        HomeTests.Answer faved = new HomeTests.Answer();
        MovieManage.getInstance().favoriteMovie(101, 1, faved);
        faved.await();
        PushMessage notice = new PushMessage();
        notice.setType(5);
        notice.setUnreadNum(2);
        new PushModel(org.robolectric.RuntimeEnvironment.getApplication(), 1).updataMessage(notice);
        start();
        main.findViewById(R.id.userRadio).performClick();
        final View me = tab(UserFragment.class).getView();
        assertEquals("剧迷小韩", text(me, R.id.tv_name));
        // the first favourite gave a point; the favourites' last update
        HomeTests.waitFor("points", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return text(me, R.id.pointDesText).equals("1") && text(me, R.id.favUpdateText).length() > 0;
            }
        });
        assertEquals("《春日信笺》更新至8集", text(me, R.id.favUpdateText));
        // The type-5 unread shows the settings badge, not the comment badge, and the tab bar shows
        // its count.
        assertTrue(me.findViewById(R.id.iv_has_setting_msg).isShown());
        assertFalse(me.findViewById(R.id.iv_has_comm_msg).isShown());
        assertTrue(main.findViewById(R.id.userNumText).isShown());

        me.findViewById(R.id.feedBackLayout).performClick();
        opened(main, FeedBackActivity.class);
        // Opening feedback clears the type-5 unread count for user 1.
        assertEquals(0, new PushModel(main, 1).getUnreadCount(5));
        me.findViewById(R.id.userFavLayout).performClick();
        opened(main, FavActivity.class);
        me.findViewById(R.id.messageLayout).performClick();
        opened(main, MessageActivity.class);
        me.findViewById(R.id.userHisLayout).performClick();
        Intent his = opened(main, HanJuHistoryActivity.class);
        // the history screen answered OK: the main screen opens it again
        shadowOf(main).receiveResult(his, Activity.RESULT_OK, null);
        opened(main, HanJuHistoryActivity.class);
        me.findViewById(R.id.userLoginLayout).performClick();
        // The account row opens the user data screen for user 1.
        assertEquals(1, opened(main, UserDataActivity.class).getIntExtra("user_id", 0));

        // the screen is left before the points arrive: the late answer is dropped
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.get().findViewById(R.id.userRadio).performClick();
        left.pause().stop().destroy();
        HomeTests.Answer points = new HomeTests.Answer();
        UserHttpManager.getInstance().userIntegral(1, points);
        points.await();
        // Idling lets any late callback run against the destroyed screen; the test passes when
        // nothing throws.
        HomeTests.idle(1000);
    }
}
