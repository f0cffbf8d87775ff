// Stand-in for the video-view helper library's measure helper (com.shuyu.gsyvideoplayer): only the
// listener type the app implements. The stand-in texture view keeps the size its layout gives it.
package com.shuyu.gsyvideoplayer.utils;

public class MeasureHelper {

    public interface MeasureFormVideoParamsListener {
        int getCurrentVideoWidth();

        int getCurrentVideoHeight();

        int getVideoSarNum();

        int getVideoSarDen();
    }
}
