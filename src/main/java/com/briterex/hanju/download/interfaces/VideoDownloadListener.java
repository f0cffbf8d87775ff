/*
 * Receives download events for one video, keyed by an int id. They run from cancel and prepare
 * through progress to completion, an error, or an invalid-resource code.
 */
package com.briterex.hanju.download.interfaces;

/**
 * 视频下载回调
 */
public interface VideoDownloadListener {

    public void onCancle(int videoId);

    public void onPrepare(int videoId);

    public void onStart(int videoId);

    public void onProgress(int videoId, long mCurrentSize, long mTotalSize, int mCacheBlockNum);

    public void onComplete(int videoId);

    public void onError(int videoId, Exception error);


    /**
     * 下载资源无效
     */
    public void onInvalid(int videoId,int errorCode);

}
