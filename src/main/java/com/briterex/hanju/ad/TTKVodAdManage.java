/*
 * Builds native ad views for an activity from three ad sources, chosen in showNativiAd by the
 * AdInfo type string. "gdt" inflates a layout and fills it from a self-rendered GDT NativeAD.
 * "gdt_model" wraps a GDT express template view in a vertical LinearLayout. "bi_yi" asks the QUAD
 * loader and adds its view to the container only once loading succeeds. The GDT paths return their
 * view at once and fill or hide it later in SDK callbacks, while the downX/downY/upX/upY fields
 * hold the last touch points shared by every Quad ad view this instance builds.
 */
package com.briterex.hanju.ad;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ad.quad.base.QuadNativeAd;
import cn.com.ad.quad.listener.QuadNativeAdLoadListener;
import cn.com.ad.quad.loader.QuadNativeAdLoader;
import cn.com.ad.quad.zh.QUAD;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.briterex.hanju.R;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

import org.json.JSONObject;

public class TTKVodAdManage {
    /**
     * String keys for the ad slots, one per page; each value is the key text itself, and the
     * trailing comment names the page.
     */
    public static final String GDT_SPLASHID = "GDT_SPLASH_POSITION_ID";//开屏位置
    public static final String GDT_INFO_ID = "GDT_INFO_POSITION_ID";//播放页底部广告位
    public static final String GDT_HOME_ID = "GDT_HOME_POSITION_ID";//首页广告位
    public static final String GDT_DOWNLOAD_ID = "GDT_DOWNLOAD_POSITION_ID";//下载页广告位
    public static final String GDT_SEARCH_ID = "GDT_SEARCH_POSITION_ID";//搜索页
    public static final String GDT_HOME_PAGE_ID = "GDT_HOME_PAGE_POSITION_ID";//我的页广告
    public static final String GDI_FIND_AD = "GDT_FIND_POSITION_ID";


    /**
     * Activity used for layout inflation, resources, window metrics, image options and debug
     * logging; every method here depends on it.
     */
    BaseActivity baseActivity;

    public TTKVodAdManage(BaseActivity baseActivity){
        this.baseActivity = baseActivity;
    }

    /**
     * Converts dp to px by rounding dp times screen density, e.g. 20 dp at density 3.0 gives 60
     * px.
     */
    private int toPixelUnits(int dipUnit) {
        float density = this.baseActivity.getResources().getDisplayMetrics().density;
        return (Math.round(dipUnit * density));
    }


    /**
     * Passes adLayoutId 0, so the default native_home_ad layout and its image-height and title
     * setup are applied.
     */
    public View GDTADView(final AdInfo adInfo, String title, boolean isShowTitle) {
        return GDTADView(adInfo, title, isShowTitle,0);
    }
    boolean isShowTitle = true;
    /**
     * Touch coordinates written by the Quad touch listener: down on ACTION_DOWN, up on ACTION_UP;
     * one set is shared by all Quad views of this manager.
     */
    int downX = 0;
    int downY = 0;
    int upX = 0;
    int upY = 0;

