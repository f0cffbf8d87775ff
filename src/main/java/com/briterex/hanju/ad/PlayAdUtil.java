package com.briterex.hanju.ad;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Preloads the pre-roll ads that PlayAdManage plays.
 */
public class PlayAdUtil {

    /**
     * The ads of the last load that returned any.
     */
    public static List<Object> nativeList = new ArrayList<>();

    /**
     * Asks for count native ads of adInfo's placement; only "gdt" placements load here.
     */
    public static void loadAd(BaseActivity baseActivity, AdInfo adInfo, int count) {
        if (adInfo == null || !"gdt".equals(adInfo.getType())) {
            return;
        }
        NativeAD nativeAD = new NativeAD(baseActivity, adInfo.getApp_id(), adInfo.getPosition_id(), new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (list != null && list.size() > 0) {
                    nativeList = new ArrayList<Object>(list);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                System.out.println("pre-roll onNoAD = " + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged(NativeADDataRef ref) {
            }

            @Override
            public void onADError(NativeADDataRef ref, AdError adError) {
            }
        });
        nativeAD.loadAD(count);
    }
}
