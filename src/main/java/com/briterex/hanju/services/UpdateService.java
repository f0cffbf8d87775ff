/*
 * Downloads an update package on a worker thread when the service is started with a URL extra,
 * then back on the main thread either opens the installer on the saved file or shows a failure
 * toast, and stops itself. The fields downloading and lastStartId are shared between
 * onStartCommand and the posted result runnable. Both of these run on the main thread, so the
 * fields need no locking. Starts that arrive while a download is running only move lastStartId
 * forward.
 */
package com.briterex.hanju.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.briterex.hanju.R;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.tools.UpdateAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new app version (extra DOWNLOAD_URL) in the background to the apk path that
 * MainActivity checks, then opens the installer and stops.
 */
public class UpdateService extends Service {

    /**
     * Key of the string extra that carries the download URL; an empty or missing value makes the
     * start a no-op.
     */
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";

    /**
     * Posts the download result to the main thread, where the toast, the installer and the
     * downloading flag are handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True from the start of a download until its result runs on the main thread, so repeated
     * starts never run two downloads into the same file.
     */
    private boolean downloading;

    /**
     * stopSelf(int) stops the service only when given the most recent start id, so every start
     * records its id here and the result stops with the latest one.
     */
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra(DOWNLOAD_URL);
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Recorded before the downloading check, so a start that arrives mid-download is still
        // covered by the final stopSelf.
        lastStartId = startId;
        if (downloading) {
            return START_NOT_STICKY;
        }
        downloading = true;
        final File apk = new File(RootFile.getRootFilePath() + "/HANJU/App/" + getString(R.string.app_name) + ".apk");
        new Thread() {
            @Override
            public void run() {
                // Blocking network and file I/O, kept off the main thread.
                final boolean ok = download(url, apk);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        if (ok) {
                            UpdateAppUtil.installApk(UpdateService.this, apk);
                        } else {
                            Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                        stopSelf(lastStartId);
                    }
                });
            }
        }.start();
        // If the process is killed, the service is not restarted and the download is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Writes url's body to target (through a .tmp file, renamed when complete).
     */
    public static boolean download(String url, File target) {
        // For example, a target of App/<name>.apk is first written as App/<name>.apk.tmp.
        File tmp = new File(target.getPath() + ".tmp");
        try {
            // The result is ignored; if the directory cannot be made, opening the .tmp file throws
            // an IOException and the method returns false.
            target.getParentFile().mkdirs();
            // A synchronous call, so this method must not run on the main thread.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A non-2xx status or a missing body gives false; the finally still closes the
                // response.
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            // The rename happens only after the stream is fully copied and closed, so the target
            // never holds a partial file; renameTo reports failure as false.
            return tmp.renameTo(target);
        } catch (IOException e) {
            // Removes a partial temp file left by a failed transfer.
            tmp.delete();
            return false;
        }
    }
}
