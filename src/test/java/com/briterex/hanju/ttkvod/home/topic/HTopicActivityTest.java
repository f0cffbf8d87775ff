/*
 * Robolectric tests for the topic screens against the stub server: the list activity loads a first
 * page of four topics, a scroll to the last row pages on until isEnd, and a tap opens one topic.
 * The detail activity, started on topic 44, loads that topic's two movies and opens one of them.
 * Both activities are polled through their public fields.
 */
package com.briterex.hanju.ttkvod.home.topic;

import android.widget.AdapterView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.home.HomeTests;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.briterex.hanju.ttkvod.home.HomeTests.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 精彩专题: the topics, newest first, to their end; a topic's movies. */
@RunWith(RobolectricTestRunner.class)
public class HTopicActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void topicsListThenOneTopicsMovies() {
        final HTopicListActivity list = Robolectric.buildActivity(HTopicListActivity.class).setup().get();
        HomeTests.waitFor("the first page", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // The first page holds four topics.
                return list.lists.size() == 4;
            }
        });
        // Selecting the last row scrolls to the end and asks for the next page.
        list.topicListView.setSelection(3);
        HomeTests.waitFor("the end", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // Loading has finished and the list has reached its end.
                return list.isEnd && !list.isLoading;
            }
        });
        // The page counter reaches 2, while the names below are still the first four, so the
        // second page adds none.
        assertEquals(2, list.page);
        String names = "";
        for (VideoItem item : list.lists) {
            names += item.getName() + "|";
        }
        assertEquals("本周最热|周末综艺|催泪电影|年度好剧|", names);
        HomeTests.tapItem(list.topicListView, 0);
        // The newest topic, first in the list, has id 44.
        assertEquals(44, opened(list, HTopicDetailActivity.class).getIntExtra(HTopicDetailActivity.TOPIC_ID, 0));

        // The detail is started on its own with topic 44, apart from the intent read above.
        final HTopicDetailActivity topic = HomeTests.start(HTopicDetailActivity.class, HTopicDetailActivity.TOPIC_ID, 44);
        HomeTests.waitFor("topic movies", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return topic.lists.size() == 2;
            }
        });
        assertEquals("本周最热", ((TextView) topic.findViewById(R.id.actionTitle)).getText().toString());
        // The topic's movies keep their server order: 201, then 401.
        assertTrue(topic.lists.get(0).getId() == 201 && topic.lists.get(1).getId() == 401);
        HomeTests.tapItem((AdapterView<?>) topic.findViewById(R.id.gridView), 1);
        assertEquals(401, opened(topic, MovieScrollBaseActivity.class).getIntExtra(MovieScrollBaseActivity.MOVIE_ID, 0));
    }
}
