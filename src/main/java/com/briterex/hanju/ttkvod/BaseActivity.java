/*
 * onCreate fixes the order every screen goes through: record itself and the application, build the
 * loading dialog, run setStatusBarColor, set the content from getLayoutId, then run initialize and
 * initView, so both hooks can look up views. onPause and onRestart hand the screen to AdManage,
 * and onDestroy undoes what onCreate and registerTTKBroadcast set up: the map entry, the local
 * receiver, pending handler posts and the dialog. The remaining helpers are thin: each starts one
 * screen, posts on the shared Handler or reads display metrics.
 */
package com.briterex.hanju.ttkvod;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.tools.AdManage;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.ttkvod.mv.MvInfoActivity;
import com.briterex.hanju.ttkvod.news.NewsInfoActivity;
import com.briterex.hanju.ttkvod.news.NewsListActivity;
import com.briterex.hanju.ttkvod.tribe.TribeDetailActivity;
import com.briterex.hanju.ttkvod.tribe.TribeFragment;
import com.briterex.hanju.ttkvod.tribe.TribeInfo;
import com.briterex.hanju.ttkvod.web.WebActivity;

/**
 * Base of the app's screens: sets getLayoutId() as the content, then runs initialize() and
 * initView(); keeps itself in the application's activity map by simple class name; helpers for
 * messages, layouts, navigation and the app's local broadcasts.
 */
public abstract class BaseActivity extends FragmentActivity {

    public HanJuApplication application;
    /**
     * The screen itself, for use inside anonymous classes, where this means the inner object.
     */
    public BaseActivity that;
    /**
     * Created with the activity on the thread that constructs it; onDestroy clears all its posts,
     * so delayed work does not run after the screen is gone.
     */
    public Handler mHandler = new Handler();
    public TTKProgressDialog progressDialog;

    /**
     * Created lazily by the first registerTTKBroadcast and shared by every action registered after
     * it.
     */
    private BroadcastReceiver ttkReceiver;

    protected abstract int getLayoutId();

    protected void initialize() {
    }

    protected void initView() {
    }

    /**
     * Runs before setContentView, so an override can't reach views of the layout.
     */
    protected void setStatusBarColor() {
    }

    /**
     * Receives the actions given to registerTTKBroadcast.
     */
    protected void onTTKReceive(Context context, Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that = this;
        application = (HanJuApplication) getApplication();
        // Keyed by simple class name, so a second instance of the same screen replaces the first
        // in the map.
        application.getActivityMap().put(getClass().getSimpleName(), this);
        progressDialog = new TTKProgressDialog(this);
        setStatusBarColor();
        setContentView(getLayoutId());
        initialize();
        initView();
    }

