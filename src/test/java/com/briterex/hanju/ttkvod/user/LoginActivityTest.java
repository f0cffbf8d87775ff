/*
 * Exercises the login screen: phone-and-password login with its length gate and wrong-password
 * refusal, automatic login from the kept credentials, the three third-party sign-ins, and the
 * links to the agreement, password recovery and registration. Each success is checked through the
 * stored user id and login type. It is also checked through the login events the base class
 * records in order, true for a login and false for a logout.
 */
package com.briterex.hanju.ttkvod.user;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.tools.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends UserScreenTestBase {

    @Test
    public void accountLoginRefusesShortAndWrongPasswords() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_et_account, "13800000001");
        type(login, R.id.login_et_password, "12345");
        // Five characters keep the button disabled, so no request can go out; six, used below, are
        // enough.
        assertFalse("a too-short password can't be sent", login.findViewById(R.id.login_btn_login).isEnabled());

        type(login, R.id.login_et_password, "1234567");
        click(login, R.id.login_btn_login);
        // Seven characters pass the length gate but the server refuses them; user id 0 means
        // nobody is logged in.
        waitForToast("账号或密码错误");
        assertEquals(0, HanJuVodConfig.getUserId());

        type(login, R.id.login_et_password, "123456");
        click(login, R.id.login_btn_login);
        waitForFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, HanJuVodConfig.getUserId());
        // Type 0 marks an account login; the third-party test expects 1 to 3 in button order.
        assertEquals(0, HanJuVodConfig.getLoginType());
        assertEquals("剧迷小韩", HanJuVodConfig.getLoginAccount().getNickname());
        // Only the successful login posted an event; the refused attempt posted none.
        assertEquals(Arrays.asList(true), events.heard);

        LoginActivity again = start(LoginActivity.class);
        assertEquals("the last account is filled in", "13800000001", text(again, R.id.login_et_account));
    }

    @Test
    public void autoLoginUsesTheKeptAccountAndPassword() {
        login("13800000002", "654321");
        // Clearing the account leaves the kept account and password for autoLogin, whose login
        // adds the second true to the events.
        HanJuVodConfig.setLoginAccount(null);
        UserHelper.autoLogin();
        waitFor("auto login", new Check() {
            public boolean ok() {
                return HanJuVodConfig.getUserId() == 2;
            }
        });
        assertEquals(Arrays.asList(true, true), events.heard);
    }

    @Test
    public void qqWeiboAndWechatSignInEndLoggedIn() {
        int[] buttons = {R.id.login_parent_qq_login, R.id.login_parent_sina_login, R.id.login_parent_weixin_login};
        for (int i = 0; i < buttons.length; i++) {
            // Each round builds its own controller, since only a controller can deliver the
            // window-focus change the login waits for.
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
            LoginActivity login = controller.get();
            click(login, buttons[i]);
            // The authorisation screen had the focus; the login goes out once it comes back.
            controller.windowFocusChanged(true);
            waitForFinish(login);
            // With i starting at 0, the type follows button order: QQ 1, the sina button 2, WeChat
            // 3.
            assertEquals(i + 1, HanJuVodConfig.getLoginType());
            assertTrue(HanJuVodConfig.getUserId() > 3);
            // Logging out before the next round posts false, so the events alternate true and
            // false three times.
            UserHelper.logout(null);
        }
        assertEquals(Arrays.asList(true, false, true, false, true, false), events.heard);
    }

    @Test
    public void passwordToggleAgreementRegisterAndForgotLinks() {
        LoginActivity login = start(LoginActivity.class);
        EditText password = (EditText) login.findViewById(R.id.login_et_password);
        click(login, R.id.login_btn_pwd_state);
        // Masking with TYPE_MASK_VARIATION compares only the variation bits; each click flips
        // between visible and hidden password.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                password.getInputType() & InputType.TYPE_MASK_VARIATION);
        click(login, R.id.login_btn_pwd_state);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);

        TextView agreement = (TextView) login.findViewById(R.id.login_tv_agreement);
        Spanned spanned = (Spanned) agreement.getText();
        // The agreement link is a ClickableSpan inside the text, not a view, so its first span is
        // clicked directly and the intent it starts opens the condition page.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent condition = shadowOf(login).getNextStartedActivity();
        ServerConditionActivity page = start(ServerConditionActivity.class, condition);
        assertTrue(text(page, R.id.conditionText).contains("用户"));

        click(login, R.id.login_tv_forget_pwd);
        assertEquals(FindPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        click(login, R.id.login_btn_register);
        ShadowActivity.IntentForResult register = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        // A RESULT_OK handed back from registration makes the login screen finish with RESULT_OK
        // too, once the main looper has run.
        shadowOf(login).receiveResult(register.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue("a registered account returns logged in", login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
