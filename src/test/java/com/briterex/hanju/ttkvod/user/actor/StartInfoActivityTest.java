package com.briterex.hanju.ttkvod.user.actor;

import android.content.Intent;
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

/**
 * Job: the star profile.
 */
@RunWith(RobolectricTestRunner.class)
public class StartInfoActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(StartInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheProfile() {
        final StartInfoActivity activity = Robolectric.buildActivity(StartInfoActivity.class,
                new Intent().putExtra(StartInfoActivity.EXTRA_ID, 2)).setup().get();
        TestSupport.waitUntil("profile", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return text(activity, R.id.startName).length() > 0;
            }
        });
        assertEquals("李月", text(activity, R.id.startName));
        assertEquals("职业：演员", text(activity, R.id.jobText));
        assertEquals("生日：1992-08-15", text(activity, R.id.yearText));
        assertEquals("个人信息：165cm/46kg/狮子座、O", text(activity, R.id.infoText));
        assertEquals("韩国女演员。", text(activity, R.id.desText));
        assertEquals("人气奖", text(activity, R.id.cjText));
    }

    @Test
    public void noIdCloses() {
        StartInfoActivity activity = Robolectric.buildActivity(StartInfoActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("ID错误", ShadowToast.getTextOfLatestToast());
    }
}
