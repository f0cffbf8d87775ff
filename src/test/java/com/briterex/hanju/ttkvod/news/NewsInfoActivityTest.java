/*
 * Opens the news detail screen with a stub NewInfo holding only id 31 and waits for the inline
 * video and comments to arrive from the stub server. It then checks the title, the media source,
 * the first comment, the single recommended item and its expanded list, the share link and a
 * posted comment. The last part clears the comment list and its cursor by hand and requests again,
 * so the new comment is shown to come back from the server and not only from the local insert.
 */
package com.briterex.hanju.ttkvod.news;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.home.HomeTests;
import com.briterex.hanju.ttkvod.play.PlayTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.briterex.hanju.ttkvod.home.HomeTests.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The news detail opened with a stub: info, inline play, recommended, share, a comment. */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTests.server();
        PlayTests.parsePageMissing();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsPlaysCommentsSharesAndRecommends() {
        NewInfo stub = new NewInfo();
        stub.setId(31);
        final NewsInfoActivity news = HomeTests.start(NewsInfoActivity.class, NewsInfoActivity.NEWS_VIDEO_ID, stub);
        // Both the video info and the comment list load asynchronously; waiting for both keeps the
        // assertions below from racing either request.
        HomeTests.waitFor("news", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return news.cVideoView.getVideoInfo() != null && !news.lists.isEmpty();
            }
        });
        assertEquals("《春日信笺》收视创新高", ((TextView) news.headView.findViewById(R.id.titleText)).getText().toString());
        assertTrue(news.cVideoView.getVideoInfo().getSource_url().endsWith("media/news_31.wav"));
        assertEquals("实至名归。", news.lists.get(0).getContent());

        ViewGroup strip = (ViewGroup) news.headView.findViewById(R.id.videoListLayout);
        assertEquals(1, strip.getChildCount());
        news.headView.findViewById(R.id.moreVideoText).performClick();
        ListView all = (ListView) news.findViewById(R.id.recommendList);
        assertEquals(1, all.getAdapter().getCount());
        // The expanded list's row is built through its adapter and clicked directly, and it must
        // open another NewsInfoActivity.
        all.getAdapter().getView(0, null, all).performClick();
        opened(news, NewsInfoActivity.class);

        assertEquals(server.getBaseUrl() + "share/news?id=31", HomeTests.sharedLink(news, news.headView.findViewById(R.id.shareBtn)));

        TestSupport.login("13800000001", "123456");
        HomeTests.comment(news.headView.findViewById(R.id.commBtnLayout), "期待大结局");
        HomeTests.waitToast("评论成功");
        assertEquals("期待大结局", news.lists.get(0).getContent());
        // Clearing the list and setting commentId back to 0 before requestComment makes the reload
        // start from scratch; the wait then needs exactly two comments, with the posted one first.
        news.lists.clear();
        news.commentId = 0;
        news.requestComment();
        HomeTests.waitFor("comments again", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return news.lists.size() == 2 && "期待大结局".equals(news.lists.get(0).getContent());
            }
        });
    }
}
