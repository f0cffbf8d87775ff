package com.briterex.hanju.ttkvod.mv;

/**
 * The decoder DiuVideoView2 plays with.
 */
public enum MP {
	Ijk
}
