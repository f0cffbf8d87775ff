// Stand-in for a second ad SDK's entry point (cn.com.ad.quad): hands out loaders that find no ad.
package cn.com.ad.quad.zh;

import android.app.Activity;

import cn.com.ad.quad.listener.QuadNativeAdLoadListener;
import cn.com.ad.quad.loader.QuadNativeAdLoader;

public class QUAD {

    public static QuadNativeAdLoader getNativeAdLoader(Activity activity, String posId,
                                                       QuadNativeAdLoadListener listener) {
        return new QuadNativeAdLoader(listener);
    }
}
