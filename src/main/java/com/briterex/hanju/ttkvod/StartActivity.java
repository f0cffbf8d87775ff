/*
 * Launch screen that seeds stored settings from bundled assets, starts the config, ad-config,
 * version and login requests, then picks an exit. It can open the incoming link through
 * InvokeTTKVOD, go straight to MainActivity on first start, close when checkInServer is true, or
 * otherwise show an open-screen splash ad. Most exits call the overridden finish(), which stops
 * the tick timer and, unless a link was received, opens MainActivity. A 10-second runnable on
 * mHandler is the fallback exit. The shared isClick flag is set in onPause and cleared in
 * onResume, so finish() does nothing while paused, and a one-second timer started on pause closes
 * the screen after resume.
 */
package com.briterex.hanju.ttkvod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.briterex.hanju.R;
import com.briterex.hanju.ad.AdInfo;
import com.briterex.hanju.ad.PlayAdUtil;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.ConfigManage;
import com.briterex.hanju.tools.InvokeTTKControler;
import com.briterex.hanju.tools.UserHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class StartActivity extends BaseActivity {
    /**
     * Fallback exit posted for 10 seconds in initView; each path that leaves the screen by itself
     * removes it from mHandler first.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            goTargetAndFinish(MainActivity.class);
        }
    };
    ImageLoader loader;
    DisplayImageOptions options;
    View skipBtn;

    private Uri mIntentData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    /**
     * Not scheduled until onPause, which cancels it and schedules ticks on a fresh Timer; finish()
     * cancels and nulls it.
     */
    Timer timer = new Timer();

    /**
     * Counts one-second ticks and is never reset, so the count carries across pauses.
     */
    int curIndex = 0;
    /**
     * Receives the timer's closing message so finish() runs on the thread that created this
     * Handler, not on the Timer thread; isClick is cleared first because finish() does nothing
     * while it is true.
     */
    Handler tHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            isClick = false;
            finish();
        }
    };

    /**
     * True from onPause until onResume; while true, finish() and onADDismissed leave the screen
     * open and the timer only counts.
     */
    boolean isClick = false;
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            debugError("curIndex = " + curIndex);
            // Example: paused just before tick 0, the ticks at 0 s, 1 s and 2 s raise curIndex to
            // 2 while isClick is true; after onResume the next tick takes this branch and closes
            // the screen.
            if (!isClick && curIndex >= 2) {

                Timer t = timer;
                if (t != null) {
                    this.cancel();
                    // Cancelling the Timer stops further ticks before the closing message is sent.
                    t.cancel();
                }
                tHandler.sendEmptyMessage(0);
            } else {
                curIndex++;
            }

        }
    };

    @Override
    protected void initialize() {
        ConfigManage.getInstance().requestIp();
        mIntentData = this.getIntent().getData();

        loader = ImageLoader.getInstance();
        options = application.imageOption();
        
        // When nothing is stored under the config key yet, the bundled config.txt asset is stored
        // instead; a read failure is only printed and leaves the key empty.
        String config = HanJuVodConfig.getStringByKey(HanJuVodConfig.getConfigKey());

        if (TextUtils.isEmpty(config))
        {
        	try
        	{
        		InputStream is = getAssets().open("config.txt");
        		String content = ConfigManage.convertStreamToString(is);
        		HanJuVodConfig.setStringByKey(HanJuVodConfig.getConfigKey(), content);
        	}
        	catch(IOException e)
        	{
        		e.printStackTrace();
        	}
           
        }
        
        // Same seeding for the ad configuration from the adconfig.txt asset.
        String adConfig = HanJuVodConfig.getStringByKey(HanJuVodConfig.getAdConfigKey());

        if (TextUtils.isEmpty(adConfig))
        {
        	try
        	{
        		InputStream is = getAssets().open("adconfig.txt");
        		String content = ConfigManage.convertStreamToString(is);
        		HanJuVodConfig.setStringByKey(HanJuVodConfig.getAdConfigKey(), content);
        	}
        	catch(IOException e)
        	{
        		e.printStackTrace();
        	}
           
        }
        
        StatService.setDebugOn(true);
        
        debugError("sha1 = "+sha1(that));
    }
    
    /**
     * Returns the SHA-1 of the first signing certificate as uppercase hex, two digits per byte
     * joined by colons, or null when the package or algorithm lookup fails.
     */
    public static String sha1(Context cx) {
        try {
            PackageInfo info = cx.getPackageManager().getPackageInfo(
            		cx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Pads single-digit values: byte 0x0A gives "A", written as "0A".
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon: bytes 0x0A, 0xFF build "0A:FF:" and return "0A:FF"; a
            // 20-byte SHA-1 digest gives 59 characters.
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
        return null;
    }


    @Override
    protected void initView() {
    	PlayAdUtil.loadAd(that,HanJuVodConfig.getAdConfig().getPlay_before(),5);
        mHandler.postDelayed(runnable, 10 * 1000);
        skipBtn = findViewById(R.id.skipBtn);
        // With no link and MainActivity already in the application's activity map, the screen
        // closes at once and the requests below are skipped; finish() still opens MainActivity
        // because mIntentData is null.
        if (mIntentData == null) {
            if (application.getActivityMap().get(MainActivity.class.getSimpleName()) != null) {
                finish();
                return;
            }
        } else {
            // The link is handed to InvokeTTKVOD and the screen closes without opening
            // MainActivity; if that throws, goTargetAndFinish with MainActivity runs instead.
            // Either way the fallback runnable is removed.
            try{
                InvokeTTKControler.InvokeTTKVOD(this, mIntentData, true);
                
                finish();
            }catch (Exception e) {  
            	
            	goTargetAndFinish(MainActivity.class);
            }
            mHandler.removeCallbacks(runnable);
        }

        // Both request callbacks ignore their results.
        ConfigManage.getInstance().reuqestConfig(new AbstractHttpRepsonse() {

            @Override
            public void onSucces(Object obj, boolean isCache) {
            }
        });

        ConfigManage.getInstance().reuqestAdConfig(new AbstractHttpRepsonse() {

            @Override
            public void onSucces(Object obj, boolean isCache) {

            }
        });
        ConfigManage.getInstance().requestVersion();

        UserHelper.autoLogin();
        if (mIntentData != null) return; // the link's screen is open over MainActivity: no splash

        // The first launch skips the splash ad and clears the flag, so later launches reach the ad
        // branch.
        if (HanJuVodConfig.getBooleanByKey("FirstStart", true)) {
            HanJuVodConfig.setBooleanByKey("FirstStart", false);
            mHandler.removeCallbacks(runnable);
            goTargetAndFinish(MainActivity.class);
        } else {
            // When checkInServer is false the open-screen ad is shown in adsRl with the skip
            // button hidden; otherwise the screen closes without an ad.
            if (!HanJuVodConfig.checkInServer()) {
                skipBtn.setVisibility(View.GONE);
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
    }
    
    /**
     * Builds a SplashAD in adsParent from the ad's app and position ids; its listener closes the
     * screen on dismissal unless paused, and at once when no ad is available.
     */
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
				// While paused the dismissal leaves the screen open; the pause timer closes it
				// after resume.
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the superclass, so the default back handling does not run on this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 添加返回键事件处理

            return false;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Skipped entirely while paused; tHandler clears isClick before calling this so the
        // timer's exit is not blocked.
        if (!isClick) {
            if (timer != null) {
                timer.cancel();
                timer = null;
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;

                }
            }
            if (mIntentData == null) goTargetActivity(MainActivity.class); // a link opened its own

            super.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables finish(); the next pause-timer tick closes the screen once curIndex has
        // reached 2.
        isClick = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mHandler.removeCallbacks(runnable);
            // From here until onResume, finish() and onADDismissed do nothing.
            isClick = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // A cancelled Timer accepts no new tasks, so a fresh one is made on every pause.
            // A TimerTask can be scheduled only once, so a fresh wrapper runs it each time.
            // Scheduling errors are caught and logged.
            if (timerTask == null) return; // finish() has already run
            timer = new Timer();
            debugError("timer = " + timer);
            debugError("timerTask = " + timerTask);
            final TimerTask task = timerTask;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