    /**
     * The return-to-app ad: a screen that comes back 5 s or more after the last pause opens
     * TestActivity (AdManage).
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        AdManage.getInstance().showAd(this);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, ahead of super.onPause, paired with showAd in onRestart.
        AdManage.getInstance().requestAd(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the entry only if it still points here; a newer instance of the same class may
        // have replaced it, and removing that would drop the live screen.
        if (application.getActivityMap().get(getClass().getSimpleName()) == this) {
            application.getActivityMap().remove(getClass().getSimpleName());
        }
        if (ttkReceiver != null) {
            // One unregister covers every action, as all were registered with the same receiver.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(ttkReceiver);
        }
        mHandler.removeCallbacksAndMessages(null);
        // Closes the loading dialog so it does not outlive the screen's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void debugError(String msg) {
        // A null message is logged as the text null.
        Log.e(getClass().getSimpleName(), String.valueOf(msg));
    }

    public void debugInfo(String msg) {
        Log.i(getClass().getSimpleName(), String.valueOf(msg));
    }

    /**
     * The fragment that the FragmentPagerAdapter of pager pagerId restored for position, or null.
     */
    public Fragment restoredPage(int pagerId, int position) {
        // Builds the tag from the pager's view id and the position, e.g. pagerId 7 and position 2
        // look up android:switcher:7:2.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    }

    public View getLayoutView(int layoutId) {
        // Inflated with no parent, so the root's layout parameters are not applied until the view
        // is added somewhere.
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public void hideInputMethod() {
        // Only the focused view's window token can close the keyboard; with no focus nothing is
        // done.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean checkNetState() {
        return CheckNetState.isNetworkAvailable(this);
    }

    public void goTargetActivity(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    public void goTargetAndFinish(Class<?> target) {
        // Starts the next screen before finishing this one.
        goTargetActivity(target);
        finish();
    }

    /**
     * Opens the movie detail screen.
     */
    public void goMovieInfo(int movieId) {
        Intent intent = new Intent(this, MovieScrollBaseActivity.class);
        intent.putExtra(MovieScrollBaseActivity.MOVIE_ID, movieId);
        startActivity(intent);
    }

    public void goMvInfo(MvInfo mvInfo) {
        Intent intent = new Intent(this, MvInfoActivity.class);
        intent.putExtra(MvInfoActivity.MV_ID, mvInfo);
        startActivity(intent);
    }

    public void goNewsInfo(NewInfo newInfo) {
        Intent intent = new Intent(this, NewsInfoActivity.class);
        intent.putExtra(NewsInfoActivity.NEWS_VIDEO_ID, newInfo);
        startActivity(intent);
    }

    /**
     * The news list by category: 1 TV, 2 variety, 3 movie, 4 video (0, before a choice, is TV).
     */
    public void goNewsList(int type) {
        Intent intent = new Intent(this, NewsListActivity.class);
        // Any type of 0 or below is sent as TYPE_TV; other values pass through unchecked, e.g. 3
        // stays 3.
        intent.putExtra(NewsListActivity.EXTRA_TYPE, type <= 0 ? NewsListActivity.TYPE_TV : type);
        startActivity(intent);
    }

    /**
     * Opens a post's detail. The detail hands the post back under request code 340
     * (TribeFragment.RESQUEST_CODE), which HotTribeActivity and TribeFragment wait for.
     */
    public void goTribeInfo(TribeInfo tribeInfo, boolean isShowComm, int type) {
        goTribeInfo(tribeInfo, isShowComm, type, 0);
    }

    public void goTribeInfo(TribeInfo tribeInfo, boolean isShowComm, int type, int isShowLv) {
        Intent intent = new Intent(this, TribeDetailActivity.class);
        intent.putExtra(TribeDetailActivity.EXTRA_TRIBE_INFO, tribeInfo);
        intent.putExtra(TribeDetailActivity.EXTRA_SHOW_COMM, isShowComm);
        intent.putExtra(TribeDetailActivity.EXTRA_TYPE, type);
        // isShowLv goes under a literal key, unlike the other extras, which use the detail
        // screen's constants.
        intent.putExtra("isShowLv", isShowLv);
        startActivityForResult(intent, TribeFragment.RESQUEST_CODE);
    }

    /**
     * Opens url in the app's browser, with its share button.
     */
    public void goWeb(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        // Always asks for the menu; no helper here opens the browser without it.
        intent.putExtra(WebActivity.IS_SHOW_MENU, true);
        startActivity(intent);
    }

    /**
     * Lets onTTKReceive hear action, sent within the app with sendTTKBroadcast.
     */
    public void registerTTKBroadcast(String action) {
        // One receiver is reused, so several actions can be registered one call at a time, each
        // with its own filter.
        if (ttkReceiver == null) {
            ttkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onTTKReceive(context, intent);
                }
            };
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(ttkReceiver, new IntentFilter(action));
    }

    public void sendTTKBroadcast(Intent intent) {
        // Local delivery reaches only receivers registered in this process through
        // LocalBroadcastManager, such as the one above.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * One loading dialog per screen: DialogCreate builds it once and shows it.
     */
    public static class TTKProgressDialog {
        private final Context context;
        private ProgressDialog dialog;

        public TTKProgressDialog(Context context) {
            this.context = context;
        }

        public ProgressDialog DialogCreate() {
            // Built on first use only, so the message is set once and later calls reuse the same
            // dialog.
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setMessage("加载中...");
            }
            // Showing an already visible dialog is skipped, so repeated calls do nothing extra.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Unlike dismiss, cancel also fires any cancel listener set on the returned dialog.
         */
        public void cancel() {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    /**
     * Empty TextWatcher methods, so a subclass overrides only the callbacks it needs; abstract,
     * yet nothing is left to implement.
     */
    public static abstract class SimpleTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
