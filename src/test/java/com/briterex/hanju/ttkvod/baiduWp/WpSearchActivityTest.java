/*
 * Drives the disk-share search screen from start to finish against a stub server that is started
 * before the test and stopped after it. The test loads the browse list, fires a scroll to ask for
 * the next page, searches by title, opens a share, reports an error twice, then searches for a
 * title with no match and clears the search. Each step the screen finishes in its own time is
 * polled with TestSupport.waitUntil instead of being asserted at once. The screen holds two lists:
 * searching hides the browse list and shows searchListView, and clearing the search swaps them
 * back.
 */
package com.briterex.hanju.ttkvod.baiduWp;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WpSearchActivityTest {

    /**
     * A new stub server for each test: setUp starts it and tearDown stops it, so no server
     * outlives its test.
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

    @Test
    public void browsePageSearchOpenAndReport() {
        // setup() takes the activity to resumed. The browse list then fills from the stub server,
        // so its count is polled, not read at once.
        final WpSearchActivity activity = Robolectric.buildActivity(WpSearchActivity.class).setup().get();
        final ListView listView = (ListView) activity.findViewById(R.id.listView);
        TestSupport.waitUntil("disk list", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return listView.getAdapter().getCount() == 3;
            }
        });
        // newest first
        assertEquals(53, ((BaiduWpInfo) listView.getAdapter().getItem(0)).getId());

        // the next page starts after the last row; there is none, and the rows stay
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 1080 by 1920 gives the list real child positions before the
        // scroll callback is fired by hand.
        listView.layout(0, 0, 1080, 1920);
        // Robolectric does not scroll by itself, so the listener the screen registered is called
        // directly with the idle scroll state.
        shadowOf(listView).getOnScrollListener().onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitUntil("page 2", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // Polls the activity's pageid field rather than the list count, because an empty
                // next page leaves the count where it was.
                return activity.pageid == 52;
            }
        });
        // Still 3 rows: an empty next page must neither clear nor duplicate the rows already
        // shown.
        assertEquals(3, listView.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.searchTitleText)).setText("春日");
        activity.findViewById(R.id.searchBtn).performClick();
        final ListView searchListView = (ListView) activity.findViewById(R.id.searchListView);
        TestSupport.waitUntil("search", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // The search for this title returns exactly one item.
                return searchListView.getAdapter().getCount() == 1;
            }
        });
        // Results go to searchListView while the browse list is hidden, not refilled.
        assertEquals(View.GONE, listView.getVisibility());
        // getView with a null convertView inflates a fresh row bound to item 0, so its text can be
        // read without laying out the search list.
        View row = searchListView.getAdapter().getView(0, null, searchListView);
        assertEquals("春日信笺 全集[1-8集][密码：a1b2]", ((TextView) row.findViewById(R.id.wpNameText)).getText().toString());

        // downBtn must do two things, checked in turn: put the code a1b2 shown in the name on the
        // clipboard, and start an ACTION_VIEW intent.
        row.findViewById(R.id.downBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a1b2", clipboard.getText().toString());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Only the tail of the link is checked, so the host does not matter here; id=51 is the
        // searched item.
        assertTrue(open.getDataString().endsWith("share/disk?id=51"));

        row.findViewById(R.id.reportError).performClick();
        TestSupport.waitUntil("report", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return "成功报错".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A second report on the same row must show the refusal toast, not the success one again.
        row.findViewById(R.id.reportError).performClick();
        TestSupport.waitUntil("second report refused", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return "已经报过错了".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        ((EditText) activity.findViewById(R.id.searchTitleText)).setText("没有这个");
        // A title with no match tests the empty case.
        activity.findViewById(R.id.searchBtn).performClick();
        TestSupport.waitUntil("empty result", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return searchListView.getAdapter().getCount() == 0;
            }
        });
        // Zero results show emptyView instead of an empty list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());

        // deleteBtn leaves the search: the browse list is visible again and the search list is
        // gone.
        activity.findViewById(R.id.deleteBtn).performClick();
        assertEquals(View.VISIBLE, listView.getVisibility());
        assertEquals(View.GONE, searchListView.getVisibility());
    }
}
