// Stand-in for a file-upload service (com.alibaba.sdk.android.media): nothing leaves the device; the
// work is done by upload.LocalUploader (a copy kept under the app's cache dir, with a file:// URL).
package com.alibaba.sdk.android.media;

import com.alibaba.sdk.android.media.upload.LocalUploader;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;

import java.io.File;

public class WantuService {
    private static WantuService instance;

    public static synchronized WantuService getInstance() {
        if (instance == null) {
            instance = new WantuService();
        }
        return instance;
    }

    /** Returns the task id that cancelUpload takes. The token is not checked. */
    public String upload(File file, UploadOptions options, UploadListener listener, String token) {
        return LocalUploader.start(file, options, listener);
    }

    public void cancelUpload(String taskId) {
        LocalUploader.cancel(taskId);
    }
}
