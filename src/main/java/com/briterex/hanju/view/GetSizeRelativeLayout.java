/*
 * Forwards each size change of this RelativeLayout to a single listener, after RelativeLayout's
 * own handling.
 */
package com.briterex.hanju.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes (the player sizes the video to it).
 */
public class GetSizeRelativeLayout extends RelativeLayout {

    private OnSizeChangedListener onSizeChangedListener;

    public GetSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    /**
     * The framework calls this after layout whenever the size differs. On the first layout, oldw
     * and oldh are 0.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
