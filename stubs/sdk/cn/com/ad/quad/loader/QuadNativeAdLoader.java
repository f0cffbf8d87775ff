// Stand-in for a second ad SDK's native loader (cn.com.ad.quad): loadAds always reports a failed
// load (no ad), posted to the main looper.
package cn.com.ad.quad.loader;

import android.os.Handler;
import android.os.Looper;

import cn.com.ad.quad.listener.QuadNativeAdLoadListener;

public class QuadNativeAdLoader {
    private final QuadNativeAdLoadListener listener;

    public QuadNativeAdLoader(QuadNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(1, "no ad: the ad SDK is a stand-in");
            }
        });
    }
}
