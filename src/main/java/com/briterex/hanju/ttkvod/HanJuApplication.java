package com.briterex.hanju.ttkvod;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.briterex.hanju.R;
import com.briterex.hanju.broadcast.NetStateBroadcast;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.http.XyHttpManage;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: image loader options shared by the screens, the open activities by simple
 * class name, and the last tab chosen on the main screen.
 */
public class HanJuApplication extends Application {

    private static HanJuApplication instance;

    private final Map<String, Activity> activityMap = new HashMap<String, Activity>();

    private int menuId = R.id.indexRadio;

    /**
     * Hears the network changes for the screens (the player's Wi-Fi guard).
     */
    public NetStateBroadcast netStateReceiver;

    public static HanJuApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        XyHttpManage.mApplication = this;
        try {
            HanJuVodConfig.version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(imageOption()).build());
        netStateReceiver = new NetStateBroadcast();
        registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public Map<String, Activity> getActivityMap() {
        return activityMap;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    /**
     * Cached poster with the empty image while loading or on failure.
     */
    public DisplayImageOptions imageOption() {
        return imageOption(0);
    }

    public DisplayImageOptions imageOption(int radius) {
        return customImageOption(R.drawable.empty_image, radius);
    }

    public DisplayImageOptions disPlayOption() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public DisplayImageOptions headOption() {
        return customImageOption(R.drawable.ic_empty_user_header, 0);
    }

    public DisplayImageOptions rountImageOption() {
        return customImageOption(R.drawable.empty_image, 10);
    }

    /**
     * emptyRes shows while loading, for an empty url and on failure; radius above 0 rounds the
     * corners by that many pixels.
     */
    public DisplayImageOptions customImageOption(int emptyRes, int radius) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyRes).showImageForEmptyUri(emptyRes)
                .showImageOnFail(emptyRes).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (radius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(radius));
        }
        return builder.build();
    }
}
