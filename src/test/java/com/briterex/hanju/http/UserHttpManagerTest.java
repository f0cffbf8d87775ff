/*
 * Walks one account through the user requests against the stub server: registration with an SMS
 * code, a duplicate registration and a wrong-password login, profile edits, points, feedback and
 * password recovery. Each call that checks a code comes after smsSent, which tells the stub
 * backend which code went to the phone. Every step waits on its Answer, so the stub's account
 * state carries from one assertion to the next.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AddIntegralData;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.CheckVerify;
import com.briterex.hanju.entity.IntegralData;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.entity.UserData;
import com.briterex.hanju.entity.UserDataRes;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class UserHttpManagerTest extends StubServerTestBase {

    /**
     * Waits for the answer and casts it to whatever type the caller assigns it to; a missing
     * success answer ends the test.
     */
    private <T> T call(Answer answer) {
        return answer.get();
    }

    /** As the SMS service does: the code it texted goes to the backend. */
    private void smsCode(String phone, String code) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "sms/code").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("phone=" + phone + "&code=" + code).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** What the SMS service tells the backend when it sends code to phone. */
    private void smsSent(String phone, String code) {
        // Hands the phone and code straight to the backend's handler for /sms/code, without an
        // HTTP round trip.
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        server.getBackend().answer("/sms/code", params, server.getBaseUrl());
    }

    @Test
    public void registerLoginProfilePointsAndPassword() {
        UserHttpManager users = UserHttpManager.getInstance();
        Answer a = new Answer();
        smsSent("13912345678", "1234");
        // Registration succeeds with the code 1234 just recorded, and the returned account carries
        // the phone.
        users.register("13912345678", "secret1", "1234", a);
        UserDataRes registered = call(a);
        assertEquals(1, registered.getS());
        assertEquals("13912345678", registered.getD().getPhone());

        a = new Answer();
        // The same phone again, with another password, is refused with the already-registered
        // error text; the cast to BaseEntity reads only the status part.
        users.register("13912345678", "other12", "1234", a);
        assertEquals("该手机号已注册", ((BaseEntity) call(a)).getErr_str());

        a = new Answer();
        // A wrong password gives status 0 and the wrong-account-or-password text, still as a
        // UserDataRes.
        users.login("13912345678", "wrong!!", a);
        UserDataRes refused = call(a);
        assertEquals(0, refused.getS());
        assertEquals("账号或密码错误", refused.getErr_str());

        // The base helper stores the account it logs in with, so the config's user id must equal
        // the registered id.
        TTKAccount me = login("13912345678", "secret1");
        assertEquals(registered.getD().getId(), HanJuVodConfig.getUserId());

        a = new Answer();
        // The first profile edit reports isFirst_edit_userInfo 1 and the second reports 0, so the
        // flag marks only the first edit.
        users.updateUserBasic("新昵称", null, "签名", null, a);
        assertEquals(1, ((UserData) call(a)).getD().getIsFirst_edit_userInfo());
        a = new Answer();
        users.updateUserBasic("新昵称", null, "签名2", null, a);
        assertEquals(0, ((UserData) call(a)).getD().getIsFirst_edit_userInfo());
        a = new Answer();
        users.updateUserAvatar("http://127.0.0.1/a.png", a);
        assertEquals(1, ((BaseEntity) call(a)).getS());

        a = new Answer();
        users.getUserDataDetail(me.getId(), a);
        TTKAccount detail = ((UserDataRes) call(a)).getD();
        assertEquals("新昵称", detail.getNickname());
        assertEquals("签名2", detail.getSign());
        assertEquals("http://127.0.0.1/a.png", detail.getAvatar());

        a = new Answer();
        // The same addIntegral call twice: the first earns 2 points and the repeat earns 0, so a
        // repeated action is not paid again.
        users.addIntegral(4, 101, 1, "《春日信笺》", a);
        assertEquals(2, ((AddIntegralData) call(a)).getD().getScore());
        a = new Answer();
        users.addIntegral(4, 101, 1, "《春日信笺》", a);
        assertEquals(0, ((AddIntegralData) call(a)).getD().getScore());
        a = new Answer();
        users.userIntegral(1, a);
        IntegralData points = call(a);
        // The total 10 + 5 + 2 = 17 is spread over three entries, of which only the 2 earned above
        // comes from this test; that entry is listed first.
        assertEquals(10 + 5 + 2, points.getD().getIntegral());
        assertEquals(3, points.getD().getData().size());
        assertEquals(2, points.getD().getData().get(0).getScore());

        a = new Answer();
        users.feedback("1,2", "Pixel", "15", "qq", "播放卡顿", a);
        assertEquals(1, ((BaseEntity) call(a)).getS());
        a = new Answer();
        users.sendFeedback2("Pixel", "android", "1.0", "{\"msg\":\"hi\"}", "{}", a);
        assertEquals(1, ((BaseEntity) call(a)).getS());
        // updateUserDeviceId takes no listener, so nothing is checked for it.
        users.updateUserDeviceId();

        a = new Answer();
        smsSent("13912345678", "5678");
        // checkVerify with the code just sent returns a verify key; findPassword needs that key,
        // and a made-up key gets status 0.
        users.checkVerify("13912345678", "5678", a);
        CheckVerify verify = call(a);
        assertNotNull(verify.getD().getVerify());
        a = new Answer();
        users.findPassword("13912345678", "bad-key", "newpass1", a);
        assertEquals(0, ((BaseEntity) call(a)).getS());
        a = new Answer();
        users.findPassword("13912345678", verify.getD().getVerify(), "newpass1", a);
        assertEquals(1, ((BaseEntity) call(a)).getS());
        // The new password must work for a login afterwards.
        assertTrue(login("13912345678", "newpass1").getId() > 0);
    }
}
