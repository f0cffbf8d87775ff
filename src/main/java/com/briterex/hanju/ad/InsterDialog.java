/*
 * Shows GDT native ads in a screen-sized dialog that cycles through them, one every five seconds,
 * until the user taps the close button. Builder collects the ad list and a dismiss listener,
 * create inflates the layout and starts a Handler loop that swaps the displayed ad, and dismissing
 * stops that loop. Each ad page reports its own exposure and clicks to the SDK.
 */
package com.briterex.hanju.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

public class InsterDialog extends Dialog {

    public static boolean isShow = false;

    public InsterDialog(Context context) {
        super(context);
    }

    public InsterDialog(Context context, int theme) {
        super(context, theme);
    }





    /**
     * create needs a list set through setNativeADDataRef first: without one it throws
     * NullPointerException, and with an empty one the first get(maxSize - 1) is out of range.
     */
    public static class Builder{

        List<NativeADDataRef> nativeADDataRefs;
        NativeAD nativeAD;
        /**
         * Count of ads not yet shown in the current pass, which is also one more than the index of
         * the next ad to show.
         */
        int maxSize;

        BaseActivity context;

        public Builder(BaseActivity context) {
            this.context = context;
        }

        DialogInterface.OnDismissListener onDismissListener;

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setNativeADDataRef(List<NativeADDataRef> nativeADDataRefs) {
            this.nativeADDataRefs = nativeADDataRefs;
            // Setting the list resets the countdown to its full size, so showing starts from the
            // last element.
            maxSize = nativeADDataRefs.size();
            return this;
        }

        public Builder setNativeAD(NativeAD nativeAD) {
            this.nativeAD = nativeAD;
            return this;
        }

        public InsterDialog create(){
            
            final InsterDialog dialog;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new InsterDialog(context, R.style.adDialog);
            View layout = inflater.inflate(R.layout.inster_ad_layout, null);
            RelativeLayout layoutAdParent = (RelativeLayout) layout.findViewById(R.id.layoutAdParent);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            WindowManager wm = context.getWindowManager();
            wm.getDefaultDisplay();
            // The window is sized to the activity's reported screen height and width so the dialog
            // covers the screen.
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.height             = context.getScreenHeight();   //高度设置为屏幕
            p.width              = context.getScreenWidth();    //宽度设置为屏幕
            
            dialog.getWindow().setAttributes(p); 

            // The Handler binds to the calling thread's Looper, so create must run on a thread
            // that has one, such as the main thread.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // When a pass is used up the countdown is refilled. With three ads the indexes
                    // shown are 2 at create, then 1, 0, 2, 1, 0 at five-second steps.
                    if(maxSize <= 0){
                        maxSize = nativeADDataRefs.size();
                    }
                    layoutAdParent.removeAllViews();
                    layoutAdParent.addView(createAdView(dialog, nativeADDataRefs.get(maxSize - 1)));
                    maxSize--;
                    handler.postDelayed(this, 5000);//延迟调用自身
                }
            };
            // The first ad is shown at once; the runnable takes over five seconds later and
            // re-posts itself each time.
            layoutAdParent.addView(createAdView(dialog, nativeADDataRefs.get(maxSize - 1)));
            maxSize--;
            handler.postDelayed(runnable, 5000);//延迟执行
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(onDismissListener != null){
                        onDismissListener.onDismiss(dialogInterface);
                    }
                    // Removing the pending callback ends the self-reposting loop; otherwise it
                    // would keep swapping views on a dismissed dialog.
                    handler.removeCallbacks(runnable);
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Builds one ad page and reports an exposure as soon as it is built, so each rotation
         * reports a fresh exposure for that ad.
         */
        public View createAdView (final InsterDialog dialog, NativeADDataRef nativeADDataRef){
            View layout = context.getLayoutView(R.layout.inster_ad_item);
            ImageView imageAd = (ImageView) layout.findViewById(R.id.imageAd);
            RelativeLayout layoutAd = (RelativeLayout) layout.findViewById(R.id.layoutAd);
            View closeBtn = layout.findViewById(R.id.closeBtn);
            ImageLoader.getInstance().displayImage(nativeADDataRef.getImgUrl(), imageAd, context.application.imageOption());
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            layoutAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are passed to the SDK together with the view that was tapped.
                    nativeADDataRef.onClicked(layoutAd);
                }
            });
            nativeADDataRef.onExposured(layoutAd);
            return layout;
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isShowing();//返回true时 就算点击到了窗口外 也不会销毁
    }

    /**
     * Left empty so the back key does not dismiss the dialog; only the close button does.
     */
    @Override
    public void onBackPressed() {
    }
}
