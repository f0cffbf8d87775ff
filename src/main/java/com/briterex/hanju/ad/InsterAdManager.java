/*
 * Keeps the activity and position id for an interstitial slot and exposes init, load, isReady and
 * show. Construction calls init, load writes a debug line, and isReady reports a flag that starts
 * false.
 */
package com.briterex.hanju.ad;

import com.briterex.hanju.ttkvod.BaseActivity;

public class InsterAdManager {

    String POSITION_ID;
    public static interface OnInsterListener{
        void onAdClose();
    }

    OnInsterListener onInsterListener;

    public void setOnInsterListener(OnInsterListener onInsterListener) {
        this.onInsterListener = onInsterListener;
    }

    public InsterAdManager(BaseActivity baseActivity, String POSITION_ID) {
        this.baseActivity = baseActivity;
        this.POSITION_ID = POSITION_ID;
        init();
    }

    boolean isReady = false;
    BaseActivity baseActivity;

    public void init(){
    }

    boolean isShow;
    public void load(){
        baseActivity.debugError("插屏广告开始加载");
    }

    public boolean isReady(){
        return isReady;
    }

    public void show(){
    }
}
