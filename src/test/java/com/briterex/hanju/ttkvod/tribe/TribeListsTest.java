/*
 * Exercises the community post lists under Robolectric against the server started in setUp: the
 * find tab's star posts, a movie's posts with hot rows and paging, a star's posts by tab, and the
 * user's own posts with deletion. Each case logs in and publishes through CommunitySupport, builds
 * the screen, and waits on adapter counts because the lists load asynchronously. Rows are checked
 * in two ways. row() binds a detached holder, while shown() reads the holder laid out on screen.
 * Configs are fetched before every case because the find header and the movie page read them.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.home.NewFindFragment;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.ttkvod.message.MyMessageActivity;
import com.briterex.hanju.ttkvod.user.actor.ActorScrollActivity;
import com.briterex.hanju.ttkvod.usercomment.MessageActivity;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.briterex.hanju.ttkvod.tribe.CommunitySupport.row;
import static com.briterex.hanju.ttkvod.tribe.CommunitySupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the community lists (star posts on the find tab, a movie's posts and its hot posts, a
 * star's posts, my posts), with refresh and the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeListsTest {

    /** Holds the find tab as the main screen does, without the rest of that screen. */
    public static class Host extends BaseActivity {
        /**
         * Supplies a layout and nothing else. The find fragment is added over
         * android.R.id.content.
         */
        @Override
        protected int getLayoutId() {
            return R.layout.activity_hot_tribe;
        }
    }

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The find header and the movie page read these configs, so they are fetched before any
        // screen opens.
        CommunitySupport.seedConfigs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for the adapter's item count, header rows included.
     */
    private static void waitCount(final RecyclerView list, final int count) {
        TestSupport.waitUntil(count + " rows", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** The row as the list shows it (laid out on screen). */
    private static View shown(RecyclerView list, int position) {
        // Unlike row(), which binds a detached holder, this idles the looper 50 ms so the list
        // lays out. findViewHolderForAdapterPosition then returns the attached holder; it yields
        // null, and this throws, if the row is not on screen.
        CommunitySupport.idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void findTabStarPostsRefreshAndOpen() throws Exception {
        TestSupport.login("13800000001", "123456");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        NewFindFragment fragment = new NewFindFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        waitCount(list, 2);
        // Row 0 is the header, so the first post is row 1.
        View post = row(list, 1);
        assertEquals("新剧里的造型好看。", text(post, R.id.contentText));
        assertEquals("李月", text(post, R.id.movieName));
        assertEquals(View.VISIBLE, post.findViewById(R.id.levelIcon).getVisibility());
        // Before the follow, the header's rank text is empty.
        assertEquals("", text(shown(list, 0), R.id.sortText));

        // I follow 李月 and post for her (her star value puts her first this week); a swipe brings both into
        // the tab, header included
        CommunitySupport.Answer follow = new CommunitySupport.Answer();
        // Follows star id 2 and waits for the answer before posting.
        ActorHttpManage.getInstance().applyIsFollow(2, 1, follow);
        follow.get();
        // Type 2 targets star 2. The returned post id is compared with the detail intent below.
        int id = CommunitySupport.publish(2, 2, "为李月打call", null);
        // SwipeRefreshLayout keeps its listener in the private field mListener, which has no
        // getter, so reflection calls onRefresh directly, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.getView().findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // The header stays at row 0, and the new post comes first among the posts.
        waitCount(list, 3);
        assertEquals("为李月打call", text(row(list, 1), R.id.contentText));
        assertEquals("NO.1李月", text(shown(list, 0), R.id.sortText));

        row(list, 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TribeDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The detail is started for a result with the fragment's request code, and it receives the
        // post object, type 2 and the level flag.
        assertEquals(TribeFragment.RESQUEST_CODE, started.requestCode);
        assertEquals(id, ((TribeInfo) started.intent.getSerializableExtra(TribeDetailActivity.EXTRA_TRIBE_INFO)).getId());
        assertEquals(2, started.intent.getIntExtra(TribeDetailActivity.EXTRA_TYPE, 0));
        assertEquals(1, started.intent.getIntExtra("isShowLv", 0));
    }

    /**
     * Returns the first TribeFragment attached to the activity, failing the test when there is
     * none.
     */
    private static TribeFragment tribeFragment(BaseActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TribeFragment) {
                return (TribeFragment) f;
            }
        }
        throw new AssertionError("no post list");
    }

    @Test
    public void moviePostsHotPostsAndNextPage() {
        TestSupport.login("13800000002", "654321");
        // Ten posts by this account join two already stored, so the newest list has 12, of which
        // the first page shows 10.
        for (int i = 1; i <= 10; i++) {
            CommunitySupport.publish(1, 101, "第" + i + "条", null);
        }
        MovieScrollBaseActivity movie = Robolectric.buildActivity(MovieScrollBaseActivity.class,
                new Intent().putExtra(MovieScrollBaseActivity.MOVIE_ID, 101)).setup().get();
        // This tab brings up the posts fragment, which tribeFragment then finds by type.
        movie.findViewById(R.id.systemMessageLayout).performClick();
        TribeFragment fragment = tribeFragment(movie);
        RecyclerView list = fragment.listView;
        // commenters, 热门剧评, 5 hot posts, "see all 12", 最新剧评, the first 10 posts
        waitCount(list, 19);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.movieCommenterLayout).getVisibility());
        assertEquals("热门剧评", text(row(list, 1), R.id.tribeTitleText));
        assertEquals("最新剧评", text(row(list, 8), R.id.tribeTitleText));
        View more = row(list, 7);
        assertEquals("查看全部12条热门剧评", text(more, R.id.moreHotText));

        list.smoothScrollToPosition(18);
        CommunitySupport.idleFor(3000);
        // Scrolling to the last row loads the next page. The 3000 ms of looper time runs the
        // smooth scroll, and the two remaining posts bring the count to 21.
        waitCount(list, 21);
        assertEquals("信终于送到了，哭到停不下来。", text(row(list, 20), R.id.contentText));

        // a post written from the page comes first among the new ones, below the hot rows
        final View send = movie.findViewById(R.id.sendBtn);
        final ShadowActivity page = shadowOf(movie);
        final Intent[] edit = new Intent[1];
        TestSupport.waitUntil("the movie", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // The click repeats on every poll until it starts an activity, so the test
                // proceeds only once the page starts the editor.
                send.performClick();
                return (edit[0] = page.getNextStartedActivity()) != null;
            }
        });
        EditTribeActivity editor = Robolectric.buildActivity(EditTribeActivity.class, edit[0]).setup().get();
        ((EditText) editor.findViewById(R.id.contentInput)).setText("刚看完第八集");
        editor.findViewById(R.id.confimBtn).performClick();
        // No wait on the editor: the list reaching 22 rows shows the post was sent and inserted.
        waitCount(list, 22);
        // Row 9 is the first post under the newest title at row 8.
        assertEquals("刚看完第八集", text(row(list, 9), R.id.contentText));

        // The see-all row opens the hot posts page for the same movie, which then waits for its 13
        // rows.
        more.findViewById(R.id.checkMoreHotLayout).performClick();
        Intent hot = shadowOf(movie).getNextStartedActivity();
        assertEquals(101, hot.getIntExtra(HotTribeActivity.EXTRA_MOVIE_ID, 0));
        HotTribeActivity hotTribe = Robolectric.buildActivity(HotTribeActivity.class, hot).setup().get();
        waitCount((RecyclerView) hotTribe.findViewById(R.id.recyclerview), 13);
    }

    @Test
    public void starPostsByTab() {
        TestSupport.login("13800000001", "123456");
        for (int n = 0; n < 2; n++) {
            // Each post carries a one-picture JSON list, so both count under the picture tab.
            CommunitySupport.publish(2, 2, "李月的剧照",
                    "[{\"url\":\"" + server.getBaseUrl() + "img/still.png\",\"width\":320,\"height\":240,\"isgif\":2}]");
        }
        ActorScrollActivity star = Robolectric.buildActivity(ActorScrollActivity.class,
                new Intent().putExtra(ActorScrollActivity.EXTRA_ACTOR_ID, 2)).setup().get();
        TribeFragment fragment = tribeFragment(star);
        // Two new posts plus one stored make 3 rows. The last row is the stored post, which shows
        // a level icon.
        waitCount(fragment.listView, 3);
        assertEquals("李月的剧照", text(row(fragment.listView, 0), R.id.contentText));
        assertEquals(View.VISIBLE, row(fragment.listView, 2).findViewById(R.id.levelIcon).getVisibility());
        // textViewList holds the tab labels. The picture tab counts 2, and the fourth tab is
        // hidden.
        assertEquals("有图2", fragment.textViewList.get(2).getText().toString());   // a count of posts
        assertEquals(View.GONE, fragment.textViewList.get(3).getVisibility());

        fragment.menuLayout.getChildAt(2).performClick();
        // Tab 2 filters the list to the two picture posts. The 300 ms idle runs the switch before
        // the count wait.
        CommunitySupport.idleFor(300);
        waitCount(fragment.listView, 2);
        View post = row(fragment.listView, 0);
        assertEquals("李月的剧照", text(post, R.id.contentText));
        // Each post's picture grid holds its single picture.
        assertEquals(1, ((GridView) post.findViewById(R.id.gridView)).getAdapter().getCount());
        fragment.menuLayout.getChildAt(0).performClick();
        CommunitySupport.idleFor(300);
        // Back on tab 0, all three rows return.
        waitCount(fragment.listView, 3);
    }

    @Test
    public void myPostsAndDeletingOne() {
        TestSupport.login("13800000001", "123456");
        CommunitySupport.publish(2, 2, "我的爱豆帖", null);
        // 我的消息 is open on my replies: the delete reaches it too
        MyMessageActivity myMessages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // The sent tab shows the account's replies. sentReplies finds that list by its empty text.
        myMessages.findViewById(R.id.sendTab).performClick();
        final ListView sent = sentReplies(myMessages);
        waitRows(sent, 2);
        MessageActivity hub = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final TextView movieCount = (TextView) hub.findViewById(R.id.tribeNumberText);
        final TextView idolCount = (TextView) hub.findViewById(R.id.idolNumText);
        TestSupport.waitUntil("counts", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return movieCount.getText().length() > 0 && idolCount.getText().length() > 0;
            }
        });
        // The hub counts 2 movie posts and 1 idol post for this account.
        assertEquals("2", movieCount.getText().toString());
        assertEquals("1", idolCount.getText().toString());
        // The hub's first fragment is taken as the list of the user's posts.
        TribeFragment mine = (TribeFragment) hub.getSupportFragmentManager().getFragments().get(0);
        waitCount(mine.listView, 2);
        View post = row(mine.listView, 1);
        assertEquals("列车上的每一分钟都很紧张。", text(post, R.id.contentText));
        assertEquals("剧迷小韩", text(post, R.id.userName));
        // The user's own posts hide the reward button.
        assertEquals(View.GONE, post.findViewById(R.id.rewardBtn).getVisibility());

        row(mine.listView, 0).findViewById(R.id.deleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textDialogPositive).performClick();
        // After the confirm, the list drops to one row and the movie count to 1, so the deleted
        // post is a movie post. The still-open replies list shrinks to one as well.
        waitCount(mine.listView, 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", movieCount.getText().toString());
        waitRows(sent, 1);
    }

    /**
     * Returns the ListView of the attached fragment whose empty text reads "暂无回复", failing the
     * test when none matches.
     */
    private static ListView sentReplies(BaseActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View view = f.getView();
            if (view != null && view.findViewById(R.id.emptyText) != null && "暂无回复".equals(text(view, R.id.emptyText))) {
                return (ListView) view.findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no sent replies");
    }

    private static void waitRows(final ListView list, final int count) {
        TestSupport.waitUntil(count + " rows", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // Counts only data rows by subtracting the ListView's header and footer views from
                // the adapter count, which includes them once they are added.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
    }
}
