// Stand-in for the video-view helper library's debug logger (com.shuyu.gsyvideoplayer).
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    public static void printfError(String message) {
        Log.e("GSYVideoPlayer", message);
    }
}
