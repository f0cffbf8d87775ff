package com.briterex.hanju.ttkvod.home;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.FavoriteMovies;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.ConfigManage;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the home-half screen tests share: the stub server with the configs the start screen
 * fetches, idling for time, answers awaited, the screen a tap opened.
 */
public class HomeTests {

    /** A server answer to wait for. */
    public static class Answer extends AbstractHttpRepsonse {
        public Object value;

        @Override
        public void onSucces(Object response, boolean isCache) {
            value = response;
        }

        public Object await() {
            waitFor("an answer", new TestSupport.Condition() {
                @Override
                public boolean met() {
                    return value != null;
                }
            });
            return value;
        }
    }

    /** The stub server, its two configs fetched as the start screen does, play on any network. */
    public static StubServer server() throws Exception {
        StubServer server = TestSupport.startServer();
        Answer config = new Answer();
        Answer adConfig = new Answer();
        ConfigManage.getInstance().reuqestConfig(config);
        ConfigManage.getInstance().reuqestAdConfig(adConfig);
        config.await();
        adConfig.await();
        HanJuVodConfig.setBooleanByKey("wifiPlay", false);
        return server;
    }

    /** Runs the main looper's tasks due within ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (about 30 s at most), the looper's clock running meanwhile. */
    public static void waitFor(String what, TestSupport.Condition condition) {
        for (int i = 0; i < 1500; i++) {
            idle(20);
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static void waitToast(final String text) {
        waitFor(text, new TestSupport.Condition() {
            @Override
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The screen started by its intent with one extra. */
    public static <T extends Activity> T start(Class<T> screen, String key, Serializable value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity opened last (asserting its class). */
    public static Intent opened(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    public static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** Shares through the share button and copies the link: the link. */
    public static String sharedLink(Activity activity, View shareBtn) {
        shareBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copyLink).performClick();
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    /** Writes text in the comment box that the button opens, and sends it. */
    public static void comment(View button, String text) {
        button.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.commentEditText)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.commentSendBtn).performClick();
    }

    /** The ids of the logged-in user's favourites on the server. */
    public static String serverFavourites() {
        Answer answer = new Answer();
        MovieManage.getInstance().favoriteMovieList(answer);
        String out = "";
        for (MovieInfo info : ((FavoriteMovies) answer.await()).getD().getData()) {
            out += info.getId() + ",";
        }
        return out;
    }
}
