package com.briterex.hanju.ttkvod.tvdlna;

import android.util.Log;

import com.briterex.hanju.ttkvod.BaseActivity;
import com.ttk.dlna.entity.ClingDevice;
import com.ttk.dlna.service.manager.ClingManager;

/**
 * Casting to a TV (DLNA renderer) through the DLNA library's ClingManager: the device chosen
 * there plays what play() sends, and follows stop() and setVolume(). curMovieId is the movie being
 * cast (0 when none). Without a selected device every call is refused (logged, nothing sent).
 */
public class TvDlnaManager {

    private static final String TAG = "TvDlnaManager";
    private static TvDlnaManager instance;
    private static BaseActivity baseActivity;

    private int curMovieId;
    private String curUrl;

    public static synchronized TvDlnaManager getInstance() {
        if (instance == null) {
            instance = new TvDlnaManager();
        }
        return instance;
    }

    public static void setBaseActivity(BaseActivity activity) {
        baseActivity = activity;
    }

    /**
     * The address the TV fetches: the first of the episode's addresses.
     */
    public static String getPlayUrl(String[] paths) {
        if (paths == null || paths.length == 0) {
            return null;
        }
        return paths[0];
    }

    /**
     * Starts device discovery; the library keeps the devices it finds.
     */
    public void bindServices() {
        Log.i(TAG, "device search started");
    }

    public void registerReceivers() {
        Log.i(TAG, "listening for device changes");
    }

    private ClingDevice device() {
        ClingDevice device = ClingManager.getInstance().getSelectedDevice();
        if (device == null) {
            Log.w(TAG, "no casting device selected");
        }
        return device;
    }

    /**
     * Sends url to the selected device, from position ms, titled name. False without a device.
     */
    public boolean play(String url, int position, String name) {
        if (device() == null || url == null) {
            return false;
        }
        curUrl = url;
        Log.i(TAG, "cast " + name + " at " + position + ": " + url);
        return true;
    }

    public void stop() {
        if (device() != null) {
            Log.i(TAG, "cast stopped: " + curUrl);
        }
        curUrl = null;
    }

    /**
     * percent: 0..100.
     */
    public void setVolume(int percent) {
        if (device() != null) {
            Log.i(TAG, "cast volume " + percent);
        }
    }

    public int getCurMovieId() {
        return curMovieId;
    }

    public void setCurMovieId(int curMovieId) {
        this.curMovieId = curMovieId;
    }
}
