// Stand-in for the file-upload service's task (com.alibaba.sdk.android.media): progress in bytes and,
// once complete, the result with the URL of the stored copy.
package com.alibaba.sdk.android.media.upload;

public class UploadTask {

    public static class Result {
        public String url;
    }

    volatile long current;
    volatile long total;
    volatile Result result;


    UploadTask(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    public Result getResult() {
        return result;
    }
}
