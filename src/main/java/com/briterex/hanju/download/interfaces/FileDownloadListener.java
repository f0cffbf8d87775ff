/*
 * Callback pair for one file download: success passes back a path string, and failure carries no
 * detail.
 */
package com.briterex.hanju.download.interfaces;

/**
 * file download 回调
 */
public interface FileDownloadListener {
    void onSucceed(String path);

    void onFailed();
}
