/*
 * Drives the password form of the user-data editor, opened with edit_type 2, through each refusal
 * in turn: too short, mismatched confirmation and wrong old password. It then makes a correct
 * change and proves the new password is both stored and accepted by a fresh login.
 */
package com.briterex.hanju.ttkvod.user;

import android.content.Intent;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class EditUserDataActivityTest extends UserScreenTestBase {

    @Test
    public void changeThePassword() {
        login("13800000001", "123456");
        // The edit_type extra picks the form; 2 gives the password title checked next.
        EditUserDataActivity edit = start(EditUserDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserDataActivity.class).putExtra("edit_type", 2));
        assertEquals("修改登录密码", text(edit, R.id.editpwd_tv_title));

        type(edit, R.id.editpwd_et_oldpwd, "123456");
        type(edit, R.id.editpwd_et_newpwd, "abc");
        type(edit, R.id.editpwd_et_newconfirm, "abc");
        click(edit, R.id.editpwd_btn_update);
        // Both new fields hold the same "abc" here, so only the six-character minimum can refuse
        // it.
        assertEquals("密码至少需要6位", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.editpwd_et_newpwd, "abcdefg");
        type(edit, R.id.editpwd_et_newconfirm, "abcdefh");
        click(edit, R.id.editpwd_btn_update);
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());

        // Seven matching characters pass the local checks, so the answer comes back asynchronously
        // and the test waits for the old-password toast; the screen must stay open.
        type(edit, R.id.editpwd_et_oldpwd, "654321");
        type(edit, R.id.editpwd_et_newconfirm, "abcdefg");
        click(edit, R.id.editpwd_btn_update);
        waitForToast("旧密码错误");
        assertFalse(edit.isFinishing());

        type(edit, R.id.editpwd_et_oldpwd, "123456");
        click(edit, R.id.editpwd_btn_update);
        waitForToast("密码修改成功");
        waitForFinish(edit);
        assertEquals("abcdefg", HanJuVodConfig.getStringByKey("loginPass"));
        // Clearing the account before logging in again shows that the server itself, not just the
        // kept loginPass, accepts the new password.
        HanJuVodConfig.setLoginAccount(null);
        login("13800000001", "abcdefg");
        assertEquals(1, HanJuVodConfig.getUserId());
    }
}
