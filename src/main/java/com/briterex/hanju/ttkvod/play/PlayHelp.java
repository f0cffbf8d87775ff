package com.briterex.hanju.ttkvod.play;

import android.content.Intent;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.tools.WifiPlayDialog;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * Starts the player for a screen. On mobile data, while the "wifiPlay" setting is on (the
 * default), it first asks (WifiPlayDialog); going on starts the player with
 * EXTRA_PLAY_ON_GPRS, so it does not ask again.
 */
public class PlayHelp {

    private final BaseActivity activity;
    private WifiPlayDialog wifiPlayDialog;

    public PlayHelp(BaseActivity activity) {
        this.activity = activity;
    }

    public void startActivityForResult(final Intent intent, final int requestCode) {
        if (CheckNetState.isNetworkAvailable(activity) && !CheckNetState.isWifi(activity)
                && HanJuVodConfig.getBooleanByKey("wifiPlay", true)) {
            wifiPlayDialog = new WifiPlayDialog(activity);
            wifiPlayDialog.setOnPositiveListener(new WifiPlayDialog.OnPositiveListener() {
                @Override
                public void onPositive(boolean isClickKeep) {
                    intent.putExtra(PlayVideoActivity.EXTRA_PLAY_ON_GPRS, true);
                    activity.startActivityForResult(intent, requestCode);
                }
            });
            wifiPlayDialog.show();
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void onDestroy() {
        if (wifiPlayDialog != null) {
            wifiPlayDialog.dismiss();
            wifiPlayDialog = null;
        }
    }
}
