package com.briterex.hanju;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.UserDataRes;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.stubserver.StubServer;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.fail;

/**
 * Helpers of the screen tests: the stub server behind the app's base address, waiting for the
 * network answers (which arrive on the main looper), and logging in as a seed user.
 */
public class TestSupport {

    public interface Condition {
        boolean met();
    }

    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer(0);
        server.start();
        HanJuVodConfig.setStringByKey("base_url", server.getBaseUrl());
        HanJuVodConfig.setStringByKey(HanJuVodConfig.KEY_UPDATE_URL, server.getBaseUrl() + "app/up/android.txt");
        return server;
    }

    /** Idles the main looper until the condition holds (at most about 30 s: requests to hosts that
     * can't be reached here may hold the request queue first). */
    public static void waitUntil(String what, Condition condition) {
        for (int i = 0; i < 3000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Logs in through the app's request and keeps the account as the login screen does. */
    public static void login(String phone, String password) {
        final UserDataRes[] res = new UserDataRes[1];
        UserHttpManager.getInstance().login(phone, password, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                res[0] = (UserDataRes) response;
            }
        });
        waitUntil("login", new Condition() {
            @Override
            public boolean met() {
                return res[0] != null;
            }
        });
        HanJuVodConfig.setLoginAccount(res[0].getD());
    }
}
