package com.briterex.hanju.ttkvod.mv;

/**
 * Heard when the full-screen player's "small screen" button is tapped.
 */
public interface OnChangeToSmall {
	void changeToSmall();
}
