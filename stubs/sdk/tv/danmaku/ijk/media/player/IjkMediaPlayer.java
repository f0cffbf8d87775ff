// Stand-in for the native video player (tv.danmaku.ijk.media.player): it decodes and draws nothing, but
// goes through the player's states with a clock so the app's code runs:
// prepareAsync reads the source's length and size on a worker thread (android.media.MediaMetadataRetriever;
// 0 when they can't be read) and then reports onVideoSizeChanged (when known) and onPrepared; start and
// pause run and stop the position clock (scaled by setSpeed); seekTo moves it and reports
// onSeekComplete; the position reaching a known length reports onCompletion. A source the retriever
// refuses reports onError(MEDIA_ERROR_IO). Every callback comes on the main looper.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_ERROR = Log.ERROR;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int generation;
    private Context context;
    private String path;
    private Map<String, String> headers;
    private boolean startOnPrepared;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private long position;
    private long anchor;
    private float speed = 1f;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            position = duration;
            playing = false;
            notifyOnCompletion();
        }
    };

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    /**
     * Ignored here, as there is no native log; the library passes the level to its native logger.
     */
    public static void native_setLogLevel(int level) {
    }

    /**
     * Only the player option start-on-prepared has an effect here; the library hands every option
     * to its native player.
     */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }

    /**
     * String options are ignored here, while the library passes them to its native player.
     */
    public void setOption(int category, String name, String value) {
    }

    /** No bytes are fetched by the stand-in, so the measured speed is 0. */
    public long getTcpSpeed() {
        return 0;
    }

    /**
     * Here the speed only scales the position clock and the completion timer; the library changes
     * the playback rate of the decoded media.
     */
    public void setSpeed(float newSpeed) {
        if (newSpeed <= 0) {
            return;
        }
        position = currentPosition();
        anchor = SystemClock.uptimeMillis();
        speed = newSpeed;
        scheduleCompletion();
    }

    /**
     * Ignored here, as nothing is drawn; the library renders frames to the given holder.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * Ignored for the same reason; the library draws onto this surface.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    /** No frames are drawn, so there is no screen to keep on. */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setDataSource(String path) {
        this.path = path;
        this.headers = null;
        this.context = null;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.path = uri == null ? null : uri.toString();
        this.headers = headers;
        this.context = context;
    }

    @Override
    public void prepareAsync() {
        final int gen = ++generation;
        final String source = path;
        final Map<String, String> sourceHeaders = headers;
        final Context sourceContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] info = new long[3];
                final boolean readable = source != null && readInfo(sourceContext, source, sourceHeaders, info);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (!readable) {
                            if (!notifyOnError(MEDIA_ERROR_IO, 0)) {
                                notifyOnCompletion();
                            }
                            return;
                        }
                        prepared = true;
                        duration = info[0];
                        videoWidth = (int) info[1];
                        videoHeight = (int) info[2];
                        position = 0;
                        if (videoWidth > 0 && videoHeight > 0) {
                            // The sample aspect ratio is always reported as 1:1 here, while the
                            // library reports the stream's own.
                            notifyOnVideoSizeChanged(videoWidth, videoHeight, 1, 1);
                        }
                        notifyOnPrepared();
                        if (startOnPrepared) {
                            start();
                        }
                    }
                });
            }
        }, "ijk-stand-in-prepare").start();
    }

    /** Fills length (ms), width and height, 0 where unknown; false when the source is refused. */
    private static boolean readInfo(Context context, String source, Map<String, String> headers, long[] info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(source);
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                retriever.setDataSource(source, headers != null ? headers : new HashMap<String, String>());
            } else if (context != null && scheme != null && !"file".equalsIgnoreCase(scheme)) {
                retriever.setDataSource(context, uri);
            } else {
                retriever.setDataSource("file".equalsIgnoreCase(scheme) ? uri.getPath() : source);
            }
        } catch (Exception e) {
            release(retriever);
            return false;
        }
        info[0] = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
        info[1] = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        info[2] = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        release(retriever);
        return true;
    }

    private static long number(MediaMetadataRetriever retriever, int key) {
        try {
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        anchor = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        position = currentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        anchor = SystemClock.uptimeMillis();
        scheduleCompletion();
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) {
                    notifyOnSeekComplete();
                }
            }
        });
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return currentPosition();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void reset() {
        generation++;
        handler.removeCallbacks(completion);
        path = null;
        headers = null;
        context = null;
        prepared = false;
        playing = false;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        position = 0;
    }

    @Override
    public void release() {
        reset();
        resetListeners();
    }

    private long currentPosition() {
        long pos = position;
        if (playing) {
            pos += (long) ((SystemClock.uptimeMillis() - anchor) * speed);
        }
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && duration > 0) {
            long left = (long) Math.ceil((duration - position) / speed);
            handler.postDelayed(completion, Math.max(0, left));
        }
    }
}
