package com.briterex.hanju.ttkvod.mv;

/**
 * Heard when the controls over the video are shown or hidden.
 */
public interface OnControlVisibilityChange {
	void onControlShowed();

	void onControlHided();
}
