// Stand-in for the video-view helper library's file helper (com.shuyu.gsyvideoplayer): the folder that
// GIF frames and clips go to, Download/GSYVideo/ on external storage, created when missing.
package com.shuyu.gsyvideoplayer.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static String getPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/GSYVideo/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
