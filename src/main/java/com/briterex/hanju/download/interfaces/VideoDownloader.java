/*
 * Worker contract for one video download. It covers start, stop, cancel and block deletion, and
 * takes per-URL start, progress, complete and error callbacks that an implementation turns into
 * video-level events.
 */
package com.briterex.hanju.download.interfaces;

/**
 * 下载工作对象
 */
public interface VideoDownloader {

    /**
     * 更新进度间隔时间
     */
    long UPDATE_PROGRESS_DELAY = 2000;


    public void start();

    public void stop();

    public boolean isStop();

    public void onProgress(String url, long currentSize, long cacheBlockNum);

    public void onStart(String url);

    public void onComplete(String url);

    public void onError(String url, Exception error);


    public void cancle();


    /**
     * 清除下载文件
     *
     * @param blockIds
     */
    public void deleteBlocks(int[] blockIds);


    /**
     * The four states a downloader can report; an enum nested in an interface is implicitly
     * static.
     */
    enum DownloadState {
        LOADING,
        STOP,
        ERROR,
        COMPLETE
    }

}
