/*
 * Covers both uses of the find-password screen: recovering a password by SMS code, and binding a
 * phone from the profile, where the screen hands its result back. Recovery first flags a number no
 * account is bound to, then needs a code and a new password before the login screen accepts the
 * new one. In bind mode the new-password block is hidden and the code alone completes it.
 */
package com.briterex.hanju.ttkvod.user;

import android.app.Activity;
import android.view.View;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPasswordActivityTest extends UserScreenTestBase {

    @Test
    public void findPasswordWithACodeThenLogInWithTheNewOne() {
        final FindPasswordActivity find = start(FindPasswordActivity.class);
        assertEquals("找回密码", text(find, R.id.findpwd_tv_title));
        type(find, R.id.findpwd_et_phone, "13700000000");
        click(find, R.id.findpwd_btn_get_code);
        // The unbound hint appears only once the answer arrives, so the test polls its visibility
        // rather than checking right after the click.
        waitFor("the unbound hint", new Check() {
            public boolean ok() {
                return find.findViewById(R.id.findpwd_tv_unbind_hint).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(find.getString(R.string.unbind_phone_hint), text(find, R.id.findpwd_tv_unbind_hint));

        type(find, R.id.findpwd_et_phone, "13800000002");
        click(find, R.id.findpwd_btn_get_code);
        // smsCode waits for the SMSSDK log line naming this number and returns its last word, so
        // the real code is typed.
        type(find, R.id.findpwd_et_code, smsCode("13800000002"));
        // no new password: the screen stays and says so
        click(find, R.id.findpwd_btn_next);
        waitForToast("请输入新密码");
        assertFalse(find.isFinishing());
        // The new-password field on this screen carries the login_et_password id.
        type(find, R.id.login_et_password, "newpass9");
        click(find, R.id.findpwd_btn_next);
        waitForToast("密码修改成功");
        assertEquals("newpass9", HanJuVodConfig.getStringByKey("loginPass"));

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_et_account, "13800000002");
        type(login, R.id.login_et_password, "newpass9");
        click(login, R.id.login_btn_login);
        waitForFinish(login);
        assertEquals(2, HanJuVodConfig.getUserId());
    }

    @Test
    public void bindAPhoneFromTheProfile() {
        login("老剧迷", "112233");
        // User 3 is logged in by nickname rather than phone, and its phone row offers to bind,
        // showing no phone is set yet.
        Activity profile = openProfile(3, "老剧迷");
        assertTrue(text(profile, R.id.tv_phone).contains("绑定"));
        click(profile, R.id.parent_phone);
        // The row starts the binder for a result; the captured intent launches the binder below in
        // bind mode and is reused to route the result back.
        ShadowActivity.IntentForResult bind = shadowOf(profile).getNextStartedActivityForResult();

        FindPasswordActivity binder = start(FindPasswordActivity.class, bind.intent);
        assertEquals("绑定手机", text(binder, R.id.findpwd_tv_title));
        assertEquals(View.GONE, binder.findViewById(R.id.newPassLayout).getVisibility());
        type(binder, R.id.findpwd_et_phone, "13955556666");
        click(binder, R.id.findpwd_btn_get_code);
        type(binder, R.id.findpwd_et_code, smsCode("13955556666"));
        click(binder, R.id.findpwd_btn_next);
        waitForFinish(binder);
        assertEquals(Activity.RESULT_OK, shadowOf(binder).getResultCode());

        // Robolectric does not deliver the binder's result on its own, so it is handed to the
        // profile with the captured request intent. The profile then masks the middle digits,
        // 13955556666 becoming 139****6666.
        shadowOf(profile).receiveResult(bind.intent, Activity.RESULT_OK, shadowOf(binder).getResultIntent());
        assertEquals("139****6666", text(profile, R.id.tv_phone));
        assertEquals("13955556666", HanJuVodConfig.getLoginAccount().getPhone());
    }
}
