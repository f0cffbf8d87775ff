/*
 * Full-screen video playback: the activity takes a movie and a play entry from its launching
 * intent, resolves playable URLs through RequestPlayUtil, and feeds them to one static Player
 * through prepare, playVideo and prepareMediaPlayer. A segmented source is merged by
 * DurationReader or MakeOne and served to the player over a local HTTP service; the service's
 * readiness comes back as an EventBus message into afterReadDuration. The media player's callbacks
 * drive the rest: onPrepared seeks and starts, onCompletion moves to the next episode, and onError
 * retries once per source before finishing. Ads, casting, quality switching, history and
 * favourites share the flags isAdsPlaying, isDlna, playData and cExtraSourceId, which the
 * lifecycle methods read to decide whether to resume, pause or skip player work.
 */
package com.briterex.hanju.ttkvod.play;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.listener.GSYVideoGifSaveListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import com.shuyu.gsyvideoplayer.render.view.GSYTextureView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.FileUtils;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;
import com.briterex.hanju.R;
import com.briterex.hanju.ad.InsterAdManager;
import com.briterex.hanju.broadcast.NetStateBroadcast;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AddIntegralData;
import com.briterex.hanju.entity.AddStarValueData;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.FavData;
import com.briterex.hanju.entity.FavMovie;
import com.briterex.hanju.entity.History;
import com.briterex.hanju.entity.IsFavorite;
import com.briterex.hanju.entity.MovieData;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MovieItemSource;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.entity.SaveHistory;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.sql.model.DownLoadModel;
import com.briterex.hanju.sql.model.FavMovieModel;
import com.briterex.hanju.sql.model.HistoryModel;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.tools.WifiPlayDialog;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.info.RequestPlayUtil;
import com.briterex.hanju.ttkvod.music.MusicSendMessageManage;
import com.briterex.hanju.ttkvod.play.ad.AdLoadListener;
import com.briterex.hanju.ttkvod.play.ad.FullAdFragment;
import com.briterex.hanju.ttkvod.play.concat.DurationReader;
import com.briterex.hanju.ttkvod.play.concat.MakeOne;
import com.briterex.hanju.ttkvod.play.gif.GifHelper;
import com.briterex.hanju.ttkvod.play.server.FileHttpService;
import com.briterex.hanju.ttkvod.play.server.SocketServer;
import com.briterex.hanju.ttkvod.tribe.CommentView;
import com.briterex.hanju.ttkvod.tvdlna.TvDlnaManager;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;
import com.briterex.hanju.view.GetSizeRelativeLayout;
import com.briterex.hanju.view.ShowLinghtProgress;
import com.ttk.dlna.entity.ClingDevice;
import com.ttk.dlna.service.manager.ClingManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 全屏播放界面
 */
public class PlayVideoActivity extends BaseActivity implements SurfaceHolder.Callback, DramaFragment.OnInteractionListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IGSYSurfaceListener {

    /**
     * 设置播放的启动来源
     */
    public static final String EXTRA_START_FROM = "extra_start_from";
    /**
     * 设置当前播放的电影名称
     */
    public static final String EXTRA_VIDEO_NAME = "extra_video_name";
    /**
     * 设置播放的视频URL
     */
    public static final String EXTRA_VIDEO_PATH = "extra_video_path";
    /**
     * 设置播放的视频URL列表
     */
    public static final String EXTRA_VIDEO_PATHS = "extra_video_paths";
    /**
     * 非Wifi环境下是否播放视频
     */
    public static final String EXTRA_PLAY_ON_GPRS = "extra_play_on_gprs";
    /**
     * 设置起始播放位置
     */
    public static final String EXTRA_PLAY_POS = "extra_play_pos";
    /**
     * Intent key for a serialized PLookActor. When it is present, every FROM_MI onPrepared sends
     * an addStarValue request for that actor, and the granted value is shown later in the onAdStop
     * reward message.
     */
    public static final String EXTRA_ACTOR = "extraActor";
    /**
     * Intent key for an int player type. A value above 0 overrides the type passed to
     * Player.reset. Without it, reset gets 2 for play data whose source is 20 and 1 for everything
     * else.
     */
    public static final String EXTRA_PLAY_TYPE = "extraPlayType";
    /**
     * 从下载列表运行此界面时的Action
     */
    public static final String ACTION_PLAY_DOWNLOADED = "action_play_downloaded";
    /**
     * 从历史列表运行此界面时的Action
     */
    public static final String ACTION_PLAY_HISTORY = "action_play_history";
    public static final String ACTION_SELECTED_MOVIE = "action_selected_movie";
    /**
     * Values for EXTRA_START_FROM. FROM_LIVE plays the path list directly and resets the player
     * whenever the surface or the network goes away. FROM_MI adds quality, episodes, ads, history
     * and resume. initialize defaults to -1, which matches neither value and skips most branches.
     */
    public static final int FROM_MI = 1;
    public static final int FROM_LIVE = 2;
    /**
     * Used only when no MovieInfoBag arrives with the intent. initSource then checks the favourite
     * state locally and fetches the movie info with this id.
     */
    public static final String EXTRA_MOVIE_ID = "extra_movie_id";
    public static final String EXTRA_VIDEO_SOURCE_INFO = "extra_video_source_info";
    /**
     * Episode num of the entry being played. It is passed to the drama list as the playing num and
     * replaced by the entry's num in initChange.
     */
    public static final String EXTRA_PLAY_NUM = "extra_play_num";
    /**
     * Result extras written by finish(). They carry the source id of the last played entry and,
     * when it is non-zero, its quality.
     */
    public static final String OUT_SOURCE_ID = "DG4DF5SGD5631XCB";
    public static final String OUT_VIDEO_QUALITY = "dsga1g2312sdg";

    /**
     * Input key for the source id. initSource defaults it to 0, and finish() turns a 0 into
     * RESULT_CANCELED.
     */
    public static final String EXTRA_VIDEO_SOURCE_ID = "dgdf1hd1f3h1dfh";

    /**
     * Input key for the quality code: 3 for UHD, 1 for HD, 2 for normal. initSource defaults it to
     * 1, initChange defaults it to 0.
     */
    public static final String EXTRA_VIDEO_QUALITY = "ds1g32ads15f5";

