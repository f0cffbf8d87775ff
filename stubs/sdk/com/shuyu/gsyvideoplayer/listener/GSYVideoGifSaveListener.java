// Stand-in for the video-view helper library's GIF-save listener (com.shuyu.gsyvideoplayer).
package com.shuyu.gsyvideoplayer.listener;

import java.io.File;

public interface GSYVideoGifSaveListener {
    void process(int curPosition, int total);

    void result(boolean success, File file);
}
