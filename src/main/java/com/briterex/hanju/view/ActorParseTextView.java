package com.briterex.hanju.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.TextView;

/**
 * The "+1" that floats up and fades out over a star's like button; it is GONE when done, so callers
 * can remove it.
 */
public class ActorParseTextView extends TextView {

    public ActorParseTextView(Context context) {
        super(context);
    }

    public void show() {
        setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0, -getResources().getDisplayMetrics().density * 30),
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        set.start();
    }
}
