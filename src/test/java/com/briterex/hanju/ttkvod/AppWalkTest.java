/*
 * Drives the whole app under Robolectric against a stub server, using AppHost's static helpers.
 * expect(type) yields the intent the app started for a screen, and launch builds that screen from
 * it, so each test can check the intent and then open the screen. start() is the shared way in:
 * launcher, then splash, then MainActivity. The walk test switches tabs with tab(), finds
 * fragments with find(), and opens rows with item() and firstCell(). Pushes and notification taps
 * reach the app as broadcasts to PushReceiver.
 */
package com.briterex.hanju.ttkvod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.broadcast.PushReceiver;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.services.DownloadVideoService;
import com.briterex.hanju.sql.model.PushModel;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.Cate.CateListActivity;
import com.briterex.hanju.ttkvod.baiduWp.WpSearchActivity;
import com.briterex.hanju.ttkvod.download.MyCacheActivity2;
import com.briterex.hanju.ttkvod.download.SelectDownActivity;
import com.briterex.hanju.ttkvod.fav.FavActivity;
import com.briterex.hanju.ttkvod.his.HanJuHistoryActivity;
import com.briterex.hanju.ttkvod.home.HanJuHomeFragment;
import com.briterex.hanju.ttkvod.home.MvFragment;
import com.briterex.hanju.ttkvod.home.NewFindFragment;
import com.briterex.hanju.ttkvod.home.OstFagment;
import com.briterex.hanju.ttkvod.home.OstMvFragment;
import com.briterex.hanju.ttkvod.home.StartRankActivity;
import com.briterex.hanju.ttkvod.home.UserFragment;
import com.briterex.hanju.ttkvod.home.topic.HTopicDetailActivity;
import com.briterex.hanju.ttkvod.home.topic.HTopicListActivity;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.ttkvod.message.MyMessageActivity;
import com.briterex.hanju.ttkvod.mv.MvInfoActivity;
import com.briterex.hanju.ttkvod.news.NewsInfoActivity;
import com.briterex.hanju.ttkvod.news.NewsListActivity;
import com.briterex.hanju.ttkvod.ost.OstInfoActivity;
import com.briterex.hanju.ttkvod.play.PlayVideoActivity;
import com.briterex.hanju.ttkvod.search.SearchActivity2;
import com.briterex.hanju.ttkvod.setting.FeedBackActivity;
import com.briterex.hanju.ttkvod.setting.PointActivity;
import com.briterex.hanju.ttkvod.setting.SettingActivity;
import com.briterex.hanju.ttkvod.tribe.EditTribeActivity;
import com.briterex.hanju.ttkvod.tribe.TribeDetailActivity;
import com.briterex.hanju.ttkvod.user.LoginActivity;
import com.briterex.hanju.ttkvod.user.actor.ActorScrollActivity;
import com.briterex.hanju.ttkvod.usercomment.MessageActivity;
import com.briterex.hanju.ttkvod.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.briterex.hanju.ttkvod.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app joined from its launcher: links, pushes, the return-to-app ad, and a walk from the start
 * through each tab to one screen of every area, each opened by the intent the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWalkTest {

    /**
     * Started fresh for every test and stopped after it. The web screen's loaded URL is compared
     * against its base URL.
     */
    StubServer server;
    /**
     * The Robolectric application, used for the launcher intent, the broadcasts and the PushModel
     * reads.
     */
    Context app;

    /**
     * Order is AppHost.install, then the stub server, then the application handle. tearDown undoes
     * the first two in reverse order.
     */
    @Before
    public void setUp() throws Exception {
        install();
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        AppHost.forget();
    }

    /**
     * The manifest's launcher entry for this package. Tests copy it with new Intent(launcher())
     * before changing the action or data, so the same start component receives links.
     */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Goes from the launcher to a running MainActivity. Once 200 ms have passed, the splash has to
     * be finishing. The MainActivity intent it started is then launched and drained before the
     * caller touches views.
     */
    private MainActivity start() {
        StartActivity start = launch(launcher());
        pass(200);
        assertTrue(start.isFinishing());
        MainActivity main = launch(expect(MainActivity.class));
        drain();
        return main;
    }

    /**
     * Clicks a bottom radio button, lets 300 ms pass and lays out the activity. It returns the
     * view of the first fragment of the given type anywhere in the fragment tree. find returns
     * null when there is none, and getView then throws.
     */
    private static View tab(MainActivity main, int radio, Class<? extends Fragment> type) {
        main.findViewById(radio).performClick();
        pass(300);
        layout(main);
        return find(main.getSupportFragmentManager(), type).getView();
    }

    /**
     * Depth-first search. A fragment of the wanted type is returned at once; otherwise its child
     * manager is searched, but only if the fragment has a view. The first match in list order
     * wins, and null means no match at any depth.
     */
    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment inner = type.isInstance(f) ? f : f.getView() == null ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Taps a list row. It calls AppHost.drain, builds the row's view from the adapter, and sends
     * performItemClick with that position and the adapter's id. After 100 ms it launches the
     * screen the click started. position must be below the adapter's count.
     */
    private static <T extends Activity> T item(AdapterView<?> list, int position, Class<T> target) {
        drain();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        pass(100);
        return launch(expect(target));
    }

    /**
     * The first data row sits right after the header rows, so with one header it is adapter
     * position 1. The card is then looked up inside the given side of that row.
     */
    private static View firstCell(ListView list, int side, int card) {
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(side).findViewById(card);
    }

    /** A pushed message, as the push service broadcasts it to the app's receiver. */
    private void push(String event, String summary) {
        // Neither value is escaped, so neither may contain quotes or backslashes. For example,
        // push("notify", "x") sends {"en":"notify","data":{"summary":"x"}}.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra("alert", summary)
                .putExtra("content", "{\"en\":\"" + event + "\",\"data\":{\"summary\":\"" + summary + "\"}}"));
        // Lets the receiver finish before the caller reads unread counts or the badge.
        pass(100);
    }

    /** A tapped notification, as the push service broadcasts it to the app's receiver. */
    private void tap(String title, String summary, String content) {
        // Unlike push, content is the caller's JSON, sent as given; title and summary travel as
        // separate extras.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("summary", summary).putExtra("content", content));
        pass(100);
    }

    @Test
    public void aLinkOpensItsScreenOverMainAndALaterStartGoesOnWithoutAnAd() {
        StartActivity start = launch(new Intent(launcher()).setAction(Intent.ACTION_VIEW).setData(Uri.parse("hanju://movie?id=101")));
        pass(200);
        assertTrue(start.isFinishing());
        Intent movie = expect(MovieScrollBaseActivity.class);
        expect(MainActivity.class);
        assertNull("nothing over the link's screen", next());
        // The id query parameter arrives as the MOVIE_ID extra: id=101 gives 101, while the
        // default 0 would mean it was lost.
        assertEquals(101, movie.getIntExtra(MovieScrollBaseActivity.MOVIE_ID, 0));
        waitShows(launch(movie), "主演：朴星河,李月");

        // An unknown host starts MainActivity alone, with no detail screen.
        launch(new Intent(launcher()).setAction(Intent.ACTION_VIEW).setData(Uri.parse("hanju://nowhere?id=1")));
        pass(200);
        expect(MainActivity.class);
        assertNull(next());

        // With FirstStart cleared, the next launch takes the later-start path. It still has to
        // finish the splash and hand over to MainActivity.
        HanJuVodConfig.setBooleanByKey("FirstStart", false);
        start = launch(launcher());
        pass(200);
        assertTrue("the splash ad stand-in has no ad", start.isFinishing());
        waitShows(launch(expect(MainActivity.class)), "《春日信笺》收视创新高");
    }

    @Test
    public void pushesCountOnTheUserTabAndTapsOpenTheirScreens() {
        MainActivity main = start();
        View badge = main.findViewById(R.id.userNumText);
        assertFalse(badge.isShown());
        // The first assertion reads the unread count for the comment push, which must stay 0. The
        // two notify pushes must give 2, and the user-tab badge becomes visible.
        push("comment", "有人回复了你");
        assertEquals(0, new PushModel(app, 0).getUnreadCount(1));
        push("notify", "客服回复了你");
        push("notify", "客服又回复了你");
        assertEquals(2, new PushModel(app, 0).getUnreadCount(6));
        assertTrue(badge.isShown());

        // After login and a pause/resume, the badge is hidden again. A push that arrives after
        // login is counted through PushModel(app, 1) and shows the badge once more.
        TestSupport.login("13800000001", "123456");
        controller(main).pause().resume();
        assertFalse(badge.isShown());
        push("praise", "剧迷小韩赞了你");
        assertEquals(1, new PushModel(app, 1).getUnreadCount(7));
        assertTrue(badge.isShown());

        // The type in each tap's content picks the screen. movie opens the detail screen. sp opens
        // the topic detail, with sp_id passed on as TOPIC_ID (41 here). announcement opens the
        // message screen with the system action. other and an empty object start nothing, which
        // the final assertNull checks.
        tap("新剧", "春日信笺", "{\"type\":\"movie\",\"data\":{\"movie_id\":101}}");
        waitShows(launch(expect(MovieScrollBaseActivity.class)), "春日信笺");
        tap("专题", "年度好剧", "{\"type\":\"sp\",\"data\":{\"sp_id\":41}}");
        Intent topic = expect(HTopicDetailActivity.class);
        assertEquals(41, topic.getIntExtra(HTopicDetailActivity.TOPIC_ID, 0));
        waitShows(launch(topic), "春日信笺");
        tap("公告", "欢迎", "{\"type\":\"announcement\"}");
        Intent notices = expect(MyMessageActivity.class);
        assertEquals(MyMessageActivity.ACTION_MSG_SYSTEM, notices.getAction());
        waitShows(launch(notices), "欢迎来到韩剧社区，发帖评论赚软妹值。");
        tap("?", "?", "{\"type\":\"other\"}");
        tap("?", "?", "{}");
        assertNull(next());
    }

    @Test
    public void comingBackAfterFiveSecondsAwayShowsTheReturnAdWhichHasNone() {
        MainActivity main = start();
        controller(main).pause().stop();
        // Takes 6000 ms off the HOME_TIME value held after stop. On restart the app therefore sees
        // more than five seconds away without any real waiting.
        HanJuVodConfig.setLongByKey("HOME_TIME", HanJuVodConfig.getLongByKey("HOME_TIME") - 6000);
        controller(main).restart().start().resume();
        // The return ad is a TestActivity, and it must finish by itself within 200 ms.
        Activity ad = launch(expect(TestActivity.class));
        pass(200);
        assertTrue(ad.isFinishing());
        // A second round trip without touching HOME_TIME counts as under five seconds.
        controller(main).pause().stop().restart().start().resume();
        assertNull("back within 5 s: no ad", next());
    }

    @Test
    public void fromTheStartThroughEachTabToAScreenOfEveryArea() throws Exception {
        MainActivity main = start();
        // Logs in from the user tab. The account and password are typed into the login screen and
        // submitted, and the user's name must then appear in MainActivity.
        View user = tab(main, R.id.userRadio, UserFragment.class);
        Activity login = open(user.findViewById(R.id.userLoginLayout), LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        waitShows(main, "剧迷小韩");

        // Home tab: search, the first and fourth menu entries, and the news and movie grids of the
        // first section.
        View home = tab(main, R.id.indexRadio, HanJuHomeFragment.class);
        waitShows(main, "《春日信笺》收视创新高");
        waitShows(open(home.findViewById(R.id.searchLayout), SearchActivity2.class), "釜山列车");
        ViewGroup menu = (ViewGroup) home.findViewById(R.id.menuParentLayout);
        waitShows(open(menu.getChildAt(0), CateListActivity.class), "首尔侦探社");
        waitShows(open(menu.getChildAt(3), HTopicListActivity.class), "周末综艺");
        View section = ((ViewGroup) home.findViewById(R.id.listLayout)).getChildAt(0);
        waitShows(item((GridView) section.findViewById(R.id.newsGridView), 0, NewsInfoActivity.class), "第八集收视率再创新高。");
        waitShows(open(section.findViewById(R.id.newsMoreBatch), NewsListActivity.class), "《首尔侦探社》主演谈结局");
        Activity detail = item((GridView) section.findViewById(R.id.movieGridView), 2, MovieScrollBaseActivity.class);
        waitShows(detail, "主演：朴星河,李月");
        HanJuVodConfig.setBooleanByKey("wifiPlay", false);
        Activity player = open(detail.findViewById(R.id.playBtn), PlayVideoActivity.class);
        waitShows(player, "春日信笺 第8集");
        back(player);
        // Posting is checked through the toast that reports the post and its +10 points. The toast
        // is polled because the reply comes from the server later.
        Activity editor = open(detail.findViewById(R.id.sendBtn), EditTribeActivity.class);
        ((EditText) editor.findViewById(R.id.contentInput)).setText("一路走来");
        editor.findViewById(R.id.confimBtn).performClick();
        TestSupport.waitUntil("the post's points", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return "成功发布剧评，软妹值+10".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Choosing the first episode and starting the download makes the app start
        // DownloadVideoService. The test builds that service from the started intent and runs one
        // start command, so the cache screen can list the download later.
        Activity select = open(detail.findViewById(R.id.downBtn), SelectDownActivity.class);
        ((GridView) select.findViewById(R.id.selectDownGrid)).performItemClick(null, 0, 0);
        select.findViewById(R.id.selectDownStart).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<DownloadVideoService> download = Robolectric.buildService(DownloadVideoService.class, service).create().startCommand(0, 1);

        // Category tab. The OST list is shown first, and its first left card opens the OST info.
        // The MV radio button then swaps in the MV list, whose first left card opens the MV info.
        View cate = tab(main, R.id.cateRadio, OstMvFragment.class);
        waitShows(main, "春日信笺 OST");
        ListView ost = (ListView) find(main.getSupportFragmentManager(), OstFagment.class).getView().findViewById(R.id.listView);
        waitShows(open(firstCell(ost, R.id.ostLeft, R.id.ostLayout), OstInfoActivity.class), "春天的风");
        cate.findViewById(R.id.mvRadioBtn).performClick();
        waitShows(main, "线索");
        ListView mv = (ListView) find(main.getSupportFragmentManager(), MvFragment.class).getView().findViewById(R.id.listView);
        waitShows(open(firstCell(mv, R.id.mvLeft, R.id.mvLayout), MvInfoActivity.class), "专辑：春日信笺 OST");

        // Find tab: star rank, disk search, the ad page, the feed's comment and author, then play
        // history.
        View find = tab(main, R.id.findRadio, NewFindFragment.class);
        waitShows(main, "NO.1朴星河");
        waitShows(open(find.findViewById(R.id.startLayout), StartRankActivity.class), "郑秀雅");
        waitShows(open(find.findViewById(R.id.diskLayout), WpSearchActivity.class), "春日信笺 全集[1-8集][密码：a1b2]");
        Activity web = open(find.findViewById(R.id.adLayout1), WebActivity.class);
        // Only the prefix of the URL is compared, so anything after share/item may vary.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.xiangYueWebView)).getLastLoadedUrl().startsWith(server.getBaseUrl() + "share/item"));
        ((RecyclerView) find.findViewById(R.id.recyclerView)).scrollToPosition(1);
        waitShows(main, "李月的新造型");
        waitShows(open(find.findViewById(R.id.commentBtn), TribeDetailActivity.class), "新剧里的造型好看。");
        waitShows(open(find.findViewById(R.id.tribeInfoTitle), ActorScrollActivity.class), "韩国女演员。");
        waitShows(open(find.findViewById(R.id.playHisLayout), HanJuHistoryActivity.class), "春日信笺");

        // Back on the user tab after posting. The points screen must show the post's +10, and the
        // messages screen the posted text.
        user = tab(main, R.id.userRadio, UserFragment.class);
        waitShows(open(user.findViewById(R.id.userPointLayout), PointActivity.class), "+10");
        waitShows(open(user.findViewById(R.id.messageLayout), MessageActivity.class), "一路走来");
        waitShows(open(user.findViewById(R.id.userFavLayout), FavActivity.class), "曼谷之恋");
        waitShows(open(user.findViewById(R.id.downloadLayout), MyCacheActivity2.class), "春日信笺");
        // Destroyed only after the cache screen has listed the download it ran.
        download.destroy();
        waitShows(open(user.findViewById(R.id.userSettingLayout), SettingActivity.class), "退出登录");
        // Picks the first feedback type, types a text and submits. The server's answer counts as
        // arrived once a showing dialog contains textDialogMessage.
        Activity feedback = open(user.findViewById(R.id.feedBackLayout), FeedBackActivity.class);
        feedback.findViewById(R.id.tv_first_type).performClick();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("第三集没有声音");
        feedback.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil("the server's thanks", new TestSupport.Condition() {
            @Override
            public boolean met() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.textDialogMessage) != null;
            }
        });
    }
}
