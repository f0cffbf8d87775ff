/*
 * Checks the configuration and index requests. The dynamic config is parsed and also kept in
 * HanJuVodConfig, and share and launch links are built on the server's base address. The
 * page-parsing requests fetch or post raw pages, whose bodies are checked for known text.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.ad.AdConfig;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AdPush;
import com.briterex.hanju.entity.DynamicConfig;
import com.briterex.hanju.entity.HotMovie;
import com.briterex.hanju.entity.Launch;
import com.briterex.hanju.entity.MovieCateItem;

import org.junit.Test;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigManageTest extends StubServerTestBase {

    @Test
    public void configFilesAndIndexCalls() {
        ConfigManage config = ConfigManage.getInstance();
        Answer a = new Answer();
        config.reuqestConfig(a);
        DynamicConfig dynamicConfig = a.get();
        MovieCateItem first = dynamicConfig.getMovie_cate().get(0);
        assertEquals(1, first.getType());
        assertEquals("全部", first.getTags().get(0));
        assertTrue(dynamicConfig.getShare().getItem().startsWith(server.getBaseUrl()));
        // reuqestConfig also stores the parsed config, so the very same object is read back.
        assertEquals(dynamicConfig, HanJuVodConfig.getDynamicConfig());

        a = new Answer();
        config.reuqestAdConfig(a);
        assertEquals("gdt", ((AdConfig) a.get()).getOpen_screen().getType());

        // requestVersion takes no callback, so the loop idles for up to 300 rounds until the
        // version key is filled.
        config.requestVersion();
        for (int i = 0; i < 300 && HanJuVodConfig.getStringByKey(HanJuVodConfig.getVersionUrl()).isEmpty(); i++) {
            new Answer().idle();
        }
        assertFalse(HanJuVodConfig.getStringByKey(HanJuVodConfig.getVersionUrl()).isEmpty());
        // After the version file is read, the app is not treated as in server review.
        assertFalse(HanJuVodConfig.checkInServer());

        a = new Answer();
        config.ttkvodLaunch(a);
        assertTrue(((Launch) a.get()).getD().getPic().startsWith(server.getBaseUrl()));
        a = new Answer();
        config.getHot(a);
        assertEquals("釜山列车", ((HotMovie) a.get()).getD().getData().get(0).getName());
        a = new Answer();
        config.requestAd(a);
        assertTrue(((AdPush) a.get()).getD().getLast_push_time() > 0);
    }

    @Test
    public void parsePageRequests() throws Exception {
        ConfigManage config = ConfigManage.getInstance();
        String url = server.getBaseUrl() + "app13/index.php?c=mv&a=item&id=21";
        Answer a = new Answer();
        config.requestParse(url, a);
        assertTrue(((String) a.get()).contains("春日信笺 OST"));
        a = new Answer();
        // Headers are passed as a JSON string; the body is URL-decoded before the text check.
        config.requestParseOkHttp(url, "{\"X-Test\":\"1\"}", "", 10, a);
        ParseRespone ok = a.get();
        assertEquals(200, ok.getStatusCode());
        assertTrue(URLDecoder.decode(ok.getResBody(), "utf-8").contains("春日信笺 OST"));
        a = new Answer();
        // Posts the login JSON to the login path and expects the account's nickname in the decoded
        // reply.
        config.requestParseHttp(server.getBaseUrl() + "app2/index.php?c=user&a=login", "{}",
                "{\"account\":\"13800000001\",\"password\":\"123456\"}", 10, a);
        ParseRespone post = a.get();
        assertFalse(post.isNetworkError());
        assertTrue(URLDecoder.decode(post.getResBody(), "utf-8").contains("剧迷小韩"));
    }
}
