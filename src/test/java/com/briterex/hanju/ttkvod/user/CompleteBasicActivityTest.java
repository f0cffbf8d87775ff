/*
 * Checks that the basic-profile screen refuses to submit a nickname until an avatar is chosen.
 * After a picture is picked and cropped, it saves both to the logged-in account, with the avatar
 * kept as a local file URI.
 */
package com.briterex.hanju.ttkvod.user;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.TTKAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CompleteBasicActivityTest extends UserScreenTestBase {

    @Test
    public void completeNicknameAndAvatar() throws Exception {
        login("13800000001", "123456");
        CompleteBasicActivity complete = start(CompleteBasicActivity.class);
        type(complete, R.id.completeNicknameText, "新来的");
        click(complete, R.id.completeSubmitBtn);
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

        // True means the crop request must keep its aspect ratio, which pickAndCrop asserts on the
        // crop intent before cropping.
        pickAndCrop(complete, R.id.completeHeadImage, true);
        click(complete, R.id.completeSubmitBtn);
        waitForFinish(complete);
        TTKAccount account = HanJuVodConfig.getLoginAccount();
        assertEquals("新来的", account.getNickname());
        assertTrue(account.getAvatar(), account.getAvatar().startsWith("file:"));
    }
}
