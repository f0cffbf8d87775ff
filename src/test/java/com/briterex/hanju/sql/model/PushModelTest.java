/*
 * Checks PushModel, which keeps one message and its unread count per message type and per user.
 */
package com.briterex.hanju.sql.model;

import android.app.Application;

import com.briterex.hanju.entity.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushModelTest {

    /**
     * Builds a message of the given type with fixed extra and time; comment is the constructor's
     * second argument, read back by getEn.
     */
    private static PushMessage message(int type, String summary, int unread) {
        PushMessage m = new PushMessage(type, "comment", summary);
        m.setUnreadNum(unread);
        m.setExtra("{}");
        m.setTime(1000);
        return m;
    }

    @Test
    public void unreadCountsAreKeptPerType() {
        PushModel model = new PushModel(RuntimeEnvironment.getApplication(), 9);
        assertEquals(0, model.getUnreadCount(1));
        assertNull(model.get(1));
        model.updataMessage(message(1, "a", 1));
        // A second type-1 message replaces the first: its summary wins and the count is 2, not 1 +
        // 2 = 3.
        model.updataMessage(message(1, "b", 2));
        model.updataMessage(message(7, "c", 5));

        assertEquals(2, model.getUnreadCount(1));
        assertEquals(5, model.getUnreadCount(7));
        // A type never stored reads 0, and user 0 sees none of user 9's counts.
        assertEquals(0, model.getUnreadCount(6));
        assertEquals("b", model.get(1).getSummary());
        assertEquals("comment", model.get(1).getEn());
        assertEquals(0, new PushModel(RuntimeEnvironment.getApplication(), 0).getUnreadCount(1));
    }

    @Test
    public void clearUnreadKeepsTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        PushModel model = new PushModel(app, 9);
        model.updataMessage(message(5, "s", 3));
        model.updataMessage(message(6, "n", 4));
        // clearUnread zeroes only type 5's count and keeps its message, while type 6 keeps its 4.
        model.clearUnread(5);
        assertEquals(0, model.getUnreadCount(5));
        assertEquals("s", model.get(5).getSummary());
        assertEquals(4, model.getUnreadCount(6));
    }
}
