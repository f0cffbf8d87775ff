// Stand-in for the file-upload service's listener (com.alibaba.sdk.android.media). onUploading reports
// progress; BaseUploadListener leaves it empty.
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

public interface UploadListener {
    void onUploading(UploadTask task);

    void onUploadFailed(UploadTask task, FailReason reason);

    void onUploadComplete(UploadTask task);

    void onUploadCancelled(UploadTask task);

    abstract class BaseUploadListener implements UploadListener {
        @Override
        public void onUploading(UploadTask task) {
        }
    }
}
