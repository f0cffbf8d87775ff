package com.briterex.hanju.ttkvod.mv;

/**
 * Heard when a video that doesn't loop plays to its end.
 */
public interface OnCompletionListener {
	void onCompletion();
}
