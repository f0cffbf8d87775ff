package com.briterex.hanju.ttkvod.mv;

import com.briterex.hanju.entity.VideoInfo;

/**
 * Heard when DiuVideoView2 starts playing a video, with its position (ms) at that moment.
 */
public interface OnPlayStart {
	void onStart(long playTime, VideoInfo videoInfo);
}
