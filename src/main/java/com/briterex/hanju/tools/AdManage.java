/*
 * Decides when to open TestActivity after the app comes back from the background. requestAd stores
 * the time the user left in HanJuVodConfig under "HOME_TIME" and raises isBackGround, and showAd
 * later compares that stamp with the current time. Both methods return early for the activities
 * listed in classArr, so leaving or resuming those never triggers the ad screen.
 */
package com.briterex.hanju.tools;

import android.app.Activity;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.StartActivity;
import com.briterex.hanju.ttkvod.TestActivity;
import com.briterex.hanju.ttkvod.play.PlayVideoActivity;

public class AdManage {
    /**
     * Static flag shared by all callers; requestAd sets it to true, and showAd only acts while it
     * is true.
     */
    public static boolean isBackGround = false;
    private static long MAXTIME = 5000;

    private static AdManage mAdManage;
    String[] classArr = {StartActivity.class.getSimpleName(), PlayVideoActivity.class.getSimpleName(), TestActivity.class.getSimpleName()};

    public static AdManage getInstance() {
        if (mAdManage == null) {
            mAdManage = new AdManage();
        }
        return mAdManage;
    }

    public AdManage() {

    }

    /**
     * 显示广告
     *
     * @param context
     */
    public void showAd(BaseActivity context) {
        for (int i = 0; i < classArr.length; i++) {
            if (context.getClass().getSimpleName().equals(classArr[i])) {
                return;
            }
        }

        if (isBackGround) {
            long homeTime = HanJuVodConfig.getLongByKey("HOME_TIME");

            // With HOME_TIME at 10000 ms and a resume at 14000 ms, 4000 < 5000 and nothing opens;
            // at 15000 ms the ad screen opens.
            if ((System.currentTimeMillis() - homeTime) >= MAXTIME) {
                // Any TestActivity already held in the application's activity map is finished
                // first, so a second copy is not stacked on top of it.
                if (context.application.getActivityMap().get(TestActivity.class.getSimpleName()) != null) {
                    ((Activity) context.application.getActivityMap().get(TestActivity.class.getSimpleName())).finish();
                }

                context.goTargetActivity(TestActivity.class);
            }
        }
    }

    /**
     * 请求广告
     *
     * @param context
     */
    public void requestAd(BaseActivity context) {
        System.out.println("context.getClass().getSimpleName() = " + context.getClass().getSimpleName());
        for (int i = 0; i < classArr.length; i++) {
            if (context.getClass().getSimpleName().equals(classArr[i])) {
                return;
            }
        }
        isBackGround = true;
        HanJuVodConfig.setLongByKey("HOME_TIME", System.currentTimeMillis());
    }
}
