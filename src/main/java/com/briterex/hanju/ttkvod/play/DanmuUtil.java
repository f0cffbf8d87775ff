/*
 * Wraps a DanmakuView from the DanmakuFlameMaster library for on-screen scrolling comments. The
 * constructor builds a DanmakuContext and prepares the view with an empty parser, and once the
 * view reports prepared, the callback sets showDanmaku and starts drawing. addDanmaku then adds
 * right-to-left scrolling white text at the view's current time. The withBorder flag is stored in
 * the danmaku's tag, where BackgroundCacheStuffer reads it to draw a white rounded outline.
 * onPause, onResume and onDestroy pass the host's lifecycle on to the view.
 */
package com.briterex.hanju.ttkvod.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmuUtil {
    BaseActivity baseActivity;
    DanmakuView danmakuView;
    DanmakuContext danmakuContext;
    /**
     * The parser yields an empty set, so the view starts with no comments and every comment comes
     * from addDanmaku.
     */
    private BaseDanmakuParser parser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    /**
     * Set to true when the view reports prepared, and set back to false in onDestroy.
     */
    boolean showDanmaku;

    public DanmuUtil(BaseActivity baseActivity, DanmakuView danmakuView) {
        this.baseActivity = baseActivity;
        this.danmakuView = danmakuView;
        // addDanmaku needs the context made here; nothing else called it.
        initDanmaku();
    }


    private void initDanmaku() {

        // Only prepared does any work: it starts drawing as soon as the view is ready.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void prepared() {

                showDanmaku = true;
                danmakuView.start();
            }
        });
        danmakuView.enableDanmakuDrawingCache(true);
        danmakuContext = DanmakuContext.create();
        // Duplicate comments are merged, scrolling runs at 1.2 times the base speed, and all
        // drawing goes through the custom cache stuffer, registered with no proxy.
        danmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(true)
                .setScrollSpeedFactor(1.2f)
                .setSpecialDanmakuVisibility(true)
                .setCacheStuffer(new BackgroundCacheStuffer(baseActivity), null);
        // Preparation finishes later and asynchronously, and the prepared callback above starts
        // the view when it does.
        danmakuView.prepare(parser, danmakuContext);
        danmakuView.showFPS(false);
    }

    private void generateSomeDanmaku() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (showDanmaku) {
                    int time = new Random().nextInt(300);
                    String content = "" + time + time;
                    addDanmaku(content + "第一", false);
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void addDanmaku(String content, boolean withBorder) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = content;
        danmaku.padding = 5;
        // For example, with a scaledDensity of 3, sp2px(20) gives 20 * 3 + 0.5 = 60.5, which is
        // truncated to 60 px.
        danmaku.textSize = sp2px(20);
        danmaku.textColor = Color.WHITE;
        // Taking the view's current time makes the comment appear at once instead of at a fixed
        // timeline position.
        danmaku.setTime(danmakuView.getCurrentTime());
        if (withBorder) {
            danmaku.borderColor = Color.TRANSPARENT;
        }
        // A Boolean tag is stored here; drawBackground draws the outline only when it is true.
        danmaku.tag = withBorder;
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 20 sp at 2.75 gives
     * 55.5, which becomes 55.
     */
    public int sp2px(float spValue) {
        final float fontScale = baseActivity.getResources().getDisplayMetrics().scaledDensity;
        return (int)(spValue * fontScale + 0.5f);
    }

    public void onPause() {
        // The null check covers calls made after onDestroy, and an unprepared view is left alone.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void onResume() {
        // The view is resumed only if it is actually paused, so calling this without a prior
        // onPause changes nothing.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    public void onDestroy() {
        showDanmaku = false;
        if (danmakuView != null) {
            // The view is released and the reference dropped, so the null checks in onPause and
            // onResume skip it from now on.
            danmakuView.release();
            danmakuView = null;
        }

    }

    /**
     * Draws comments without a text stroke and, for comments tagged true, with a white rounded
     * outline behind the text.
     */
    private static class BackgroundCacheStuffer extends SpannedCacheStuffer {
        final Paint paint = new Paint();
        Context context;
        public BackgroundCacheStuffer(Context context){
            this.context = context;
        }

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // This replaces the padding of 5 set in addDanmaku with 7 dp before measuring, so the
            // measured size includes the outline's room. At density 2 that is 14 px.
            danmaku.padding = dp2px(7);  // 在背景绘制模式下增加padding

            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            // 禁用描边绘制
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            // A single Paint is reused for every call and reset to a white 2 px stroke each time.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            // A null tag counts as false, so comments added without the flag get no outline.
            boolean hasAlpha = danmaku.tag == null?false:(Boolean) danmaku.tag;
            if(hasAlpha){
            // The outline is inset 2 px on each side and 5 dp at the top and bottom, with 100 dp
            // corner radii on both axes.
            RectF mRectf2 = new RectF(left + 2, top +dp2px(5), left + danmaku.paintWidth -2,
                    top + danmaku.paintHeight - dp2px(5));
            canvas.drawRoundRect(mRectf2,dp2px(100),dp2px(100),paint);
            }

        }

        /**
         * For example, 7 dp at density 3 gives 21.5, which the int cast truncates to 21 px.
         */
        public int dp2px(float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
