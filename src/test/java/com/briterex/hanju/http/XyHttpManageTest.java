/*
 * Covers what the shared request layer does around the call itself: a cached answer when the
 * server is gone, the error path for a closed port, the disconnect path when Android reports no
 * network, and the building of action URLs with the CodeUtil round trip. The failure tests inspect
 * the Answer's fields after await() instead of calling get(), since get() fails the test when no
 * success arrives.
 */
package com.briterex.hanju.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.NewsData;
import com.briterex.hanju.entity.TribeListData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XyHttpManageTest extends StubServerTestBase {

    @Test
    public void cachedCopyAnswersWhenServerIsGone() {
        Answer online = new Answer();
        TribeHttpManage.getInstance().tribeList(0, 101, 1, online);
        TribeListData fresh = online.get();
        // A live answer comes only through the non-cache callback.
        assertTrue(online.cached.isEmpty());

        // With the server stopped, the same request yields a cached copy through onSucces with
        // isCache true and then an error, but no fresh value; the copy must match the first post
        // of the live answer.
        server.stop();
        Answer offline = new Answer();
        TribeHttpManage.getInstance().tribeList(0, 101, 1, offline);
        offline.await();
        assertNull(offline.value);
        assertNotNull(offline.error);
        assertEquals(1, offline.cached.size());
        TribeListData cached = (TribeListData) offline.cached.get(0);
        assertEquals(fresh.getD().getData().get(0).getId(), cached.getD().getData().get(0).getId());
    }

    @Test
    public void serverDownEndsInError() throws Exception {
        // Binding port 0 and closing the socket gives a port no one listens on, so the request
        // fails to connect; the device still has a network, so the error path is taken, not the
        // disconnect path.
        ServerSocket socket = new ServerSocket(0);
        int freePort = socket.getLocalPort();
        socket.close();
        HanJuVodConfig.setStringByKey("base_url", "http://127.0.0.1:" + freePort);
        Answer a = new Answer();
        NewsHttpManage.getInstance().getNewList(0, 1, a);
        a.await();
        assertNull(a.value);
        assertNotNull(a.error);
        assertFalse(a.disconnected);
    }

    @Test
    public void noNetworkGivesDisconnect() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the manager must call onNetDisconnect and give no value.
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer a = new Answer();
        NewsHttpManage.getInstance().getNewList(0, 1, a);
        a.await();
        assertTrue(a.disconnected);
        assertNull(a.value);
    }

    @Test
    public void urlsAndCodec() {
        // A leading slash and an optional index.php must give the same URL under app7/, with uid=0
        // placed before the common parameters.
        String url = XiangYueUrl.getActionUrl(7, "/?c=comment&a=post");
        assertTrue(url.startsWith(server.getBaseUrl() + "app7/index.php?c=comment&a=post&uid=0&"));
        assertEquals(url, XiangYueUrl.getActionUrl(7, "index.php?c=comment&a=post"));
        assertTrue(XiangYueUrl.getParamActionUrl(6, "/index.php?c=a&a=b", XiangYueUrl.getParamsMap()).contains("&os=android&"));
        assertEquals("韩剧 abc", CodeUtil.decode("k", CodeUtil.encode("k", "韩剧 abc")));
        // Input that is not valid encoding is expected to decode to an empty string rather than
        // throw.
        assertEquals("", CodeUtil.decode("k", "%%%"));
        Answer a = new Answer();
        NewsHttpManage.getInstance().getNewList(0, 9, a);
        // getNewList(0, 9) is expected to return four news items from the stub.
        assertEquals(4, ((NewsData) a.get()).getD().getData().size());
    }
}
