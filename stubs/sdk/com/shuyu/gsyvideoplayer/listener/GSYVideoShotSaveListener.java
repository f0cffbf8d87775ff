// Stand-in for the video-view helper library's screenshot-save listener (com.shuyu.gsyvideoplayer).
package com.shuyu.gsyvideoplayer.listener;

import java.io.File;

public interface GSYVideoShotSaveListener {
    void result(boolean success, File file);
}
