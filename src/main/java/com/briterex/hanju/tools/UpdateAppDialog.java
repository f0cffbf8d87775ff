package com.briterex.hanju.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.view.TextDialog;

/**
 * The new-version prompt: a TextDialog whose message can be aligned (setGravity), e.g. left for
 * a multi-line change list.
 */
public class UpdateAppDialog {

    public static class Builder extends TextDialog.Builder {
        private int gravity = Gravity.CENTER;

        public Builder(Context context) {
            super(context);
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        @Override
        public TextDialog create() {
            TextDialog dialog = super.create();
            ((TextView) dialog.findViewById(R.id.textDialogMessage)).setGravity(gravity);
            return dialog;
        }
    }
}
