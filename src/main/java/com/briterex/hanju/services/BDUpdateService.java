/*
 * Downloads the advertised apps on one background thread per start request and hands each finished
 * APK to the installer on the main thread. Each request adds one to a count of running batches.
 * When its loop ends, the batch's thread posts a decrement to the main thread, and the service
 * stops itself only when the count reaches zero. A shared set of package names keeps two batches
 * from downloading the same package at the same time.
 */
package com.briterex.hanju.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.briterex.hanju.entity.AttachInfo;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.tools.UpdateAppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads the apps that a banner advertises (action ACTION_DOWNLOAD_ATTACH_APP, extra
 * attach_infos: ArrayList of AttachInfo) one after another and opens the installer for each.
 * attach_show_notification true tells the user when a download starts.
 */
public class BDUpdateService extends Service {

    public static final String ACTION_DOWNLOAD_ATTACH_APP = "com.briterex.hanju.download_download_attach_app";
    public static final String EXTRA_ATTACH_INFOS = "attach_infos";
    public static final String EXTRA_SHOW_NOTIFICATION = "attach_show_notification";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Changed only on the main thread, here and in a posted runnable, so it needs no locking.
     */
    private int runningDownloads;
    private int lastStartId;
    /**
     * Synchronized because the worker threads of several batches add to it and remove from it
     * concurrently.
     */
    private final Set<String> downloadingPackages = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_DOWNLOAD_ATTACH_APP.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final ArrayList<AttachInfo> infos = (ArrayList<AttachInfo>) intent.getSerializableExtra(EXTRA_ATTACH_INFOS);
        if (infos == null || infos.isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, false)) {
            // Names only the first app in the list, even when several are queued.
            Toast.makeText(this, "开始下载" + infos.get(0).getAppname(), Toast.LENGTH_SHORT).show();
        }
        runningDownloads++;
        lastStartId = startId;
        new Thread() {
            @Override
            public void run() {
                for (AttachInfo info : infos) {
                    // Skips entries without an address, and entries whose package another batch,
                    // or an earlier duplicate in this list, is still downloading; add returns
                    // false for those.
                    if (TextUtils.isEmpty(info.getAppurl()) || !downloadingPackages.add(info.getPackageName())) {
                        continue;
                    }
                    final File apk = new File(RootFile.getRootFilePath() + "/App/" + info.getPackageName() + ".apk");
                    boolean ok = UpdateService.download(info.getAppurl(), apk);
                    // Removed whatever the result, so a later request can try a failed package
                    // again.
                    downloadingPackages.remove(info.getPackageName());
                    if (ok) {
                        // The installer is started on the main thread, after the download has
                        // finished.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                UpdateAppUtil.installApk(BDUpdateService.this, apk);
                            }
                        });
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops with the newest start id only when no batch is left. For example,
                        // with two batches started, the first to finish drops the count to 1 and
                        // keeps the service running.
                        if (--runningDownloads == 0) {
                            stopSelf(lastStartId);
                        }
                    }
                });
            }
        }.start();
        return START_NOT_STICKY;
    }
}
