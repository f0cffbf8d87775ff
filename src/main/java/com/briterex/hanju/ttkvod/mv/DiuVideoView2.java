/*
 * Wraps a TextureView, a cover image and a control bar around one IMediaPlayer at a time. The
 * static playingVideo marks which instance owns the current player. attach hooks a player's
 * callbacks to this view, detach unhooks it without stopping it, and releasePlayer unhooks and
 * frees it. Moving a player between views is detach on one plus attach on the other, so playback
 * survives the switch to full screen and back. The Surface and the player can appear in either
 * order, and whichever comes second connects them. setVideoPathNoPrepare must be called before
 * playStart, which otherwise does nothing.
 */
package com.briterex.hanju.ttkvod.mv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The inline video player of the MV and news screens, and the full-screen one of
 * FullVideoActivity. It shows a cover until playStart, then plays the source with the chosen
 * decoder and shows controls on a tap: play/pause, share, and full screen (small screen when
 * setFull(true)); the full-screen one also has the playlist and next buttons. The view that plays
 * is kept as getPlayingVideo(): "full screen" opens FullVideoActivity (request 1144, "extraData" =
 * the setLists items), whose view takes the player over with playImmediately() and hands it back
 * with recoverPrevVideoView().
 */
public class DiuVideoView2 extends FrameLayout {

	public static final int REQUEST_FULL = 1144;

	public interface OnSelectListener {
		void onSelectShow();

		void onSelectHide();

		void onNext();
	}

	/**
	 * Shared by every instance, so at most one view counts as playing. It is cleared by
	 * releasePlayer on the owning view and reassigned by playStart, goFull and the two takeover
	 * methods.
	 */
	private static DiuVideoView2 playingVideo;

	private TextureView textureView;
	private ImageView coverImage;
	private View controlLayout, selectBtn, nextBtn;
	private TextView titleText, playBtn, fullBtn;
	private ProgressBar loading;

	private IMediaPlayer player;
	private Surface surface;
	/**
	 * False from playStart until onPrepared. A taken-over player carries the flag with it, since
	 * starting an unprepared player is left to its prepared callback.
	 */
	private boolean prepared;
	private String[] paths;
	private VideoInfo videoInfo;
	private List<?> lists;
	private boolean isLoop;
	private boolean isFull;
	private boolean selectShowing;
	private MP mediaPlayer = MP.Ijk;
	/**
	 * Set only on the view that took a player over with playImmediately; non-null means the player
	 * must go back through recoverPrevVideoView.
	 */
	private DiuVideoView2 prevVideoView;

	private OnShareVideo onShareVideo;
	private OnPlayStart onPlayStart;
	private OnControlVisibilityChange onControlVisibilityChange;
	private OnChangeToSmall onChangeToSmall;
	private OnCompletionListener onCompletionListener;
	private OnSelectListener onSelectListener;

	public DiuVideoView2(Context context) {
		this(context, null);
	}