    /**
     * Inflates adLayoutId, or native_home_ad when it is 0, and returns it at once while the GDT
     * NativeAD fills title, image, icon and description later; the view is hidden when no ad or an
     * error arrives. Only the default layout gets the width-based image height and title toggles,
     * and a custom layout needs native_title, native_main_image and native_icon_image, since only
     * appName is null-checked before use.
     */
    public View GDTADView(final AdInfo adInfo, String title, boolean isShowTitle, int adLayoutId) {

        int adLayout = R.layout.native_home_ad;
        if(adLayoutId != 0){
            adLayout = adLayoutId;
        }
        final View adView = baseActivity.getLayoutView(adLayout);

        final TextView titleText = adView.findViewById(R.id.native_title);
        final ImageView imageView = adView.findViewById(R.id.native_main_image);
        final ImageView iconImageView = adView.findViewById(R.id.native_icon_image);
        final TextView appName = adView.findViewById(R.id.appName);

        if(adLayoutId == 0) {

            // These ids are looked up without null checks, so a layout lacking either view throws
            // here; the exception is printed and setup continues.
            try {
                View gdtIconImage = adView.findViewById(R.id.gdtIconImage);
                View adTitle = adView.findViewById(R.id.adTitle);
                gdtIconImage.setVisibility(View.VISIBLE);
                adTitle.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            View titleLayout = adView.findViewById(R.id.titleLayout);
            View adImageLayout = adView.findViewById(R.id.adImageLayout);

            DisplayMetrics metric = new DisplayMetrics();
            baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            // The image area is 0.56 of the screen width minus 20 dp; e.g. 1080 px wide with
            // DIPtoPX giving 60 for 20 dp yields (1080 - 60) * 0.56 = 571 px after truncation.
            int pageHeight = (int) ((width - BitmapCondense.DIPtoPX(baseActivity, 20)) * 0.56f);
            adImageLayout.getLayoutParams().height = pageHeight;

            if (isShowTitle) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            ImageView adtitleBg = adView.findViewById(R.id.titleBg);
            TextView adtitle = adView.findViewById(R.id.title);
            // The title text is set when present, but titleBg and title end up hidden in either
            // case; only titleLayout follows isShowTitle.
            if (TextUtils.isEmpty(title)) {
                adtitleBg.setVisibility(View.GONE);
            } else {
                adtitleBg.setVisibility(View.GONE);
                adtitle.setText(title);
            }
            adtitle.setVisibility(View.GONE);
        }

        // Callbacks run after this method has returned, so they act on the captured final views,
        // and only the first ad in the list is used.
        NativeAD nativeAD = new NativeAD(baseActivity, adInfo.getApp_id(), adInfo.getPosition_id(), new NativeAD.NativeAdListener() {

            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if(list.size() > 0){
                    titleText.setText(list.get(0).getTitle());
                    ImageLoader.getInstance().displayImage(list.get(0).getImgUrl(), imageView, baseActivity.application.imageOption());
                    ImageLoader.getInstance().displayImage(list.get(0).getIconUrl(), iconImageView, baseActivity.application.imageOption());
                    // Reports the impression to the SDK against adView before the view is made
                    // visible.
                    list.get(0).onExposured(adView);

                    if(appName != null){
                        appName.setText(list.get(0).getDesc());
                    }

                    // Clicks anywhere on the view are forwarded to the SDK as a click on the first
                    // ad.
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            list.get(0).onClicked(adView);
                        }
                    });
                    adView.setVisibility(View.VISIBLE);
                }else{
                    adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                baseActivity.debugError("onNoAD  = "+ adError);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                baseActivity.debugError("onADError  = "+ adError);
                adView.setVisibility(View.GONE);
            }
        });
        // Requests a single ad; the caller already holds the view before any callback fires.
        nativeAD.loadAD(1);

        return adView;
    }


    /**
     * Returns nothing, unlike the GDT paths: the view is built and added to viewGroup only inside
     * onAdLoadSuccess, so a failed load adds nothing.
     */
    public void quadNative(AdInfo adInfo, ViewGroup viewGroup) {

        QuadNativeAdLoader adLoader = QUAD.getNativeAdLoader(baseActivity, adInfo.getPosition_id(), new QuadNativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(QuadNativeAd ad) {
                baseActivity.debugError("QuadNativeAd = 获取到广告");
                JSONObject json = ad.getContent();

                final View adView = baseActivity.getLayoutView(R.layout.native_home_ad);

                final TextView titleText = adView.findViewById(R.id.native_title);
                final ImageView imageView = adView.findViewById(R.id.native_main_image);
                View adImageLayout = adView.findViewById(R.id.adImageLayout);

                TextView adTitle = adView.findViewById(R.id.adTitle);

                ImageView gdtIconImage = adView.findViewById(R.id.gdtIconImage);
                ImageView logoImage = adView.findViewById(R.id.logoImage);
                ImageView logoTextImage = adView.findViewById(R.id.logoTextImage);

                View adLogoLayout = adView.findViewById(R.id.adLogoLayout);

                // A missing desc or contentimg, or an empty image array, throws and is caught
                // here, so the view is not added to viewGroup.
                try {
                    DisplayMetrics metric = new DisplayMetrics();
                    baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int width = metric.widthPixels;
                    int pageHeight = (int) ((width - BitmapCondense.DIPtoPX(baseActivity, 20)) * 0.56f);
                    adImageLayout.getLayoutParams().height = pageHeight;
                    titleText.setText(json.getString("desc"));
                    ImageLoader.getInstance().displayImage(json.getJSONArray("contentimg").getString(0), imageView, baseActivity.application.imageOption());

                    // adtext and logo are optional image URLs; either one being present hides the
                    // text label and shows the logo layout.
                    if (json.isNull("adtext") || TextUtils.isEmpty(json.getString("adtext"))) {
                    } else {
                        adTitle.setVisibility(View.GONE);
                        adLogoLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(json.getString("adtext"), logoTextImage, baseActivity.application.imageOption());
                    }

                    if (json.isNull("logo") || TextUtils.isEmpty(json.getString("logo"))) {
                    } else {
                        adTitle.setVisibility(View.GONE);
                        adLogoLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(json.getString("logo"), logoImage, baseActivity.application.imageOption());
                    }


                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.debugError("QuadNativeAd = 点击了广告");
                        }
                    });

                    // The ad object is stored as the view's tag.
                    adView.setTag(ad);
                    // Click reporting happens here rather than in onClick: ACTION_DOWN records the
                    // press point and ACTION_UP sends both points as strings to onAdClick.
                    // Returning false leaves the event unconsumed, so the click listener still
                    // runs.
                    adView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN://当手指按下的时候
                                    downX = (int) event.getX();
                                    downY = (int) event.getY();
                                    break;
                                case MotionEvent.ACTION_MOVE://当手指移动的时候

                                    break;
                                case MotionEvent.ACTION_UP://当手指离开的时候
                                    upX = (int) event.getX();
                                    upY = (int) event.getY();
                                    ad.onAdClick(baseActivity, adView, String.valueOf(downX), String.valueOf(downY), String.valueOf(upX), String.valueOf(upY));
                                    break;
                            }
                            return false;
                        }
                    });

                    viewGroup.addView(adView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoadFailed(int errorCode, String msg) {
                baseActivity.debugError("QuadNativeAd = 广告获取失败 msg" + msg + " errorCode = " + errorCode);
            }

        });
        // A null loader means no request is made and no callback will fire.
        if (adLoader != null) {
            // 重要：发起原生广告请求
            adLoader.loadAds();
        }
    }


    /**
     * Returns an empty vertical LinearLayout at once; when the template ad loads, its first view
     * is added and rendered, and the callback gets the whole list only when it is non-empty. No-ad
     * and render failures are only logged, which leaves the layout empty.
     */
    public View GDTNativeModel(AdInfo adInfo, final OnNativeModelCallback onNativeModelCallback) {

        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        final LinearLayout adLayout = new LinearLayout(baseActivity);
        adLayout.setOrientation(LinearLayout.VERTICAL);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(baseActivity, adSize, adInfo.getApp_id(), adInfo.getPosition_id(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADLoaded");
                if (list.size() > 0) {
                    baseActivity.debugError(adInfo.getPosition_id() + " = 获取到了模板广告");

                    NativeExpressADView nativeExpressADView = list.get(0);
                    adLayout.addView(nativeExpressADView);
                    nativeExpressADView.render();
                }
                if(onNativeModelCallback != null && list.size() > 0){
                    onNativeModelCallback.modelCall(list);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onRenderSuccess");
            }
            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADLeftApplication");
            }
            @Override
            public void onNoAD(AdError adError) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onNoAD = " + adError.getErrorMsg() + " code = " + adError.getErrorCode());
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        // Video template ads are set to play muted before the single-ad load request.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // 注意：此处只返回一个广告
        nativeExpressAD.loadAD(1);
        return adLayout;
    }



    /**
     * Does nothing when adInfo or adLayout is null, or when the type matches none of gdt,
     * gdt_model and bi_yi; the layout argument only reaches the gdt branch.
     */
    public void showNativiAd(ViewGroup adLayout, final AdInfo adInfo, int layout){

        if(adInfo == null || adLayout == null){
            return;
        }
        if(adInfo.getType().equals("gdt")){
            View view = GDTADView(adInfo, adInfo.getTitle(), adInfo.isShowTitle(), layout);

            adLayout.addView(view);

        }else if(adInfo.getType().equals("gdt_model")){

            // The callback body is empty, so the loaded list is not used further on this path.
            View view = GDTNativeModel(adInfo, new OnNativeModelCallback() {
                @Override
                public void modelCall(List<NativeExpressADView> list) {

                }
            });
            adLayout.addView(view);

        }else if(adInfo.getType().equals("bi_yi")){
            quadNative(adInfo, adLayout);
        }
    }

    /**
     * Receives the loaded template ad views after the first one has been added and rendered.
     */
    public interface OnNativeModelCallback{
        public void modelCall(List<NativeExpressADView> list);
    }
}
