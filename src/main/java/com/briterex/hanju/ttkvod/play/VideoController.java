/*
 * Runs the playback controls against whichever ControlBase is attached. While one is set,
 * progressRun refreshes the seek bar, the times and the play button every 500 ms on the main
 * looper. hideRun hides the bars 5 s after they are shown. Dragging the seek bar sets tracking,
 * which pauses both the refresh and the auto-hide until the finger lifts; the drag then seeks once
 * through seekTo. The locked flag is only read here: it blocks showing the bars and brightness
 * drags. playEnabled and pauseStamp record the network state that start() and the pause methods
 * use.
 */
package com.briterex.hanju.ttkvod.play;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.Locale;

/**
 * The player controls over a ControlBase: play/pause, the position bar and times, the control
 * bars that hide after a while, the loading bar, and the gestures on the picture (a tap shows or
 * hides the bars; a vertical drag on the left half changes the brightness in LIGHT_VALUE steps
 * over the view's height). The views are looked up by id in the root given.
 */
public abstract class VideoController {

    /**
     * Number of brightness steps in one full view height; a view 1000 px tall gives one step per
     * 50 px of drag.
     */
    public static final int LIGHT_VALUE = 20;
    /**
     * Milliseconds before the shown bars hide; PROGRESS_PERIOD is the refresh interval of the
     * position display.
     */
    private static final long HIDE_DELAY = 5000;
    private static final long PROGRESS_PERIOD = 500;

    protected final View root;
    protected BaseActivity baseActivity;
    protected ControlBase controlBase;
    /**
     * Bound to the main looper, so both runnables touch the views on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected final View topBar;
    protected final View bottomBar;
    private final TextView playBtn;
    private final SeekBar seekBar;
    private final TextView currentText;
    private final TextView totalText;
    private final View loadingLayout;
    private final TextView loadingTip;

    private OnSeekEndListener onSeekEndListener;
    private OnChangeLightListener onChangeLightListener;
    private OnPauseListener onPauseListener;
    private boolean playEnabled = true;
    /**
     * Set by pauseStamp() and cleared by start() and clearPauseStamp(); this class only records
     * and reports it.
     */
    private boolean pauseStamp;
    /**
     * True while a finger is on the seek bar; updateProgress and hideControlBar do nothing while
     * it is set.
     */
    private boolean tracking;
    /**
     * Vertical scroll not yet turned into a brightness step; it is reset to 0 on each new
     * touch-down.
     */
    private float lightDrag;
    protected boolean locked;

    private final Runnable hideRun = new Runnable() {
        @Override
        public void run() {
            hideControlBar();
        }
    };

