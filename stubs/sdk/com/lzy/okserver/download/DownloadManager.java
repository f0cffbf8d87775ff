// Stand-in for a download manager (com.lzy.okserver): downloads for real with okhttp3, at most three at a
// time, into <target folder>/<file name>. Tasks are keyed; their state goes 1 waiting -> 2 downloading
// -> 4 finished, or 5 on error, and listeners hear onProgress/onFinish/onError on the main looper. The
// task list is kept in ".download_tasks" in the first target folder set, and unfinished tasks start
// again when it is read back.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    public static final int FINISH = 4;
    private static final int WAITING = 1;
    private static final int DOWNLOADING = 2;
    private static final int ERROR = 5;
    private static final String INDEX_FILE = ".download_tasks";

    private static DownloadManager instance;

    private final List<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "okserver-stand-in");
            thread.setDaemon(true);
            return thread;
        }
    });
    private OkHttpClient client;
    private String targetFolder;
    private File indexFile;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Folder for tasks added from now on. The first call also reads back the kept task list. */
    public void setTargetFolder(String folder) {
        targetFolder = folder;
        if (indexFile == null && folder != null) {
            indexFile = new File(folder, INDEX_FILE);
            load();
        }
    }

    /** The task with this key, or null. */
    public DownloadInfo getDownloadInfo(String taskKey) {
        for (DownloadInfo info : tasks) {
            if (info.taskKey.equals(taskKey)) {
                return info;
            }
        }
        return null;
    }

    /** The live task list. */
    public List<DownloadInfo> getAllTask() {
        return tasks;
    }

    /**
     * Adds and starts a task. An existing task with this key is kept as it is if it is waiting,
     * running or finished, unless restart is true; otherwise it starts again from the beginning.
     */
    public void addTask(String fileName, String taskKey, Serializable data, GetRequest request,
                        DownloadListener listener, boolean restart) {
        DownloadInfo info = getDownloadInfo(taskKey);
        if (info == null) {
            info = new DownloadInfo(taskKey);
            tasks.add(info);
        } else if (!restart && (info.state == WAITING || info.state == DOWNLOADING || info.state == FINISH)) {
            if (listener != null) {
                info.listener = listener;
            }
            return;
        }
        info.fileName = !TextUtils.isEmpty(fileName) ? fileName : nameFrom(request.getUrl(), taskKey);
        info.targetFolder = targetFolder != null ? targetFolder
                : new File(System.getProperty("java.io.tmpdir"), "download").getPath();
        info.url = request.getUrl();
        info.data = data;
        if (listener != null) {
            info.listener = listener;
        }
        start(info);
        save();
    }

    /** Stops the task if it runs and forgets it; a file not yet complete is deleted. */
    public void removeTask(String taskKey) {
        DownloadInfo info = getDownloadInfo(taskKey);
        if (info == null) {
            return;
        }
        cancel(info);
        tasks.remove(info);
        if (info.state != FINISH) {
            new File(info.targetFolder, info.fileName).delete();
        }
        save();
    }

    private void start(final DownloadInfo info) {
        cancel(info);
        final int generation = info.generation;
        info.state = WAITING;
        info.totalLength = 0;
        info.downloadLength = 0;
        notifyProgress(info, generation);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(info, generation);
            }
        });
    }

    private void cancel(DownloadInfo info) {
        info.generation++;
        Call call = info.call;
        if (call != null) {
            call.cancel();
        }
    }

    private void download(final DownloadInfo info, final int generation) {
        if (generation != info.generation) {
            return;
        }
        File file = new File(info.targetFolder, info.fileName);
        OutputStream out = null;
        Response response = null;
        try {
            info.state = DOWNLOADING;
            notifyProgress(info, generation);
            Call call = client().newCall(new Request.Builder().url(info.url).build());
            info.call = call;
            response = call.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            info.totalLength = length > 0 ? length : 0;
            file.getParentFile().mkdirs();
            InputStream in = body.byteStream();
            // The file is opened from byte zero and the request sends no Range header, so a task
            // that starts again downloads everything anew, whereas okserver resumes a partly
            // downloaded file from where it stopped.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[16 * 1024];
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (generation != info.generation) {
                    return;
                }
                out.write(buffer, 0, n);
                info.downloadLength += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= 300) {
                    lastReport = now;
                    notifyProgress(info, generation);
                }
            }
            out.close();
            out = null;
            if (info.totalLength <= 0) {
                info.totalLength = info.downloadLength;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (generation != info.generation) {
                        return;
                    }
                    info.state = FINISH;
                    save();
                    if (info.listener != null) {
                        info.listener.onProgress(info);
                        info.listener.onFinish(info);
                    }
                }
            });
        } catch (final Exception e) {
            if (generation != info.generation) {
                return;
            }
            Log.w("DownloadManager", "download failed: " + info.url, e);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (generation != info.generation) {
                        return;
                    }
                    info.state = ERROR;
                    save();
                    if (info.listener != null) {
                        info.listener.onError(info, e.toString(), e);
                    }
                }
            });
        } finally {
            info.call = null;
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    private void notifyProgress(final DownloadInfo info, final int generation) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == info.generation && info.listener != null) {
                    info.listener.onProgress(info);
                }
            }
        });
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static String nameFrom(String url, String taskKey) {
        String path = url == null ? "" : url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? String.valueOf(taskKey.hashCode()) : name;
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (!indexFile.isFile()) {
            return;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(indexFile));
            List<DownloadInfo> kept = (List<DownloadInfo>) in.readObject();
            for (DownloadInfo info : kept) {
                if (getDownloadInfo(info.taskKey) != null) {
                    continue;
                }
                tasks.add(info);
                if (info.state != FINISH) {
                    start(info);
                }
            }
        } catch (Exception e) {
            Log.w("DownloadManager", "task list not read: " + indexFile, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void save() {
        if (indexFile == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            indexFile.getParentFile().mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(indexFile));
            out.writeObject(new ArrayList<DownloadInfo>(tasks));
        } catch (Exception e) {
            Log.w("DownloadManager", "task list not kept: " + indexFile, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
