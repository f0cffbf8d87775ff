/*
 * Keeps a main-thread list of Loader objects, one per queued episode, next to a DownLoadModel that
 * holds the rows. Requests from onStartCommand or the DownloadVideoManager methods add, stop or
 * remove loaders and then call schedule(), which starts idle loaders up to the limit when the
 * network allows. A Loader fetches its source; its worker thread then runs one UrlLoadTask per
 * part in turn on the shared OkHttpClient and posts each outcome through the handler. The
 * VideoDownloadListener methods update the row, post the event, tell the tasks listener and call
 * schedule() again, and schedule stops the service once the list is empty.
 */
package com.briterex.hanju.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.download.exceptions.CreateDownloadFileException;
import com.briterex.hanju.download.exceptions.SourceInvalidException;
import com.briterex.hanju.download.interfaces.DownloadVideoManager;
import com.briterex.hanju.download.interfaces.LoadTask;
import com.briterex.hanju.download.interfaces.VideoDownloadListener;
import com.briterex.hanju.download.interfaces.VideoDownloader;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MovieItemSource;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.entity.event.DownloadEventMessage;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.sql.model.DownLoadModel;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.ttkvod.info.RequestPlayUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Caches episodes: each task (a Download row) gets the episode's addresses (the parse page's
 * download request, or the server's play source), then downloads its parts one after another
 * into the cache folder (getCacheFolder()/movie id/), at most MAX_LOADING tasks at a time. Off
 * Wi-Fi it waits unless the "wifiCache" setting allows caching there. Every change is written to
 * the row and posted on EventBus as a DownloadEventMessage (EVENT_*), on the main thread.
 * Actions: ACTION_ADD (EXTRA_DOWNLOADS, a list of new Download), ACTION_REMOVE (the same list),
 * ACTION_STOP_ALL; a plain start resumes the unfinished tasks.
 */
public class DownloadVideoService extends Service implements DownloadVideoManager, VideoDownloadListener {

    private static final String TAG = "DownloadVideoService";

    public static final String ACTION_ADD = "add_download_task";
    public static final String ACTION_REMOVE = "remove_download_task";
    public static final String ACTION_STOP_ALL = "stop_all_download_task";
    public static final String EXTRA_DOWNLOADS = "extra_downloads";

    public static final String EVENT_ADD = "add";
    public static final String EVENT_STATE = "state";
    public static final String EVENT_PROGRESS = "progress";
    public static final String EVENT_COMPLETE = "complete";
    public static final String EVENT_REMOVE = "remove";

    /**
     * schedule counts the loaders that are not stopped against this limit of two.
     */
    private static final int MAX_LOADING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and changed only on the main thread; worker threads reach it only through handler
     * posts.
     */
    private final List<Loader> loaders = new ArrayList<>();
    private DownLoadModel model;
    private DownloadTasksListener tasksListener;
    /**
     * Built in onCreate and shared by every part download, using LoadTask's connect and read
     * timeouts in milliseconds.
     */
    private OkHttpClient client;

    /**
     * A new task for an episode of a movie (not yet stored).
     */
    public static Download newDownload(MovieInfo movieInfo, MoviePlayData.PlayData playData) {
        // The id stays 0, which addTask treats as not yet inserted unless a row for the same
        // episode already exists.
        Download download = new Download();
        download.setMovieId(movieInfo.getId());
        download.setMovieName(movieInfo.getName());
        download.setMovieType(movieInfo.getType());
        download.setPic(movieInfo.getPic());
        download.setNum(playData.getNum());
        download.setPlayId(playData.getId());
        download.setExtra(playData.getExtra());
        download.setPlayData(playData);
        return download;
    }

    public static void addDownloads(Context context, ArrayList<Download> downloads) {
        Intent intent = new Intent(context, DownloadVideoService.class);
        intent.setAction(ACTION_ADD);
        // The list travels as a Serializable extra, which onStartCommand reads back for
        // ACTION_ADD.
        intent.putExtra(EXTRA_DOWNLOADS, downloads);
        context.startService(intent);
    }

