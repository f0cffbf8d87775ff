/*
 * Calls each play rule directly, with no stub server. It checks chooseQuality's picks on a
 * hand-built source and calls PlayVideoActivity's private getNextIndex through reflection on an
 * activity that is built but not set up. It also starts PlayHelp on a faked mobile network and
 * watches the dialog, and it reaches the parse page's JavaScript bridge through the Robolectric
 * WebView shadow to send it a request that cannot connect.
 */
package com.briterex.hanju.ttkvod.play;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.MovieItemSource;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.ttkvod.download.MyCacheActivity2;
import com.briterex.hanju.ttkvod.info.ParseWebView;
import com.briterex.hanju.ttkvod.info.RequestPlayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the player: which quality plays, which episode comes next, asking before
 * playing on mobile data, and the parse page's requests answered even when they fail.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

    @Test
    public void theWantedQualityPlaysWhenItHasAddressesElseTheNextInOrder() {
        // The assertions show the quality ids: 1 for high, 2 for normal, 3 for sd, and 0 when no
        // list has addresses. An empty list counts as missing, just like an unset one, so with
        // only normal filled, asking for 3 or 1 gives 2. A request for 0 picks sd over normal and
        // high over sd.
        MovieItemSource.PlaySourceInfo info = new MovieItemSource.PlaySourceInfo();
        info.setNormal(Arrays.asList("n"));
        info.setSd(Collections.<String>emptyList());
        assertEquals(2, RequestPlayUtil.chooseQuality(info, 3));
        assertEquals(2, RequestPlayUtil.chooseQuality(info, 1));
        info.setSd(Arrays.asList("s"));
        assertEquals(3, RequestPlayUtil.chooseQuality(info, 3));
        assertEquals(3, RequestPlayUtil.chooseQuality(info, 0));
        info.setHigh(Arrays.asList("h"));
        assertEquals(1, RequestPlayUtil.chooseQuality(info, 0));
        assertEquals(2, RequestPlayUtil.chooseQuality(info, 2));
        assertEquals(0, RequestPlayUtil.chooseQuality(new MovieItemSource.PlaySourceInfo(), 1));
    }

    /**
     * Invokes the private getNextIndex on a built but not set-up PlayVideoActivity, passing the
     * episode list, the current episode's id and an int type.
     */
    private int next(List<MoviePlayData.PlayData> list, int id, int type) {
        return ReflectionHelpers.callInstanceMethod(Robolectric.buildActivity(PlayVideoActivity.class).get(), "getNextIndex",
                ClassParameter.from(List.class, list), ClassParameter.from(int.class, id), ClassParameter.from(int.class, type));
    }

    @Test
    public void theNextEpisodeFollowsThePlayOrderAndRunningShowsStepDown() {
        // Five episodes named 1 to 5, with ids 101 to 105, sit at indexes 0 to 4.
        List<MoviePlayData.PlayData> list = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            list.add(new MoviePlayData.PlayData(String.valueOf(i), 100 + i));
        }
        // From id 103 (index 2), type 2 gives index 3 and type 4 gives index 1; moving past either
        // end returns -1, and an id not in the list returns -2.
        assertEquals(3, next(list, 103, 2));
        assertEquals(1, next(list, 103, 4));
        assertEquals(-1, next(list, 105, 2));
        assertEquals(-1, next(list, 101, 4));
        assertEquals(-2, next(list, 999, 2));
    }

    @Test
    public void onMobileDataThePlayerStartsOnlyAfterTheUserAgrees() {
        // On a mobile network, PlayHelp's startActivityForResult shows a dialog instead of
        // starting the activity; only the positive button starts PlayVideoActivity, with
        // EXTRA_PLAY_ON_GPRS set to true.
        PlayTests.network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<MyCacheActivity2> host = Robolectric.buildActivity(MyCacheActivity2.class).setup();
        new PlayHelp(host.get()).startActivityForResult(new Intent(host.get(), PlayVideoActivity.class), 1);
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wifiPlayPositive).performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertTrue(started.getBooleanExtra(PlayVideoActivity.EXTRA_PLAY_ON_GPRS, false));
        // Takes the host through pause, stop and destroy so the activity and its dialog end within
        // this test.
        host.pause().stop().destroy();
    }

    @Test
    public void aParsePageRequestThatFailsIsAnsweredAsANetworkError() throws Exception {
        // getInstance creates the shared WebView kept in the static webView field; its
        // outInterface bridge is then fetched from the shadow, and its http method is called by
        // reflection.
        ParseWebView.getInstance(RuntimeEnvironment.getApplication());
        final WebView web = ReflectionHelpers.getStaticField(ParseWebView.class, "webView");
        Object bridge = shadowOf(web).getJavascriptInterface("outInterface");
        Method http = bridge.getClass().getMethod("http", String.class, String.class, int.class, String.class, String.class);
        http.setAccessible(true);
        // Binds a socket to a free port and closes it at once, leaving a port on localhost that
        // refuses connections, so the request fails quickly.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Passes a URL, the body {}, the int 2, an empty string and answer as the callback name;
        // the test expects a failed request to be reported back to the page as a call to
        // answer(true,0,...).
        http.invoke(bridge, "https://localhost:" + closed.getLocalPort() + "/", "{}", 2, "", "answer");
        TestSupport.waitUntil("the page's answer", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:answer(true,0,");
            }
        });
    }
}