    /**
     * Static, so it outlives one activity instance. create() builds a Player only when none exists
     * but always calls createMediaPlayer, and onDestroy releases it without clearing the
     * reference.
     */
    private static Player cPlayer;
    /**
     * 屏幕亮度
     */
    private final String PREF_BRIGHTNESS = "PREF_BRIGHTNESS";
    /**
     * Bundle keys for the lock flag and the pending-resume flag, written in onSaveInstanceState
     * and read back in onRestoreInstanceState.
     */
    private final String KEY_IS_LOCKED = "KEY_IS_LOCKED";
    private final String KEY_NEED_RESUME = "KEY_NEED_RESUME";
    /**
     * Lifecycle markers written to cState by create and the lifecycle overrides. In the shown code
     * only STATE_RESUME is compared, by onAdError, to decide whether playback may resume at once.
     */
    private final int STATE_CREATE = 1;
    private final int STATE_START = 2;
    private final int STATE_RESUME = 3;
    private final int STATE_PAUSE = 4;
    private final int STATE_STOP = 5;
    private final int STATE_DESTROY = 6;
    private final int STATE_RESTART = 7;
    /**
     * Delay in ms before cOverTimeRun replaces the loading tip with the timeout text.
     * startLoadTiming posts it, and onPrepared removes every pending copy.
     */
    private final long LOAD_OVERTIME = 5000L;
    private int cState;
    /**
     * The two flags are set when the player reports a video size and when the surface parent
     * reports its own size. applySurfaceSize is called from whichever of these events comes
     * second, so both sizes are known by then.
     */
    private boolean cGetVideoSize;
    private boolean cGetLayoutSize;
    private GetSizeRelativeLayout cSurfaceParent;
    private View cControllerView;
    private GSYTextureView cSurfaceView;
    private FrameLayout cAdsContainer;
    private FullVideoCtrl cFullVideoCtrl;
    /**
     * Mirrors the controller's lock. While it is set, onKeyDown consumes BACK and shows the lock
     * hint; it also survives recreation through the saved state.
     */
    private boolean cLocked;
    private View cDramaFragmentOutside;
    private View cFrameDramaContainer;
    private DramaFragment cDramaFragment;
    private String cExtraVideoName;
    private String cExtraVideoPath;
    /**
     * instead() sets one of cExtraVideoPath and cExtraVideoPaths and clears the other. prepare()
     * uses the single path when it is non-null and falls back to the array only when it is null.
     */
    private String[] cExtraVideoPaths;
    /**
     * When true, losing Wi-Fi does not bring up cWifiPlayDialog in onConnecting.
     */
    private boolean cExtraPlayOnGPRS;
    /**
     * Resume position passed to seekTo. onPrepared and onSeekComplete reset it to 0 so the seek
     * happens once, and selectQuality stores the current position here before it switches streams.
     */
    private long cExtraPlayPos;
    private int cExtraStartFrom;
    //影片PID
    private int cExtraSourceId;
    /**
     * 画质
     */
    private int cExtraQuality;
    /**
     * quality button
     */
    private TextView cQualityLabel;
    /**
     * Holds the MovieInfo and the ordered episode list. It stays null until the intent supplies it
     * or requestMovieInfo's response arrives, and most episode logic returns early while it is
     * null.
     */
    private MovieInfoBag cExtraMIBag;
    /**
     * URL lists per quality, their durations, a user agent and a local list. A non-empty local
     * list marks downloaded playback, which disables the quality label and keeps onDisConnect from
     * pausing.
     */
    private MovieItemSource.PlaySourceInfo cExtraPlaySourceInfo;
    /**
     * View id of the quality option shown as selected. It is 0 when none is selected, for example
     * while playing local files.
     */
    private int cSelectedQualityId;
    private ShowLinghtProgress cBrightness;
    private FullAdFragment cAdFragment;
    /*加载超时提示*/
    private Runnable cOverTimeRun = new Runnable() {
        @Override
        public void run() {
            if (cFullVideoCtrl.isLoadingBarShowing()) {
                cFullVideoCtrl.setLoadTipText(R.string.load_out_time);
            }
        }
    };
    /**
     * Built in initSource only for FROM_LIVE and FROM_MI. The live variant's suspend resets the
     * stream, while the FROM_MI variant only pauses.
     */
    private WifiPlayDialog cWifiPlayDialog;
    /**
     * Kept as a field so a running reader can be stopped before a new one replaces it, and again
     * in onDestroy.
     */
    private DurationReader cDurationReader;
    private CheckCallBack cCheckCallBack;
    /**
     * True when the first path starts with the file separator. It hides the network speed readout
     * and keeps onDisConnect from pausing playback.
     */
    private boolean isLocalPath;
    private View.OnClickListener cOnDramaFragmentOutsideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeDramaList();
        }
    };

    /**
     * Only hides the container. The fragment keeps the bag it was given, so the next showDramaList
     * does not pass it again.
     */
    private void closeDramaList() {
        cFrameDramaContainer.setVisibility(View.GONE);
    }

    private DownLoadModel mModel;
    /**
     * Set by selectQuality before it restarts playback and cleared by the next playVideo that
     * prepares a network path.
     */
    private boolean cChangQuality;
    /**
     * Set when onDisConnect pauses a network stream. onConnecting consumes it to start playback
     * again.
     */
    private boolean cDisconnectResume;
    private int cMovieId;
    private int cPlayNum;
    /**
     * True unless HanJuVodConfig.checkInServer() is true. Only then does a non-cached source start
     * an ad through onCache.
     */
    private boolean cNeedAdv;
    /**
     * Set when an ad fails while the screen is not resumed. onResume then calls
     * playVideoOnAdsClosed and clears it.
     */
    private boolean cNeedRestore;
    /**
     * Set by onPause when it paused a playing video and restored from the saved state. onResume
     * restarts the controller and clears it.
     */
    private boolean cNeedResume;
    /**
     * True from prepareAdsVideo until the ad listener's stop or error callback. While it is set,
     * onPrepared does not start the video, saveHistory returns early and failures defer finish().
     */
    private boolean isAdsPlaying;
    /**
     * Message id for the speed loop. freshTcpSpeed reads the current TCP speed and posts it with a
     * one-second delay; the handler displays it and calls freshTcpSpeed again. The result is one
     * update per second until onPause removes the pending message.
     */
    private static final int HMSG_TCP_SEEPD = 10001;
    private Handler cHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HMSG_TCP_SEEPD:
                    // The value was read one second before delivery. formatedSpeed treats it as
                    // bytes over 1000 ms, so 250000 shows as "250.0 KB/s".
                    long s = (long) msg.obj;
                    if (isLocalPath) {
                        cFullVideoCtrl.setVideoSpeed(null);
                    } else {
                        cFullVideoCtrl.setVideoSpeed(formatedSpeed(s, 1000));
                    }
                    freshTcpSpeed();
                    break;
            }
        }
    };

    /**
     * Linear search of the bag's episode list by id. It returns null for key 0, for a missing list
     * or when nothing matches, and expects cExtraMIBag to be set.
     */
    public MoviePlayData.PlayData findPlayData(int key) {
        if (cExtraMIBag.getMoviePlayData() == null || key == 0) return null;
        for (MoviePlayData.PlayData data : cExtraMIBag.getMoviePlayData()) {
            if (key == data.getId()) {
                return data;
            }
        }
        return null;
    }

    private View.OnClickListener cOnQualitySelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // UHD maps to 3, HD to 1 and F to 2. Any other view id passes 0, which selectQuality
            // handles in its default branch with the normal list.
            int quality = 0;
            switch (v.getId()) {
                case R.id.video_definition_UHD:
                    quality = 3;
                    break;
                case R.id.video_definition_HD:
                    quality = 1;
                    break;
                case R.id.video_definition_F:
                    quality = 2;
                    break;
            }
            selectQuality(quality);
            if (cFullVideoCtrl != null)
                cFullVideoCtrl.hidePatchDefinition();
        }
    };
    /**
     * Callbacks from FullVideoCtrl's buttons. onSelect, onDown and onTvClick open the drama list
     * with actions 1, 2 and 3, onNext plays the following episode, and onCollect toggles the
     * favourite.
     */
    private ControlInterface component = new ControlInterface() {
        @Override
        public void onTvClick() {
            // Casting needs Wi-Fi. On Wi-Fi it first opens a SendDanmuView whose sent text goes to
            // the danmaku overlay. With no cast device chosen it opens the drama list in action 3,
            // and selectDmrSucc later switches to the cast view. With a device chosen it resolves
            // the current entry and sends it to the TV.
            if (!CheckNetState.isWifi(that)) {
                showMsg("请打开WIFI,并确保投屏设备和手机在同一个局域网内");
            } else {
                final SendDanmuView sendDanmuView = new SendDanmuView(that);
                sendDanmuView.setOnCommentSendListener(new CommentView.OnCommentSendListener() {
                    @Override
                    public void onSend(String content) {
                        danmuUtil.addDanmaku(content, true);
                        debugError(content);
                    }
                });
                sendDanmuView.create();
                sendDanmuView.show();

                if (ClingManager.getInstance().getSelectedDevice() == null) {
                    showDramaList(3);
                } else {
                    RequestPlayUtil requestPlayUtil = new RequestPlayUtil(that, movieInfo, new RequestPlayUtil.OnSendSource() {
                        @Override
                        public void onStartLoad() {
                        }

                        @Override
                        public void onSend(Intent intent) {
                            // An empty path list stops here without casting.
                            // TvDlnaManager.getPlayUrl turns the list into a single URL, which is
                            // played from the start position with the movie name before dlnaView
                            // switches the screen to cast mode.
                            String[] videoPaths = intent.getStringArrayExtra(EXTRA_VIDEO_PATHS);
                            if (videoPaths == null || videoPaths.length == 0) return;
                            long cExtraPlayPos = intent.getLongExtra(EXTRA_PLAY_POS, 0);
                            final String path = TvDlnaManager.getPlayUrl(videoPaths);
                            TvDlnaManager.getInstance().play(path, (int) cExtraPlayPos, movieInfo.getName());
                            dlnaView();
                        }

                        @Override
                        public void onCache(boolean is) {

                        }

                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onLoadUrl() {
                        }
                    });
                    // The entry is looked up by the current source id and may be null. The change
                    // callback is empty, so casting gets no cached fallback.
                    requestPlayUtil.requestPlaySource(findPlayData(cExtraSourceId), new RequestPlayUtil.OnChangeSource() {
                        @Override
                        public void onChange() {

                        }
                    },0,2);
                }
            }
        }

        @Override
        public void onDown() {
            showDramaList(2);
        }

        @Override
        public boolean onCollect(boolean isCollect) {
            if (cExtraMIBag == null || cExtraMIBag.getMovieInfo() == null) {
                return false;
            }
            final MovieInfo movieInfo = cExtraMIBag.getMovieInfo();
            // Both broadcasts use type 1 for removed and 2 for added, the same values favorite()
            // derives as is_favorite + 1.
            Intent collectIntent = new Intent("com.xiangyue.fav.action");
            collectIntent.putExtra("movieInfo", movieInfo);
            Intent historyIntent = new Intent("infoFavAction");
            boolean isLogin = UserHelper.isLogin(PlayVideoActivity.this, false);
            if (isCollect) {
                if (isLogin) {
                    favorite(2, movieInfo);
                } else {
                    cFavMovieModel.delete(movieInfo.getId());
                    showMsg("已取消收藏");
                    movieInfo.setIs_favorite(0);
                    collectIntent.putExtra("type", 1);
                    historyIntent.putExtra("type", 1);
                    sendTTKBroadcast(collectIntent);
                    sendTTKBroadcast(historyIntent);
                }
            } else {
                if (isLogin) {
                    favorite(1, movieInfo);
                } else {
                    FavMovie favMovie = new FavMovie();
                    favMovie.setMovieId(movieInfo.getId());
                    // Stored as seconds since the epoch.
                    favMovie.setTime((int) (System.currentTimeMillis() / 1000));
                    cFavMovieModel.insert(favMovie);
                    movieInfo.setIs_favorite(1);
                    cFullVideoCtrl.showCollectTip(R.string.collect_not_login);
                    collectIntent.putExtra("type", 2);
                    historyIntent.putExtra("type", 2);
                    sendTTKBroadcast(collectIntent);
                    sendTTKBroadcast(historyIntent);
                }
            }
            return true;
        }

        @Override
        public void onNext() {
            nextDrama();
        }

        @Override
        public void onSelect() {
            showDramaList(1);
        }
    };
    private FavMovieModel cFavMovieModel;
    /**
     * Registered on the application's network receiver in create and removed in onDestroy, so only
     * the live instance reacts to network changes.
     */
    private NetStateBroadcast.OnSocketConncetingListener onSocketConncetingListener = new NetStateBroadcast.OnSocketConncetingListener() {
        @Override
        public void onConnecting(boolean connected) {
            try {
                // The wifiPlay setting defaults to true. With it on, a false `connected` and no
                // permission to play on mobile data shows the dialog. Otherwise play is enabled:
                // live playback starts a prepared player or prepares an idle one, and FROM_MI
                // restarts only if an earlier disconnect paused it.
                boolean check_data = HanJuVodConfig.getBooleanByKey("wifiPlay", true);
                if (cExtraStartFrom == FROM_LIVE) {
                    if (check_data && !connected && !cExtraPlayOnGPRS) {
                        cWifiPlayDialog.show();
                    } else {
                        cFullVideoCtrl.setPlayEnabled(true);
                        if (!cPlayer.isPreparing()) {
                            if (cPlayer.isPrepared()) {
                                cFullVideoCtrl.setControlBase(cPlayer);
                                cFullVideoCtrl.start();
                            } else {
                                prepare();
                            }
                        }
                    }
                } else if (cExtraStartFrom == FROM_MI) {
                    if (check_data && !connected && !cExtraPlayOnGPRS) {
                        cWifiPlayDialog.show();
                    } else {
                        cFullVideoCtrl.setPlayEnabled(true);
                        if (cDisconnectResume) {
                            cDisconnectResume = false;
                            cFullVideoCtrl.start();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisConnect() {
            if (cExtraStartFrom == FROM_LIVE) {
                showMsg(getString(R.string.has_been_disconnected));
                cFullVideoCtrl.setControlBase(null);
                cPlayer.pause();
                cPlayer.reset(null, 1);
            } else if (cExtraStartFrom == FROM_MI && !isLocalPath
                    && (cExtraPlaySourceInfo == null
                    || cExtraPlaySourceInfo.getLocal() == null
                    || cExtraPlaySourceInfo.getLocal().size() == 0)) {
                showMsg(getString(R.string.has_been_disconnected));
                cDisconnectResume = true;
                cFullVideoCtrl.pauseStamp();
                cFullVideoCtrl.setPlayEnabled(false);
            }
        }
    };
    private boolean isPaused;
    private InsterAdManager insterAdManager;
    PLookActor actor;
    private int selectPlayType;

    /**
     * type 1 adds and type 2 removes, as onCollect passes them. On s == 1 it updates the collect
     * button and the movie's flag, then broadcasts is_favorite + 1: 2 after adding, 1 after
     * removing. Other responses show the server's error text, and transport errors are ignored.
     */
    public void favorite(int type, final MovieInfo movieInfo) {
        final int finalType = type;
        MovieManage.getInstance().favoriteMovie(movieInfo.getId(), type, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                FavData baseEntity = (FavData) object;
                if (baseEntity.getS() != 1) {
                    showMsg(baseEntity.getErr_str());
                } else {
                    if (finalType == 1) {
                        findViewById(R.id.video_btn_collect).setSelected(true);
                        cFullVideoCtrl.showCollectTip(R.string.collect_in_login);
                        movieInfo.setIs_favorite(1);
                        // Shown only when the server marks this collect as the user's first.
                        if (baseEntity.getD().getIsFirst_collect() == 1) {
                            showMsg("追剧成功，软妹值+1");
                        }
                    } else {
                        findViewById(R.id.video_btn_collect).setSelected(false);
                        showMsg("已取消收藏");
                        movieInfo.setIs_favorite(0);
                    }
                    Intent collectIntent = new Intent("com.xiangyue.fav.action");
                    collectIntent.putExtra("movieInfo", movieInfo);
                    collectIntent.putExtra("type", (movieInfo.getIs_favorite() + 1));
                    sendTTKBroadcast(collectIntent);
                    Intent historyIntent = new Intent("infoFavAction");
                    historyIntent.putExtra("type", (movieInfo.getIs_favorite() + 1));
                    sendTTKBroadcast(historyIntent);
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    /**
     * Hides the control bar, shows the container and hands the bag to the fragment only once. It
     * then sets the playing num and source id and switches to the caller's action.
     */
    private void showDramaList(int action) {
        if (cExtraMIBag == null
                || cExtraMIBag.getMoviePlayData() == null
                || cExtraMIBag.getMoviePlayData() == null) {
            return;
        }
        cFullVideoCtrl.hideControlBarImmediately();
        cFrameDramaContainer.setVisibility(View.VISIBLE);
        if (!cDramaFragment.hasMovieData()) {
            cDramaFragment.setMovieInfoBag(cExtraMIBag);
        }
        cDramaFragment.setPlayingNum(cPlayNum);
        cDramaFragment.setPlayingSourceId(cExtraSourceId);
        cDramaFragment.changeAction(action);
    }

    /**
     * The entry currently requested or playing. requestSource, requestPlaySource and
     * requestPlaySourceRetry set it before their request goes out, so error handlers, history and
     * the ad reward message read the newest entry. Several methods shadow these two fields with
     * locals of the same name.
     */
    MoviePlayData.PlayData playData;
    MovieInfo movieInfo;

    /**
     * Called on completion and at seek end. getNextIndex returns -1 at the end of the list, which
     * finishes the screen with a message, and -2 when the current id is not in the list, which
     * does nothing. Otherwise the neighbouring entry is requested.
     */
    private void nextDrama() {
        if (cExtraMIBag == null
                || cExtraMIBag.getMoviePlayData() == null
                || cExtraMIBag.getMovieInfo() == null) {
            return;
        }
        final List<MoviePlayData.PlayData> datas = cExtraMIBag.getMoviePlayData();
        MovieInfo movieInfo = cExtraMIBag.getMovieInfo();
        int nextIndex = getNextIndex(datas, cExtraSourceId, movieInfo.getType());
        if (nextIndex == -1) {
            finish();
            showMsg("影片播放完毕");
            return;
        }
        if (nextIndex == -2) {
            return;
        }
        playData = datas.get(nextIndex);
        requestPlaySource(datas.get(nextIndex));
    }

    /**
     * Starts from the plain name and appends the episode label only when the list has more than
     * one entry and the current id is found. Types 2 and 3 use the numbered pattern: name "X" with
     * extra "05" becomes "X 第05集". Other types append the extra directly.
     */
    private void updateDramaTitle() {
        cFullVideoCtrl.setVideoName(cExtraVideoName);
        if (cExtraMIBag == null) {
            return;
        }
        List<MoviePlayData.PlayData> datas = cExtraMIBag.getMoviePlayData();
        boolean enabled = datas != null && datas.size() > 1;
        cFullVideoCtrl.setSelectEnabled(enabled);
        MovieInfo movieInfo = cExtraMIBag.getMovieInfo();
        int index = -1;
        int size = datas != null ? datas.size() : 0;
        for (int i = 0; i < size; i++) {
            MoviePlayData.PlayData data = datas.get(i);
            if (cExtraSourceId == data.getId()) {
                index = i;
                break;
            }
        }
        if (enabled && cExtraVideoName != null && index != -1) {
            if (movieInfo.getType() == 2 || movieInfo.getType() == 3) {
                cFullVideoCtrl.setVideoName(String.format("%1$s 第%2$s集", cExtraVideoName, datas.get(index).getExtra()));
            } else {
                cFullVideoCtrl.setVideoName(cExtraVideoName + datas.get(index).getExtra());
            }
        }
    }

    /**
     * A null entry finishes the screen, which is how a failed cached fallback ends. saveHistory
     * runs before cExtraSourceId changes, so it records the outgoing episode's position. While
     * casting, the request goes through requestSource. Otherwise a resolved source swaps in
     * through initChange, and a fallback jumps to the next finished download.
     */
    public void requestPlaySource(final MoviePlayData.PlayData playData) {
        if (playData == null) {
            finish();
        } else {
            saveHistory();
            if (isDlna) {
                requestSource(playData, false);
            } else {
                RequestPlayUtil requestPlayUtil = new RequestPlayUtil(this, cExtraMIBag.getMovieInfo(), new RequestPlayUtil.OnSendSource() {
                    @Override
                    public void onLoadUrl() {
                        setLoadText();
                    }

                    @Override
                    public void onStartLoad() {
                        showLoadView();
                    }

                    @Override
                    public void onSend(Intent intent) {
                        initChange(intent);
                    }

                    @Override
                    public void onCache(boolean is) {
                        if (!is && cNeedAdv) {
                            prepareAdsVideo();
                        }
                    }

                    @Override
                    public void onError() {
                        // When an ad is showing, onAdStop or onAdError reads playError and
                        // finishes after the ad.
                        playError = true;
                        if (!isAdsPlaying) {
                            showMsg("播放失败");
                            finish();
                        }
                    }
                });
                this.playData = playData;
                requestPlayUtil.requestPlaySource(playData, new RequestPlayUtil.OnChangeSource() {
                    @Override
                    public void onChange() {
                        requestPlaySource(getNextCached(playData));
                    }
                }, 1);
            }
        }
    }

    /**
     * Needs movieInfo to be set, because it shows its poster behind the loading text.
     */
    private void showLoadView() {
        cFullVideoCtrl.showLoadView(movieInfo.getPic());
        cFullVideoCtrl.setLoadViewText("正在获取播放地址...", true);
    }

    /**
     * Removes the four pending tip runnables so they cannot overwrite the view after loading ends.
     */
    private void hideLoadView() {
        cFullVideoCtrl.hideLoadView();
        removeCallbacks(runnable1);
        removeCallbacks(runnable2);
        removeCallbacks(runnable3);
        removeCallbacks(runnable4);
    }

    /**
     * runnable1 to runnable4 are posted by setLoadText 1, 2, 3 and 4 seconds later. Each replaces
     * the tip with the next line until hideLoadView removes the rest.
     */
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            cFullVideoCtrl.setLoadViewText("此视频可能缓冲比较久...");
        }
    };

    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            cFullVideoCtrl.setLoadViewText("请检测网络是否正常...");
        }
    };

    Runnable runnable3 = new Runnable() {
        @Override
        public void run() {
            cFullVideoCtrl.setLoadViewText("如果缓冲后播放失败...");
        }
    };

    Runnable runnable4 = new Runnable() {
        @Override
        public void run() {
            cFullVideoCtrl.setLoadViewText("请点击“无法观看点这里”给我们反馈...");
        }
    };

    /**
     * The two texts are set back to back, so the buffering text is the one left on screen before
     * the delayed tips start.
     */
    private void setLoadText() {
        cFullVideoCtrl.setLoadViewText("正在解析播放地址...");
        cFullVideoCtrl.setLoadViewText("正在缓冲中...");
        postDelayed(runnable1, 1000);
        postDelayed(runnable2, 2000);
        postDelayed(runnable3, 3000);
        postDelayed(runnable4, 4000);
    }

    /**
     * Retry bookkeeping: one retry per source id. A different current source resets the count.
     */
    private int cRetryCount;
    private int cRetrySourceId;

    /**
     * Returns false when the current source was already retried once, when there is no bag or
     * list, or when the current id is not in the list; onError then ends playback. Example: source
     * 7 fails, cRetrySourceId becomes 7 and cRetryCount 1, and a retry starts. A second failure of
     * 7 returns false.
     */
    private boolean retryPlaySource() {
        if (cExtraMIBag != null) {
            if (cExtraSourceId == cRetrySourceId && cRetryCount >= 1) {
                return false;
            }
            List<MoviePlayData.PlayData> datas = cExtraMIBag.getMoviePlayData();
            boolean enabled = datas != null && datas.size() > 0;
            if (enabled) {
                int index = -1;
                int size = datas.size();
                for (int i = 0; i < size; i++) {
                    MoviePlayData.PlayData data = datas.get(i);
                    if (cExtraSourceId == data.getId()) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    return false;
                }
                if (cRetrySourceId != cExtraSourceId) {
                    cRetrySourceId = cExtraSourceId;
                    cRetryCount = 0;
                }
                cRetryCount += 1;
                playData = datas.get(index);
                requestPlaySourceRetry(datas.get(index));
                return true;
            }
        }
        return false;
    }

    /**
     * The retry path plays the new URLs directly through playVideo. cExtraPlaySourceInfo, the
     * quality and the labels stay as they were, and onSend is unused here.
     */
    public void requestPlaySourceRetry(final MoviePlayData.PlayData playData) {
        RequestPlayUtil requestPlayUtil = new RequestPlayUtil(this, cExtraMIBag.getMovieInfo(), new RequestPlayUtil.OnSendSource() {
            @Override
            public void onSend(Intent intent) {
            }

            @Override
            public void onCache(boolean is) {
            }

            @Override
            public void onError() {
                playError = true;
            }

            @Override
            public void onLoadUrl() {
                setLoadText();
            }

            @Override
            public void onStartLoad() {
                showLoadView();
            }
        });
        this.playData = playData;
        requestPlayUtil.retryPlaySource(playData, new RequestPlayUtil.OnRetrySourceListener() {
            @Override
            public void onNewSource(int id, String[] videos) {
                playVideo(videos);
            }

            @Override
            public void onError(String error) {
                playError = true;
                if (!isAdsPlaying) {
                    showMsg("播放失败");
                    finish();
                }
            }
        }, 1);
    }

    /**
     * An empty path list is ignored. The source info is stored before stop() because the reset
     * there reads its user agent. Then instead() prepares the new paths, and selectQuality with
     * the unchanged quality only refreshes the label and the durations list. Last come the quality
     * buttons, the next button and the title.
     */
    private void changeSource(MovieItemSource.PlaySourceInfo cExtraPlaySourceInfo, String[] newPath) {
        if (newPath == null || newPath.length == 0) {
            return;
        }
        this.cExtraPlaySourceInfo = cExtraPlaySourceInfo;
        stop();
        instead(newPath);
        selectQuality(this.cExtraQuality);
        updateQualityEnable(this.cExtraPlaySourceInfo);
        checkNextEnabled();
        updateDramaTitle();
    }

    /**
     * The next button is enabled only when getNextIndex finds a neighbour, so it is off on the
     * last episode and when the current id is not in the list.
     */
    private void checkNextEnabled() {
        if (cExtraMIBag == null
                || cExtraMIBag.getMoviePlayData() == null
                || cExtraMIBag.getMovieInfo() == null
                || cFullVideoCtrl == null) {
            return;
        }
        MovieInfo movieInfo = cExtraMIBag.getMovieInfo();
        List<MoviePlayData.PlayData> datas = cExtraMIBag.getMoviePlayData();
        int nextIndex = getNextIndex(datas, cExtraSourceId, movieInfo.getType());
        boolean enabled = nextIndex != -1 && nextIndex != -2;
        cFullVideoCtrl.setNextBtnEnabled(enabled);
    }

    /**
     * Walks the list until the entry with the same num, then keeps going in play direction:
     * backwards for type 4, forwards otherwise. It returns the first entry whose download is
     * finished. Example: nums [1,2,3], current 1, only 3 finished, type 2 gives entry 3. It
     * returns null when nothing qualifies, and it needs mModel, which only FROM_MI creates.
     */
    public MoviePlayData.PlayData getNextCached(MoviePlayData.PlayData playData) {
        if (cExtraMIBag == null
                || cExtraMIBag.getMoviePlayData() == null
                || cExtraMIBag.getMovieInfo() == null) {
            return null;
        }
        MovieInfo movieInfo = cExtraMIBag.getMovieInfo();
        List<Download> entities = mModel.findAllByMovieId(movieInfo.getId());
        // Maps episode num to true only when the download is finished. A num with no download row
        // reads as false. If two rows share a num, the later row wins.
        SparseBooleanArray cacheArray = new SparseBooleanArray(entities.size());
        for (Download entity : entities) {
            cacheArray.put(entity.getNum(), entity.getState() == Download.STATE_FINISH);
        }
        List<MoviePlayData.PlayData> datas = cExtraMIBag.getMoviePlayData();
        boolean found = false;
        int i;
        int type = movieInfo.getType();
        int size = datas.size();
        // 找到当前集后，按播放方向查找下一个已下载完成的集
        for (i = 0; i >= 0 && i < size; i = found && type == 4 ? i - 1 : i + 1) {
            MoviePlayData.PlayData playData1 = datas.get(i);
            if (found) {
                if (cacheArray.get(playData1.getNum())) {
                    return playData1;
                }
            } else {
                if (playData1.getNum() == playData.getNum()) {
                    found = true;
                }
            }
        }
        return null;
    }

    /**
     * Returns the neighbour's index: the previous entry for type 4, the next one for other types.
     * It returns -1 at the matching boundary and -2 when the id is absent or the list is empty.
     * Example: ids [10,11,12] with id 11 give 2 for type 2 and 0 for type 4; id 12 with type 2
     * gives -1.
     */
    private int getNextIndex(List<MoviePlayData.PlayData> datas, int id, int type) {
        int count = datas.size();
        int nextIndex = -2;
        for (int i = 0; i < count; i++) {
            MoviePlayData.PlayData playData = datas.get(i);
            if (playData.getId() == id) {
                if (type == 4) {
                    if (i != 0) {
                        i -= 1;
                    } else return -1;
                } else {
                    if (i + 1 != count) {
                        i += 1;
                    } else return -1;
                }
                nextIndex = i;
                break;
            } else {
                nextIndex = -2;
            }
        }
        return nextIndex;
    }

    /**
     * True while the video plays on a TV. onResume and onPause then skip player work, and
     * requestSource sends resolved URLs to the TV instead of the local player.
     */
    boolean isDlna;
    View dlnaViewLayout;
    View quitDlnaBtn;
    View cutImageMenu;
    TextView dlnaDeviceName;

    /**
     * Records the movie id on TvDlnaManager and resets the local player with no user agent and
     * type 1. It shows the device's friendly name, so a cast device must already be selected. The
     * quit button stops casting, clears the id and asks requestSource for the current entry again,
     * which rebuilds local playback through initSource.
     */
    private void dlnaView() {
        isDlna = true;
        TvDlnaManager.getInstance().setCurMovieId(movieInfo.getId());
        cPlayer.reset(null, 1);
        dlnaViewLayout = findViewById(R.id.dlnaViewLayout);
        quitDlnaBtn = findViewById(R.id.quitDlnaBtn);
        cutImageMenu = findViewById(R.id.cutImageMenu);
        dlnaDeviceName = (TextView) findViewById(R.id.dlnaDeviceName);
        dlnaViewLayout.setVisibility(View.VISIBLE);
        cutImageMenu.setVisibility(View.GONE);
        hideLoadView();
        final ClingDevice device = (ClingDevice) ClingManager.getInstance().getSelectedDevice();
        dlnaDeviceName.setText(device.getDevice().getDetails().getFriendlyName());
        quitDlnaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDlna = false;
                TvDlnaManager.getInstance().stop();
                dlnaViewLayout.setVisibility(View.GONE);
                cutImageMenu.setVisibility(View.VISIBLE);
                TvDlnaManager.getInstance().setCurMovieId(0);
                requestSource(playData, false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    /**
     * Observes Settings.System. Each change reads the music stream volume, and while casting it
     * forwards that volume to the TV as a percentage. Example: 7 of 15 is 46.67 and is sent as 46.
     */
    public class SettingsContentObserver extends ContentObserver {
        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            System.out.println("volume = " + TvDlnaManager.getInstance().getCurMovieId());
            if (isDlna) {
                int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                float percent = (float) currentVolume / maxVolume * 100f;
                TvDlnaManager.getInstance().setVolume((int) percent);
            }
        }
    }

    SettingsContentObserver mSettingsContentObserver;

    /**
     * Unregistered in onDestroy.
     */
    private void registerVolumeChangeReceiver() {
        // The Handler is created on the thread running initView, so onChange is delivered on that
        // thread. Registration uses the application context with descendant URIs included.
        mSettingsContentObserver = new SettingsContentObserver(this, new Handler());
        getApplicationContext().getContentResolver().
                registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver);
    }

    private void unregisterVolumeChangeReceiver() {
        getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    }

    private View ydPlayLayout, ydTvDlnaImage, ydPlayImage;
    ImageView cutImage;
    View cancelGifBtn;

    /**
     * Uses cFullVideoCtrl.cutImageLayout, so it needs create() in initialize to have run already.
     */
    @Override
    protected void initView() {
        registerVolumeChangeReceiver();
        ydPlayLayout = findViewById(R.id.ydPlayLayout);
        ydTvDlnaImage = findViewById(R.id.ydTvDlnaImage);
        ydPlayImage = findViewById(R.id.ydPlayImage);
        cutImage = (ImageView) findViewById(R.id.cutImage);
        cancelGifBtn = findViewById(R.id.cancelGifBtn);
        // The layout's tag holds the last saved screenshot File. A tap opens the share menu for it
        // and hides the preview; with no file the tap does nothing.
        cFullVideoCtrl.cutImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = (File) cFullVideoCtrl.cutImageLayout.getTag();
                if (file != null) {
                    ShareGifMenu shareGifMenu = new ShareGifMenu.Builder(that)
                            .setFile(file)
                            .setType(1).create();
                    shareGifMenu.show();
                    cFullVideoCtrl.cutImageLayout.setVisibility(View.GONE);
                }
            }
        });
        // Stops GIF recording without saving: the helper's capture and the controller's stop
        // button are both cancelled, and the overlay holding this button is hidden.
        cancelGifBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMsg("已取消录制");
                gifHelper.cancel();
                cFullVideoCtrl.stopGifBtn.cancel();
                ((View) cancelGifBtn.getParent()).setVisibility(View.GONE);
            }
        });
        // The guide is shown until it is tapped once in this app version (the key held the current
        // second, so it showed on every start). The first tap switches to the cast hint and the
        // second hides the guide.
        if (HanJuVodConfig.getBooleanByKey("isYdPlayShow" + HanJuVodConfig.version, false)) {
            ydPlayLayout.setVisibility(View.GONE);
        } else {
            ydPlayLayout.setVisibility(View.VISIBLE);
            ydPlayImage.setVisibility(View.VISIBLE);
            ydTvDlnaImage.setVisibility(View.GONE);
            ydPlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ydTvDlnaImage.getVisibility() == View.VISIBLE) {
                        ydPlayLayout.setVisibility(View.GONE);
                        ydTvDlnaImage.setVisibility(View.GONE);
                    } else {
                        ydPlayImage.setVisibility(View.GONE);
                        ydTvDlnaImage.setVisibility(View.VISIBLE);
                        cFullVideoCtrl.showControlBar(true);
                    }
                    HanJuVodConfig.setBooleanByKey("isYdPlayShow" + HanJuVodConfig.version, true);
                }
            });
        }
    }

    /**
     * Registers on EventBus before playback can start the file service, so the service's
     * ServiceStartMessage is not missed. create() then builds the views, controller and player
     * that every later step uses. The intent is read last: a downloaded file plays from the intent
     * itself, and anything else is resolved first.
     */
    @Override
    protected void initialize() {
        actor = (PLookActor) getIntent().getSerializableExtra(EXTRA_ACTOR);
        // 注册
        EventBus.getDefault().register(this);
        // 停止音乐
        MusicSendMessageManage.sendStop();
        /*界面初始化*/
        create();
        selectPlayType = getIntent().getIntExtra(EXTRA_PLAY_TYPE, 0);
        gifHelper = new GifHelper(new GSYVideoGifSaveListener() {
            @Override
            public void result(boolean success, final File file) {
                // Runs its work through postDelayed with delay 0, so the UI work happens in a
                // posted runnable. A path containing "gif" opens the share menu with the recorded
                // duration and an episode label; anything else is treated as a still frame and
                // shown in the preview.
                if (success) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            if (file.getAbsolutePath().toLowerCase().indexOf("gif") != -1) {
                                String extra = "";
                                if (movieInfo.getType() == 2 || movieInfo.getType() == 3)
                                    extra = "集";
                                else if (movieInfo.getType() == 4)
                                    extra = "期";
                                ShareGifMenu shareGifMenu = new ShareGifMenu.Builder(that)
                                        .setDuration(gifDuration)
                                        .setFile(file)
                                        .setExtra(movieInfo.getName() + playData.getExtra() + extra)
                                        .setType(2)
                                        .setMid(movieInfo.getId()).create();
                                shareGifMenu.show();
                            } else {
                                cFullVideoCtrl.cutImageLayout.setTag(file);
                                cFullVideoCtrl.cutImageLayout.setVisibility(View.VISIBLE);
                                Glide.with(that).load(file).into(cutImage);
                            }
                        }
                    }, 0);
                } else {
                    progressDialog.dismiss();
                    debugError("gif图片压缩失败");
                }
            }

            @Override
            public void process(int curPosition, int total) {
                Debuger.printfError(" current " + curPosition + " total " + total);
            }
        }, 0, 2, 3, 50);

        /*实例化广告组件*/
        cAdFragment = new FullAdFragment();
        cAdFragment.setBaseActivity(this);
        cAdFragment.setFragmentManager(getSupportFragmentManager());
        // Ad callbacks. Start hides the controls; stop or error clears isAdsPlaying and then
        // either finishes on a recorded failure or resumes the video.
        cAdFragment.setAdLoadListener(new AdLoadListener() {
            @Override
            public void onAdStart() {
                cFullVideoCtrl.hideControlBarImmediately();
                cControllerView.setVisibility(View.GONE);
            }

            @Override
            public void onAdStop() {
                isAdsPlaying = false;
                playVideoOnAdsClosed();
                if (playError) {
                    showMsg("播放失败");
                    finish();
                } else {
                    // Built as "《name》" plus the episode: types 2 and 3 add "第N集", other types
                    // append the extra as is.
                    String name = "《" + movieInfo.getName() + "》";
                    if (movieInfo.getType() == 2 || movieInfo.getType() == 3)
                        name += "第" + playData.getExtra() + "集";
                    else
                        name += playData.getExtra();
                    // On success it combines the pending star value and the points score into one
                    // message. Star 2 and score 1 give "星星值+2，软妹值+1". The star value is cleared
                    // only when a message is shown.
                    UserHttpManager.getInstance().addIntegral(1, playData.getId(), 1, name, new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object object, boolean isCache) {
                            AddIntegralData baseEntity = (AddIntegralData) object;
                            if (baseEntity.getS() == 1) {
                                String content = "";
                                if (addStarValue > 0) {
                                    content = "星星值+" + addStarValue;
                                }
                                if (baseEntity.getD().getScore() > 0) {
                                    content += (TextUtils.isEmpty(content) ? "" : "，") + "软妹值+" + baseEntity.getD().getScore();
                                }
                                if (!TextUtils.isEmpty(content)) {
                                    HanJuVodConfig.showPlayMsg(content, 1);
                                    addStarValue = 0;
                                }
                            }
                        }
                    });
                }
            }

            // Resumes now only if the screen is in the foreground. Otherwise,
            // cNeedRestore lets onResume finish the job.
            @Override
            public void onAdError() {
                isAdsPlaying = false;
                if (playError) {
                    showMsg("播放失败");
                    finish();
                } else if (cState == STATE_RESUME) {
                    playVideoOnAdsClosed();
                } else {
                    cNeedRestore = true;
                }
            }
        });

        // movieInfo and playData come from the launching intent; requestSource, showLoadView and
        // the ad reward text need them set. A missing start source becomes -1.
        movieInfo = (MovieInfo) getIntent().getSerializableExtra("movieInfo");
        playData = (MoviePlayData.PlayData) getIntent().getSerializableExtra("playData");
        cExtraStartFrom = getIntent().getIntExtra(EXTRA_START_FROM, -1);
        // A downloaded file's paths are already in the launching intent, so no source request is
        // needed.
        if (ACTION_PLAY_DOWNLOADED.equals(getIntent().getAction())) {
            initSource(getIntent());
        } else {
            requestSource(playData, false);
        }
    }

    /**
     * `is` chooses initChange, which swaps the source within the running session, over initSource,
     * which sets the screen up from scratch. While casting, the resolved URLs go to the TV, ads
     * are skipped and errors are only logged. The last argument is 2 while casting and 1
     * otherwise.
     */
    public void requestSource(final MoviePlayData.PlayData playData, final boolean is) {
        RequestPlayUtil requestPlayUtil = new RequestPlayUtil(that, movieInfo, new RequestPlayUtil.OnSendSource() {
            @Override
            public void onLoadUrl() {
                setLoadText();
            }

            @Override
            public void onStartLoad() {
                showLoadView();
            }

            @Override
            public void onSend(Intent intent) {
                if (!isDlna) {
                    if (is) {
                        initChange(intent);
                    } else {
                        initSource(intent);
                    }
                } else {
                    String[] videoPaths = intent.getStringArrayExtra(EXTRA_VIDEO_PATHS);
                    if (videoPaths == null || videoPaths.length == 0) return;
                    long cExtraPlayPos = intent.getLongExtra(EXTRA_PLAY_POS, 0);
                    final String path = TvDlnaManager.getPlayUrl(videoPaths);
                    TvDlnaManager.getInstance().play(path, (int) cExtraPlayPos, movieInfo.getName());
                    dlnaView();
                }
            }

            @Override
            public void onCache(boolean is) {
                if (!isDlna && !is && cNeedAdv) {
                    prepareAdsVideo();
                }
            }

            @Override
            public void onError() {
                debugError("playError " + "解析失败");
                if (!isDlna) {
                    playError = true;
                    if (!isAdsPlaying) {
                        showMsg("播放失败");
                        finish();
                    }
                }
            }
        });
        this.playData = playData;
        // No change listener is passed, so this path has no fallback to a cached download.
        requestPlayUtil.requestPlaySource(playData, null, isDlna ? 2 : 1);
    }

    /**
     * Set from the star-value response in onPrepared and cleared once onAdStop has shown it.
     */
    int addStarValue = 0;
    /**
     * Number of frames captured, set in onStopGif and passed to the share menu as the GIF's
     * duration.
     */
    private int gifDuration;
    GifHelper gifHelper;

    /**
     * Needs a non-empty path list and a non-null "extra_play_data". The source id, quality
     * (default 0), num and playData are replaced before changeSource, so saveHistory and the drama
     * list follow the new entry.
     */
    private void initChange(Intent intent) {
        String[] videoPaths = intent.getStringArrayExtra(EXTRA_VIDEO_PATHS);
        if (videoPaths == null || videoPaths.length == 0) return;
        cExtraSourceId = intent.getIntExtra(EXTRA_VIDEO_SOURCE_ID, 0);
        cExtraQuality = intent.getIntExtra(EXTRA_VIDEO_QUALITY, 0);
        MoviePlayData.PlayData data = (MoviePlayData.PlayData) intent.getSerializableExtra("extra_play_data");
        cPlayNum = data.getNum();
        playData = data;
        MovieItemSource.PlaySourceInfo playSourceInfo = (MovieItemSource.PlaySourceInfo) intent.getSerializableExtra(EXTRA_VIDEO_SOURCE_INFO);
        changeSource(playSourceInfo, videoPaths);
    }

    /**
     * Full setup from an intent. Both start modes get the name, the path or paths and the
     * mobile-data flag. FROM_MI also reads position, bag, source info and ids. It ends by starting
     * playback: live playback removes the controls and prepares; FROM_MI wires quality, favourite
     * and info first.
     */
    private void initSource(Intent intent) {
        this.cExtraVideoName = intent.getStringExtra(EXTRA_VIDEO_NAME);
        this.cExtraVideoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
        this.cExtraVideoPaths = intent.getStringArrayExtra(EXTRA_VIDEO_PATHS);
        this.cExtraPlayOnGPRS = intent.getBooleanExtra(EXTRA_PLAY_ON_GPRS, false);
        if (cExtraStartFrom == FROM_LIVE) {
            cWifiPlayDialog = new WifiPlayDialog(this);
            cWifiPlayDialog.setOnSuspendListener(new WifiPlayDialog.OnSuspendListener() {
                @Override
                public void onSuspend() {
                    cFullVideoCtrl.setControlBase(null);
                    cPlayer.pause();
                    cPlayer.reset(null, 1);
                }
            });
            cWifiPlayDialog.setOnNegative(new WifiPlayDialog.OnNegativeListener() {
                @Override
                public void onNegative() {
                    finish();
                }
            });
            cWifiPlayDialog.setOnPositiveListener(new WifiPlayDialog.OnPositiveListener() {
                @Override
                public void onPositive(boolean isClickKeep) {
                    cFullVideoCtrl.setPlayEnabled(true);
                    prepare();
                }
            });
        } else if (cExtraStartFrom == FROM_MI) {
            cWifiPlayDialog = new WifiPlayDialog(this);
            cWifiPlayDialog.setOnSuspendListener(new WifiPlayDialog.OnSuspendListener() {
                @Override
                public void onSuspend() {
                    cFullVideoCtrl.setControlBase(null);
                    cPlayer.pause();
                }
            });
            cWifiPlayDialog.setOnNegative(new WifiPlayDialog.OnNegativeListener() {
                @Override
                public void onNegative() {
                    finish();
                }
            });
            cWifiPlayDialog.setOnPositiveListener(new WifiPlayDialog.OnPositiveListener() {
                @Override
                public void onPositive(boolean isClickKeep) {
                    cFullVideoCtrl.setPlayEnabled(true);
                    if (!isAdsPlaying) {
                        if (cPlayer.isPrepared()) {
                            cFullVideoCtrl.setControlBase(cPlayer);
                            cFullVideoCtrl.start();
                        } else {
                            prepare();
                        }
                    }
                }
            });
            // Quality defaults to 1 here. A missing bag leaves cExtraMIBag null until
            // requestMovieInfo fills it.
            this.cExtraPlayPos = intent.getLongExtra(EXTRA_PLAY_POS, 0);
            this.cExtraMIBag = (MovieInfoBag) intent.getSerializableExtra("extra_movie_info");
            this.cExtraPlaySourceInfo = (MovieItemSource.PlaySourceInfo) intent.getSerializableExtra(EXTRA_VIDEO_SOURCE_INFO);
            this.cExtraSourceId = intent.getIntExtra(EXTRA_VIDEO_SOURCE_ID, 0);
            this.cExtraQuality = intent.getIntExtra(EXTRA_VIDEO_QUALITY, 1);
            this.cMovieId = intent.getIntExtra(EXTRA_MOVIE_ID, 0);
            this.cPlayNum = intent.getIntExtra(EXTRA_PLAY_NUM, 0);
            // Copies type and name from the bag into movieInfo, which must be set, so titles,
            // labels and history agree with the bag.
            if (cExtraMIBag != null && cExtraMIBag.getMovieInfo() != null) {
                movieInfo.setType(cExtraMIBag.getMovieInfo().getType());
                movieInfo.setName(cExtraMIBag.getMovieInfo().getName());
            }
            // A downloaded launch without source info gets one whose local list holds the file
            // paths. The array wins over the single path. That list makes selectQuality show "本地"
            // with the label disabled and keeps onDisConnect from pausing.
            if (this.cExtraPlaySourceInfo == null) {
                if (ACTION_PLAY_DOWNLOADED.equals(intent.getAction())) {
                    if (cExtraVideoPath != null || cExtraVideoPaths != null) {
                        this.cExtraPlaySourceInfo = new MovieItemSource.PlaySourceInfo();
                        if (cExtraVideoPaths != null) {
                            this.cExtraPlaySourceInfo.setLocal(Arrays.asList(cExtraVideoPaths));
                        } else if (cExtraVideoPath != null) {
                            ArrayList<String> videos = new ArrayList<>(1);
                            videos.add(cExtraVideoPath);
                            this.cExtraPlaySourceInfo.setLocal(videos);
                        }
                    }
                }
            }
            // Created only for FROM_MI. updateIsFavorite, onCollect and getNextCached depend on
            // them.
            cFavMovieModel = new FavMovieModel(PlayVideoActivity.this, HanJuVodConfig.getUserId());
            mModel = new DownLoadModel(PlayVideoActivity.this);
            if (!HanJuVodConfig.checkInServer()) {
            }
        }
        if (cExtraStartFrom == FROM_LIVE) {
            cFullVideoCtrl.removeControl();
            prepare();
        } else if (cExtraStartFrom == FROM_MI) {
            if (!HanJuVodConfig.checkInServer()) {
                // A pause stamp left by a disconnect is just cleared. Otherwise a ready
                // interstitial is shown; if it is not ready, one is loaded for the next pause and
                // the control bar is shown.
                cFullVideoCtrl.setOnPauseListener(new VideoController.OnPauseListener() {
                    @Override
                    public void onPlayPause() {
                        if (cFullVideoCtrl.isPauseStamp()) {
                            cFullVideoCtrl.clearPauseStamp();
                            cFullVideoCtrl.showControlBar(false);
                        } else {
                            if (insterAdManager != null && insterAdManager.isReady()) {
                                insterAdManager.show();
                                cFullVideoCtrl.hideControlBar();
                            } else {
                                if (insterAdManager != null && !insterAdManager.isReady())
                                    insterAdManager.load();
                                cFullVideoCtrl.showControlBar(false);
                            }
                        }
                    }

                    @Override
                    public void onPlayStart() {

                    }
                });
            }
            // 清晰度
            cQualityLabel = (TextView) cFullVideoCtrl.getView(R.id.video_btn_quality);
            findViewById(R.id.video_definition_UHD).setOnClickListener(cOnQualitySelectListener);
            findViewById(R.id.video_definition_HD).setOnClickListener(cOnQualitySelectListener);
            findViewById(R.id.video_definition_F).setOnClickListener(cOnQualitySelectListener);
            // Quality equals cExtraQuality here, so selectQuality only marks the button and sets
            // the durations without restarting.
            selectQuality(cExtraQuality);
            updateQualityEnable(cExtraPlaySourceInfo);
            // 影片信息
            if (cExtraMIBag == null) {
                updateIsFavorite(cMovieId);
                requestMovieInfo(cMovieId);
            } else {
                MovieInfo movieInfo = cExtraMIBag.getMovieInfo();
                updateIsFavorite(movieInfo);
                applyMovieInfoBag(cExtraMIBag);
            }
            prepare();
        }
    }

    /**
     * Has to run before anything touches cFullVideoCtrl, cSurfaceView or cPlayer.
     */
    private void create() {
        danmakuView = (DanmakuView) findViewById(R.id.danmakuView);
        danmuUtil = new DanmuUtil(that, danmakuView);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 标记播放器正在播放
        Intent intent = new Intent("BUNENGYICUOZAICUOLA");
        // Process-state broadcast with 1 here; onDestroy sends the same action with 0.
        intent.putExtra("extra_process_state", 1);
        sendBroadcast(intent);
        cState = STATE_CREATE;

        /*界面控件初始化*/
        cSurfaceParent = (GetSizeRelativeLayout) findViewById(R.id.video_surface_parent);
        cSurfaceParent.setOnSizeChangedListener(cOnSizeChangedListener);
        // The surface stays hidden until onPrepared or a resume shows it, so no stale frame
        // appears during loading.
        initSurface();
        cSurfaceView.setVisibility(View.GONE);

        //设置保持屏幕常亮
        cSurfaceView.setKeepScreenOn(true);

        cGetVideoSize = false;
        cGetLayoutSize = false;

        cCheckCallBack = new CheckCallBack();
        /*超过过滤器时不播放广告*/
        cNeedAdv = !HanJuVodConfig.checkInServer();

        //广告容器
        cAdsContainer = (FrameLayout) findViewById(R.id.video_ads_container);
        cAdsContainer.setVisibility(View.GONE);

        cBrightness = (ShowLinghtProgress) findViewById(R.id.video_show_brightness);
        cDramaFragmentOutside = findViewById(R.id.drama_fragment_outside);
        cDramaFragmentOutside.setOnClickListener(cOnDramaFragmentOutsideClickListener);
        cFrameDramaContainer = findViewById(R.id.video_frame_drama_container);
        cFrameDramaContainer.setVisibility(View.GONE);
        cDramaFragment = (DramaFragment) getSupportFragmentManager().findFragmentById(R.id.video_drama_fragment);
        // Reuses the static player if an earlier instance created it; createMediaPlayer runs
        // either way.
        if (cPlayer == null) {
            cPlayer = new Player(this);
        }
        cPlayer.createMediaPlayer(null, 1);
        // 音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 亮度
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        // Defaults to 0.5. A stored -1 leaves the window brightness untouched; the light listener
        // below writes only values between 0.02 and 1.
        float brightness = sharedPreferences.getFloat(PREF_BRIGHTNESS, 0.5f);
        if (brightness != -1) {
            cBrightness.show(brightness);
            setBrightness(brightness);
        }
        cBrightness.setVisibility(View.GONE);
        // 视频控制
        cControllerView = findViewById(R.id.video_controller);
        cFullVideoCtrl = new FullVideoCtrl(cControllerView);
        cFullVideoCtrl.setBaseActivity(that);
        cFullVideoCtrl.setVideoName(cExtraVideoName);
        cFullVideoCtrl.setControlInterface(component);
        cFullVideoCtrl.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A seek to the end is treated like completion and moves to the next episode.
        cFullVideoCtrl.setOnSeekEndListener(new VideoController.OnSeekEndListener() {
            @Override
            public void onSeekEnd() {
                component.onNext();
            }
        });
        cFullVideoCtrl.setOnCutGifListener(onCutGifListener);
        cFullVideoCtrl.setOnLockChangedListener(new FullVideoCtrl.OnLockChangedListener() {
            @Override
            public void onLock() {
                cLocked = true;
            }

            @Override
            public void onUnlock() {
                cLocked = false;
            }
        });
        cFullVideoCtrl.setOnChangeLightListener(new VideoController.OnChangeLightListener() {
            @Override
            public void onChangeLight(boolean dir) {
                // Each event moves brightness by 0.98 / LIGHT_VALUE, clamped to 0.02..1 so the
                // screen never goes fully dark. The value is applied, shown and saved for the next
                // start.
                Window window = getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                float brightness;

                if (dir)
                    brightness = params.screenBrightness + 0.98f / cFullVideoCtrl.LIGHT_VALUE;
                else
                    brightness = params.screenBrightness - 0.98f / cFullVideoCtrl.LIGHT_VALUE;
                if (brightness > 1) {
                    brightness = 1;
                } else if (brightness < 0.02f) {
                    brightness = 0.02f;
                }
                setBrightness(brightness);
                cBrightness.show(brightness);

                SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                preferences.edit().putFloat(PREF_BRIGHTNESS, brightness).commit();

            }
        });
        // Under the server check the download button is hidden.
        if (HanJuVodConfig.checkInServer()) {
            cFullVideoCtrl.getView(R.id.video_btn_down).setVisibility(View.GONE);
        }
        application.netStateReceiver.setOnSocketConncetingListener(onSocketConncetingListener);
    }

    /**
     * Called from create and again from every playVideo. It adds a GSYTextureView to
     * cSurfaceParent with this activity as its surface listener, and onSurfaceAvailable then hands
     * the surface to the player.
     */
    private void initSurface() {
        cSurfaceView = GSYTextureView.addTextureView(that, cSurfaceParent, 0, this, new MeasureHelper.MeasureFormVideoParamsListener() {
            @Override
            public int getCurrentVideoWidth() {
                return 0;
            }

            @Override
            public int getCurrentVideoHeight() {
                return 0;
            }

            @Override
            public int getVideoSarNum() {
                return 0;
            }

            @Override
            public int getVideoSarDen() {
                return 0;
            }
        });
        cSurfaceView.setKeepScreenOn(true);
    }

    /**
     * The controller is rebound together with the new surface, because the destroy callbacks
     * unbind it.
     */
    @Override
    public void onSurfaceAvailable(Surface surface) {
        cFullVideoCtrl.setControlBase(cPlayer);
        cPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    /**
     * Casting stops following this movie. Live streams are reset. Other
     * videos only lose the display, so they can continue when a surface returns.
     */
    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        TvDlnaManager.getInstance().setCurMovieId(0);

        if (cExtraStartFrom == FROM_LIVE) {
            cPlayer.releaseDisplayAndListener();
            cFullVideoCtrl.setControlBase(null);
            cPlayer.pause();
            cPlayer.reset(null, 1);
        } else if (cExtraStartFrom == FROM_MI) {
            cPlayer.releaseDisplay();
            cFullVideoCtrl.setControlBase(null);
        }
        return true;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {

    }

    /**
     * SurfaceHolder callbacks follow the same rules as the texture ones: bind on create, and on
     * destroy reset live playback but only detach the display for FROM_MI.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        cFullVideoCtrl.setControlBase(cPlayer);
        cPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (cExtraStartFrom == FROM_LIVE) {
            cPlayer.releaseDisplayAndListener();
            cFullVideoCtrl.setControlBase(null);
            cPlayer.pause();
            cPlayer.reset(null, 1);
        } else if (cExtraStartFrom == FROM_MI) {
            cPlayer.releaseDisplay();
            cFullVideoCtrl.setControlBase(null);
        }
    }

    /**
     * Fits the video inside the surface while keeping its aspect ratio. It does nothing for zero
     * sizes or outside landscape. Example: video 1280x720 on 2340x1080 gives 1382400 < 1684800, so
     * the height stays 1080 and the width becomes 1920. A check 1200 ms later re-requests layout
     * if the view did not take that size.
     */
    private void applySurfaceSize(int vw, int vh, int sw, int sh) {
        if (vw == 0 || vh == 0 || sw == 0 || sh == 0) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        int dw;
        int dh;
        if ((vw * sh) == (vh * sw)) {
            dw = sw;
            dh = sh;
        } else if ((vw * sh) > (vh * sw)) {
            //横向的以屏幕宽为主，上下压缩
            dw = sw;
            dh = (vh * sw) / vw;
        } else {
            //竖向的以屏幕高为主，左右压缩
            dh = sh;
            dw = (vw * sh) / vh;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cSurfaceView.getLayoutParams();
        layoutParams.width = dw;
        layoutParams.height = dh;
        cSurfaceView.setLayoutParams(layoutParams);

        cCheckCallBack.cNeedUseWidth = dw;
        cCheckCallBack.cNeedUseHeight = dh;
        cSurfaceParent.removeCallbacks(cCheckCallBack);
        cSurfaceParent.postDelayed(cCheckCallBack, 1200);
    }

    private void playVideo(String path) {
        playVideo(new String[]{path});
    }

    /**
     * Counts null entries; an array of only nulls shows a message and stops. ["a", null]
     * continues, [null] does not.
     */
    private void playVideo(String[] paths) {
        int accNULL = 0;
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] == null) {
                accNULL += 1;
            }
        }
        if (paths.length - accNULL == 0) {
            showMsg(getString(R.string.video_no_path));
            return;
        }
        if (paths.length > 0) {
            // An existing local file resets without user agent as type 1. Anything else resets
            // with the source's user agent and the chosen player type. The listeners are attached
            // after the reset, to the media player it leaves.
            File file = new File(paths[0]);
            if (file.exists()) {
                cPlayer.reset(null, 1);
            } else {
                cPlayer.reset(cExtraPlaySourceInfo != null ? cExtraPlaySourceInfo.getUser_agent() : null, selectPlayType > 0 ? selectPlayType : (playData != null && playData.getSource() == 20) ? 2 : 1);
            }
        }
        initSurface();
        IMediaPlayer mp = cPlayer.getMediaPlayer();
        mp.setOnCompletionListener(this);
        mp.setOnPreparedListener(this);
        mp.setOnVideoSizeChangedListener(this);
        mp.setScreenOnWhilePlaying(true);
        mp.setOnInfoListener(this);
        mp.setOnSeekCompleteListener(this);
        mp.setOnErrorListener(this);

        isLocalPath = false;

        // Live playback always prepares. FROM_MI reuses a prepared player, seeking to a pending
        // position and matching the controller to its state. It only shows loading while
        // preparation is running, and otherwise prepares from scratch.
        if (cExtraStartFrom == FROM_LIVE) {
            prepareMediaPlayer(paths, mp);
        } else if (cExtraStartFrom == FROM_MI) {
            if (cPlayer.isPrepared()) {
                if (cExtraPlayPos != 0) {
                    cPlayer.seekTo(cExtraPlayPos);
                }
                if (cPlayer.isPlaying()) {
                    cFullVideoCtrl.start();
                } else {
                    cFullVideoCtrl.pause();
                }
                cSurfaceView.setVisibility(View.VISIBLE);
            } else if (cPlayer.isPreparing()) {
                cFullVideoCtrl.showLoadingBar();
            } else {
                String path = paths[0];
                // A leading separator marks a local path.
                if (path.startsWith(File.separator)) {
                    isLocalPath = true;
                } else if (cChangQuality) {
                    cChangQuality = false;
                } else if (ACTION_PLAY_HISTORY.equals(getIntent().getAction())) {
                    getIntent().setAction(null);
                } else if (cNeedAdv) {
                }
                prepareMediaPlayer(paths, mp);
            }
        }
    }

    /**
     * One existing file goes to the local HTTP service, and one remote URL is prepared directly
     * after its source check. An empty array returns before the loading state is set. Several
     * segments are resolved through DurationReader: an existing merged file is reused, known
     * durations are written by MakeOne, or else durations are measured in the background. The
     * player is marked preparing and the loading bar and timeout start before any prepareAsync has
     * run.
     */
    private void prepareMediaPlayer(String[] paths, final IMediaPlayer mp) {
        try {
            if (paths.length == 1) {
                File file = new File(paths[0]);
                if (file.exists()) {
                    afterReadDuration(paths[0]);
                } else {
                    cPlayer.setDataSource(paths[0], new Player.OnSourceCheckListener() {
                        @Override
                        public void onSourceSucc(String url) {
                            mp.prepareAsync();
                        }
                    });
                }
            } else if (paths.length <= 1) {
                return;
            } else {
                String firstUrl = paths[0];
                if (cDurationReader != null) {
                    //要做回收操作，否则有内存泄漏
                    cDurationReader.stop();
                    cDurationReader = null;
                }
                cDurationReader = new DurationReader(this, cExtraPlaySourceInfo.getDurations());
                String path = cDurationReader.getPath(firstUrl);
                if (path == null) {
                    if (cExtraPlaySourceInfo.getDurations() != null && cExtraPlaySourceInfo.getDurations().size() > 0) {
                        MakeOne makeOne = new MakeOne(that);
                        makeOne.clear();
                        for (int k = 0; k < cExtraPlaySourceInfo.getDurations().size(); k++) {
                            long dur = cExtraPlaySourceInfo.getDurations().get(k);
                            // Durations arrive in seconds and are stored in ms, so 300 becomes
                            // 300000. There must be a path for every duration entry.
                            makeOne.add(paths[k], dur * 1000);
                        }
                        makeOne.end();
                        afterReadDuration(cDurationReader.getName(firstUrl));
                    } else {
                        int id = cExtraSourceId;
                        List<Integer> durations = null;
                        try {
                            if (playData != null) id = playData.getId();
                            // Cached durations are keyed by the entry's id, with cExtraSourceId as
                            // the fallback. Any read error leaves them null, and the reader then
                            // measures every segment.
                            durations = (List<Integer>) RootFile.readObject(RootFile.getDurationFiles().getPath() + "/d" + id + ".txt");
                        } catch (Exception e) {

                        }
                        cDurationReader.setUrls(paths);
                        if (durations != null)
                            cDurationReader.setDurations(durations);
                        cDurationReader.setOnCompleteListener(new DurationReader.OnReadCompleteListener() {
                            @Override
                            public void onComplete(String oldPath, String newPath) {
                                afterReadDuration(newPath);
                            }
                        });
                        cDurationReader.start();
                    }
                } else {
                    afterReadDuration(cDurationReader.getName(firstUrl));
                }
            }
            // onPrepared flips these flags back; until then playVideo only shows loading.
            cPlayer.setPrepared(false);
            cPlayer.setPreparing(true);
            cGetVideoSize = false;
            cFullVideoCtrl.showLoadingBar();
            cFullVideoCtrl.setLoadTipText(R.string.video_loading);
            if (!isAdsPlaying) {
                startLoadTiming();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void afterReadDuration(String fileName) {
        try {
            if (!SocketServer.running) {
                Intent intent = new Intent(PlayVideoActivity.this, FileHttpService.class);
                intent.putExtra("fileName", fileName);
                startService(intent);
            } else if (!cPlayer.isNullMedia()) {
                String s = "http://" + SocketServer.localAddr + ":" + SocketServer.localPort + "/" + fileName;
                cPlayer.setDataSource(s, new Player.OnSourceCheckListener() {
                    @Override
                    public void onSourceSucc(String url) {
                        cPlayer.getMediaPlayer().prepareAsync();
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in initialize and unregistered in onDestroy. With EventBus's default thread mode
     * it runs on the thread that posted the message.
     */
    @Subscribe
    public void onEvent(final ServiceStartMessage msg) {
        afterReadDuration(msg.getName());
    }

    /**
     * Repeated calls add more pending copies; onPrepared's removeCallbacks removes all of them.
     */
    private void startLoadTiming() {
        postDelayed(cOverTimeRun, LOAD_OVERTIME);
    }

    /**
     * Only IjkMediaPlayer reports TCP speed, so other players never start the loop. The speed read
     * now is delivered one second later.
     */
    private void freshTcpSpeed() {
        IMediaPlayer mp = cPlayer.getMediaPlayer();
        if (mp != null && mp instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkMp = (IjkMediaPlayer) cPlayer.getMediaPlayer();
            long s = ijkMp.getTcpSpeed();
            final Message sMsg = cHandler.obtainMessage(HMSG_TCP_SEEPD, s);
            cHandler.sendMessageDelayed(sMsg, 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        cState = STATE_START;
    }

    @Override
    protected void onStop() {
        super.onStop();
        cState = STATE_STOP;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        cState = STATE_RESTART;
    }

    /**
     * While casting only the danmaku resumes. For FROM_MI without an ad, the first matching case
     * applies: a pending ad restore, then a resume that onPause set up, then a prepared player. A
     * paused prepared player is started and paused again 500 ms later while the controller stays
     * paused. Live playback prepares when idle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isDlna) {
            cState = STATE_RESUME;
            isPaused = false;
            if (cExtraStartFrom == FROM_MI) {
                if (!isAdsPlaying) {
                    if (cNeedRestore) {
                        playVideoOnAdsClosed();
                        cNeedRestore = false;
                    } else if (cNeedResume) {
                        cFullVideoCtrl.setControlBase(cPlayer);
                        cFullVideoCtrl.start();
                        cNeedResume = false;
                    } else if (cPlayer.isPrepared()) {
                        cFullVideoCtrl.setControlBase(cPlayer);
                        if (cPlayer.isPlaying()) {
                            cFullVideoCtrl.start();
                        } else {
                            cFullVideoCtrl.pause(false);
                            cPlayer.start();
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cPlayer.pause();
                                }
                            }, 500);
                        }
                    }
                }
            } else if (cExtraStartFrom == FROM_LIVE && !cPlayer.isPreparing() && !cPlayer.isPrepared()) {
                prepare();
            }
            hideNavigationBar();
            freshTcpSpeed();
        }
        danmuUtil.onResume();
    }


    /**
     * Source id 0 returns RESULT_CANCELED; any other id returns RESULT_OK with the id, plus the
     * quality when it is non-zero. Example: source 42 with quality 0 sends only the id. playError
     * is added whenever it is set.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (playError) {
            intent.putExtra("playError", playError);
        }
        if (cExtraSourceId == 0) {
            setResult(RESULT_CANCELED, intent);
        } else if (cExtraQuality == 0) {
            intent.putExtra(OUT_SOURCE_ID, cExtraSourceId);
            setResult(RESULT_OK, intent);
        } else {
            intent.putExtra(OUT_SOURCE_ID, cExtraSourceId);
            intent.putExtra(OUT_VIDEO_QUALITY, cExtraQuality);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * FROM_MI pauses a playing video, marks it for resume and saves history with the current
     * position. Live playback stops fully. The speed loop ends either way, except while casting.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isDlna) {
            cState = STATE_PAUSE;
            isPaused = true;
            if (cExtraStartFrom == FROM_MI) {
                if (!isAdsPlaying && cPlayer.isPlaying()) {
                    cFullVideoCtrl.pause(false);
                    cNeedResume = true;
                }
                saveHistory();

            } else if (cExtraStartFrom == FROM_LIVE) {
                stop();
            }
            cHandler.removeMessages(HMSG_TCP_SEEPD);
        }
        danmuUtil.onPause();
    }

    boolean playError = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Unregisters from EventBus first so no service message reaches a destroyed screen. The
     * process-state broadcast with 0 goes out after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        cState = STATE_DESTROY;
        releaseMediaPlayer();
        unregisterVolumeChangeReceiver();
        danmuUtil.onDestroy();
        application.netStateReceiver.removeOnSocketConncetingListener(onSocketConncetingListener);
        super.onDestroy();
        Intent intent = new Intent("BUNENGYICUOZAICUOLA");
        intent.putExtra("extra_process_state", 0);
        sendBroadcast(intent);

        if (cDurationReader != null && cDurationReader.isRunning) {
            cDurationReader.stop();
        }
    }

    /**
     * The static player is released but keeps its reference, so the next create reuses the object
     * through createMediaPlayer.
     */
    private void releaseMediaPlayer() {
        if (cPlayer != null) {
            cPlayer.release();
        }
    }

    @Override
    public void removeDramaFragment(DramaFragment cDramaFragment) {
        closeDramaList();
    }

    /**
     * Called when a cast device has been picked in the drama list.
     */
    @Override
    public void selectDmrSucc() {
        dlnaView();
    }

    /**
     * With both path fields null nothing plays, but the navigation bar is still hidden.
     */
    private void prepare() {
        String p = cExtraVideoPath;
        if (p == null) {
            String[] ps = cExtraVideoPaths;
            if (ps != null) {
                playVideo(ps);
            }
        } else {
            playVideo(p);
        }
        hideNavigationBar();
    }

    /**
     * Pauses and detaches the controller before the reset so it no longer drives the old stream.
     * The surface stays hidden until the next onPrepared.
     */
    private void stop() {
        cFullVideoCtrl.pause(false);
        cFullVideoCtrl.setControlBase(null);

        if (cPlayer != null) {
            cPlayer.reset(cExtraPlaySourceInfo != null ? cExtraPlaySourceInfo.getUser_agent() : null, selectPlayType > 0 ? selectPlayType : (playData != null && playData.getSource() == 20) ? 2 : 1);
        }
        cSurfaceView.setVisibility(View.GONE);
    }

    /**
     * Both variants set one path field and clear the other before prepare, then close the drama
     * list.
     */
    private void instead(String path) {
        this.cExtraVideoPath = path;
        this.cExtraVideoPaths = null;
        closeDramaList();
        prepare();
    }

    private void instead(String[] paths) {
        this.cExtraVideoPath = null;
        this.cExtraVideoPaths = paths;
        closeDramaList();
        prepare();
    }

    /**
     * Does nothing without source info, and needs cQualityLabel, which only FROM_MI sets. A local
     * list shows "本地" with no option selected. An empty target list keeps the current quality. The
     * same quality only updates the UI and durations. A new quality saves the position, sets
     * cChangQuality and restarts with the new paths. Example: current 1, tap UHD, non-empty sd
     * list: switches to 3 and resumes there.
     */
    private void selectQuality(int quality) {
        boolean checkonly = quality == this.cExtraQuality;
        int vid = 0;
        String qname;
        List<String> sources = null;
        if (cExtraPlaySourceInfo != null) {
            sources = cExtraPlaySourceInfo.getLocal();
            if (sources == null) {
                switch (quality) {
                    case 3: {
                        vid = R.id.video_definition_UHD;
                        qname = getString(R.string.video_definition_UHD);
                        sources = cExtraPlaySourceInfo.getSd();
                        cExtraPlaySourceInfo.setDurations(cExtraPlaySourceInfo.getSddurations());
                        break;
                    }
                    case 1: {
                        vid = R.id.video_definition_HD;
                        qname = getString(R.string.video_definition_HD);
                        sources = cExtraPlaySourceInfo.getHigh();
                        cExtraPlaySourceInfo.setDurations(cExtraPlaySourceInfo.getHightdurations());
                        break;
                    }
                    case 2:
                    default: {
                        vid = R.id.video_definition_F;
                        qname = getString(R.string.video_definition_F);
                        sources = cExtraPlaySourceInfo.getNormal();
                        cExtraPlaySourceInfo.setDurations(cExtraPlaySourceInfo.getNormaldurations());
                        break;
                    }
                }
                cQualityLabel.setEnabled(true);
            } else {
                cQualityLabel.setEnabled(false);
                qname = "本地";
            }
            boolean empty = sources == null || sources.size() == 0;
            View v = findViewById(vid);
            if (!empty) {
                if (cSelectedQualityId != 0) {
                    findViewById(cSelectedQualityId).setSelected(false);
                }
                if (vid != 0) {
                    v.setSelected(true);
                }
                cExtraQuality = quality;
                cQualityLabel.setText(qname);
                cSelectedQualityId = vid;
                if (!checkonly) {
                    if (cPlayer.isPrepared()) {
                        cExtraPlayPos = cPlayer.getCurrentPosition();
                    }
                    cChangQuality = true;
                    String[] nPaths = MovieItemSource.PlaySourceInfo.ListToArray(sources);
                    stop();
                    instead(nPaths);
                }
            }
        }
    }

    /**
     * Options are shown and enabled by whether each list is non-null, so an empty but present list
     * still shows. Null info leaves the buttons unchanged.
     */
    private void updateQualityEnable(MovieItemSource.PlaySourceInfo playSourceInfo) {
        if (playSourceInfo != null) {
            boolean normal = playSourceInfo.getNormal() != null;
            boolean high = playSourceInfo.getHigh() != null;
            boolean sd = playSourceInfo.getSd() != null;
            int f = normal ? View.VISIBLE : View.GONE;
            int h = high ? View.VISIBLE : View.GONE;
            int ud = sd ? View.VISIBLE : View.GONE;
            View fView = cFullVideoCtrl.getView(R.id.video_definition_F);
            View hView = cFullVideoCtrl.getView(R.id.video_definition_HD);
            View udView = cFullVideoCtrl.getView(R.id.video_definition_UHD);
            fView.setEnabled(normal);
            hView.setEnabled(high);
            udView.setEnabled(sd);
            fView.setVisibility(f);
            hView.setVisibility(h);
            udView.setVisibility(ud);
        }
    }

    /**
     * Returns early while an ad plays, without a bag or list, or before the player is prepared.
     * The episode label is "?" when the id is not found and "" for a null extra, and digit strings
     * are padded to two places, so "5" becomes "05". A logged-in user gets a server save whose
     * callback inserts a local row with the server's id, and the local row below is written in
     * every case.
     */
    private void saveHistory() {
        if (cExtraMIBag == null || cExtraMIBag.getMovieInfo() == null
                || isAdsPlaying
                || cExtraMIBag.getMoviePlayData() == null) {
            return;
        }

        if (cPlayer == null || !cPlayer.isPrepared()) {
            return;
        }
        List<MoviePlayData.PlayData> datas = cExtraMIBag.getMoviePlayData();
        int srouceId = cExtraSourceId;
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            MoviePlayData.PlayData playData = datas.get(i);
            if (srouceId == playData.getId()) {
                index = i;
                break;
            }
        }

        MovieInfo movieInfo = cExtraMIBag.getMovieInfo();

        String extra = "?";
        if (index != -1) {
            extra = datas.get(index).getExtra();
            if (extra == null) {
                extra = "";
            } else {
                if (extra.matches("\\d+")) {
                    try {
                        // Digit strings too long for int fail parseInt and stay as they are, for
                        // example "123456789012".
                        extra = String.format("%02d", Integer.parseInt(extra));
                    } catch (Exception e) {
                        extra = String.format("%1$s", extra);
                        e.printStackTrace();
                    }
                }
            }
        }
        final History history = new History();
        history.setMovie_name(movieInfo.getName());
        history.setMovie_pic(movieInfo.getPic());
        history.setDuration(cPlayer.getDuration());
        history.setDevice_type(1);
        history.setHis_type(2);
        history.setId(movieInfo.getId());
        history.setPosition(cPlayer.getCurrentPosition());
        history.setSource_id(cExtraSourceId);
        history.setSource_name(extra);
        history.setSource_model(cExtraQuality);
        if (index != -1) {
            history.setExtra1(datas.get(index).getNum());
        }
        history.setTag_time(ComputingTime.getCurDateTime());
        final HistoryModel historyModel = new HistoryModel(this, HanJuVodConfig.getUserId());
        // 登录历史
        if (UserHelper.isLogin(PlayVideoActivity.this, false)) {
            MovieManage.getInstance().requestSaveHistory(history, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object object, boolean isCache) {
                    debugError("history response = " + object);
                    SaveHistory saveHistory = (SaveHistory) object;
                    if (saveHistory.getS() == 1) {
                        history.setHis_id(saveHistory.getD().getId());
                        historyModel.insertHistory(history.getId(), history.getMovie_name(),
                                history.getHis_type(), history.getDuration(),
                                history.getSource_model(), history.getPosition(),
                                history.getSource_id(), history.getSource_name(),
                                (int) (System.currentTimeMillis() / 1000), history.getExtra1(),
                                history.getMovie_pic(), history.getHis_id());
                    }
                }

                @Override
                public void onError(String msg) {

                }

                @Override
                public void onNetDisconnect() {

                }
            });
        }
        // 本地历史
        historyModel.insertHistory(history.getId(), history.getMovie_name(),
                history.getHis_type(), history.getDuration(),
                history.getSource_model(), history.getPosition(),
                history.getSource_id(), history.getSource_name(),
                (int) (System.currentTimeMillis() / 1000), history.getExtra1(),
                history.getMovie_pic(), history.getHis_id());
    }

    /**
     * When locked, BACK only shows the lock hint and is consumed; other keys and the unlocked case
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean end;
        if (keyCode == KeyEvent.KEYCODE_BACK && cLocked) {
            cFullVideoCtrl.showLock();
            end = true;
        } else {
            end = super.onKeyDown(keyCode, event);
        }
        return end;
    }

    /**
     * Window brightness from 0 to 1; the light listener keeps it within 0.02..1.
     */
    private void setBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness;
        window.setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides the status and navigation bars and lays out full screen. API 19 and above add an extra
     * flag bit; older versions add low profile instead.
     */
    private void hideNavigationBar() {
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions |= 0x00001000;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * The controller is re-locked or unlocked to match the restored flag.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cLocked = savedInstanceState.getBoolean(KEY_IS_LOCKED);
        cNeedResume = savedInstanceState.getBoolean(KEY_NEED_RESUME);
        if (cLocked) {
            cFullVideoCtrl.controlLock();
        } else {
            cFullVideoCtrl.controlUnlock();
        }
    }

    /**
     * Copies all launch extras into the saved state as well.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_LOCKED, cLocked);
        outState.putBoolean(KEY_NEED_RESUME, cNeedResume);
        outState.putAll(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Hides the video surface and starts the ad. A video that becomes ready meanwhile stays
     * paused, because onPrepared checks isAdsPlaying.
     */
    private void prepareAdsVideo() {
        isAdsPlaying = true;
        cSurfaceView.setVisibility(View.GONE);
        cAdFragment.playAd();
    }

    /**
     * A prepared video starts at once. Otherwise the loading bar and timeout return, and
     * onPrepared starts the video since the flag is now clear.
     */
    private void playVideoOnAdsClosed() {
        isAdsPlaying = false;
        if (cPlayer.isPrepared()) {
            cControllerView.setVisibility(View.VISIBLE);
            cFullVideoCtrl.setControlBase(cPlayer);
            cFullVideoCtrl.start();
            cSurfaceView.setVisibility(View.VISIBLE);
        } else {
            cControllerView.setVisibility(View.VISIBLE);
            cFullVideoCtrl.showLoadingBar();
            startLoadTiming();
        }
    }

    /**
     * A null bag is ignored. Otherwise the bag and name are stored, then the next button and the
     * title are refreshed.
     */
    private void applyMovieInfoBag(MovieInfoBag bag) {
        if (bag != null) {
            this.cExtraMIBag = bag;
            MovieInfo movieInfo = bag.getMovieInfo();
            if (movieInfo != null) {
                this.cExtraVideoName = movieInfo.getName();
            }
            checkNextEnabled();
            updateDramaTitle();
        }
    }

    /**
     * Logged-in users rely on the server's flag in MovieInfo; everyone else uses the local table.
     * A null movie shows not-favourite.
     */
    private void updateIsFavorite(MovieInfo movieInfo) {
        boolean isFavorite = false;
        if (movieInfo != null) {
            if (UserHelper.isLogin(this, false)) {
                if (movieInfo.getIs_favorite() == 1) {
                    isFavorite = true;
                } else {
                    isFavorite = false;
                }
            } else {
                isFavorite = cFavMovieModel.isExit(movieInfo.getId());
            }
        }
        updateIsFavorite(isFavorite);
    }

    /**
     * Checks the local table only; requestMovieInfo then replaces the result with the server's
     * answer.
     */
    private void updateIsFavorite(int movieId) {
        boolean favEnabled = cFavMovieModel.isExit(movieId);
        updateIsFavorite(favEnabled);
    }

    private void updateIsFavorite(boolean isFavorite) {
        View collectBtn = findViewById(R.id.video_btn_collect);
        collectBtn.setSelected(isFavorite);
    }

    /**
     * Id 0 sends nothing. The two requests run independently. The info response builds the bag,
     * and for type 4 with is_end 0 the list is reversed in place first, so getNextIndex's backward
     * step follows that order.
     */
    private void requestMovieInfo(int movieId) {
        if (movieId != 0) {
            MovieManage.getInstance().isFavorite(movieId, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object object, boolean isCache) {
                    IsFavorite isFavorite = (IsFavorite) object;
                    if (isFavorite.getD() != null) {
                        updateIsFavorite(isFavorite.getD().getIs_favorite() == 1);
                    }
                }

                @Override
                public void onError(String msg) {
                }

                @Override
                public void onNetDisconnect() {

                }
            });
            MovieManage.getInstance().movieInfo(movieId, 0, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object o, boolean isCache) {
                    MovieData movie = (MovieData) o;
                    if (movie.getS() != 1) {
                        showMsg(movie.getErr_str());
                    } else {
                        if (movie.getD() != null) {
                            MovieInfo movieInfo = movie.getD().getInfo();
                            List<MoviePlayData.PlayData> playDatas = movie.getD().getPlay_data();
                            if (movieInfo.getType() == 4 && movieInfo.getIs_end() == 0)
                                Collections.reverse(playDatas);
                            MovieInfoBag movieInfoBag = new MovieInfoBag();
                            movieInfoBag.setMovieInfo(movieInfo);
                            movieInfoBag.setMoviePlayData(playDatas);

                            applyMovieInfoBag(movieInfoBag);
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                }

                @Override
                public void onNetDisconnect() {

                }
            });
        }
    }

    /**
     * Completion is handled like the next button.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        nextDrama();
    }

    /**
     * Shows the loading bar on buffering start and hides it on buffering end. Every info code
     * returns true.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                cFullVideoCtrl.showLoadingBar();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                cFullVideoCtrl.hideLoadingBar();
                break;
        }
        return true;
    }

    /**
     * Clears the preparing state and the timeout. Live playback starts at once. FROM_MI may
     * request a star value for the actor, seeks to the pending position once, hides the load view,
     * and starts only when no ad is playing; otherwise the ad's close starts it.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        cPlayer.setPrepared(true);
        cPlayer.setPreparing(false);
        cFullVideoCtrl.hideLoadingBar();

        removeCallbacks(cOverTimeRun);
        cFullVideoCtrl.setLoadTipText(R.string.video_loading);
        if (cExtraStartFrom == FROM_LIVE) {
            cFullVideoCtrl.setControlBase(cPlayer);
            cFullVideoCtrl.start();
            cSurfaceView.setVisibility(View.VISIBLE);
        } else if (cExtraStartFrom == FROM_MI) {
            if (actor != null) {
                ActorHttpManage.getInstance().addStarValue(2, movieInfo.getId(), actor.getId(), new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object object, boolean isCache) {
                        AddStarValueData actorInfoData = (AddStarValueData) object;
                        if (actorInfoData.getS() != 1) {
                            showMsg(actorInfoData.getErr_str());
                        } else {
                            if (actorInfoData.getD().getIsAddStarValue() > 0) {
                                addStarValue = actorInfoData.getD().getIsAddStarValue();
                            }
                        }
                    }
                });
            }
            if (cExtraPlayPos != 0) {
                cPlayer.seekTo(cExtraPlayPos);
                cExtraPlayPos = 0;
            }
            hideLoadView();
            if (!isAdsPlaying) {
                cControllerView.setVisibility(View.VISIBLE);
                cFullVideoCtrl.setControlBase(cPlayer);
                cFullVideoCtrl.start();
                cSurfaceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the pending position so a later prepare does not seek again.
     */
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        cExtraPlayPos = 0;
    }

    /**
     * Resizes only when the layout size is already known; otherwise the size listener does it.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        cGetVideoSize = true;
        if (cGetLayoutSize) {
            applySurfaceSize(width, height, cSurfaceParent.getWidth(), cSurfaceParent.getHeight());
        }
    }

    /**
     * The first unknown error in this activity switches to player type 1 and requests the whole
     * source again. Other errors reset the player and try one retry per source. When no retry is
     * possible, playError is set and the screen finishes unless an ad is playing. Returning true
     * marks the error as handled.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        String media = null;
        switch (what) {
            case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                media = "未知错误，无法播放";
                if (indexPlay == 0) {
                    indexPlay = 1;
                    selectPlayType = 1;
                    requestPlaySource(playData);
                    return true;
                }
                break;
            case IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                media = "播放错误";
                break;
            case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                media = "不支持的视频格式";
                break;
            case IMediaPlayer.MEDIA_ERROR_IO:
                media = "资源读取错误";
                break;
            case IMediaPlayer.MEDIA_ERROR_MALFORMED:
                media = "错误的视频流";
                break;
            case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                media = "解码超时";
                break;
        }
        if (media != null)
            debugError("播放 = " + media);
        cPlayer.reset(cExtraPlaySourceInfo != null ? cExtraPlaySourceInfo.getUser_agent() : null, selectPlayType > 0 ? selectPlayType : (playData != null && playData.getSource() == 20) ? 2 : 1);
        if (!retryPlaySource()) {
            playError = true;
            if (!isAdsPlaying) {
                finish();
            }
        }
        return true;
    }

    /**
     * 0 until the first unknown error; no shown code sets it back.
     */
    int indexPlay = 0;

    /**
     * Posted 1200 ms after applySurfaceSize. It compares the view's real size with the size
     * requested and calls requestLayout if they differ; a zero target skips the check.
     */
    private class CheckCallBack implements Runnable {

        private int cNeedUseWidth;
        private int cNeedUseHeight;

        @Override
        public void run() {
            if (cNeedUseWidth == 0 || cNeedUseHeight == 0)
                return;
            int realWidth = cSurfaceView.getWidth();
            int realHeight = cSurfaceView.getHeight();
            if (cNeedUseWidth != realWidth || cNeedUseHeight != realHeight) {
                cSurfaceParent.requestLayout();
            }
        }
    }

    /**
     * Records that the layout size is known and resizes if the video size arrived first.
     */
    private GetSizeRelativeLayout.OnSizeChangedListener cOnSizeChangedListener = new GetSizeRelativeLayout.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            cGetLayoutSize = true;
            if (cGetVideoSize) {
                IMediaPlayer mp = cPlayer.getMediaPlayer();
                applySurfaceSize(mp.getVideoWidth(), mp.getVideoHeight(), w, h);
            }
        }
    };

    /**
     * Uses decimal units. 1500000 bytes over 1000 ms gives "1.50 MB/s" and 800 gives "800 B/s". A
     * zero elapsed time gives "0 B/s", and a zero byte count gives an empty string.
     */
    private String formatedSpeed(long bytes, long elapsed_milli) {
        if (elapsed_milli <= 0) {
            return "0 B/s";
        }
        if (bytes <= 0) {
            return "";
        }
        float bytes_per_sec = ((float) bytes) * 1000.f / elapsed_milli;
        if (bytes_per_sec >= 1000 * 1000) {
            return String.format(Locale.US, "%.2f MB/s", ((float) bytes_per_sec) / 1000 / 1000);
        } else if (bytes_per_sec >= 1000) {
            return String.format(Locale.US, "%.1f KB/s", ((float) bytes_per_sec) / 1000);
        } else {
            return String.format(Locale.US, "%d B/s", (long) bytes_per_sec);
        }
    }

    /**
     * Created in create and kept in step with onResume, onPause and onDestroy; onTvClick's send
     * view adds text to it.
     */
    DanmuUtil danmuUtil;
    DanmakuView danmakuView;
    /**
     * The screenshot saves a JPEG frame into the GIF folder, shows it, asks the media scanner to
     * index it and hides the preview after 10 s. Starting a GIF resumes playback, empties
     * FileUtils' folder and records frames there. Stopping shows a progress dialog and saves the
     * frame count as the duration; the helper's result callback closes the dialog.
     */
    private FullVideoCtrl.OnCutGifListener onCutGifListener = new FullVideoCtrl.OnCutGifListener() {

        @Override
        public void onCutImage() {
            gifHelper.setShowView(cSurfaceView);
            File file = new File(RootFile.getGifFiles().getPath(), "ttkvodCut" + System.currentTimeMillis() + ".jpg");
            gifHelper.saveFrame(file, true, new GSYVideoShotSaveListener() {
                @Override
                public void result(boolean success, File file) {
                    if (success) {
                        cFullVideoCtrl.cutImageLayout.setTag(file);
                        cFullVideoCtrl.cutImageLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), cutImage);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                    }
                }
            });
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    cFullVideoCtrl.cutImageLayout.setVisibility(View.GONE);
                }
            }, 10000);
        }

        @Override
        public void onCutGif() {
            debugError("onCutGif");
            cFullVideoCtrl.cutImageLayout.setVisibility(View.GONE);

            cFullVideoCtrl.start();
            RootFile.deleteFolderFile(FileUtils.getPath(), true);
            cFullVideoCtrl.hideControlBar();
            gifHelper.setShowView(cSurfaceView);
            gifHelper.startGif(new File(FileUtils.getPath()));
        }

        @Override
        public void onStopGif(int curCount) {
            progressDialog.DialogCreate().setMessage("正在处理小视频");
            progressDialog.DialogCreate().show();
            gifDuration = curCount;
            File file = new File(FileUtils.getPath(), "GSY-Z-" + System.currentTimeMillis() + ".gif");
            gifHelper.stopGif(file);
        }
    };
}