	public DiuVideoView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_diu_video, this, true);
		textureView = (TextureView) findViewById(R.id.diuTextureView);
		coverImage = (ImageView) findViewById(R.id.diuCoverImage);
		controlLayout = findViewById(R.id.diuControlLayout);
		titleText = (TextView) findViewById(R.id.diuTitleText);
		playBtn = (TextView) findViewById(R.id.diuPlayBtn);
		fullBtn = (TextView) findViewById(R.id.diuFullBtn);
		selectBtn = findViewById(R.id.diuSelectBtn);
		nextBtn = findViewById(R.id.diuNextBtn);
		loading = (ProgressBar) findViewById(R.id.diuLoading);
		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
				// A player already attached gets the new surface now; otherwise attach sets it
				// later.
				surface = new Surface(texture);
				if (player != null) {
					player.setSurface(surface);
				}
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
				// Returning true lets the TextureView release the texture. The player has no
				// output until a new surface becomes available.
				if (player != null) {
					player.setSurface(null);
				}
				if (surface != null) {
					surface.release();
				}
				surface = null;
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture texture) {
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showControl(controlLayout.getVisibility() != VISIBLE);
			}
		});
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no player yet, the play button starts the source; otherwise it toggles, and
				// the label follows the player's real state.
				if (player == null) {
					playStart();
				} else if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
				updatePlayBtn();
			}
		});
		findViewById(R.id.diuShareBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onShareVideo != null) {
					onShareVideo.onShare(videoInfo);
				}
			}
		});
		fullBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFull) {
					if (onChangeToSmall != null) {
						onChangeToSmall.changeToSmall();
					}
				} else {
					goFull();
				}
			}
		});
		selectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips even when no listener is set, so it tracks button presses, not
				// what any listener shows.
				selectShowing = !selectShowing;
				if (onSelectListener != null) {
					if (selectShowing) {
						onSelectListener.onSelectShow();
					} else {
						onSelectListener.onSelectHide();
					}
				}
			}
		});
		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSelectListener != null) {
					onSelectListener.onNext();
				}
			}
		});
		// Every view starts in small mode, with the playlist and next buttons hidden.
		setFull(false);
	}

	public static DiuVideoView2 getPlayingVideo() {
		return playingVideo;
	}

	public void setLists(List<?> lists) {
		this.lists = lists;
	}

	public void setCoverLoader(ImageLoader imageLoader, DisplayImageOptions options, String poster) {
		imageLoader.displayImage(poster, coverImage, options);
	}

	public void setVideoPathNoPrepare(String path) {
		setVideoPathNoPrepare(new String[]{path});
	}

	public void setVideoPathNoPrepare(String[] paths) {
		this.paths = paths;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
		titleText.setText(videoInfo == null || videoInfo.getTitle() == null ? "" : videoInfo.getTitle());
	}

	public void setOnShareVideo(OnShareVideo onShareVideo) {
		this.onShareVideo = onShareVideo;
	}

	public void setOnPlayStart(OnPlayStart onPlayStart) {
		this.onPlayStart = onPlayStart;
	}

	public void setIsLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	public void setMediaPlayer(MP mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void setOnControlVisibilityChange(OnControlVisibilityChange onControlVisibilityChange) {
		this.onControlVisibilityChange = onControlVisibilityChange;
	}

	public void setOnChangeToSmall(OnChangeToSmall onChangeToSmall) {
		this.onChangeToSmall = onChangeToSmall;
	}

	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/**
	 * Full screen shows the playlist and next buttons, and its size button goes back to small.
	 */
	public void setFull(boolean full) {
		isFull = full;
		fullBtn.setText(full ? "小屏" : "全屏");
		selectBtn.setVisibility(full ? VISIBLE : GONE);
		nextBtn.setVisibility(full ? VISIBLE : GONE);
	}

	/**
	 * Stops and drops the current player and shows the cover, ready for a new source.
	 */
	public void restore() {
		releasePlayer();
		coverImage.setVisibility(VISIBLE);
		loading.setVisibility(GONE);
		updatePlayBtn();
	}

	/**
	 * Plays the first source set with setVideoPathNoPrepare.
	 */
	public void playStart() {
		// Only paths[0] is ever played. A null or empty array, or a null first entry, leaves the
		// current player as it is.
		if (paths == null || paths.length == 0 || paths[0] == null) {
			return;
		}
		// releasePlayer also clears playingVideo when it points here; it is set again below once
		// the new source is accepted.
		releasePlayer();
		IjkMediaPlayer ijk = new IjkMediaPlayer();
		try {
			ijk.setDataSource(paths[0]);
		} catch (Exception e) {
			// A rejected source leaves this view with no player at all, since the old one was
			// already released.
			e.printStackTrace();
			ijk.release();
			return;
		}
		attach(ijk);
		prepared = false;
		loading.setVisibility(VISIBLE);
		// Marked as playing before preparation ends, so a full-screen view opened during loading
		// can still take this player.
		playingVideo = this;
		ijk.prepareAsync();
	}

	/**
	 * Takes over the player of the view that plays now (the small one that opened full screen),
	 * with its source and info, and goes on playing.
	 */
	public void playImmediately() {
		DiuVideoView2 prev = playingVideo;
		// There is nothing to take when no view plays or this view already owns the player.
		if (prev == null || prev == this) {
			return;
		}
		prevVideoView = prev;
		paths = prev.paths;
		lists = prev.lists;
		setVideoInfo(prev.videoInfo);
		// The player and prepared are read before prev.detach, which resets both on prev.
		IMediaPlayer taken = prev.player;
		boolean wasPrepared = prev.prepared;
		prev.detach();
		playingVideo = this;
		if (taken == null) {
			playStart();
		} else {
			attach(taken);
			prepared = wasPrepared;
			coverImage.setVisibility(GONE);
			// An unprepared player is not started here; its prepared callback, now attached to
			// this view, starts it.
			if (prepared) {
				taken.start();
			}
			updatePlayBtn();
		}
	}

	/**
	 * Gives the player back to the view it came from (paused when needPause), which plays again.
	 */
	public void recoverPrevVideoView(boolean needPause) {
		DiuVideoView2 prev = prevVideoView;
		// A view that took nothing over only pauses its own player when asked.
		if (prev == null) {
			if (needPause && player != null && player.isPlaying()) {
				player.pause();
				updatePlayBtn();
			}
			return;
		}
		prevVideoView = null;
		IMediaPlayer given = player;
		boolean wasPrepared = prepared;
		detach();
		// Only paths and info go back; the previous view keeps its own lists.
		prev.paths = paths;
		prev.setVideoInfo(videoInfo);
		playingVideo = prev;
		// With no player to return, the previous view stays detached and shows its cover.
		if (given != null) {
			prev.attach(given);
			prev.prepared = wasPrepared;
			prev.coverImage.setVisibility(GONE);
			if (needPause && given.isPlaying()) {
				given.pause();
			}
			prev.updatePlayBtn();
		}
	}

	private void goFull() {
		if (!(getContext() instanceof Activity)) {
			return;
		}
		// Marked even without a player, so the full-screen view's playImmediately can still copy
		// this view's source and start it there.
		playingVideo = this;
		Intent intent = new Intent(getContext(), FullVideoActivity.class);
		// The items are copied into an ArrayList, an empty one when no list was set, so the extra
		// always has the same type.
		intent.putExtra(FullVideoActivity.EXTRA_DATA, lists == null ? new ArrayList<Object>() : new ArrayList<Object>(lists));
		((Activity) getContext()).startActivityForResult(intent, REQUEST_FULL);
	}

	private void attach(IMediaPlayer mp) {
		player = mp;
		if (surface != null) {
			mp.setSurface(surface);
		}
		// The callbacks close over this view, which is why each attach installs fresh ones and
		// detach clears them.
		mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				prepared = true;
				loading.setVisibility(GONE);
				coverImage.setVisibility(GONE);
				mp.start();
				updatePlayBtn();
				if (onPlayStart != null) {
					onPlayStart.onStart(mp.getCurrentPosition(), videoInfo);
				}
			}
		});
		mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				// Looping needs a prepared player; otherwise the end is reported to
				// onCompletionListener.
				if (isLoop && prepared) {
					mp.seekTo(0);
					mp.start();
				} else {
					updatePlayBtn();
					if (onCompletionListener != null) {
						onCompletionListener.onCompletion();
					}
				}
			}
		});
		mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				loading.setVisibility(GONE);
				Context context = getContext();
				if (context instanceof com.briterex.hanju.ttkvod.BaseActivity) {
					((com.briterex.hanju.ttkvod.BaseActivity) context).showMsg("播放失败");
				}
				// After hiding the spinner and showing a message, returning true reports the error
				// as handled.
				return true;
			}
		});
	}

	/**
	 * Lets go of the player without stopping it (it moves to another view).
	 */
	private void detach() {
		if (player != null) {
			player.setOnPreparedListener(null);
			player.setOnCompletionListener(null);
			player.setOnErrorListener(null);
		}
		player = null;
		prepared = false;
		// The view that lost its player shows its cover again.
		coverImage.setVisibility(VISIBLE);
		updatePlayBtn();
	}

	private void releasePlayer() {
		if (player != null) {
			IMediaPlayer old = player;
			detach();
			old.release();
		}
		// Cleared even when this view held no player, so a view marked by goFull does not stay
		// marked.
		if (playingVideo == this) {
			playingVideo = null;
		}
	}

	private void showControl(boolean show) {
		controlLayout.setVisibility(show ? VISIBLE : GONE);
		if (onControlVisibilityChange != null) {
			if (show) {
				onControlVisibilityChange.onControlShowed();
			} else {
				onControlVisibilityChange.onControlHided();
			}
		}
	}

	private void updatePlayBtn() {
		playBtn.setText(player != null && player.isPlaying() ? "暂停" : "播放");
	}

	@Override
	protected void onDetachedFromWindow() {
		// The player is freed only when this view owns it, its activity is finishing and it is not
		// a takeover view. A takeover view hands the player back through recoverPrevVideoView
		// instead.
		if (prevVideoView == null && playingVideo == this && getContext() instanceof Activity
				&& ((Activity) getContext()).isFinishing()) {
			releasePlayer();
		}
		super.onDetachedFromWindow();
	}
}
