/*
 * Adapts android.media.MediaPlayer to ijk's AbstractMediaPlayer interface. The constructor sends
 * each MediaPlayer callback to the matching notifyOn* method of the base class, so listeners
 * registered through the ijk interface hear the system player's events. Control and query calls
 * pass straight through to the one wrapped MediaPlayer. That player is created with the object and
 * is used until release(), which also clears the base listeners. The application context is kept
 * so data sources given with headers can be opened even when no context is passed.
 */
package com.briterex.hanju.ttkvod.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

/**
 * The second player type (Player.PLAYER_EXO): the system MediaPlayer behind the ijk player
 * interface, used for sources that need request headers (source 20 or extraPlayType 2).
 */
public class TTKExoPlayer extends AbstractMediaPlayer {

    private final Context context;
    private final MediaPlayer mediaPlayer;

    public TTKExoPlayer(Context context) {
        // The application context is kept instead of the caller's, so holding the player does not
        // keep an activity alive; setDataSource falls back to it.
        this.context = context.getApplicationContext();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyOnPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyOnCompletion();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyOnBufferingUpdate(percent);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifyOnSeekComplete();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // MediaPlayer reports no sample aspect ratio, so 1/1 (square pixels) is passed as
                // its numerator and denominator.
                notifyOnVideoSizeChanged(width, height, 1, 1);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The base listener's answer is returned to MediaPlayer; false there means the
                // error is unhandled, and MediaPlayer then also calls the completion listener.
                return notifyOnError(what, extra);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return notifyOnInfo(what, extra);
            }
        });
    }

    /**
     * pitch is kept at the given value; speeds at or below 0 are ignored.
     */
    public void setSpeed(float speed, float pitch) {
        // PlaybackParams and setPlaybackParams exist only from API 23, so older devices keep
        // normal speed without any error.
        if (speed <= 0 || Build.VERSION.SDK_INT < 23) {
            return;
        }
        // setPlaybackParams throws when the player is in the wrong state or the values are
        // unsupported; the exception is logged so a bad speed cannot stop playback.
        try {
            PlaybackParams params = new PlaybackParams().setSpeed(speed).setPitch(pitch);
            mediaPlayer.setPlaybackParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // A context passed in is preferred; null falls back to the stored application context.
        mediaPlayer.setDataSource(context != null ? context : this.context, uri, headers);
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(long msec) {
        // MediaPlayer takes int milliseconds, so the cast holds positions up to 2147483647 ms
        // (about 596 hours).
        mediaPlayer.seekTo((int) msec);
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void release() {
        // The MediaPlayer cannot be used after release; clearing the listeners afterwards means
        // nothing is reported to the old listeners.
        mediaPlayer.release();
        resetListeners();
    }
}
