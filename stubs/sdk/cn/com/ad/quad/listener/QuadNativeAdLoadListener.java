// Stand-in for a second ad SDK's load listener (cn.com.ad.quad).
package cn.com.ad.quad.listener;

import cn.com.ad.quad.base.QuadNativeAd;

public interface QuadNativeAdLoadListener {
    void onAdLoadSuccess(QuadNativeAd ad);

    void onAdLoadFailed(int errorCode, String msg);
}
