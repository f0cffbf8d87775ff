// Stand-in for the ad SDK's template ad view (com.qq.e): an empty view. The stand-in loader never
// delivers one; render() draws nothing.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }
}
