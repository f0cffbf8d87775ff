package com.briterex.hanju.ttkvod.music;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The app's one music player: plays an OST track's source (a downloaded file or an address),
 * keeps the track that plays (curMusicInfo) and the list it came from (trackList), and goes on
 * to the next track of that list at the end. The screen that shows it listens with
 * setOnMusicStateListener.
 */
public class HJMusicPlayer {

	public interface OnMusicStateListener {
		/**
		 * The track that plays now, or null when stopped; playing false while paused or loading.
		 */
		void onMusicState(MusicInfo musicInfo, boolean playing);

		/**
		 * The track ended; the listener plays the next one (its source may need a request).
		 */
		void onMusicEnd(MusicInfo musicInfo);
	}

	public static MusicInfo curMusicInfo;
	public static List<MusicInfo> trackList;

	private static IjkMediaPlayer player;
	private static OnMusicStateListener listener;

	public static void setOnMusicStateListener(OnMusicStateListener l) {
		listener = l;
	}

	public static void removeOnMusicStateListener(OnMusicStateListener l) {
		if (listener == l) {
			listener = null;
		}
	}

	public static void play(MusicInfo musicInfo, String source) {
		release();
		curMusicInfo = musicInfo;
		player = new IjkMediaPlayer();
		try {
			player.setDataSource(source);
		} catch (Exception e) {
			e.printStackTrace();
			stop();
			return;
		}
		final IjkMediaPlayer mp = player;
		mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer p) {
				p.start();
				notifyState();
			}
		});
		mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer p) {
				MusicInfo ended = curMusicInfo;
				notifyState();
				if (listener != null) {
					listener.onMusicEnd(ended);
				}
			}
		});
		mp.prepareAsync();
		notifyState();
	}

	public static boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * Pauses a playing track, or goes on with a paused one.
	 */
	public static void playOrPause() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		notifyState();
	}

	public static void stop() {
		release();
		curMusicInfo = null;
		notifyState();
	}

	private static void release() {
		if (player != null) {
			player.setOnPreparedListener(null);
			player.setOnCompletionListener(null);
			player.release();
			player = null;
		}
	}

	private static void notifyState() {
		if (listener != null) {
			listener.onMusicState(curMusicInfo, isPlaying());
		}
	}
}
