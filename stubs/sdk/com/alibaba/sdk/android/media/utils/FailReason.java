// Stand-in for the file-upload service's failure reason (com.alibaba.sdk.android.media).
package com.alibaba.sdk.android.media.utils;

public class FailReason {
    private final String message;

    public FailReason(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FailReason{" + message + "}";
    }
}
