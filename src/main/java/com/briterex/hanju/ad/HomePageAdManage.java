/*
 * Loads one home-page ad from the GDT SDK, choosing the template (express) path or the plain
 * native path from the AdInfo type, and hands the result to a registered listener. Loading starts
 * inside the constructor, and the SDK reports back asynchronously through an anonymous listener.
 * On success both paths build a parallel list of MovieInfo placeholders, one per ad, flagged as
 * ads and carrying the ad's position in the SDK list. The caller can then mix the placeholders
 * into a movie list and use adIndex to find the matching ad object.
 */
package com.briterex.hanju.ad;

import android.widget.LinearLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one AdInfo; the type string fixes which of the two listeners can ever be
 * called.
 */
public class HomePageAdManage {
    AdInfo adInfo;
    BaseActivity baseActivity;

    /**
     * Receives native ad data and the matching placeholders, where each placeholder's adIndex is a
     * position in adItemList.
     */
    public interface OnLoadAdSuccListener {
        void onSucc(List<NativeADDataRef> adItemList, List<MovieInfo> homeAdlist);
    }

    /**
     * Both listeners stay null until set; a load that completes while its listener is null is
     * dropped without any call.
     */
    OnLoadAdSuccListener mOnLoadAdSuccListener;
    OnLoadModelSuccListener mOnLoadModelSuccListener;

    public void setOnLoadModelSuccListener(OnLoadModelSuccListener onLoadModelSuccListener) {
        mOnLoadModelSuccListener = onLoadModelSuccListener;
    }

    public void setOnLoadAdSuccListener(OnLoadAdSuccListener onLoadAdSuccListener) {
        mOnLoadAdSuccListener = onLoadAdSuccListener;
    }

    /**
     * Template-ad counterpart of OnLoadAdSuccListener; adIndex in each placeholder points into the
     * list of rendered-ad views.
     */
    public interface OnLoadModelSuccListener {
        void onSucc(List<NativeExpressADView> adItemList, List<MovieInfo> homeAdlist);
    }
    
    /**
     * The type is matched exactly: "gdt_model" takes the template path, "gdt" the native path, and
     * any other value loads nothing. A null type throws NullPointerException here.
     */
    public HomePageAdManage(BaseActivity baseActivity, AdInfo adInfo) {
        this.baseActivity = baseActivity;
        this.adInfo = adInfo;
        if (adInfo.getType().equals("gdt_model")) {
            nativeModel();
        }else if (adInfo.getType().equals("gdt")){
            init();
        }
    }


    /**
     * Requests one template ad sized to full width with height chosen by the SDK, and turns a
     * successful load into placeholders for OnLoadModelSuccListener.
     */
    private void nativeModel() {

        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        LinearLayout adLayout = new LinearLayout(baseActivity);
        adLayout.setOrientation(LinearLayout.VERTICAL);
        // App id and position id come straight from adInfo; most of the callbacks below only write
        // a debug line.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(baseActivity, adSize, adInfo.getApp_id(), adInfo.getPosition_id(),
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADCloseOverlay(NativeExpressADView adView) {

                    }

                    @Override
                    public void onNoAD(AdError error) {
                        baseActivity.debugError("GDTNativeModel onNoAD = " + error.getErrorMsg() + " code = " + error.getErrorCode());
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        // An empty or null result ends here, so the listener is told only about
                        // loads that returned at least one ad.
                        if(adList == null || adList.size() == 0){
                            return;
                        }
                        List<MovieInfo> homeAdlist = new ArrayList<>();
                        // indexOf gives each placeholder its position in adList; for a list of
                        // three views the indexes come out as 0, 1 and 2.
                        for (NativeExpressADView nativeADDataRef : adList) {
                            MovieInfo movieEntity = new MovieInfo();
                            // Flag 2 marks a template-ad placeholder, while the native path uses
                            // 1, so consumers can tell which list adIndex refers to.
                            movieEntity.setIsNativeAd(2);
                            movieEntity.setAdIndex(adList.indexOf(nativeADDataRef));
                            homeAdlist.add(movieEntity);
                        }
                        // Exceptions thrown by the listener are caught and printed, so they do not
                        // propagate back into the SDK callback.
                        try {
                            if(mOnLoadModelSuccListener != null){
                                mOnLoadModelSuccListener.onSucc(adList,homeAdlist);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        baseActivity.debugError("GDTNativeModel onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        baseActivity.debugError("GDTNativeModel onRenderSuccess");

                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        baseActivity.debugError("GDTNativeModel onADExposure");

                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        baseActivity.debugError("GDTNativeModel onADClicked");

                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        baseActivity.debugError("GDTNativeModel onADClosed");

                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        baseActivity.debugError("GDTNativeModel onADLeftApplication");

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView adView) {
                        baseActivity.debugError("GDTNativeModel onADOpenOverlay");

                    }


                });
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());

        // Asks the SDK for a single ad.
        nativeExpressAD.loadAD(1);

    }

    /**
     * Plain native path: requests one native ad and turns it into placeholders for
     * OnLoadAdSuccListener.
     */
    private void init(){
        NativeAD nativeAD = new NativeAD(baseActivity, adInfo.getApp_id(), adInfo.getPosition_id(), new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> adList) {
                if(adList == null || adList.size() == 0){
                    return;
                }
                List<MovieInfo> homeAdlist = new ArrayList<>();
                for (NativeADDataRef nativeADDataRef : adList) {
                    MovieInfo movieEntity = new MovieInfo();
                    // The ad title is copied into the placeholder's name so a list showing names
                    // can display it like a movie entry.
                    movieEntity.setName(nativeADDataRef.getTitle());
                    movieEntity.setIsNativeAd(1);
                    movieEntity.setAdIndex(adList.indexOf(nativeADDataRef));
                    homeAdlist.add(movieEntity);
                }
                try {
                    if(mOnLoadAdSuccListener != null){
                        mOnLoadAdSuccListener.onSucc(adList,homeAdlist);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                // Load failures are only printed to standard output; no listener is notified.
                System.out.println("获取广告错误 onNoAD = " + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                System.out.println("获取广告错误 onADError = " + adError.getErrorMsg());
            }
        });
        nativeAD.loadAD(1);
    }
    

    public void load(){
        
    }
    
    
}
