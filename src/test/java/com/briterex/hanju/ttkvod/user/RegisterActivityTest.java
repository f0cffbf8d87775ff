/*
 * Checks the phone-number and password-length rules of registration, then a full sign-up.
 * Requesting an SMS code starts a countdown, a wrong code is refused, and the right one logs the
 * new account in. It also keeps the phone as the last login account and sends the user on to
 * complete the basic profile.
 */
package com.briterex.hanju.ttkvod.user;

import android.app.Activity;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.tools.TTKVODUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends UserScreenTestBase {

    @Test
    public void phoneNumberAndPasswordLengthRules() {
        // Of these cases only the eleven digits starting "13" pass; a "12" prefix, ten digits or a
        // letter fail.
        assertTrue(TTKVODUtil.isPhoneNum("13912345678"));
        assertFalse(TTKVODUtil.isPhoneNum("12912345678"));
        assertFalse(TTKVODUtil.isPhoneNum("1391234567"));
        assertFalse(TTKVODUtil.isPhoneNum("1391234567a"));

        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.register_et_phone, "1391234");
        click(register, R.id.register_btn_get_code);
        // The seven-digit number fails the same phone rule and is refused with a toast.
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_et_code, "1234");
        type(register, R.id.register_et_password, "abcde");
        // Five password characters keep the register button off and six turn it on, with code and
        // phone already filled.
        assertFalse(register.findViewById(R.id.register_btn_register).isEnabled());
        type(register, R.id.register_et_password, "abcdef");
        assertTrue(register.findViewById(R.id.register_btn_register).isEnabled());
    }

    @Test
    public void registerWithTheSmsCodeThenCompleteTheProfile() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.register_et_phone, "13911112222");
        click(register, R.id.register_btn_get_code);
        String code = smsCode("13911112222");
        // The get-code button stays disabled while its countdown runs.
        assertFalse("counting down", register.findViewById(R.id.register_btn_get_code).isEnabled());

        type(register, R.id.register_et_password, "abcdef");
        // The wrong code always differs from the real one: 1001 if the real code is 1000,
        // otherwise 1000.
        type(register, R.id.register_et_code, code.equals("1000") ? "1001" : "1000");
        click(register, R.id.register_btn_register);
        waitForToast("验证码错误");
        // A refused code leaves user id 0, so nothing was logged in.
        assertEquals(0, HanJuVodConfig.getUserId());

        type(register, R.id.register_et_code, code);
        click(register, R.id.register_btn_register);
        waitForFinish(register);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("13911112222", HanJuVodConfig.getLoginAccount().getPhone());
        assertEquals("13911112222", HanJuVodConfig.getStringByKey("loginAccount"));
        // Success goes on to CompleteBasicActivity, the screen covered by
        // CompleteBasicActivityTest.
        assertEquals(CompleteBasicActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }
}
