/*
 * Carries an action string, one Download and a list of Download entries, all final and set by the
 * constructor; mNewVideoId stays mutable and defaults to 0.
 */
package com.briterex.hanju.entity.event;

import com.briterex.hanju.entity.Download;

import java.util.List;

public class DownloadEventMessage {

    public final String mAction;

    public final Download mDownload;

    public final List<Download> mDownloadList;

    public int mNewVideoId;

    public DownloadEventMessage(String action, Download download, List<Download> downloadList) {
        mAction = action;
        mDownload = download;
        mDownloadList = downloadList;
    }

}
