// Stand-in for the ad SDK's error value (com.qq.e): a code and a message, passed to the no-ad callbacks.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The error every stand-in loader reports: this build carries no ad network. */
    public static AdError noAd() {
        return new AdError(1, "no ad: the ad SDK is a stand-in");
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + ", " + errorMsg + "}";
    }
}
