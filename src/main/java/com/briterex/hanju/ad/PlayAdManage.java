/*
 * Runs a pre-roll ad sequence before playback: ads cached in PlayAdUtil are pushed onto a stack
 * and shown one by one inside a caller-supplied FrameLayout, under an overlay with a countdown and
 * a back button. A java.util.Timer ticks once a second on its own thread and posts messages to a
 * Handler, which does all view changes and listener calls. Each ad gets five seconds; when the
 * countdown reaches zero the last ad is removed and onStop fires. setAdsContainer must be called
 * before the first ad is shown, onPause/onResume freeze and resume the countdown, and onDestory
 * cancels the timer.
 */
package com.briterex.hanju.ad;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class PlayAdManage {
    
    
    AdInfo adInfo;
    BaseActivity baseActivity;
    /**
     * Holds either NativeADDataRef or NativeExpressADView entries; they are pushed in list order
     * and popped from the end, so the last cached ad is shown first.
     */
    private Stack<Object> adDataRefStack;
    OnPlayAdListener mOnPlayAdListener;
    private RelativeLayout topLayout;
    TextView timeText;
    View goBack;
    View gdtIconImage;//title上广告icon
    /**
     * onShow fires when a countdown starts, onStop when it reaches zero, and onError when there
     * were no cached ads to show.
     */
    public interface OnPlayAdListener {
        void onStop();
        void onError();
        void onShow();
    }

    public void setOnPlayAdListener(OnPlayAdListener onPlayAdListener) {
        mOnPlayAdListener = onPlayAdListener;
    }

    
    /**
     * Builds a native ad view with the title, main image and icon, hides the titleBg image, and
     * reports exposure when the view is created.
     */
    private View createAdView(NativeADDataRef nativeADDataRef) {
        View adView = baseActivity.getLayoutView(R.layout.native_home_ad);
        TextView titleText = (TextView)adView.findViewById(R.id.native_title);
        ImageView imageView = (ImageView) adView.findViewById(R.id.native_main_image);
        ImageView iconImageView = (ImageView) adView.findViewById(R.id.native_icon_image);
        ImageView adText = (ImageView) adView.findViewById(R.id.titleBg);
        adText.setVisibility(View.GONE);
        TextView title = (TextView) adView.findViewById(R.id.title);
        titleText.setText(nativeADDataRef.getTitle());
        ImageLoader.getInstance().displayImage(nativeADDataRef.getImgUrl(), imageView, baseActivity.application.disPlayOption());
        ImageLoader.getInstance().displayImage(nativeADDataRef.getIconUrl(), iconImageView, baseActivity.application.disPlayOption());
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.debugError("nativeADDataRef 被点击");
                nativeADDataRef.onClicked(adView);
            }
        });
        nativeADDataRef.onExposured(adView);
        adView.setVisibility(View.VISIBLE);
        return adView;
    }
    
    public static final int MAX_NUM = 5;
    
    /**
     * The overlay is inflated here but only attached once setAdsContainer is called; its back
     * button finishes the whole activity.
     */
    public PlayAdManage(final BaseActivity baseActivity, AdInfo adInfo) {

        this.baseActivity = baseActivity;
        this.adInfo = adInfo;

        adDataRefStack = new Stack<>();
        
        topLayout = (RelativeLayout) baseActivity.getLayoutView(R.layout.play_ad_layout);
        timeText = (TextView) topLayout.findViewById(R.id.timeText);
        goBack = topLayout.findViewById(R.id.goBack);
        gdtIconImage = topLayout.findViewById(R.id.gdtIconImage);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.finish();
            }
        });

    }

    private void load(){
    }

    Timer timer;
    /**
     * Seconds left in the sequence; the timer thread decrements it, and its value is copied into
     * message arg1 for display.
     */
    int currentTime;


    boolean isPause;

    private final int MSG_AD_SHOW = 0x0b;
    private final int MSG_AD_STOP = 0x0c;
    private final int MSG_AD_START = 0x0d;
    private final int MSG_AD_ERROR = 0x0e;
    private final int MSG_AD_UPTIME = 0x0f;
    /**
     * The Handler binds to the Looper of the thread that constructs this object, so construct it
     * on the main thread for the view changes below to be valid.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_AD_SHOW){
                if(!adDataRefStack.empty()){
                    Object data = adDataRefStack.pop();
                    if(data instanceof NativeADDataRef){
                        // The container holds the overlay plus at most one ad, so two children
                        // means an old ad sits at index 0; it is removed and the new ad goes to
                        // index 0, under the overlay.
                        if(container.getChildCount() == 2){
                            container.removeViewAt(0);
                        }
                        container.addView(createAdView((NativeADDataRef) data),0);
                    }else if(data instanceof NativeExpressADView){
                        // For a template ad the new view is added first, which puts the previous
                        // ad at index 1; it is removed half a second later, while the new view
                        // renders.
                        gdtIconImage.setVisibility(View.GONE);
                        if(container.getChildCount() == 2){
                            baseActivity.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    container.removeViewAt(1);
                                }
                            },500);
                        }
                        NativeExpressADView view = (NativeExpressADView) data;
                        container.addView(view,0);
                        view.render();
                    }

                }
            }else if(msg.what == MSG_AD_STOP){
                // Clears the countdown text and removes the last ad, leaving only the overlay
                // before onStop runs.
                timeText.setText("");
                if(container.getChildCount() == 2){
                    container.removeViewAt(0);
                }
                if(mOnPlayAdListener != null){
                    mOnPlayAdListener.onStop();
                }
            }else if(msg.what == MSG_AD_START){
                if(mOnPlayAdListener != null){
                    mOnPlayAdListener.onShow();
                }
            }else if(msg.what == MSG_AD_ERROR){
                if(mOnPlayAdListener != null){
                    mOnPlayAdListener.onError();
                }
            }else if(msg.what == MSG_AD_UPTIME){
                timeText.setText(msg.arg1 + "秒");
            }
        }
        
        private void removeAdFrame(){
            
        }
    };

    private void play(){
        if(!adDataRefStack.empty()){
            // Five seconds per ad, so two cached ads give a countdown starting at 10.
            currentTime = adDataRefStack.size() * 5;
            if(timer != null){
                timer.cancel();
            }
            timer = new Timer();
            // Starts at once and repeats every 1000 ms on the Timer's thread, which is why all UI
            // work goes through handler messages.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(!isPause) {

                        Message msgUptime = new Message();
                        msgUptime.what = MSG_AD_UPTIME;
                        msgUptime.arg1 = currentTime;
                        handler.sendMessage(msgUptime);

                        if (currentTime <= 0) {
                            // This only cancels the task. The Timer itself is cancelled in
                            // onDestory or when the next play starts.
                            cancel();
                            Message msg = new Message();
                            msg.what = MSG_AD_STOP;
                            handler.sendMessage(msg);
                        } else {
                            // With a countdown from 10, ads are popped at 10 and 5 and the stop
                            // comes at 0. arg1 holds the remaining slot (10 gives 1, 5 gives 0);
                            // the handler pops the stack rather than reading it.
                            if (currentTime % 5 == 0) {
                                Message msg = new Message();
                                msg.what = MSG_AD_SHOW;
                                msg.arg1 = currentTime / 5 - 1;
                                handler.sendMessage(msg);
                            }
                        }
                        // The decrement is skipped while paused, so paused ticks leave the
                        // countdown where it was.
                        currentTime--;
                    }
                }
            },0,1000);
            handler.sendEmptyMessage(MSG_AD_START);
        }
    }



    /**
     * Cancelling the timer stops further ticks, but messages already posted to the handler still
     * run.
     */
    public void onDestory(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public void onPause() {
        isPause = true;
    }

    public void onResume() {
        isPause = false;
    }

    private FrameLayout container;
    
    /**
     * Passing the same container again does nothing. On a change, every child of the overlay's old
     * parent is removed, not only the overlay, before the overlay goes into the new container.
     */
    public void setAdsContainer(FrameLayout container){
        if(this.container != container){
            this.container = container;
            if(topLayout.getParent() != null){
                ((ViewGroup)topLayout.getParent()).removeAllViews();
            }
            this.container.addView(topLayout);
        }
    }
    
    public void loadAds(){
        // A fresh sequence is built only when the stack is empty; otherwise play restarts the
        // countdown for the ads still on the stack.
        if(adDataRefStack.empty()){
            if(PlayAdUtil.nativeList != null && PlayAdUtil.nativeList.size() != 0){
                for (Object nativeAD : PlayAdUtil.nativeList) {
                    adDataRefStack.push(nativeAD);
                }
                play();
            }else {
                // With no cached ads the caller gets onError, but the fetch below still runs so
                // ads can be ready next time.
                handler.sendEmptyMessage(MSG_AD_ERROR);
            }
            // Asks PlayAdUtil to load ads for this AdInfo with a count of five, whether or not
            // cached ads were found.
            PlayAdUtil.loadAd(baseActivity,adInfo,5);
        }else {
            play();
        }
    }
    
    
}
