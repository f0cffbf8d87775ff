/*
 * Runs the same splash-ad flow as StartActivity, showing the open-screen ad unless checkInServer
 * is true, but without config seeding, requests or link handling. Its finish() closes the screen
 * without opening another activity. The 10-second fallback runnable only calls finish() and is
 * posted in initialize, where the skip button is also looked up. Pause and resume use the same
 * isClick flag and one-second tick counter, with createTimerTask producing a fresh task for each
 * pause. onResume also closes the screen when the timer is already null.
 */
package com.briterex.hanju.ttkvod;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.briterex.hanju.R;
import com.briterex.hanju.ad.AdInfo;
import com.briterex.hanju.comfig.HanJuVodConfig;

import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends BaseActivity {
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            finish();
        }
    };

    View skipBtn;

    @Override
    protected int getLayoutId() {
        
        return R.layout.activity_start;
    }

    Timer timer = new Timer();

    int curIndex = 0;
    Handler tHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            isClick = false;
            finish();
        }
    };

    boolean isClick = false;
    /**
     * Built by createTimerTask so onPause can replace it; finish() nulls it, which onPause reads
     * as already finished.
     */
    TimerTask timerTask = createTimerTask();

    /**
     * Each call returns a new task sharing curIndex, timer and tHandler; curIndex is a field, so
     * the count carries over when the task is swapped.
     */
    private TimerTask createTimerTask() {
        return new TimerTask() {
        @Override
        public void run() {
            debugError("curIndex = " + curIndex);
            // After two or more ticks with the screen resumed, cancels this task and the current
            // Timer, then posts to tHandler to finish.
            if (!isClick && curIndex >= 2) {

                Timer t = timer;
                if (t != null) {
                    this.cancel();
                    t.cancel();
                }
                tHandler.sendEmptyMessage(0);
            } else {
                curIndex++;
            }

        }
    };
    }

    @Override
    protected void initialize() {
        mHandler.postDelayed(runnable, 10 * 1000);
        skipBtn = findViewById(R.id.skipBtn);
    }

    @Override
    protected void initView() {
        
        
        // The skip button keeps its laid-out visibility here until onADPresent hides it.
        if (!HanJuVodConfig.checkInServer()) {
            skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeCallbacks(runnable);
                    finish();
                }
            });
            RelativeLayout adsParent = (RelativeLayout) this.findViewById(R.id.adsRl);
            gdt(HanJuVodConfig.getAdConfig().getOpen_screen(), adsParent);
        } else {
            mHandler.removeCallbacks(runnable);
            finish();
        }
    }
    
    public void gdt(AdInfo adInfo,RelativeLayout adsParent) {
    	 new SplashAD(this, adsParent, adInfo.getApp_id(), adInfo.getPosition_id(), new SplashADListener() {
			
			@Override
			public void onADTick(long arg0) {
			}
			
			@Override
			public void onADPresent() {
				skipBtn.setVisibility(View.GONE);
			}
			
			@Override
			public void onADDismissed() {
				mHandler.removeCallbacks(runnable);
				if (!isClick) {
					finish();
				}
			}
			
			@Override
			public void onADClicked() {
				Log.i("RSplashActivity", "onAdClick");
			}
			
			@Override
			public void onNoAD(AdError arg0) {
				debugError("广告加载失败 = "+arg0);
				mHandler.removeCallbacks(runnable);
				finish();
			}
		});
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 添加返回键事件处理

            return false;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // No goTargetActivity call: closing this screen opens nothing else.
        if (!isClick) {
            if (timer != null) {
                timer.cancel();
                timer = null;
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;

                }
            }

            super.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isClick = false;
        // A null timer means closing already began (finish() cleared it, or onPause returned after
        // finding timerTask null), so resuming finishes again.
        if(timer == null){
            this.finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mHandler.removeCallbacks(runnable);
            isClick = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask == null) return; // finish() has already run
            timer = new Timer();
            debugError("timer = " + timer);
            debugError("timerTask = " + timerTask);
            // A TimerTask that was scheduled once cannot be scheduled again, so a new one is made;
            // curIndex keeps its value across the swap.
            timerTask = createTimerTask();
            timer.schedule(timerTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