    /**
     * Where episodes are cached: the removable card's HANJU/video when the cache path setting
     * chose it and there is one, else HANJU/video on the primary storage.
     */
    public static File getCacheFolder() {
        // The empty string means primary storage, both when the setting is off and when
        // getStoragePath finds no removable card.
        String sd = HanJuVodConfig.isCacheVideoRemovedSD() ? RootFile.getStoragePath(true) : "";
        File folder = sd.length() > 0 ? new File(sd, RootFile.ROOT_NAME + "/video") : new File(RootFile.getRootFilePath(), "video");
        // Created on every call so callers can write into it at once; a failure here is not
        // reported.
        folder.mkdirs();
        return folder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        model = new DownLoadModel(this);
        client = new OkHttpClient.Builder()
                .connectTimeout(LoadTask.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(LoadTask.READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, from a restart with no request, falls through to the last branch and
        // resumes the stored tasks.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_ADD.equals(action)) {
            List<Download> list = (List<Download>) intent.getSerializableExtra(EXTRA_DOWNLOADS);
            if (list != null) {
                List<Integer> failed = addTasks(list);
                // Shown only when at least one episode was queued. For example, if two are sent
                // and both are already cached, failed holds 2 entries and no toast appears. The
                // text depends on whether mayLoad allows downloading now.
                if (failed.size() < list.size()) {
                    Toast.makeText(this, mayLoad() ? "已加入缓存队列" : "已加入缓存队列，连上WIFI后开始缓存",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (ACTION_REMOVE.equals(action)) {
            List<Download> list = (List<Download>) intent.getSerializableExtra(EXTRA_DOWNLOADS);
            if (list != null) {
                removeTasks(list);
            }
        } else if (ACTION_STOP_ALL.equals(action)) {
            // Iterates a copy because stopTask removes each loader from loaders.
            for (Loader loader : new ArrayList<>(loaders)) {
                stopTask(loader.download, false);
            }
        } else {
            resumeTask();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the workers without touching the rows, so they keep their waiting or loading state
        // and resumeTask queues them again on the next plain start.
        for (Loader loader : loaders) {
            loader.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ---------------------------------------------------------------- DownloadVideoManager

    /**
     * False when the episode is already cached or queued.
     */
    @Override
    public boolean addTask(Download down) {
        // Matches the episode by movie id and episode number. A finished row, or one a loader
        // already holds, rejects the request; a stopped or failed row is reused by taking its id.
        for (Download row : model.findAllByMovieId(down.getMovieId())) {
            if (row.getNum() == down.getNum()) {
                if (row.getState() == Download.STATE_FINISH || find(row.getId()) != null) {
                    return false;
                }
                down.setId(row.getId());
            }
        }
        down.setState(Download.STATE_WAIT);
        // Seconds since the epoch, cast to int.
        down.setTime((int) (System.currentTimeMillis() / 1000));
        // Id 0 means no earlier row matched, so a new row is inserted; otherwise the old row is
        // overwritten with the new state.
        if (down.getId() == 0) {
            model.insert(down);
        } else {
            model.update(down);
        }
        // Queued idle, because a new loader starts out stopped; schedule decides whether it runs
        // now.
        loaders.add(new Loader(down));
        post(EVENT_ADD, down);
        schedule();
        return true;
    }

    @Override
    public List<Integer> addTasks(List<Download> list) {
        // Holds the list indexes that addTask rejected, e.g. [1] when the second of three episodes
        // was already cached.
        List<Integer> failed = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!addTask(list.get(i))) {
                failed.add(i);
            }
        }
        return failed;
    }

    @Override
    public void startTask(Download down, boolean isUserAction) {
        // A task not in the list, such as one stopped earlier, gets a new loader, which stays
        // queued even when the network check below fails.
        Loader loader = find(down.getId());
        if (loader == null) {
            loader = new Loader(down);
            loaders.add(loader);
        }
        if (!mayLoad()) {
            if (isUserAction) {
                Toast.makeText(this, "当前不是WIFI网络，可在设置中允许非WIFI下缓存", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Only an idle loader is started, so a repeated request does not start a second worker for
        // the same episode; unlike schedule, this path does not check MAX_LOADING.
        if (loader.isStop()) {
            loader.start();
        }
    }

    @Override
    public void stopTask(Download down, boolean isUserAction) {
        Loader loader = find(down.getId());
        if (loader != null) {
            loader.stop();
            // Removing the loader keeps schedule from starting it again, and the STOP state saved
            // below keeps resumeTask from requeuing it.
            loaders.remove(loader);
            loader.download.setState(Download.STATE_STOP);
            model.update(loader.download);
            post(EVENT_STATE, loader.download);
            onTaskChanged(loader.download.getId(), false);
        }
        // Frees the slot for the next waiting loader.
        schedule();
    }

    /**
     * Stops the tasks and deletes their files and rows.
     */
    @Override
    public void removeTasks(List<Download> list) {
        for (Download down : list) {
            Loader loader = find(down.getId());
            if (loader != null) {
                // cancle stops the worker and posts onCancle, so the tasks listener hears a stop.
                loader.cancle();
                loaders.remove(loader);
            }
            // Deletes the parts already recorded in the row of a finished task.
            for (String path : down.getPaths()) {
                new File(path).delete();
            }
            File[] parts = new File(getCacheFolder(), String.valueOf(down.getMovieId())).listFiles();
            if (parts != null) {
                for (File part : parts) {
                    // Also deletes parts of an unfinished download, which are not in the row's
                    // paths yet. For episode 3 it deletes 3.mp4, 3_1.mp4 and 3_2.ts but keeps
                    // 30.mp4, which starts with "30" rather than "3." or "3_".
                    if (part.getName().startsWith(down.getNum() + ".") || part.getName().startsWith(down.getNum() + "_")) {
                        part.delete();
                    }
                }
            }
            model.delete(down.getId());
            post(EVENT_REMOVE, down);
            if (tasksListener != null) {
                tasksListener.onTaskRemoved(down.getId());
            }
        }
        schedule();
    }

    /**
     * Queues every stored task that is neither finished nor stopped by the user.
     */
    @Override
    public void resumeTask() {
        for (Download row : model.find()) {
            // Any state other than finished or stopped is requeued, including rows left loading by
            // a killed service and rows that ended in error. Rows already held by a loader are
            // skipped, so no episode is queued twice.
            if (row.getState() != Download.STATE_FINISH && row.getState() != Download.STATE_STOP && find(row.getId()) == null) {
                row.setState(Download.STATE_WAIT);
                loaders.add(new Loader(row));
            }
        }
        schedule();
    }

    @Override
    public int getTaskSize() {
        // Counts queued and running tasks alike.
        return loaders.size();
    }

    @Override
    public int getLoadingTask() {
        int n = 0;
        for (Loader loader : loaders) {
            // A loader counts as loading from start() until stop(), even while it is still waiting
            // for its source.
            if (!loader.isStop()) {
                n++;
            }
        }
        return n;
    }

    @Override
    public void setDownloadTasksListener(DownloadTasksListener l) {
        tasksListener = l;
    }

    private Loader find(int id) {
        for (Loader loader : loaders) {
            if (loader.download.getId() == id) {
                return loader;
            }
        }
        return null;
    }

    private boolean mayLoad() {
        // Wi-Fi always allows loading; other networks allow it only when the wifiCache setting,
        // false by default, is on.
        return CheckNetState.isWifi(this)
                || (CheckNetState.isNetworkAvailable(this) && HanJuVodConfig.getBooleanByKey("wifiCache", false));
    }

    /**
     * Starts waiting tasks while fewer than MAX_LOADING run.
     */
    private void schedule() {
        // On a network that is not allowed, nothing starts, and the waiting loaders stay in the
        // list for a later call.
        if (!mayLoad()) {
            return;
        }
        // Walks a copy in list order, so the oldest waiting tasks start first and the list can
        // change during the starts. For example, with one loader running and three waiting, only
        // the first waiting one starts before the count reaches two.
        for (Loader loader : new ArrayList<>(loaders)) {
            if (getLoadingTask() >= MAX_LOADING) {
                break;
            }
            if (loader.isStop()) {
                loader.start();
            }
        }
        // Reached only when the network allows loading, so an empty list off the allowed networks
        // does not stop the service here.
        if (loaders.isEmpty()) {
            stopSelf();
        }
    }

    private void post(String action, Download download) {
        // The third argument is null for every event sent from here.
        EventBus.getDefault().post(new DownloadEventMessage(action, download, null));
    }

    private void onTaskChanged(int videoId, boolean start) {
        if (tasksListener != null) {
            if (start) {
                tasksListener.onTaskStart(videoId);
            } else {
                tasksListener.onTaskStop(videoId);
            }
        }
    }

    // ---------------------------------------------------------------- VideoDownloadListener (main thread)

    @Override
    public void onCancle(int videoId) {
        // A cancelled task is reported to the listener as stopped.
        onTaskChanged(videoId, false);
    }

    @Override
    public void onPrepare(int videoId) {
        if (tasksListener != null) {
            tasksListener.onTaskPrepare(videoId);
        }
    }

    @Override
    public void onStart(int videoId) {
        Loader loader = find(videoId);
        if (loader != null) {
            // The row becomes LOADING once the worker has its folder and begins the first part.
            loader.download.setState(Download.STATE_LOADING);
            model.update(loader.download);
            post(EVENT_STATE, loader.download);
        }
        onTaskChanged(videoId, true);
    }

    @Override
    public void onProgress(int videoId, long mCurrentSize, long mTotalSize, int mCacheBlockNum) {
        Loader loader = find(videoId);
        if (loader != null) {
            // Sizes are set on the object but not written to the row here; the row gets them when
            // the task completes, stops or fails.
            loader.download.setDownSize(mCurrentSize);
            loader.download.setTotalSize(mTotalSize);
            post(EVENT_PROGRESS, loader.download);
        }
        if (tasksListener != null) {
            tasksListener.onTaskProgerss(videoId, mCurrentSize, mTotalSize, mCacheBlockNum);
        }
    }

    @Override
    public void onComplete(int videoId) {
        Loader loader = find(videoId);
        if (loader != null) {
            // Removed before schedule runs, so it no longer counts against MAX_LOADING.
            loaders.remove(loader);
            loader.download.setState(Download.STATE_FINISH);
            // The total size is the sum of the part files that load() recorded, so the episode
            // shows as fully downloaded.
            loader.download.setDownSize(loader.download.getTotalSize());
            model.update(loader.download);
            post(EVENT_COMPLETE, loader.download);
        }
        if (tasksListener != null) {
            tasksListener.onTaskComplete(videoId);
        }
        schedule();
    }

    @Override
    public void onError(int videoId, Exception error) {
        Log.w(TAG, "download " + videoId + " failed", error);
        // failed removes the loader, so the episode is not retried until it is queued again.
        failed(videoId);
        if (tasksListener != null) {
            tasksListener.onTaskError(videoId, error);
        }
    }

    @Override
    public void onInvalid(int videoId, int errorCode) {
        failed(videoId);
        if (tasksListener != null) {
            tasksListener.onTaskInvalid(videoId, errorCode);
        }
    }

    /**
     * Shared by errors and invalid sources. The row is saved as ERROR, which resumeTask requeues
     * on a later plain start.
     */
    private void failed(int videoId) {
        Loader loader = find(videoId);
        if (loader != null) {
            loaders.remove(loader);
            loader.download.setState(Download.STATE_ERROR);
            model.update(loader.download);
            post(EVENT_STATE, loader.download);
        }
        schedule();
    }

    // ---------------------------------------------------------------- one task

    /**
     * Downloads one episode: asks for its addresses, then loads its parts in turn on a worker
     * thread. Its callbacks reach the service on the main thread.
     */
    private class Loader implements VideoDownloader {
        final Download download;
        /**
         * Starts true, so a new loader counts as idle for schedule and getLoadingTask. It is
         * volatile because the worker thread polls it while the main thread sets it.
         */
        private volatile boolean stopped = true;
        /**
         * The part now loading, read by stop() on the main thread to cancel its request.
         */
        private volatile UrlLoadTask current;
        /**
         * Written by the worker thread; deleteBlocks reads it by part index.
         */
        private final List<String> files = new ArrayList<>();
        /**
         * Bytes of all parts finished so far in this run, the base for the progress totals.
         */
        private long doneBytes;

        Loader(Download download) {
            this.download = download;
        }

        @Override
        public void start() {
            stopped = false;
            // The listener hears the prepare step synchronously, before the source request.
            DownloadVideoService.this.onPrepare(download.getId());
            MoviePlayData.PlayData playData = download.getPlayData();
            if (playData == null) {
                // Rows read back from the database may carry no PlayData, so one is rebuilt from
                // the stored extra and play id.
                playData = new MoviePlayData.PlayData(download.getExtra(), download.getPlayId());
                playData.setNum(download.getNum());
            }
            RequestPlayUtil.requestSource(DownloadVideoService.this, playData, false, true, new RequestPlayUtil.OnSourceListener() {
                @Override
                public void onSource(MovieItemSource.PlaySourceInfo info) {
                    // A stop during the source request drops the answer, so a stopped task never
                    // starts a worker.
                    if (stopped) {
                        return;
                    }
                    int quality = RequestPlayUtil.chooseQuality(info, HanJuVodConfig.getIntByKey("downQuality", 1));
                    // Quality code 3 takes the sd list, 1 the high list and any other code the
                    // normal list; the stored setting defaults to 1.
                    List<String> urls = quality == 3 ? info.getSd() : quality == 1 ? info.getHigh() : info.getNormal();
                    if (urls == null || urls.isEmpty()) {
                        // Error code 0 marks a source without addresses; the worker uses 1 for an
                        // answer that is not a video.
                        DownloadVideoService.this.onInvalid(download.getId(), 0);
                        return;
                    }
                    // Passes a copy, so the worker's list cannot change under it.
                    load(new ArrayList<>(urls));
                }

                @Override
                public void onFail(String error) {
                    if (!stopped) {
                        DownloadVideoService.this.onError(download.getId(), new IOException(error));
                    }
                }
            });
        }

        private void load(final List<String> urls) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File folder = new File(getCacheFolder(), String.valueOf(download.getMovieId()));
                    // Reset so a restarted task counts from zero; parts already on disk are
                    // resumed by UrlLoadTask and counted again at their full size.
                    files.clear();
                    doneBytes = 0;
                    try {
                        if (!folder.isDirectory() && !folder.mkdirs()) {
                            throw new CreateDownloadFileException("cannot create " + folder);
                        }
                        // Posted only after the folder exists, so the row turns LOADING only once
                        // writing is possible.
                        onStartMain();
                        for (int i = 0; i < urls.size() && !stopped; i++) {
                            // One address gives "num.ext"; several give "num_1.ext", "num_2.ext"
                            // and so on. For example, episode 5 with three .ts parts makes 5_1.ts,
                            // 5_2.ts and 5_3.ts.
                            String name = (urls.size() == 1 ? String.valueOf(download.getNum()) : download.getNum() + "_" + (i + 1))
                                    + extension(urls.get(i));
                            File file = new File(folder, name);
                            current = new UrlLoadTask(urls.get(i), file, Loader.this, i);
                            // Runs the part's request on this thread and returns when the part
                            // ends, fails or is stopped.
                            current.start();
                            if (current.error != null) {
                                // A failed part ends the whole task, and the parts already written
                                // stay on disk for the next attempt.
                                throw current.error;
                            }
                            // A part cut off by a stop is also listed, but the loop condition and
                            // the check below end the run before the list is used.
                            files.add(file.getPath());
                            // Uses the size on disk, so resumed bytes count too.
                            doneBytes += file.length();
                        }
                        // A stopped task reports nothing, because stopTask has already saved its
                        // state.
                        if (stopped) {
                            return;
                        }
                        StringBuilder path = new StringBuilder();
                        for (String f : files) {
                            // Joins the part paths with "|", e.g. "a/5_1.ts|a/5_2.ts".
                            path.append(path.length() == 0 ? "" : "|").append(f);
                        }
                        download.setPath(path.toString());
                        // The sum of the part sizes, which onComplete also copies into the
                        // downloaded size.
                        download.setTotalSize(doneBytes);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadVideoService.this.onComplete(download.getId());
                            }
                        });
                    } catch (final SourceInvalidException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Error code 1 marks a part whose answer was text or JSON.
                                DownloadVideoService.this.onInvalid(download.getId(), 1);
                            }
                        });
                    } catch (final Exception e) {
                        // A stop cancels the request, which makes it fail; this check keeps that
                        // failure from being reported as an error.
                        if (!stopped) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadVideoService.this.onError(download.getId(), e);
                                }
                            });
                        }
                    }
                }
            }, "DownloadVideo-" + download.getId()).start();
        }

        private void onStartMain() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadVideoService.this.onStart(download.getId());
                }
            });
        }

        @Override
        public void stop() {
            // Set before cancelling, so the worker sees the stop when the cancelled call wakes it.
            stopped = true;
            UrlLoadTask task = current;
            if (task != null) {
                task.stop();
            }
        }

        @Override
        public boolean isStop() {
            return stopped;
        }

        @Override
        public void onProgress(String url, final long currentSize, final long cacheBlockNum) {
            // Example: finished parts total 10 MB and the current part is 5 MB long with 2 MB
            // read, so done is 12 MB and total 15 MB. Taking the larger of the two values keeps
            // total from falling below done when the length is still 0.
            final long total = doneBytes + Math.max(currentSize, current != null ? current.length : 0);
            final long done = doneBytes + currentSize;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // cacheBlockNum carries the part index that UrlLoadTask passes as its third
                    // argument.
                    DownloadVideoService.this.onProgress(download.getId(), done, total, (int) cacheBlockNum);
                }
            });
        }

        @Override
        public void onStart(String url) {
            Log.i(TAG, "part " + url);
        }

        @Override
        public void onComplete(String url) {
            Log.i(TAG, "part done " + url);
        }

        @Override
        public void onError(String url, Exception error) {
            Log.w(TAG, "part failed " + url, error);
        }

        @Override
        public void cancle() {
            stop();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener hears the cancel as a stop.
                    DownloadVideoService.this.onCancle(download.getId());
                }
            });
        }

        @Override
        public void deleteBlocks(int[] blockIds) {
            for (int id : blockIds) {
                // Indexes outside the recorded parts are ignored.
                if (id >= 0 && id < files.size()) {
                    new File(files.get(id)).delete();
                }
            }
        }
    }

    /**
     * ".wav" of ".../ep_10101.wav?x=1"; ".mp4" when the address shows none.
     */
    static String extension(String url) {
        // Drops the query and fragment before looking for the last path segment.
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase(Locale.US) : "";
        // For example, "movie.tar.gz" gives ".gz" and "clip.MP4" gives ".mp4". A name without a
        // dot, a lone trailing ".", or a suffix longer than six characters with its dot, such as
        // ".verylong", falls back to ".mp4".
        return ext.length() > 1 && ext.length() <= 6 ? ext : ".mp4";
    }

    /**
     * One part: GET into file (continuing a part file already there with a byte range), run on
     * the loader's thread. A text or HTML answer is not a video (SourceInvalidException).
     */
    private class UrlLoadTask implements LoadTask {
        private final String url;
        private final File file;
        private final VideoDownloader downloader;
        private final int block;
        private volatile Call call;
        /**
         * True while start() runs; stop() clears it so the read loop quits at the next buffer.
         */
        private volatile boolean started;
        /**
         * Expected full size of the part. It stays 0 until the server gives a length, or it is set
         * to the bytes read when none is given.
         */
        volatile long length;
        /**
         * Set by start() on failure and read by the loader on the same thread after start returns.
         */
        Exception error;

        UrlLoadTask(String url, File file, VideoDownloader downloader, int block) {
            this.url = url;
            this.file = file;
            this.downloader = downloader;
            this.block = block;
        }

        @Override
        public void start() {
            started = true;
            // An existing file is treated as a partial download and continued from its size.
            long have = file.isFile() ? file.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (have > 0) {
                request.header("Range", "bytes=" + have + "-");
            }
            Response response = null;
            OutputStream out = null;
            try {
                downloader.onStart(url);
                call = client.newCall(request.build());
                response = call.execute();
                // A 416 answer to a range request means the range starts at or past the end, e.g.
                // a 5 MB file asking from byte 5 MB, so the part counts as complete.
                if (response.code() == 416 && have > 0) {
                    length = have;
                    downloader.onComplete(url);
                    return;
                }
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                String type = body.contentType() != null ? body.contentType().toString() : "";
                // An answer such as text/html or application/json means the address does not serve
                // the video.
                if (type.startsWith("text/") || type.contains("json")) {
                    throw new SourceInvalidException("not a video: " + type);
                }
                // Only a 206 answer appends. A plain 200 means the server ignored the range, so
                // the file is rewritten from the start.
                boolean append = response.code() == 206;
                long offset = append ? have : 0;
                // For example, 2 MB on disk and 3 MB left give a length of 5 MB; an unknown length
                // (-1) leaves 0.
                length = body.contentLength() > 0 ? offset + body.contentLength() : 0;
                out = new FileOutputStream(file, append);
                InputStream in = body.byteStream();
                byte[] buffer = new byte[16 * 1024];
                long done = offset;
                long last = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (!started || downloader.isStop()) {
                        // A stop leaves without error or completion, and the partial file stays
                        // for a later resume.
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    // Progress is reported at most once every quarter of UPDATE_PROGRESS_DELAY,
                    // measured in milliseconds by currentTimeMillis.
                    if (now - last >= VideoDownloader.UPDATE_PROGRESS_DELAY / 4) {
                        last = now;
                        downloader.onProgress(url, done, block);
                    }
                }
                if (length == 0) {
                    length = done;
                }
                // A final report, so listeners see the full size even when the last buffer fell
                // inside the throttle window.
                downloader.onProgress(url, done, block);
                downloader.onComplete(url);
            } catch (Exception e) {
                error = e;
                downloader.onError(url, e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                if (response != null) {
                    // Closing the response frees the connection, even after an early return.
                    response.close();
                }
                started = false;
            }
        }

        @Override
        public void stop() {
            started = false;
            Call c = call;
            if (c != null) {
                // Cancelling makes a blocked execute or read fail, which ends start() on the
                // loader's thread.
                c.cancel();
            }
        }

        @Override
        public boolean isStart() {
            return started;
        }
    }
}
