package com.briterex.hanju.ttkvod.ost;

import android.view.View;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.music.HJMusicPlayer;
import com.briterex.hanju.ttkvod.music.MusicInfo;

import java.util.List;

/**
 * A screen of OST tracks with the music player's bar (musicPlayLayout: the track, its singer and
 * a play/pause button). playTrack plays one of the tracks through HJMusicPlayer, which then goes
 * on through the same list; onMusicState tells the subclass which track plays.
 */
public abstract class BaseMusicPlayActivity extends BaseActivity implements HJMusicPlayer.OnMusicStateListener {

	View musicPlayLayout;
	TextView musicPlayName, musicPlaySinger, musicPlayBtn;
	MusicInfo barMusicInfo;

	protected void initPlayBar() {
		musicPlayLayout = findViewById(R.id.musicPlayLayout);
		musicPlayName = (TextView) findViewById(R.id.musicPlayName);
		musicPlaySinger = (TextView) findViewById(R.id.musicPlaySinger);
		musicPlayBtn = (TextView) findViewById(R.id.musicPlayBtn);
		musicPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HJMusicPlayer.curMusicInfo != null) {
					HJMusicPlayer.playOrPause();
				} else if (barMusicInfo != null) {
					playTrack(barMusicInfo, HJMusicPlayer.trackList);
				}
			}
		});
		musicPlayLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows musicInfo in the player's bar (not playing yet).
	 */
	public void initPlayView(MusicInfo musicInfo) {
		barMusicInfo = musicInfo;
		musicPlayLayout.setVisibility(musicInfo == null ? View.GONE : View.VISIBLE);
		if (musicInfo != null) {
			musicPlayName.setText(musicInfo.getName());
			musicPlaySinger.setText(musicInfo.getSinger());
		}
		musicPlayBtn.setText(HJMusicPlayer.isPlaying() ? "暂停" : "播放");
	}

	/**
	 * Plays musicInfo, one of tracks (the list the player goes on through).
	 */
	public void playTrack(final MusicInfo musicInfo, List<MusicInfo> tracks) {
		HJMusicPlayer.trackList = tracks;
		initPlayView(musicInfo);
		new ParseMusicUtil(this).parse(musicInfo, true, new ParseMusicUtil.OnSourceResponeListener() {
			@Override
			public void onSource(String source, boolean isLocal) {
				HJMusicPlayer.play(musicInfo, source);
			}
		});
	}

	@Override
	public void onMusicState(MusicInfo musicInfo, boolean playing) {
		if (musicInfo != null) {
			initPlayView(musicInfo);
		} else {
			musicPlayBtn.setText("播放");
		}
	}

	@Override
	public void onMusicEnd(MusicInfo musicInfo) {
		List<MusicInfo> tracks = HJMusicPlayer.trackList;
		if (tracks == null || musicInfo == null) {
			return;
		}
		for (int i = 0; i < tracks.size() - 1; i++) {
			if (tracks.get(i).getId() == musicInfo.getId()) {
				playTrack(tracks.get(i + 1), tracks);
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		HJMusicPlayer.setOnMusicStateListener(this);
		if (HJMusicPlayer.curMusicInfo != null) {
			initPlayView(HJMusicPlayer.curMusicInfo);
		}
	}

	@Override
	protected void onDestroy() {
		HJMusicPlayer.removeOnMusicStateListener(this);
		super.onDestroy();
	}
}
