// Stand-in for the danmaku renderer's view (master.flame.danmaku): an empty view that draws nothing. It
// keeps the added items, runs a timeline clock between start/pause/resume, and reports prepared() on the
// main looper after prepare().
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DrawHandler.Callback callback;
    private volatile IDanmakus danmakus = new Danmakus();
    private volatile boolean prepared;
    private volatile boolean paused;
    private volatile boolean started;
    private volatile long elapsed;
    private volatile long anchor;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing here; the library's view turns its drawing cache on or off.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /**
     * Does nothing here, unlike the library, which draws a frame-rate counter when this is
     * enabled.
     */
    public void showFPS(boolean show) {
    }

    /**
     * The config is ignored here, and prepared() is the only callback ever made; the library's
     * view applies the settings and calls updateTimer as it draws.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        IDanmakus first = parser == null ? null : parser.getDanmakus();
        danmakus = first != null ? first : new Danmakus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        started = true;
        paused = false;
        elapsed = 0;
        anchor = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (started && !paused) {
            elapsed = getCurrentTime();
            paused = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        if (paused) {
            anchor = SystemClock.uptimeMillis();
            paused = false;
        }
    }

    /** Milliseconds of timeline run since start(), not counting pauses. */
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return paused ? elapsed : elapsed + (SystemClock.uptimeMillis() - anchor);
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            danmakus.addItem(item);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        started = false;
        paused = false;
        danmakus = new Danmakus();
    }
}
