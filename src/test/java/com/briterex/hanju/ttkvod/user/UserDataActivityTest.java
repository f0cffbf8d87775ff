/*
 * Covers the user-data screen for the logged-in user: loading profile fields, replacing avatar and
 * background through the picker and cropper, and saving a new nickname and signature. It also
 * covers opening the nickname and signature editors and logging out through a confirm dialog.
 * openProfile waits until the nickname shows, so each check runs on loaded data.
 */
package com.briterex.hanju.ttkvod.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.TTKAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserDataActivityTest extends UserScreenTestBase {

    @Test
    public void ownProfileLoadsAndSavesPicturesNicknameAndSignature() throws Exception {
        login("13800000001", "123456");
        Activity profile = openProfile(1, "剧迷小韩");
        assertEquals("每天一集", text(profile, R.id.tv_description));
        // The phone shows its first three and last four digits, with the four between masked.
        assertEquals("138****0001", text(profile, R.id.tv_phone));

        // The avatar crop keeps its aspect ratio (true) and the background crop does not (false),
        // as pickAndCrop asserts on the crop intent.
        pickAndCrop(profile, R.id.group_head, true);
        waitForToast("头像修改成功");
        pickAndCrop(profile, R.id.parent_bg, false);
        waitForToast("背景修改成功");
        TTKAccount account = HanJuVodConfig.getLoginAccount();
        assertTrue(account.getAvatar().startsWith("file:"));
        assertTrue(account.getPersonal_bg().startsWith("file:"));

        type(profile, R.id.tv_nickname, "韩剧控");
        type(profile, R.id.tv_description, "周末补剧");
        assertEquals("16", text(profile, R.id.numSizeText));
        click(profile, R.id.saveSignBtn);
        waitForToast("填写资料，软妹值+5");
        // Saving shows the reward toast and closes the screen; the account then holds both new
        // values.
        waitForFinish(profile);
        assertEquals("韩剧控", HanJuVodConfig.getLoginAccount().getNickname());
        assertEquals("周末补剧", HanJuVodConfig.getLoginAccount().getSign());

        // A freshly opened profile shows the new nickname and signature, so the save outlives the
        // closed screen.
        Activity reopened = openProfile(1, "韩剧控");
        assertEquals("周末补剧", text(reopened, R.id.tv_description));
    }

    @Test
    public void nicknameAndSignRowsOpenTheirEditors() {
        login("13800000001", "123456");
        Activity profile = openProfile(1, "剧迷小韩");
        int[] rows = {R.id.group_nickname, R.id.parent_description};
        // edit_type 1 opens the nickname editor and 3 the signature editor; 2, the password form,
        // is covered in EditUserDataActivityTest.
        int[] types = {1, 3};
        for (int i = 0; i < 2; i++) {
            click(profile, rows[i]);
            // Each click's started intent is taken in turn, so rows and types are matched by
            // index.
            Intent edit = shadowOf(profile).getNextStartedActivity();
            assertEquals(EditUserDataActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(types[i], edit.getIntExtra("edit_type", 0));
        }
    }

    @Test
    public void logOutFromTheProfile() {
        login("13800000001", "123456");
        Activity profile = openProfile(1, "剧迷小韩");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_logout).getVisibility());
        click(profile, R.id.btn_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Logout asks first; clicking the positive button of the latest dialog confirms, and
        // idling the looper lets the screen finish.
        dialog.findViewById(R.id.textDialogPositive).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(profile.isFinishing());
        assertEquals(0, HanJuVodConfig.getUserId());
        // The events record the login as true, then the logout as false.
        assertEquals(Arrays.asList(true, false), events.heard);
    }
}
