/*
 * Robolectric tests for the star profile screen and the older star page, each run against a fresh
 * StubServer. The profile test waits for the loaded name and then checks each text field. The
 * older page is followed and unfollowed through its two buttons, and the collect status in the
 * result intent is checked after each. A last case shows that opening the profile without an id
 * closes it.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.content.Intent;
import android.view.View;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the star profile; the older star page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartInfoActivityTest {

    /**
     * Server for the current test, started in setUp and stopped in tearDown.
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

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheProfile() {
        final StartInfoActivity activity = Robolectric.buildActivity(StartInfoActivity.class,
                new Intent().putExtra(StartInfoActivity.EXTRA_ID, 2)).setup().get();
        // The name is empty until the profile arrives, so a non-empty name marks the end of the
        // load.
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
    public void theOlderStarPageLoadsFollowsAndUnfollows() {
        // Following needs a logged-in user.
        TestSupport.login("13800000001", "123456");
        final ActorInfoActivity activity = Robolectric.buildActivity(ActorInfoActivity.class,
                new Intent().putExtra(ActorInfoActivity.EXTRA_ACTOR_ID, 2)).setup().get();
        final View collect = activity.findViewById(R.id.btn_collect);
        final View didIt = activity.findViewById(R.id.btn_did_it);
        // Neither button is shown before the star loads, so either one showing means the load is
        // done.
        TestSupport.waitUntil("the star", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return collect.isShown() || didIt.isShown();
            }
        });
        assertEquals("李月", text(activity, R.id.text_name));
        // The follow button showing means the user is not yet a fan.
        assertTrue(collect.isShown());

        collect.performClick();
        TestSupport.waitUntil("followed", new TestSupport.Condition() {
            @Override
            public boolean met() {
                // Enabled as well as shown, so the follow request has finished before the result
                // is read.
                return didIt.isShown() && didIt.isEnabled();
            }
        });
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(ActorInfoActivity.RESULT_COLLECT_STATUS, false));

        didIt.performClick();
        TestSupport.waitUntil("unfollowed", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return collect.isShown() && collect.isEnabled();
            }
        });
        // The default here is true, so the assertion passes only if the extra is really set to
        // false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra(ActorInfoActivity.RESULT_COLLECT_STATUS, true));
    }

    @Test
    public void noIdCloses() {
        // Built with no id extra, the activity closes at once and shows an error toast.
        StartInfoActivity activity = Robolectric.buildActivity(StartInfoActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("ID错误", ShadowToast.getTextOfLatestToast());
    }
}
