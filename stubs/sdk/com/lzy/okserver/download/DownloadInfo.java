// Stand-in for the download manager's task record (com.lzy.okserver): key, file, folder, state and
// byte counts, plus the caller's data. States: 0 none, 1 waiting, 2 downloading, 3 paused, 4 finished,
// 5 error.
package com.lzy.okserver.download;

import com.lzy.okserver.listener.DownloadListener;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    final String taskKey;
    String fileName;
    String targetFolder;
    String url;
    Serializable data;
    volatile int state;
    volatile long totalLength;
    volatile long downloadLength;
    transient volatile int generation;
    transient volatile okhttp3.Call call;
    transient DownloadListener listener;

    DownloadInfo(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public int getState() {
        return state;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public Object getData() {
        return data;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
