/*
 * Every request takes the same path: requestPlaySource or retryPlaySource reports onStartLoad,
 * requestSource starts a SourceRequest, and its single OnSourceListener answer becomes the paths
 * of one chosen quality, packed by makeIntent. SourceRequest races the parse page against an
 * 8-second main-thread timer, and its answered, toServer and serverAnswered flags make sure the
 * server is asked at most once and the listener hears one result. The movie's history supplies
 * both the default quality and the resume position. The static srouceId is written by the source
 * panel when a source is tapped.
 */
package com.briterex.hanju.ttkvod.info;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.History;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MovieItemSource;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.sql.model.DownLoadModel;
import com.briterex.hanju.sql.model.HistoryModel;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.play.MovieInfoBag;
import com.briterex.hanju.ttkvod.play.PlayVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gets the play addresses of an episode and hands them on as the player's intent
 * (OnSendSource.onSend). A finished download of the episode is played first (onCache(true));
 * otherwise (onCache(false)) the addresses come from the parse page (ParseWebView) or, when that
 * page can't be had, answers with a script error or does not answer in time, from the server's
 * play source (MovieManage.getPlaySource). Offline, OnChangeSource.onChange() lets the caller try
 * another cached episode.
 */
public class RequestPlayUtil {

    /**
     * The episode (PlayData id) chosen last, shared by the detail screen and its lists.
     */
    public static int srouceId;

    /**
     * How long the parse page may take before the server is asked instead.
     */
    static final long PARSE_TIMEOUT = 8000;

    private final BaseActivity activity;
    private final MovieInfo movieInfo;
    private final OnSendSource onSendSource;

    public RequestPlayUtil(BaseActivity activity, MovieInfo movieInfo, OnSendSource onSendSource) {
        this.activity = activity;
        this.movieInfo = movieInfo;
        this.onSendSource = onSendSource;
    }

    /**
     * type 1 plays here, 2 casts to a TV (downloads are not used for it).
     */
    public void requestPlaySource(MoviePlayData.PlayData playData, OnChangeSource onChangeSource, int type) {
        // Passes quality 0, so the quality comes from the movie's history, or 1 without one.
        requestPlaySource(playData, onChangeSource, 0, type);
    }

    /**
     * quality: 3 超清, 1 高清, 2 标清; 0 takes the one last watched, else 高清.
     */
    public void requestPlaySource(final MoviePlayData.PlayData playData, OnChangeSource onChangeSource,
                                  final int quality, int type) {
        // With no episode nothing starts, so onStartLoad is not sent before onError.
        if (playData == null) {
            onSendSource.onError();
            return;
        }
        onSendSource.onStartLoad();
        // Downloads are looked up only when type is not 2; a finished, complete download skips the
        // network entirely, even when online.
        if (type != 2) {
            String[] cached = findCached(playData);
            if (cached != null) {
                onSendSource.onCache(true);
                // A PlaySourceInfo with only its local list set; makeIntent sees getLocal non-null
                // and sets the downloaded-play action. Quality 0 is passed since no network
                // quality applies.
                MovieItemSource.PlaySourceInfo local = new MovieItemSource.PlaySourceInfo();
                local.setLocal(new ArrayList<String>(Arrays.asList(cached)));
                onSendSource.onLoadUrl();
                onSendSource.onSend(makeIntent(playData, local, cached, 0));
                return;
            }
        }
        // Offline with no download: the caller's OnChangeSource decides what to try next, and
        // without one the user is told and onError ends the load.
        if (!CheckNetState.isNetworkAvailable(activity)) {
            if (onChangeSource != null) {
                onChangeSource.onChange();
            } else {
                activity.showMsg("网络连接失败，请检查网络");
                onSendSource.onError();
            }
            return;
        }
        if (type != 2) {
            // Reported only after the download check failed and the network is up; casting never
            // reports onCache.
            onSendSource.onCache(false);
        }
        requestSource(activity, playData, false, false, new OnSourceListener() {
            @Override
            public void onSource(MovieItemSource.PlaySourceInfo info) {
                // An explicit quality wins; 0 falls back to the history's quality. E.g. history
                // quality 2 with no normal addresses but some high ones gives 1, by
                // chooseQuality's order.
                int q = chooseQuality(info, quality > 0 ? quality : lastQuality());
                String[] paths = pathsOf(info, q);
                // Empty only when chooseQuality found nothing: it then returns 0, and pathsOf(0)
                // reads the normal list, which was already found empty.
                if (paths.length == 0) {
                    onFail("没有找到播放地址");
                    return;
                }
                // onLoadUrl comes before onSend in both the download and the network paths.
                onSendSource.onLoadUrl();
                onSendSource.onSend(makeIntent(playData, info, paths, q));
            }

            @Override
            public void onFail(String error) {
                activity.showMsg(TextUtils.isEmpty(error) ? "获取播放地址失败" : error);
                onSendSource.onError();
            }
        });
    }

