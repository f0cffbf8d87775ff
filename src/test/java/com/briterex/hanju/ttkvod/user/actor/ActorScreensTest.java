/*
 * Robolectric tests drive the star rankings, the my-idols list and a star's page against a
 * StubServer that each test starts and stops. Small helpers seed the server as the logged-in user
 * through ActorHttpManage, reading each CommunitySupport.Answer with get() before the next step,
 * so the follows, tasks and +1s are in place before any screen is built. Each test then builds
 * activities with setup(), clicks views and polls through TestSupport.waitUntil until the loaded
 * data shows up. Intents that one screen starts are passed into the next built activity, and
 * results are handed back by hand with receiveResult.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.StartRankActivity;
import com.briterex.hanju.ttkvod.tribe.CommunitySupport;
import com.briterex.hanju.ttkvod.tribe.EditTribeActivity;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the star rankings (week, month, all), my idols, and a star's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActorScreensTest {

    /**
     * Server for the current test, set in setUp and stopped in tearDown.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Makes the logged-in user a fan of the given star id, passing 1 as the second argument to
     * applyIsFollow, and reads the answer before returning so the follow has been applied when the
     * test goes on.
     */
    private static void follow(int star) {
        CommunitySupport.Answer answer = new CommunitySupport.Answer();
        ActorHttpManage.getInstance().applyIsFollow(star, 1, answer);
        answer.get();
    }

    /**
     * Records one star-value task of the given type for the star as the logged-in user; the answer
     * is read before returning, like follow.
     */
    private static void task(int type, int star) {
        CommunitySupport.Answer answer = new CommunitySupport.Answer();
        ActorHttpManage.getInstance().addStarValue(type, 101, star, answer);
        answer.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the fragment's list has loaded at least one star and then returns the top name.
     * The null check is needed because lists stays null until the first load arrives.
     */
    private static String firstName(final ActorListFragment fragment) {
        TestSupport.waitUntil("ranking " + fragment.type, new TestSupport.Condition() {
            @Override
            public boolean met() {
                return fragment.lists != null && !fragment.lists.isEmpty();
            }
        });
        return fragment.lists.get(0).getName();
    }

    /**
     * Finds the attached ActorListFragment with the given type among the activity's fragments; a
     * missing one fails the test with an AssertionError that names the type.
     */
    private static ActorListFragment ranking(BaseActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActorListFragment && ((ActorListFragment) f).type == type) {
                return (ActorListFragment) f;
            }
        }
        throw new AssertionError("no ranking " + type);
    }

    @Test
    public void rankingsAndMyIdols() {
        // 韩在宇 has two fans and the star value of a sign-in, 李月 that of a sign-in and a video, 郑秀雅 a "+1"
        TestSupport.login("13800000002", "654321");
        // As the second user: a fan of star 3 and one type-1 task for it.
        follow(3);
        task(1, 3);
        // The follows, tasks and +1 below count for this user, whose idols are listed later in the
        // test.
        TestSupport.login("13800000001", "123456");
        follow(2);
        follow(3);
        task(1, 2);
        task(2, 2);
        CommunitySupport.Answer up = new CommunitySupport.Answer();
        // The +1 the opening comment gives 郑秀雅 goes to star id 4.
        MovieManage.getInstance().idolParse(4, up);
        up.get();

        // setup() runs create, start and resume, so the ranking fragments are attached and begin
        // loading.
        ActorListActivity rankings = Robolectric.buildActivity(ActorListActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) rankings.findViewById(R.id.menuLayout);
        // The first tab's fragment; 李月 leads with a sign-in plus a video against 韩在宇's single
        // sign-in.
        assertEquals("李月", firstName(rankings.listFragmentLists.get(0)));
        // a "+1" counts one in the star value
        assertEquals("郑秀雅", rankings.listFragmentLists.get(0).lists.get(2).getName());
        assertEquals(1, rankings.listFragmentLists.get(0).lists.get(2).getUp());
        // Clicking the second tab makes its fragment load, and firstName waits for that fragment's
        // own list.
        tabs.getChildAt(1).performClick();
        assertEquals("李月", firstName(rankings.listFragmentLists.get(1)));
        tabs.getChildAt(2).performClick();
        ActorListFragment all = rankings.listFragmentLists.get(2);
        assertEquals("李月", firstName(all));
        // Clicking the top row of the all-time list starts the star page for id 2, which is 李月.
        all.refreshListView.performItemClick(null, 0, 0);
        assertEquals(2, shadowOf(rankings).getNextStartedActivity().getIntExtra(ActorScrollActivity.EXTRA_ACTOR_ID, 0));

        // the find header's ranking: its first page answers from the copy kept above, before its views exist
        StartRankActivity rank = Robolectric.buildActivity(StartRankActivity.class).setup().get();
        // Same name at the top because the fragment of type 2 answers from the kept copy, as the
        // comment above says.
        assertEquals("李月", firstName(ranking(rank, 2)));

        rankings.findViewById(R.id.myIdols).performClick();
        Intent idols = shadowOf(rankings).getNextStartedActivity();
        // The captured intent is passed in so the idols screen is built with the extras the button
        // set.
        FavActorListActivity mine = Robolectric.buildActivity(FavActorListActivity.class, idols).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.list_fav_actor);
        TestSupport.waitUntil("my idols", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // Adapter count minus header views leaves the data rows; the user follows stars 2
                // and 3, so 2 rows are expected.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() == 2;
            }
        });
        // The first data row sits right after the header views.
        final LookActor first = (LookActor) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("李月", first.getName());
        // the same star value and place this week as the ranking's
        assertEquals(7, ((PLookActor) first).getUp());
        assertEquals(1, ((PLookActor) first).getSort());
        // the row's heart gives her a +1
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.idolParseLayout).performClick();
        TestSupport.waitUntil("+1 from my idols", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return ((PLookActor) first).getUp() == 8;
            }
        });
        // Opening the row starts the star page for a result, carrying id 2.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult open = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(2, open.intent.getIntExtra(ActorScrollActivity.EXTRA_ACTOR_ID, 0));
        // I left her fan club on her page
        shadowOf(mine).receiveResult(open.intent, Activity.RESULT_OK, new Intent()
                .putExtra("result_actor_id", 2).putExtra("result_collect_status", false));
        // The returned extras name id 2 with collect status false, so the matching row object is
        // marked as not collected.
        assertFalse(first.isCollect());
    }

    /**
     * Builds the star page for the given id and waits until its actor field is set, which marks
     * the end of the load.
     */
    private static ActorScrollActivity starPage(int id) {
        final ActorScrollActivity star = Robolectric.buildActivity(ActorScrollActivity.class,
                new Intent().putExtra(ActorScrollActivity.EXTRA_ACTOR_ID, id)).setup().get();
        TestSupport.waitUntil("star", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return star.actor != null;
            }
        });
        return star;
    }

    /**
     * Polls until the view's text equals the expected string; the expected text is also the wait's
     * label.
     */
    private static void waitText(final TextView view, final String expected) {
        TestSupport.waitUntil(expected, new TestSupport.Condition() {
            @Override
            public boolean met() {
                return expected.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void followSignInTasksAndPlusOne() {
        // No follow is seeded here, so the user starts out as no fan of star 2.
        TestSupport.login("13800000001", "123456");
        ActorScrollActivity star = starPage(2);
        assertEquals("李月", text(star, R.id.text_name));
        assertEquals("粉TA", star.fllowText.getText().toString());
        // Before following, the post button only shows a toast.
        star.sendBtn.performClick();
        assertEquals("需要粉TA才能发帖哦", ShadowToast.getTextOfLatestToast());

        // Following turns the button into sign-in and shows a dialog; on this test's server she
        // has no other fan yet, so the user is her first.
        star.fansBtn.performClick();
        waitText(star.fllowText, "签到");
        Dialog fans = ShadowDialog.getLatestDialog();
        assertEquals("恭喜你成为李月", text(fans, R.id.titleText));
        assertEquals("第1位粉丝", text(fans, R.id.desText));
        // The result intent already reports the follow for the screen that opened this page.
        assertTrue(shadowOf(star).getResultIntent().getBooleanExtra("result_collect_status", false));

        // the dialog's action opens the task panel; its sign-in row signs in
        fans.findViewById(R.id.actionBtn).performClick();
        assertEquals(View.VISIBLE, star.missionLayout.getVisibility());
        // The first task row starts at 0 of 1 done.
        waitText(star.dbNumTexts.get(0), "完成0/1");
        star.dbActionBtns.get(0).performClick();
        assertEquals(View.VISIBLE, star.signLayout.getVisibility());
        // After the sign-in the follow button counts the 8 tasks that are still open.
        waitText(star.fllowText, "8个任务未完成");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        waitText(star.signDayNumText, "1");

        // Reopens the task panel, where the sign-in row is now done and its button disabled.
        star.findViewById(R.id.dbBtn).performClick();
        waitText(star.dbNumTexts.get(0), "完成1/1");
        assertFalse(star.dbActionBtns.get(0).isEnabled());
        // A sign-in is worth 5 star-heart points at LV1.
        assertEquals("LV1已获取5个星心值", star.curValueText.getText().toString());

        star.idolParseLayout.performClick();
        // The sign-in's 5 plus this +1 gives 6.
        waitText(star.actorUpText, "6");
        assertTrue(star.actorUpText.isShown());
        // A second +1 on the same day is refused with a toast.
        star.idolParseLayout.performClick();
        TestSupport.waitUntil("once a day", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return "今天已经+1过了".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void postShareWorksAndProfile() {
        TestSupport.login("13800000001", "123456");
        // Following first makes the post button open the editor instead of the toast.
        follow(2);
        final ActorScrollActivity star = starPage(2);
        star.sendBtn.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(star).getNextStartedActivityForResult();
        assertEquals(ActorScrollActivity.EDIT_REQUEST_CODE, edit.requestCode);
        // The editor is built from the intent the star page started, so it has the page's extras.
        final EditTribeActivity editor = Robolectric.buildActivity(EditTribeActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.contentInput)).setText("给李月打call");
        editor.findViewById(R.id.confimBtn).performClick();
        final ShadowActivity editorShadow = shadowOf(editor);
        // The post is done once the editor finishes itself.
        TestSupport.waitUntil("posted", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return editor.isFinishing();
            }
        });
        // Robolectric does not deliver results between separately built activities, so the
        // editor's result code and intent are passed to the star page here.
        shadowOf(star).receiveResult(edit.intent, editorShadow.getResultCode(), editorShadow.getResultIntent());
        assertEquals("发文字帖，星心值+5", ShadowToast.getTextOfLatestToast());
        // the star's posts show it at the top
        RecyclerView posts = (RecyclerView) star.tribeFragment.getView().findViewById(R.id.listView);
        assertEquals("给李月打call", CommunitySupport.text(CommunitySupport.row(posts, 0), R.id.contentText));

        // For a fan the share dialog offers leaving the fan club; its cancel button unfollows her.
        star.shareBtn.performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("退出粉丝团", text(share, R.id.fansText));
        share.findViewById(R.id.fansCancel).performClick();
        waitText(star.fllowText, "粉TA");
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        // Switches to the works fragment, which lists the star's 4 works.
        star.findViewById(R.id.systemMessageLayout).performClick();
        ActorMovieFragment works = star.actorMovieFragment;
        assertEquals("4", works.startMovieNumText.getText().toString());
        assertEquals(4, works.listView.getAdapter().getItemCount());
        // The profile link starts StartInfoActivity with the star id under extraId.
        works.startInfoText.performClick();
        Intent profile = shadowOf(star).getNextStartedActivity();
        assertEquals(StartInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("extraId", 0));
    }
}