    private final Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts only while a ControlBase is attached, so detaching ends the loop even when a
            // run is already executing.
            if (controlBase != null) {
                handler.postDelayed(this, PROGRESS_PERIOD);
            }
        }
    };

    public VideoController(View root) {
        this.root = root;
        topBar = root.findViewById(R.id.video_top_bar);
        bottomBar = root.findViewById(R.id.video_bottom_bar);
        playBtn = (TextView) root.findViewById(R.id.video_btn_play);
        seekBar = (SeekBar) root.findViewById(R.id.video_seekbar);
        currentText = (TextView) root.findViewById(R.id.video_time_current);
        totalText = (TextView) root.findViewById(R.id.video_time_total);
        loadingLayout = root.findViewById(R.id.video_loading_layout);
        loadingTip = (TextView) root.findViewById(R.id.video_loading_tip);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlBase == null) {
                    return;
                }
                if (controlBase.isPlaying()) {
                    pause(true);
                } else {
                    // onPlayStart is called after start() even when play is disabled and nothing
                    // started.
                    start();
                    if (onPauseListener != null) {
                        onPauseListener.onPlayStart();
                    }
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags write the time here; during programmatic updates updateProgress
                // sets the text itself.
                if (fromUser) {
                    currentText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
                // The pending hide is cancelled so the bars stay up under the finger;
                // onStopTrackingTouch schedules it again.
                handler.removeCallbacks(hideRun);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                // Progress is in milliseconds because updateProgress sets the bar's max to the
                // duration; the seek is made once, on release.
                seekTo(bar.getProgress());
                handler.postDelayed(hideRun, HIDE_DELAY);
            }
        });
        final GestureDetector detector = new GestureDetector(root.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector deliver the later scroll
                // and tap events of this gesture.
                lightDrag = 0;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A zero height would make step 0, and the loop below would then never end, so
                // that case returns early as well.
                if (locked || e1 == null || e1.getX() > root.getWidth() / 2f
                        || Math.abs(distanceY) < Math.abs(distanceX) || root.getHeight() == 0) {
                    return false;
                }
                // Example: height 1000 gives step 50. distanceY is positive when the finger moves
                // up, so an upward drag of 120 px sends two brighter steps and leaves 20 in
                // lightDrag.
                float step = root.getHeight() / (float) LIGHT_VALUE;
                lightDrag += distanceY;
                while (Math.abs(lightDrag) >= step) {
                    boolean up = lightDrag > 0;
                    // Only one step is taken off at a time, so the remainder adds up across slow
                    // drags instead of being lost.
                    lightDrag += up ? -step : step;
                    if (onChangeLightListener != null) {
                        onChangeLightListener.onChangeLight(up);
                    }
                }
                return true;
            }
        });
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the root goes through the detector, and its answer decides
                // whether the touch is consumed.
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * A tap on the picture: shows or hides the bars.
     */
    protected void onTap() {
        // The top bar's visibility stands for both bars, because they are always shown and hidden
        // together.
        if (topBar.getVisibility() == View.VISIBLE) {
            hideControlBar();
        } else {
            showControlBar(true);
        }
    }

    /**
     * A seek to the very end counts as "next" (OnSeekEndListener) instead.
     */
    protected void seekTo(long position) {
        if (controlBase == null) {
            return;
        }
        long duration = controlBase.getDuration();
        // A duration of 0 or less never counts as the end. Example: with duration 60000, a seek to
        // 60000 calls onSeekEnd and does not seek; with no listener set, it seeks normally.
        if (duration > 0 && position >= duration && onSeekEndListener != null) {
            onSeekEndListener.onSeekEnd();
        } else {
            controlBase.seekTo(position);
        }
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * null detaches the controls (nothing plays or updates until one is set again).
     */
    public void setControlBase(ControlBase controlBase) {
        this.controlBase = controlBase;
        // The old loop is removed first, so setting a ControlBase twice still leaves only one
        // refresh loop; post then runs the first refresh at once.
        handler.removeCallbacks(progressRun);
        if (controlBase != null) {
            handler.post(progressRun);
        }
    }

    public void setOnSeekEndListener(OnSeekEndListener onSeekEndListener) {
        this.onSeekEndListener = onSeekEndListener;
    }

    public void setOnChangeLightListener(OnChangeLightListener onChangeLightListener) {
        this.onChangeLightListener = onChangeLightListener;
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    /**
     * Plays, unless play is disabled (no network).
     */
    public void start() {
        pauseStamp = false;
        // pauseStamp is cleared and the bars are shown even when nothing can play.
        if (controlBase != null && playEnabled) {
            controlBase.start();
            playBtn.setText("暂停");
            playBtn.setSelected(true);
        }
        showControlBar(true);
    }

    /**
     * Pauses and tells the OnPauseListener.
     */
    public void pause() {
        pause(true);
    }

    /**
     * notify: whether the OnPauseListener hears it.
     */
    public void pause(boolean notify) {
        if (controlBase != null) {
            controlBase.pause();
        }
        // The button shows the paused state even with no ControlBase attached.
        playBtn.setText("播放");
        playBtn.setSelected(false);
        if (notify && onPauseListener != null) {
            onPauseListener.onPlayPause();
        }
    }

    /**
     * A pause that the next start() or clearPauseStamp() ends (the network went away).
     */
    public void pauseStamp() {
        pauseStamp = true;
        pause(true);
    }

    public boolean isPauseStamp() {
        return pauseStamp;
    }

    public void clearPauseStamp() {
        pauseStamp = false;
    }

    public void setPlayEnabled(boolean enabled) {
        playEnabled = enabled;
        // The button is disabled as well, so a tap cannot reach start() while play is off.
        playBtn.setEnabled(enabled);
    }

    public void showLoadingBar() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoadingBar() {
        loadingLayout.setVisibility(View.GONE);
    }

    public boolean isLoadingBarShowing() {
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    public void setLoadTipText(int resId) {
        loadingTip.setText(resId);
    }

    /**
     * autoHide: hide again after a few seconds.
     */
    public void showControlBar(boolean autoHide) {
        // The pending hide is cancelled before the locked check, so calling this while locked
        // still stops an earlier auto-hide.
        handler.removeCallbacks(hideRun);
        if (locked) {
            return;
        }
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        if (autoHide) {
            // Each call restarts the full 5 s timer.
            handler.postDelayed(hideRun, HIDE_DELAY);
        }
    }

    public void hideControlBar() {
        // No hide while dragging; onStopTrackingTouch schedules a new one.
        if (tracking) {
            return;
        }
        hideControlBarImmediately();
    }

    public void hideControlBarImmediately() {
        handler.removeCallbacks(hideRun);
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    public View getView(int id) {
        return root.findViewById(id);
    }

    private void updateProgress() {
        // Skipped while dragging so the refresh does not pull the thumb away from the finger.
        if (controlBase == null || tracking) {
            return;
        }
        long duration = controlBase.getDuration();
        long position = controlBase.getCurrentPosition();
        // Negative durations are clamped to 0 and the position to [0, duration]; for example, a
        // duration of -1 gives max 0 and progress 0.
        seekBar.setMax((int) Math.max(0, duration));
        seekBar.setProgress((int) Math.max(0, Math.min(position, duration)));
        currentText.setText(formatTime(position));
        totalText.setText(formatTime(duration));
        boolean playing = controlBase.isPlaying();
        // The button text follows the player's real state on every tick, so changes made outside
        // the controller show within 500 ms.
        playBtn.setText(playing ? "暂停" : "播放");
        playBtn.setSelected(playing);
    }

    /**
     * 65000 ms gives "01:05", 3725000 gives "1:02:05".
     */
    static String formatTime(long ms) {
        // Negative times show as zero, and milliseconds are cut off: 59999 gives 59 s, "00:59".
        // Hours are not padded, and Locale.US keeps ASCII digits.
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public interface OnSeekEndListener {
        void onSeekEnd();
    }

    public interface OnChangeLightListener {
        /**
         * dir: true brighter, false darker.
         */
        void onChangeLight(boolean dir);
    }

    public interface OnPauseListener {
        void onPlayPause();

        void onPlayStart();
    }
}
