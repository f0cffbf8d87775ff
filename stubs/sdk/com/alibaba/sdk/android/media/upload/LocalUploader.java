// Part of the stand-in for a file-upload service (com.alibaba.sdk.android.media): "uploads" by copying
// the file's bytes, on a worker thread, to <java.io.tmpdir>/wantu/<dir>/<aliases or file name>
// (java.io.tmpdir is the app's cache dir on Android) and completes with a file:// URL of the copy,
// which image loaders open. Progress, completion, failure and cancel reach the listener on the main
// looper.
package com.alibaba.sdk.android.media.upload;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalUploader {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> cancelled =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private LocalUploader() {
    }

    public static String start(final File file, final UploadOptions options, final UploadListener listener) {
        final String id = UUID.randomUUID().toString();
        final UploadTask task = new UploadTask(file != null && file.isFile() ? file.length() : 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                File target = null;
                try {
                    if (file == null || !file.isFile()) {
                        throw new FileNotFoundException(String.valueOf(file));
                    }
                    target = target(file, options);
                    target.getParentFile().mkdirs();
                    in = new FileInputStream(file);
                    out = new FileOutputStream(target);
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled.remove(id)) {
                            close(out);
                            out = null;
                            target.delete();
                            post(listener, task, null, 2);
                            return;
                        }
                        out.write(buffer, 0, n);
                        task.current += n;
                        post(listener, task, null, 0);
                    }
                    out.close();
                    out = null;
                    UploadTask.Result result = new UploadTask.Result();
                    result.url = Uri.fromFile(target).toString();
                    task.result = result;
                    post(listener, task, null, 1);
                } catch (Exception e) {
                    if (out != null) {
                        close(out);
                        out = null;
                        target.delete();
                    }
                    post(listener, task, new FailReason(e.toString()), 3);
                } finally {
                    close(in);
                    close(out);
                }
            }
        }).start();
        return id;
    }

    public static void cancel(String taskId) {
        if (taskId != null) {
            cancelled.add(taskId);
        }
    }

    private static File target(File file, UploadOptions options) {
        File root = new File(System.getProperty("java.io.tmpdir"), "wantu");
        String dir = options != null && options.dir != null ? options.dir : "";
        String name = options != null && !TextUtils.isEmpty(options.aliases) ? options.aliases : file.getName();
        return new File(new File(root, dir), name);
    }

    /** what: 0 progress, 1 complete, 2 cancelled, 3 failed. */
    private static void post(final UploadListener listener, final UploadTask task, final FailReason reason,
                             final int what) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    listener.onUploading(task);
                } else if (what == 1) {
                    listener.onUploadComplete(task);
                } else if (what == 2) {
                    listener.onUploadCancelled(task);
                } else {
                    listener.onUploadFailed(task, reason);
                }
            }
        });
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
