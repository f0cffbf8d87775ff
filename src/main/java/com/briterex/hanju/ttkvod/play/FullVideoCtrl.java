/*
 * Finds its controls in the root view handed to VideoController and wires each button to the
 * ControlInterface, to OnCutGifListener, or to a local toggle such as the quality panel. Lock
 * state is the inherited locked flag: controlLock hides the bars and panels, controlUnlock
 * restores them, and onTap only flashes the lock button while locked. removeControl leaves the
 * screen locked with the lock button gone until controlUnlock clears both flags. The collect tip,
 * lock button and GIF seconds are timed on the inherited handler, and each timer removes its
 * pending runnable before posting again.
 */
package com.briterex.hanju.ttkvod.play;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;

/**
 * The full-screen player's controls (activity_video's video_controller): title, Wi-Fi speed,
 * collect, download, cast, danmaku, quality panel, episode list, next, lock, screenshot and GIF
 * recording, the loading cover with its lines of text, and short tips. Actions go to the
 * ControlInterface and the listeners set here.
 */
public class FullVideoCtrl extends VideoController {

    /**
     * Longest GIF clip in seconds; the recording stops by itself there.
     */
    private static final int MAX_GIF_SECONDS = 10;

    /**
     * Public so the caller can reach the screenshot layout and the GIF recording button.
     */
    public View cutImageLayout;
    public StopGifBtn stopGifBtn;

    private final TextView nameText;
    private final TextView speedText;
    private final View collectBtn;
    private final View nextBtn;
    private final View selectBtn;
    private final View qualityPanel;
    private final TextView lockBtn;
    private final View cutImageMenu;
    private final View gifRecordLayout;
    private final View loadView;
    private final ImageView loadImage;
    private final TextView loadText;
    private final TextView collectTip;

    private ControlInterface controlInterface;
    private OnCutGifListener onCutGifListener;
    private OnLockChangedListener onLockChangedListener;
    /**
     * Set with locked by removeControl; while true a tap does not even bring back the lock button.
     */
    private boolean controlRemoved;

    private final Runnable hideTipRun = new Runnable() {
        @Override
        public void run() {
            collectTip.setVisibility(View.GONE);
        }
    };

    private final Runnable hideLockRun = new Runnable() {
        @Override
        public void run() {
            // Checked when it runs, so an unlock within the 3 seconds keeps the button showing.
            if (locked) {
                lockBtn.setVisibility(View.GONE);
            }
        }
    };

