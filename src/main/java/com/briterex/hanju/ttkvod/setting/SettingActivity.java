/*
 * Shows and edits the app's settings: network-use toggles, the auto-clear and push switches, the
 * video cache location, cache clearing, password change, the store page and logout. initSet loads
 * each checkbox from HanJuVodConfig, and one shared checked-change listener, keyed by view id,
 * writes it back. A single click listener routes the row taps. setFileSize measures the cache size
 * off the UI thread; at or above a threshold with auto-clear on, it starts ClearAsyncTask, which
 * deletes the cache and refreshes the size label. The activity registers with EventBus in initView
 * and unregisters in onDestroy, and an SD card status event rebuilds the path picker and reruns
 * initSet.
 */
package com.briterex.hanju.ttkvod.setting;

import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.event.ChangeCachePathEventMessage;
import com.briterex.hanju.entity.event.SdcardStatusEventMessage;
import com.briterex.hanju.entity.push.PushMessage;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.services.DownloadVideoService;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.info.ParseWebView;
import com.briterex.hanju.ttkvod.user.EditUserDataActivity;
import com.briterex.hanju.view.SelectCachePathView;
import com.briterex.hanju.view.TextDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.aboutLayout)
    RelativeLayout aboutLayout;

    @BindView(R.id.clearCacheLayout)
    RelativeLayout clearCacheLayout;

    @BindView(R.id.updatePwdLayout)
    RelativeLayout updatePwdLayout;

    @BindView(R.id.cachePathLayout)
    RelativeLayout cachePathLayout;

    @BindView(R.id.switch_push_layout)
    RelativeLayout cSwitchPushLayout;

    @BindView(R.id.view_select_path)
    SelectCachePathView mSelectCachePathView;

    @BindView(R.id.fileSize)
    TextView fileSize;

    @BindView(R.id.switch_push_open_tip)
    TextView cPushOpenTip;

    @BindView(R.id.tv_cacht_path)
    TextView cachePath;

    @BindView(R.id.iv_cache_path_arrow)
    ImageView cacheArrow;

    @BindView(R.id.isWIFICacheBox)
    CheckBox isWIFICacheBox;

    @BindView(R.id.isWIFIPlayBox)
    CheckBox isWIFIPlayBox;

    @BindView(R.id.isWIFIAutoDownBox)
    CheckBox isWIFIAutoDownBox;

    @BindView(R.id.isAutoClear)
    CheckBox isAutoClear;

    @BindView(R.id.switch_push)
    CheckBox isPushBox;

    @BindView(R.id.appLayout)
    View appLayout;

    @BindView(R.id.loginOutLayout)
    View loginOutLayout;


    /**
     * Keys under which HanJuVodConfig stores each setting. The boolean ones are read with their
     * own defaults in initSet and written by mOnCheckedChangeListener; WIFI_CACHE_NUM is an int
     * that is reset to 0 when WIFI_PLAY is turned off.
     */
    public static final String WIFI_CACHE = "wifiCache";
    public static final String WIFI_CACHE_NUM = "wifiDownNum";
    public static final String WIFI_PLAY = "wifiPlay";
    public static final String WIFI_DOWN = "wifiDown";
    public static final String AUTO_CLEAR = "autoClear";
    public static final String PUSH_ENABLE = "push_enable";

    /**
     * Shared instance fetched in initialize; ClearAsyncTask uses it to wipe the image disk cache.
     */
    ImageLoader mImageLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initialize() {
        mImageLoader = ImageLoader.getInstance();
        // When checkInServer returns true, the Wi-Fi download rows and the cache path row are
        // hidden.
        if(HanJuVodConfig.checkInServer()){
            findViewById(R.id.wifiDownLayout).setVisibility(View.GONE);
            findViewById(R.id.wifiAutoDown).setVisibility(View.GONE);
            findViewById(R.id.cachePathLayout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // Binding must happen first, because every listener assignment below and initSet
        // dereference the bound fields.
        ButterKnife.bind(this);
        
        aboutLayout.setOnClickListener(mOnClickListener);
        clearCacheLayout.setOnClickListener(mOnClickListener);
        updatePwdLayout.setOnClickListener(mOnClickListener);
        cachePathLayout.setOnClickListener(mOnClickListener);
        appLayout.setOnClickListener(mOnClickListener);
        loginOutLayout.setOnClickListener(mOnClickListener);
        initSet();
        setFileSize();

        // Registration lets onSdcardStatusEvent and onEvent receive posts; onDestroy undoes it so
        // the bus no longer holds this activity.
        EventBus.getDefault().register(this);

        // The logout row appears only while a user is logged in; the logout dialog hides it again
        // after logging out.
        if (UserHelper.isLogin(that, false)) {
            loginOutLayout.setVisibility(View.VISIBLE);
        } else {
            loginOutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSdcardStatusEvent(SdcardStatusEventMessage eventMessage) {
        // The picker is replaced by a fresh instance at the same index with the same layout
        // params, so it keeps its place in the layout. initSet then attaches the select listener
        // to the new instance and recomputes the path label for the new card state.
        ViewGroup parent = (ViewGroup) mSelectCachePathView.getParent();
        int index = parent.indexOfChild(mSelectCachePathView);
        ViewGroup.LayoutParams params = mSelectCachePathView.getLayoutParams();
        parent.removeViewAt(index);
        mSelectCachePathView = new SelectCachePathView(SettingActivity.this);
        mSelectCachePathView.setLayoutParams(params);

        parent.addView(mSelectCachePathView, index);
        initSet();
    }

    /**
     * Subscribed but empty, so push messages posted while this screen is open have no effect here.
     */
    @Subscribe
    public void onEvent(PushMessage pushMessage) {
    }

    /**
     * 根据推送开关显示或隐藏推送提示
     */
    private void updatePushOpenTipVisibility() {
        if (isPushBox.isChecked()) {
            cPushOpenTip.setVisibility(View.VISIBLE);
        } else {
            cPushOpenTip.setVisibility(View.GONE);
        }
    }

    public void initSet() {
        // Checked states are set before the listeners are attached, so on the first call restoring
        // them writes nothing back to the config. Defaults are WIFI_CACHE false, and WIFI_PLAY,
        // WIFI_DOWN, AUTO_CLEAR and PUSH_ENABLE true.
        isWIFICacheBox.setChecked(isUnWIFICache());
        isWIFIPlayBox.setChecked(HanJuVodConfig.getBooleanByKey(WIFI_PLAY, true));
        isWIFIAutoDownBox.setChecked(isWIFIAutoDown());
        isAutoClear.setChecked(HanJuVodConfig.getBooleanByKey(AUTO_CLEAR, true));

        isPushBox.setChecked(HanJuVodConfig.getBooleanByKey(PUSH_ENABLE, true));
        // Called directly because on the first call no listener is attached yet to update the tip.
        updatePushOpenTipVisibility();

        isWIFICacheBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        isWIFIPlayBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        isWIFIAutoDownBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        isAutoClear.setOnCheckedChangeListener(mOnCheckedChangeListener);
        isPushBox.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Resets the arrow to 0 degrees to match the picker, which the end of this method hides.
        cacheArrow.setRotation(0);

        // Password change is offered only to a logged-in user whose login type is 0.
        if (UserHelper.isLogin(this, false)&&HanJuVodConfig.getLoginType()==0) {
            updatePwdLayout.setVisibility(View.VISIBLE);
        } else {
            updatePwdLayout.setVisibility(View.GONE);
        }

        mSelectCachePathView.setSelectListener(new SelectCachePathView.OnSelectListener() {
            @Override
            public void onSelect(int type) {
                // Type 2 selects the SD card and type 1 the phone memory. Any other value leaves
                // the label and the setting as they are, but still restarts the service and posts
                // the event.
                if (type == 2) {
                    cachePath.setText("SD卡");
                    HanJuVodConfig.setCacheVideoRemovedSD(true);
                } else if (type == 1) {
                    cachePath.setText("手机内存");
                    HanJuVodConfig.setCacheVideoRemovedSD(false);
                }

                // The download service is stopped and started again so it runs with the setting
                // just stored. After 100 ms on mHandler, a ChangeCachePathEventMessage tells
                // subscribers that the path changed.
                Intent intent = new Intent(SettingActivity.this, DownloadVideoService.class);
                stopService(intent);
                Intent intentStart = new Intent(SettingActivity.this, DownloadVideoService.class);
                startService(intentStart);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ChangeCachePathEventMessage(true));
                    }
                }, 100);
            }
        });

        // With no removable SD path, the SD setting is forced off and the label shows 手机内存;
        // otherwise the stored choice decides the label.
        String removedSDPath = RootFile.getStoragePath(true);
        if (TextUtils.isEmpty(removedSDPath)) {
            HanJuVodConfig.setCacheVideoRemovedSD(false);
            cachePath.setText("手机内存");
        } else if (HanJuVodConfig.isCacheVideoRemovedSD()) {
            cachePath.setText("SD卡");
        } else {
            cachePath.setText("手机内存");
        }
        mSelectCachePathView.setVisibility(View.GONE);
    }

    public void setFileSize() {

        // Measuring the folder runs on a new thread, and the result is posted with runOnUiThread
        // because the TextView must be updated, and the AsyncTask started, on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = RootFile.getFileObj().getFolderSize(RootFile.getXyCacheFiles());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileSize.setText(RootFile.getFormatSize(size));

                        // The threshold is 100 * 1024000 = 102,400,000 in the units getFolderSize
                        // returns. At or above it, with AUTO_CLEAR on (default true), the cache is
                        // cleared without asking; for example, a size of 150,000,000 with the
                        // default setting starts ClearAsyncTask.
                        if (size >= 100 * 1024000 && HanJuVodConfig.getBooleanByKey(AUTO_CLEAR, true)) {
                            new ClearAsyncTask().execute();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the WIFI_CACHE flag shown by isWIFICacheBox; returns false when the flag was never
     * stored.
     */
    public static boolean isUnWIFICache() {
        return HanJuVodConfig.getBooleanByKey(WIFI_CACHE, false);
    }

    /**
     * Reads the WIFI_DOWN flag; returns true when the flag was never stored.
     */
    public static boolean isWIFIAutoDown() {
        return HanJuVodConfig.getBooleanByKey(WIFI_DOWN, true);
    }

    /**
     * Routes taps on the six rows registered in initView by view id; any other id matches no case
     * and does nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.clearCacheLayout:
                    // Clearing asks first: only the positive button starts ClearAsyncTask, and
                    // cancel just closes the dialog.
                    TextDialog textDialog = new TextDialog.Builder(SettingActivity.this)
                            .setTitle("提示")
                            .setMessage("确定要清空缓存吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new ClearAsyncTask().execute();
                                }
                            })
                            .create();

                    textDialog.show();
                    break;
                case R.id.updatePwdLayout:
                    Intent intent = new Intent(SettingActivity.this, EditUserDataActivity.class);
                    intent.putExtra("edit_type", 2);
                    startActivity(intent);
                    break;
                case R.id.aboutLayout:
                    goTargetActivity(AboutActivity.class);
                    break;
                case R.id.cachePathLayout:
                    // Toggles the path picker: showing it rotates the arrow to 90 degrees, and
                    // hiding it rotates the arrow back to 0.
                    if (mSelectCachePathView.getVisibility() != View.VISIBLE) {
                        mSelectCachePathView.setVisibility(View.VISIBLE);
                        arrowTurnLeft();
                    } else {
                        mSelectCachePathView.setVisibility(View.GONE);
                        arrowTurnRight();
                    }
                    break;
                case R.id.appLayout:
                    // Only logged-in users trigger addIntegral; guests go straight to the store
                    // page.
                    if (UserHelper.isLogin(that, false)) {
                        UserHttpManager.getInstance().addIntegral(8, 0, 0, "");
                    }

                    // Opens the market details page for the app's package. If no app handles
                    // market URIs, the ActivityNotFoundException is caught and the tap does
                    // nothing.
                    String mAddress = "market://details?id=" + "com.briterex.hanju";
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse(mAddress));
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                    break;
                case R.id.loginOutLayout:
                    TextDialog.Builder builder = new TextDialog.Builder(that);
                    builder.setMessage("确定退出登录？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After logout the row is hidden here directly, since the visibility
                            // check in initView does not run again on this screen.
                            UserHelper.logout(null);
                            loginOutLayout.setVisibility(View.GONE);
                        }
                    });
                    TextDialog logoutDialog = builder.create();
                    logoutDialog.show();
                    break;
            }
        }
    };

    private void arrowTurnLeft() {
        // Both animations last 100 ms and start from a fixed angle, so each assumes the arrow is
        // at the other end when it is called.
        ObjectAnimator.ofFloat(cacheArrow, "rotation", 0, 90).setDuration(100).start();
    }

    private void arrowTurnRight() {
        ObjectAnimator.ofFloat(cacheArrow, "rotation", 90, 0).setDuration(100).start();
    }

    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // action stays empty for an unknown id, and then nothing is stored. Otherwise the new
            // state is saved under the matched key after any side effects have run.
            String action = "";
            switch (buttonView.getId()) {
                case R.id.isWIFICacheBox:
                    action = WIFI_CACHE;
                    // Turning off non-Wi-Fi caching while not on Wi-Fi stops running downloads at
                    // once.
                    checkVideoDownState(isChecked);
                    break;
                case R.id.isWIFIPlayBox:
                    action = WIFI_PLAY;
                    // Turning off WIFI_PLAY also resets the stored WIFI_CACHE_NUM count to 0.
                    if(!isChecked){
                        HanJuVodConfig.setIntByKey(WIFI_CACHE_NUM, 0);
                    }
                    break;
                case R.id.isWIFIAutoDownBox:
                    action = WIFI_DOWN;
                    break;
                case R.id.isAutoClear:
                    action = AUTO_CLEAR;
                    break;
                case R.id.switch_push:
                    action = PUSH_ENABLE;
                    // Disabling push cancels every notification this app has posted, and the tip
                    // then follows the new state.
                    if (!isChecked) {
                        clearNotification();
                    }
                    updatePushOpenTipVisibility();
                    break;
            }

            if (!action.equals(""))
                HanJuVodConfig.setBooleanByKey(action, isChecked);
        }
    };


    /**
     * 当非WIFI状态且禁止非WIFI下缓存时，停止下载服务中的所有下载任务。
     */
    private void checkVideoDownState(boolean isWifiCache) {
        boolean isWifi = CheckNetState.isWifi(this);
        // The stop action is sent only when the setting is off and the device is not on Wi-Fi; if
        // either one is true, downloads continue.
        if (!isWifiCache && !isWifi) {
            Intent intent = new Intent(this, DownloadVideoService.class);
            intent.setAction("stop_all_download_task");
            startService(intent);
        }
    }

    private void clearNotification() {//清理所有通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Clears the image loader's disk cache and the folder from RootFile.getXyCacheFiles on a
     * worker thread, then refreshes the size label on the UI thread. It is started both by the
     * confirm dialog and by the auto-clear check in setFileSize.
     */
    class ClearAsyncTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The size is measured again rather than assumed to be zero, so the label shows
            // whatever remains after the deletion.
            long size = RootFile.getFileObj().getFolderSize(RootFile.getXyCacheFiles());
            fileSize.setText(RootFile.getFormatSize(size));
            // The parse page lived in the deleted folder: it is written again.
            ParseWebView.getInstance(that).load();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both deletions run in doInBackground, off the UI thread, because they work on the
            // file system.
            mImageLoader.clearDiskCache();
            RootFile.getFileObj();
            RootFile.deleteFolderFile(RootFile.getXyCacheFiles().getPath(), true);

            return null;
        }
    }
}
