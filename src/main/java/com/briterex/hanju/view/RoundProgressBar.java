/*
 * Draws a full grey ring, then a coloured arc on top of it whose sweep is progress/max of 360
 * degrees. setMax and setProgress clamp their values and request a redraw.
 */
package com.briterex.hanju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max (download progress).
 */
public class RoundProgressBar extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always positive, because setMax maps zero or negative values to 100. So the division in
     * onDraw never divides by zero.
     */
    private long max = 100;
    private long progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(0xFFDDDDDD);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFFFF5A7E);
    }

    public void setMax(long max) {
        this.max = max <= 0 ? 100 : max;
        invalidate();
    }

    public void setProgress(long progress) {
        // Clamped against the current max. For example, with max 200, a progress of 250 is stored
        // as 200.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke width keeps the whole stroke inside the view.
        float half = backPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // A start angle of -90 degrees is the top of the ring. For example, 30 of 120 sweeps 90
        // degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }
}