    public FullVideoCtrl(View root) {
        super(root);
        nameText = (TextView) root.findViewById(R.id.video_name);
        speedText = (TextView) root.findViewById(R.id.video_speed);
        collectBtn = root.findViewById(R.id.video_btn_collect);
        nextBtn = root.findViewById(R.id.video_btn_next);
        selectBtn = root.findViewById(R.id.video_btn_select);
        qualityPanel = root.findViewById(R.id.video_definition_panel);
        lockBtn = (TextView) root.findViewById(R.id.video_btn_lock);
        cutImageMenu = root.findViewById(R.id.cutImageMenu);
        cutImageLayout = root.findViewById(R.id.cutImageLayout);
        gifRecordLayout = root.findViewById(R.id.gifRecordLayout);
        loadView = root.findViewById(R.id.video_load_view);
        loadImage = (ImageView) root.findViewById(R.id.video_load_image);
        loadText = (TextView) root.findViewById(R.id.video_load_text);
        collectTip = (TextView) root.findViewById(R.id.video_collect_tip);
        stopGifBtn = new StopGifBtn((TextView) root.findViewById(R.id.stopGifBtn));

        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selected state is passed in and flipped only when onCollect returns
                // true, so a refused collect leaves the button as it was.
                if (controlInterface != null && controlInterface.onCollect(collectBtn.isSelected())) {
                    collectBtn.setSelected(!collectBtn.isSelected());
                }
            }
        });
        root.findViewById(R.id.video_btn_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlInterface != null) {
                    controlInterface.onDown();
                }
            }
        });
        root.findViewById(R.id.video_btn_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlInterface != null) {
                    controlInterface.onTvClick();
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlInterface != null) {
                    controlInterface.onNext();
                }
            }
        });
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlInterface != null) {
                    controlInterface.onSelect();
                }
            }
        });
        root.findViewById(R.id.video_btn_quality).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled here only; the ControlInterface is not told.
                qualityPanel.setVisibility(qualityPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button both locks and unlocks, by the inherited locked flag.
                if (locked) {
                    controlUnlock();
                } else {
                    controlLock();
                }
            }
        });
        root.findViewById(R.id.video_btn_cut_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCutGifListener != null) {
                    onCutGifListener.onCutImage();
                }
            }
        });
        root.findViewById(R.id.video_btn_cut_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while recording is ignored, so only one count runs at a time; with
                // no listener nothing starts.
                if (onCutGifListener != null && !stopGifBtn.isRecording()) {
                    gifRecordLayout.setVisibility(View.VISIBLE);
                    stopGifBtn.begin();
                    onCutGifListener.onCutGif();
                }
            }
        });
    }

    @Override
    protected void onTap() {
        // While locked a tap does not show the bars; after removeControl it does nothing at all.
        if (locked) {
            if (!controlRemoved) {
                showLock();
            }
        } else {
            super.onTap();
        }
    }

    public void setVideoName(String name) {
        nameText.setText(name);
    }

    public void setControlInterface(ControlInterface controlInterface) {
        this.controlInterface = controlInterface;
    }

    public void setOnBackBtnClickListener(View.OnClickListener listener) {
        root.findViewById(R.id.video_btn_back).setOnClickListener(listener);
    }

    public void setOnCutGifListener(OnCutGifListener onCutGifListener) {
        this.onCutGifListener = onCutGifListener;
    }

    public void setOnLockChangedListener(OnLockChangedListener onLockChangedListener) {
        this.onLockChangedListener = onLockChangedListener;
    }

    /**
     * The cover shown while the address is fetched: the poster, dimmed, with lines of text.
     */
    public void showLoadView(String pic) {
        loadView.setVisibility(View.VISIBLE);
        // Text is cleared for a new load; with an empty pic the image view keeps whatever it
        // showed before.
        loadText.setText("");
        if (!TextUtils.isEmpty(pic)) {
            ImageLoader.getInstance().displayImage(pic, loadImage);
        }
    }

    public void hideLoadView() {
        loadView.setVisibility(View.GONE);
    }

    /**
     * Adds a line under the cover's text.
     */
    public void setLoadViewText(String text) {
        setLoadViewText(text, false);
    }

    /**
     * clear: the line replaces what is there.
     */
    public void setLoadViewText(String text, boolean clear) {
        CharSequence old = loadText.getText();
        // E.g. "A" then "B" gives two lines "A\nB"; with clear set only "B" stays.
        if (clear || TextUtils.isEmpty(old)) {
            loadText.setText(text);
        } else {
            loadText.setText(old + "\n" + text);
        }
    }

    /**
     * The download speed next to the title; null hides it.
     */
    public void setVideoSpeed(String speed) {
        // An empty string and null both hide the view.
        speedText.setVisibility(TextUtils.isEmpty(speed) ? View.GONE : View.VISIBLE);
        speedText.setText(speed);
    }

    /**
     * For live streams: no bars, no menus; only the picture.
     */
    public void removeControl() {
        // Locked without the lock button, so onTap ignores taps until controlUnlock.
        hideControlBarImmediately();
        lockBtn.setVisibility(View.GONE);
        cutImageMenu.setVisibility(View.GONE);
        locked = true;
        controlRemoved = true;
    }

    public void setSelectEnabled(boolean enabled) {
        selectBtn.setEnabled(enabled);
    }

    public void setNextBtnEnabled(boolean enabled) {
        nextBtn.setEnabled(enabled);
    }

    public void showCollectTip(int resId) {
        collectTip.setText(resId);
        collectTip.setVisibility(View.VISIBLE);
        // Removing the pending hide first gives each new tip its full 2.5 seconds.
        handler.removeCallbacks(hideTipRun);
        handler.postDelayed(hideTipRun, 2500);
    }

    public void hidePatchDefinition() {
        qualityPanel.setVisibility(View.GONE);
    }

    /**
     * Shows the lock button for a moment (the screen is locked).
     */
    public void showLock() {
        lockBtn.setVisibility(View.VISIBLE);
        // The same restart: each call shows the button for a full 3 seconds from now.
        handler.removeCallbacks(hideLockRun);
        handler.postDelayed(hideLockRun, 3000);
    }

    /**
     * Only the lock button answers until unlocked; back is held too (the activity asks locked).
     */
    public void controlLock() {
        // Bars go at once and the quality panel and cut menu are closed, then the lock button is
        // flashed so it can be found to unlock.
        hideControlBarImmediately();
        locked = true;
        lockBtn.setSelected(true);
        lockBtn.setText("解锁");
        cutImageMenu.setVisibility(View.GONE);
        qualityPanel.setVisibility(View.GONE);
        showLock();
        if (onLockChangedListener != null) {
            onLockChangedListener.onLock();
        }
    }

    public void controlUnlock() {
        // Clearing controlRemoved too means an unlock after removeControl brings the full controls
        // back.
        locked = false;
        controlRemoved = false;
        // The pending hide is removed so the lock button stays visible now that it reads 锁屏.
        handler.removeCallbacks(hideLockRun);
        lockBtn.setSelected(false);
        lockBtn.setText("锁屏");
        lockBtn.setVisibility(View.VISIBLE);
        cutImageMenu.setVisibility(View.VISIBLE);
        showControlBar(true);
        if (onLockChangedListener != null) {
            onLockChangedListener.onUnlock();
        }
    }

    /**
     * The "done" button of a GIF recording: counts the seconds recorded, and stops the recording
     * (OnCutGifListener.onStopGif with the seconds) when tapped or at MAX_GIF_SECONDS.
     */
    public class StopGifBtn {
        private final TextView view;
        private int seconds;
        private boolean recording;
        /**
         * Runs each second after begin; after ten ticks seconds is 10, MAX_GIF_SECONDS, and the
         * recording ends by itself reporting 10.
         */
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                seconds++;
                show();
                if (seconds >= MAX_GIF_SECONDS) {
                    finish();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        StopGifBtn(TextView view) {
            this.view = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap and the automatic stop both go through finish, which does nothing once
                    // recording is false, so onStopGif fires once per recording.
                    finish();
                }
            });
        }

        boolean isRecording() {
            return recording;
        }

        void begin() {
            // Restarted at 0 with the label "完成 0s"; the first tick comes a second later.
            seconds = 0;
            recording = true;
            show();
            handler.postDelayed(tick, 1000);
        }

        private void show() {
            view.setText("完成 " + seconds + "s");
        }

        private void finish() {
            if (!recording) {
                return;
            }
            // At least 1: a tap before the first tick reports 1 second, not 0.
            int count = Math.max(1, seconds);
            // The tick is stopped and the label reset before the layout hides and the listener
            // hears the count.
            cancel();
            gifRecordLayout.setVisibility(View.GONE);
            if (onCutGifListener != null) {
                onCutGifListener.onStopGif(count);
            }
        }

        /**
         * Ends the count without a clip.
         */
        public void cancel() {
            // Clearing recording makes a later finish a no-op, so onStopGif is not called for a
            // cancelled count.
            recording = false;
            handler.removeCallbacks(tick);
            view.setText("完成");
        }
    }

    public interface OnCutGifListener {
        void onCutImage();

        void onCutGif();

        /**
         * curCount: the seconds recorded.
         */
        void onStopGif(int curCount);
    }

    public interface OnLockChangedListener {
        void onLock();

        void onUnlock();
    }
}