    /**
     * Asks again (the server is told it is a retry). The new addresses go to listener, or, when
     * it is null, to OnSendSource.onSend as a first request does.
     */
    public void retryPlaySource(final MoviePlayData.PlayData playData, final OnRetrySourceListener listener, int type) {
        if (playData == null) {
            onSendSource.onError();
            return;
        }
        onSendSource.onStartLoad();
        // retry is true, so both the parse page and the server are told this is a repeat request.
        requestSource(activity, playData, true, false, new OnSourceListener() {
            @Override
            public void onSource(MovieItemSource.PlaySourceInfo info) {
                // A retry ignores any quality chosen before and goes back to the history's
                // quality.
                int q = chooseQuality(info, lastQuality());
                String[] paths = pathsOf(info, q);
                if (paths.length == 0) {
                    onFail("没有找到播放地址");
                } else if (listener != null) {
                    listener.onNewSource(playData.getId(), paths);
                } else {
                    onSendSource.onLoadUrl();
                    onSendSource.onSend(makeIntent(playData, info, paths, q));
                }
            }

            @Override
            public void onFail(String error) {
                // The listener, when given, hears the error first; onSendSource.onError is called
                // in both cases.
                if (listener != null) {
                    listener.onError(error);
                }
                onSendSource.onError();
            }
        });
    }

    /**
     * The files of a finished download of this episode, or null.
     */
    private String[] findCached(MoviePlayData.PlayData playData) {
        if (movieInfo == null) {
            return null;
        }
        // Matches by PlayData id or by episode number, so a download saved under another id of the
        // same episode still counts.
        List<Download> downloads = new DownLoadModel(activity).findAllByMovieId(movieInfo.getId());
        for (Download download : downloads) {
            if (download.getState() == Download.STATE_FINISH
                    && (download.getPlayId() == playData.getId() || download.getNum() == playData.getNum())) {
                String[] paths = download.getPaths();
                // A download with no files never counts, and one missing file makes the whole
                // download unusable: every path must be an existing file.
                boolean all = paths.length > 0;
                for (String path : paths) {
                    all &= new File(path).isFile();
                }
                if (all) {
                    return paths;
                }
            }
        }
        return null;
    }

    private History history() {
        if (movieInfo == null) {
            return null;
        }
        // History is per user, read with the current user id; without a movie there is none.
        return new HistoryModel(activity, HanJuVodConfig.getUserId()).select(movieInfo.getId());
    }

    private int lastQuality() {
        History history = history();
        // A source_model of 0 or below means none was saved, giving 1.
        return history != null && history.getSource_model() > 0 ? history.getSource_model() : 1;
    }

