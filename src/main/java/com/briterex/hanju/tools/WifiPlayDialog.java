/*
 * Wraps a non-cancelable Dialog from dialog_wifi_play whose two buttons each close it and then
 * call their listener, if one is set. show announces the suspension before showing and ignores
 * calls while already showing, so onSuspend fires once per appearance. Listeners may be set or
 * replaced at any time before a click.
 */
package com.briterex.hanju.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;

/**
 * Asks before playing on mobile data. Showing it suspends playback (OnSuspendListener);
 * "继续播放" goes on (OnPositiveListener, with whether "不再提示" was ticked, which also turns the
 * "wifiPlay" setting off); "退出播放" leaves (OnNegativeListener).
 */
public class WifiPlayDialog {

    private final Dialog dialog;
    private final CheckBox keepBox;
    private OnSuspendListener onSuspendListener;
    private OnNegativeListener onNegativeListener;
    private OnPositiveListener onPositiveListener;

    public WifiPlayDialog(Context context) {
        dialog = new Dialog(context, R.style.commentDialog);
        dialog.setContentView(R.layout.dialog_wifi_play);
        // Back and outside touches can't close it, so only the two buttons end the prompt.
        dialog.setCancelable(false);
        keepBox = (CheckBox) dialog.findViewById(R.id.wifiPlayKeep);
        TextView positive = (TextView) dialog.findViewById(R.id.wifiPlayPositive);
        TextView negative = (TextView) dialog.findViewById(R.id.wifiPlayNegative);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so a listener that shows the prompt again finds it closed.
                dialog.dismiss();
                boolean keep = keepBox.isChecked();
                // Only a ticked box writes the setting; an unticked one leaves any earlier choice
                // as it is.
                if (keep) {
                    HanJuVodConfig.setBooleanByKey("wifiPlay", false);
                }
                if (onPositiveListener != null) {
                    onPositiveListener.onPositive(keep);
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onNegativeListener != null) {
                    onNegativeListener.onNegative();
                }
            }
        });
    }

    public void show() {
        // A second show while open would fire onSuspend again; returning here prevents that.
        if (dialog.isShowing()) {
            return;
        }
        if (onSuspendListener != null) {
            onSuspendListener.onSuspend();
        }
        dialog.show();
    }

    /**
     * Closes without calling any listener, and does nothing when the prompt is not showing.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnSuspendListener(OnSuspendListener onSuspendListener) {
        this.onSuspendListener = onSuspendListener;
    }

    public void setOnNegative(OnNegativeListener onNegativeListener) {
        this.onNegativeListener = onNegativeListener;
    }

    public void setOnPositiveListener(OnPositiveListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }

    public interface OnSuspendListener {
        void onSuspend();
    }

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive(boolean isClickKeep);
    }
}
