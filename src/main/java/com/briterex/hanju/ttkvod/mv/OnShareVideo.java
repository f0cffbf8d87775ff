package com.briterex.hanju.ttkvod.mv;

import com.briterex.hanju.entity.VideoInfo;

/**
 * Heard when the share button over the playing video is tapped.
 */
public interface OnShareVideo {
	void onShare(VideoInfo videoInfo);
}