    private Intent makeIntent(MoviePlayData.PlayData playData, MovieItemSource.PlaySourceInfo info,
                              String[] paths, int quality) {
        Intent intent = new Intent();
        if (info.getLocal() != null) {
            intent.setAction(PlayVideoActivity.ACTION_PLAY_DOWNLOADED);
        }
        long position = 0;
        History history = history();
        // Resumes only the same episode, and only when no duration was saved or the position is
        // more than 3000 before the end. E.g. position 5000 of duration 7000 fails 5000 < 4000, so
        // play starts from 0.
        if (history != null && history.getSource_id() == playData.getId()
                && (history.getDuration() <= 0 || history.getPosition() < history.getDuration() - 3000)) {
            position = history.getPosition();
        }
        // Mobile-data play is allowed when the wifiPlay setting is off, or when the current
        // activity was itself started with that allowance.
        boolean onGprs = !HanJuVodConfig.getBooleanByKey("wifiPlay", true)
                || activity.getIntent().getBooleanExtra(PlayVideoActivity.EXTRA_PLAY_ON_GPRS, false);
        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_NAME, movieInfo != null ? movieInfo.getName() : null);
        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_PATHS, paths);
        intent.putExtra(PlayVideoActivity.EXTRA_PLAY_ON_GPRS, onGprs);
        intent.putExtra(PlayVideoActivity.EXTRA_PLAY_POS, position);
        // The whole movie and its episode list go along only when the play data is loaded.
        if (movieInfo != null && movieInfo.getMoviePlayData() != null) {
            MovieInfoBag bag = new MovieInfoBag();
            bag.setMovieInfo(movieInfo);
            bag.setMoviePlayData(movieInfo.getMoviePlayData());
            intent.putExtra("extra_movie_info", bag);
        }
        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_SOURCE_INFO, info);
        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_SOURCE_ID, playData.getId());
        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_QUALITY, quality);
        intent.putExtra(PlayVideoActivity.EXTRA_MOVIE_ID, movieInfo != null ? movieInfo.getId() : 0);
        intent.putExtra(PlayVideoActivity.EXTRA_PLAY_NUM, playData.getNum());
        intent.putExtra("extra_play_data", playData);
        return intent;
    }

    /**
     * The quality to play: the wanted one when it has addresses, else the next that has, in the
     * order MovieItemSource.getQualityPath tries them (from 2: 2, 1, 3; from 3: 3, 2, 1;
     * otherwise 1, 3, 2). 0 when none has any.
     */
    public static int chooseQuality(MovieItemSource.PlaySourceInfo info, int wanted) {
        // Each order begins with the wanted quality; any value other than 2 or 3, including 0,
        // starts at 1.
        int[] order;
        if (wanted == 2) {
            order = new int[]{2, 1, 3};
        } else if (wanted == 3) {
            order = new int[]{3, 2, 1};
        } else {
            order = new int[]{1, 3, 2};
        }
        for (int q : order) {
            if (pathsOf(info, q).length > 0) {
                return q;
            }
        }
        return 0;
    }

    /**
     * 3 sd, 1 high, anything else normal.
     */
    static String[] pathsOf(MovieItemSource.PlaySourceInfo info, int quality) {
        List<String> list = quality == 3 ? info.getSd() : quality == 1 ? info.getHigh() : info.getNormal();
        List<String> paths = new ArrayList<>();
        if (list != null) {
            for (String path : list) {
                // Null and empty strings are dropped, so a list of only blanks counts as no
                // addresses for that quality.
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Lists of {url, duration, filesize} (types above 1) become the plain address lists and
     * their *durations lists (seconds), which the player reads.
     */
    static void flatten(MovieItemSource.PlaySourceInfo info) {
        // Each typed list, when present, replaces the plain list of the same quality; a quality
        // without a typed list keeps whatever the response already had.
        if (info.getSd_t() != null) {
            info.setSd(urls(info.getSd_t()));
            info.setSddurations(durations(info.getSd_t()));
        }
        if (info.getHigh_t() != null) {
            info.setHigh(urls(info.getHigh_t()));
            info.setHightdurations(durations(info.getHigh_t()));
        }
        if (info.getNormal_t() != null) {
            info.setNormal(urls(info.getNormal_t()));
            info.setNormaldurations(durations(info.getNormal_t()));
        }
    }

    private static List<String> urls(List<MovieItemSource.RealSourceInfo> list) {
        List<String> urls = new ArrayList<>();
        for (MovieItemSource.RealSourceInfo item : list) {
            // Null urls are copied as they are; pathsOf drops them later.
            urls.add(item.getUrl());
        }
        return urls;
    }

    private static List<Integer> durations(List<MovieItemSource.RealSourceInfo> list) {
        List<Integer> durations = new ArrayList<>();
        for (MovieItemSource.RealSourceInfo item : list) {
            durations.add(item.getDuration());
        }
        return durations;
    }

    /**
     * The play source of an episode: the parse page first (download: its download request),
     * the server when the page is not to be had, fails, or takes longer than PARSE_TIMEOUT.
     * The listener hears once, on the main thread.
     */
    public static void requestSource(Context context, final MoviePlayData.PlayData playData, final boolean retry,
                                     boolean download, final OnSourceListener listener) {
        // A fresh SourceRequest per call, so flags from one request never affect another.
        new SourceRequest(context, playData, retry, download, listener).start();
    }

    private static class SourceRequest implements OnHttpResponseListener, ParseWebView.OnJsErrorListener, Runnable {
        private final Context context;
        private final MoviePlayData.PlayData playData;
        private final boolean retry;
        private final boolean download;
        private final OnSourceListener listener;
        /**
         * Main-looper handler, so the timeout's run happens on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * answered: the listener has been told; toServer: the server was asked; serverAnswered:
         * the server's reply has come in. Together they drop late replies from whichever side
         * lost.
         */
        private boolean answered;
        private boolean toServer;
        private boolean serverAnswered;

        SourceRequest(Context context, MoviePlayData.PlayData playData, boolean retry, boolean download,
                      OnSourceListener listener) {
            this.context = context;
            this.playData = playData;
            this.retry = retry;
            this.download = download;
            this.listener = listener;
        }

        void start() {
            ParseWebView web = ParseWebView.getInstance(context);
            // Goes straight to the server when the parse page reported an error before, or the
            // episode lacks the pdid or play_data the page needs.
            if (web.isWebError() || TextUtils.isEmpty(playData.getPdid()) || TextUtils.isEmpty(playData.getPlay_data())) {
                askServer();
                return;
            }
            // This object serves as both the result listener and the script error listener.
            ParseWebView.OnWebResponseListenerWrapper wrapper = new ParseWebView.OnWebResponseListenerWrapper(this, this);
            if (download) {
                web.requestDownload(playData, wrapper);
            } else {
                web.request(playData, retry, null, wrapper);
            }
            // The timer is armed only on the parse-page path; askServer and a good answer remove
            // it.
            handler.postDelayed(this, PARSE_TIMEOUT);
        }

        private void askServer() {
            // Stops the timer, a script error and a failed page answer from each asking the server
            // again.
            if (toServer || answered) {
                return;
            }
            toServer = true;
            // The timeout is no longer needed once the server is asked.
            handler.removeCallbacks(this);
            MovieManage.getInstance().getPlaySource(playData.getId(), retry, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    // Set before forwarding so the shared handlers can tell the server's reply
                    // from a late one of the parse page.
                    serverAnswered = true;
                    SourceRequest.this.onSucces(response, isCache);
                }

                @Override
                public void onError(String error) {
                    serverAnswered = true;
                    SourceRequest.this.onError(error);
                }

                @Override
                public void onNetDisconnect() {
                    // A lost connection is not marked as a server reply; the shared handler ends
                    // the request either way.
                    SourceRequest.this.onNetDisconnect();
                }
            });
        }

        /**
         * The parse page did not answer in time.
         */
        @Override
        public void run() {
            askServer();
        }

        /**
         * A script error of the parse page.
         */
        @Override
        public void onError() {
            askServer();
        }

        @Override
        public void onSucces(Object response, boolean isCache) {
            if (answered) {
                return;
            }
            MovieItemSource source = (MovieItemSource) response;
            // A bad answer from the parse page turns to the server; a bad answer from the server
            // fails with its error text. A parse page answer that arrives after the server was
            // asked but before it replied is dropped.
            if (source == null || source.getS() != 1 || source.getD() == null || source.getD().getPlay_source() == null) {
                if (!toServer) {
                    askServer();
                } else if (serverAnswered) {
                    answered = true;
                    listener.onFail(source != null ? source.getErr_str() : null);
                }
                return;
            }
            answered = true;
            // Stops the timer so a good page answer is not followed by a server request.
            handler.removeCallbacks(this);
            MovieItemSource.PlaySourceInfo info = source.getD().getPlay_source();
            // Flattened before the listener sees it, so pathsOf reads filled plain lists.
            flatten(info);
            listener.onSource(info);
        }

        @Override
        public void onError(String error) {
            // Same split as a bad answer: the page's error turns to the server, the server's error
            // ends the request with a fixed message, and a page error after the server was asked
            // is ignored.
            if (!toServer) {
                askServer();
            } else if (serverAnswered && !answered) {
                answered = true;
                listener.onFail("获取播放地址失败");
            }
        }

        @Override
        public void onNetDisconnect() {
            // Ends the request from either side at once, without asking the server.
            if (!answered) {
                answered = true;
                handler.removeCallbacks(this);
                listener.onFail("网络连接失败，请检查网络");
            }
        }
    }

    public interface OnSourceListener {
        void onSource(MovieItemSource.PlaySourceInfo info);

        void onFail(String error);
    }

    public interface OnSendSource {
        void onStartLoad();

        void onSend(Intent intent);

        /**
         * is: the episode plays from a finished download.
         */
        void onCache(boolean is);

        void onError();

        void onLoadUrl();
    }

    public interface OnChangeSource {
        void onChange();
    }

    public interface OnRetrySourceListener {
        void onNewSource(int id, String[] videos);

        void onError(String error);
    }
}
