package com.briterex.hanju.http;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.entity.UserDataRes;
import com.briterex.hanju.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/**
 * Starts the stub server on a free port and points the app's base address at it; the app's
 * managers are then called as the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.start();
        HanJuVodConfig.setStringByKey("base_url", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in through the app and keeps the account as the login screen does. */
    protected TTKAccount login(String account, String password) {
        Answer answer = new Answer();
        UserHttpManager.getInstance().login(account, password, answer);
        UserDataRes res = answer.get();
        HanJuVodConfig.setLoginAccount(res.getD());
        return res.getD();
    }

    /** Records what a listener hears; get() waits (idling the main looper) for the network answer. */
    protected static class Answer extends AbstractHttpRepsonse {
        final List<Object> cached = new ArrayList<Object>();
        volatile Object value;
        volatile String error;
        volatile boolean disconnected;

        @Override
        public void onSucces(Object response, boolean isCache) {
            if (isCache) {
                cached.add(response);
            } else {
                value = response;
            }
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }

        @Override
        public void onNetDisconnect() {
            disconnected = true;
        }

        void idle() {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }

        void await() {
            for (int i = 0; i < 500 && value == null && error == null && !disconnected; i++) {
                idle();
            }
            ShadowLooper.idleMainLooper();
        }

        @SuppressWarnings("unchecked")
        <T> T get() {
            await();
            if (value == null) {
                fail("no answer; error=" + error + " disconnected=" + disconnected);
            }
            return (T) value;
        }
    }
}
