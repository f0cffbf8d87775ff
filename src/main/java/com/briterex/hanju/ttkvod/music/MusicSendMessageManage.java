package com.briterex.hanju.ttkvod.music;

/**
 * Messages to the music player from other screens.
 */
public class MusicSendMessageManage {

	/**
	 * Stops the music, e.g. before a video starts.
	 */
	public static void sendStop() {
		if (HJMusicPlayer.curMusicInfo != null) {
			HJMusicPlayer.stop();
		}
	}
}
