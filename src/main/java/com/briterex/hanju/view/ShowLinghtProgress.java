/*
 * Builds a label above a horizontal ProgressBar with a range of 0..100, all in code. show() clamps
 * the value, fills the label and the bar, makes the view visible and reschedules hideRun. Repeated
 * calls therefore keep the indicator up until SHOW_TIME after the last call.
 */
package com.briterex.hanju.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The brightness indicator over the player: show(b) displays b (0..1) as a percentage for a
 * moment, then hides again.
 */
public class ShowLinghtProgress extends LinearLayout {

    /**
     * Milliseconds the indicator stays visible after the last show().
     */
    private static final long SHOW_TIME = 1500;

    private final TextView label;
    private final ProgressBar bar;
    private final Runnable hideRun = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public ShowLinghtProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        label = new TextView(context);
        label.setTextColor(0xffffffff);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void show(float brightness) {
        // For example, 0.456 gives 46. Values above 1 show as 100% and values below 0 show as 0%.
        int percent = Math.round(Math.max(0f, Math.min(1f, brightness)) * 100);
        bar.setProgress(percent);
        label.setText("亮度 " + percent + "%");
        setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the timer, so an earlier call cannot hide the
        // view too soon.
        removeCallbacks(hideRun);
        postDelayed(hideRun, SHOW_TIME);
    }
}
