// Stand-in for a second ad SDK's native ad (cn.com.ad.quad). The stand-in loader never delivers one.
package cn.com.ad.quad.base;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public interface QuadNativeAd {
    JSONObject getContent();

    void onAdShowed(View view);

    void onAdClick(Activity activity, View view, String downX, String downY, String upX, String upY);
}
