package com.briterex.hanju.view.BottomMenu;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * A menu that slides up from the bottom of the screen, full width; subclasses give its view.
 * create() builds it, show() shows it.
 */
public abstract class BottomBaseMenu {

    protected BaseActivity mActivity;
    private Dialog mDialog;
    private View mView;

    public BottomBaseMenu(BaseActivity activity) {
        mActivity = activity;
    }

    protected abstract View getView();

    /**
     * The animation the menu's view runs when it shows (0: none).
     */
    protected int getInAnimation() {
        return 0;
    }

    /**
     * The animation for hiding the menu (0: none).
     */
    protected int getOutAnimation() {
        return 0;
    }

    public void create() {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = getView();
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        if (mDialog == null) {
            create();
        }
        mDialog.show();
        if (getInAnimation() != 0) {
            mView.startAnimation(AnimationUtils.loadAnimation(mActivity, getInAnimation()));
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
