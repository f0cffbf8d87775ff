package com.briterex.hanju.ttkvod.play;

import android.app.Dialog;

import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * The plain dialog that the input panels (SendDanmuView) fill with their own view.
 */
public class CommDialog extends Dialog {

    public CommDialog(BaseActivity activity, int theme) {
        super(activity, theme);
    }
}
