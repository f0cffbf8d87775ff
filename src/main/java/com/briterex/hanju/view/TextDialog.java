/*
 * Builder collects a title, a message and up to two button texts with listeners. create() inflates
 * text_dialog_layout into a new untitled TextDialog and binds each part: an empty title hides the
 * title view, and a null button text hides that button. Each shown button dismisses the dialog and
 * then calls its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. create() does
 * not show the dialog; the caller does.
 */
package com.briterex.hanju.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.briterex.hanju.R;

/**
 * A message dialog with an optional title and up to two buttons (built with Builder). A button
 * closes the dialog after its listener ran.
 */
public class TextDialog extends Dialog {

    /**
     * Optional; when it is null, back only closes the dialog.
     */
    private OnBackPressedListener mOnBackPressedListener;

    public TextDialog(Context context) {
        super(context);
    }

    /**
     * Heard instead of nothing when back closes the dialog.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog when it is cancelable, which is the default; the listener runs
        // after that.
        super.onBackPressed();
        if (mOnBackPressedListener != null) {
            mOnBackPressedListener.onBackPressed();
        }
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * OnClickListener resolves here to DialogInterface.OnClickListener, inherited through
         * Dialog.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public TextDialog create() {
            final TextDialog dialog = new TextDialog(context);
            // This must come before setContentView, because requesting a window feature after
            // content is set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.text_dialog_layout);
            TextView titleView = (TextView) dialog.findViewById(R.id.textDialogTitle);
            // A null or empty title hides the title view.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleView.setText(title);
            ((TextView) dialog.findViewById(R.id.textDialogMessage)).setText(message);
            bindButton(dialog, (Button) dialog.findViewById(R.id.textDialogPositive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) dialog.findViewById(R.id.textDialogNegative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bindButton(final TextDialog dialog, Button button, String text,
                                final OnClickListener listener, final int which) {
            // Only null hides the button; an empty string still shows a blank button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. A null listener just
                    // closes it.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
