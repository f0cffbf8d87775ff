/*
 * Runs phone registration. getCode checks the number and asks the model to send a code, starting a
 * sixty-second countdown once it is sent. register checks every field before asking the model to
 * create the account. On success it opens the complete-basic screen, sets RESULT_OK and finishes,
 * so the caller sees the registration as finished while the user goes on to the profile step.
 * Model failures carry a BaseEntity in data[0], and unregisterCodeEventHandler also stops the
 * countdown.
 */
package com.briterex.hanju.ttkvod.user.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.tools.TTKVODUtil;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.CompleteBasicActivity;
import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.userinterface.RegisterContract;

public class RegisterPresenter
        implements RegisterContract.Presenter {

    private BaseActivity mActivity;
    private RegisterContract.View mView;
    private RegisterContract.Model mModel;
    /**
     * Non-null only after startTimer has run, and cleared when the handlers are unregistered.
     */
    private CountDownTimer mDownTimer;

    public RegisterPresenter(BaseActivity activity, RegisterContract.View view,
                             RegisterContract.Model model) {
        mView = TTKVODUtil.checkNotNull(view, "view 为空");
        mModel = TTKVODUtil.checkNotNull(model, "model 为空");
        mActivity = activity;
    }

    @Override
    public void getCode(String phone) {
        // Unlike the other code requests, the button is not made unclickable while this request
        // runs; only the countdown disables it.
        if (!TTKVODUtil.isPhoneNum(phone)) {
            mView.showMessage("请输入有效的手机号码");
        } else {
            mModel.getCode(phone, new ModelResponseListener() {
                @Override
                public void onResponse(boolean isSucceed, Object... data) {
                    if (isSucceed) {
                        mView.showMessage("验证码已发送，请注意查收");
                        // The countdown starts only after the model reports that the code was
                        // sent, so a failed send leaves the button enabled.
                        startTimer();
                    } else {
                        BaseEntity entity = (BaseEntity) data[0];
                        mView.showMessage(entity.getErr_str());
                    }
                }
            });
        }
    }

    private void startTimer() {
        // The countdown keeps the button disabled for 60,000 ms and updates the label every 1,000
        // ms until onFinish turns it back on.
        mView.setGetCodeBtnEnable(false);

        if (mDownTimer != null) { // for safety, default should be null.
            mDownTimer.cancel();
            mDownTimer = null;
        }
        mDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,500 ms left shows as 59; the clamp keeps the
                // label at 0 or above.
                int second = (int) (millisUntilFinished / 1000);
                if (second <= 0) {
                    second = 0;
                }
                mView.setGetCodeBtnContent(second + "s");
            }

            @Override
            public void onFinish() {
                mView.setGetCodeBtnEnable(true);
                mView.setGetCodeBtnContent("验证码");
            }
        };

        mDownTimer.start();
    }

    @Override
    public void register(String phone, String password, String code) {
        if (checkInput(phone, password, code)) {
            // The button is disabled for the whole request and turned back on in the callback
            // before either branch, so repeated taps cannot send a second registration.
            mView.setRegisterBtnClicked(false);
            mView.showProgress();
            mModel.register(phone, password, code, new ModelResponseListener() {
                @Override
                public void onResponse(boolean isSucceed, Object... data) {
                    mView.setRegisterBtnClicked(true);
                    mView.hideProgress();
                    if (isSucceed) {
                        mView.showMessage("手机注册成功，软妹值+10");
                        // The complete-basic screen is started before this one finishes, so the
                        // user lands on it rather than on the caller.
                        gotoCompleteBasic();
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    } else {
                        BaseEntity entity = (BaseEntity) data[0];
                        mView.showMessage(entity.getErr_str());
                    }
                }
            });
        }
    }

    /**
     * 跳转到完善基本信息射界面
     */
    private void gotoCompleteBasic() {
        Intent intent = new Intent(mActivity, CompleteBasicActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void registerCodeEventHandler() {
        mModel.registerCodeEventHandler();
    }

    @Override
    public void unregisterCodeEventHandler() {
        mModel.unregisterCodeEventHandler();
        // Cancelling the countdown keeps its callbacks from updating the view after the screen is
        // gone.
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
    }

    private boolean checkInput(String phone, String password, String code) {
        boolean valid = false;

        // Checks stop at the first failure: phone presence and format, then password presence and
        // the minimum length from resources, then that a code was requested through the model,
        // then that one was typed.
        if (TextUtils.isEmpty(phone)) {
            mView.showMessage("请输入手机号码");
        } else if (!TTKVODUtil.isPhoneNum(phone)) {
            mView.showMessage("请输入有效的手机号码");
        } else if (TextUtils.isEmpty(password)) {
            mView.showMessage("请输入6-18位密码");
        } else if (password.length() < mActivity.getResources().getInteger(R.integer.password_min_length)) {
            mView.showMessage("密码至少需要" + mActivity.getResources().getInteger(R.integer.password_min_length) + "位");
        } else if (!mModel.isGetCode()) {
            mView.showMessage("您还未获取验证码");
        } else if (TextUtils.isEmpty(code)) {
            mView.showMessage("请输入验证码");
        } else {
            valid = true;
        }
        return valid;
    }
}
