/*
 * Drives the bind-phone screen: it checks a phone number, asks the model to send a code, then asks
 * the model to bind the phone and code, and hands the phone back to the calling activity on
 * success. Model results arrive through ModelResponseListener, and a failure always shows the
 * error string of the BaseEntity in data[0]. A sixty-second CountDownTimer blocks re-requesting a
 * code after a send succeeds. registerCodeEventHandler and unregisterCodeEventHandler should
 * bracket the screen, and the latter also cancels any running countdown.
 */
package com.briterex.hanju.ttkvod.user.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.tools.TTKVODUtil;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.userinterface.BindPhoneContract;

public class BindPhonePresenter
        implements BindPhoneContract.Presenter {

    /**
     * Used to set the activity result and finish it after binding; unlike view and model, it is
     * not null-checked.
     */
    private BaseActivity mActivity;

    private BindPhoneContract.View mView;

    BindPhoneContract.Model mModel;

    /**
     * Non-null only after startTimer has run, and cleared again when the handlers are
     * unregistered.
     */
    private CountDownTimer mDownTimer;

    public BindPhonePresenter(BaseActivity activity, BindPhoneContract.View view,
                              BindPhoneContract.Model model) {
        mView = TTKVODUtil.checkNotNull(view, "view 为空");
        mModel = TTKVODUtil.checkNotNull(model, "model 为空");
        mActivity = activity;

        mView.setTitle("绑定手机");
    }

    private void startTimer() {
        // The button stays disabled for the whole countdown, and only onFinish turns it back on.
        mView.setGetCodeBtnEnable(false);

        // Cancelling an earlier timer first stops two countdowns from writing the button label at
        // the same time.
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
                mView.setGetCodeBtnContent(second + "秒后重试");
            }

            @Override
            public void onFinish() {
                mView.setGetCodeBtnEnable(true);
                mView.setGetCodeBtnContent("获取验证码");
            }
        };

        mDownTimer.start();
    }

    @Override
    public void getCode(String phone) {
        // The button is made unclickable while a request runs and made clickable again on the
        // invalid-input path and in the callback, so repeated taps do not send duplicate requests.
        mView.setGetCodeBtnClickable(false);
        if (!TTKVODUtil.isPhoneNum(phone)) {
            mView.showMessage("请输入有效的手机号码");
            mView.setGetCodeBtnClickable(true);
        } else {
            mModel.getCode(phone, new ModelResponseListener() {
                @Override
                public void onResponse(boolean isSucceed, Object... data) {
                    mView.setGetCodeBtnClickable(true);
                    if (isSucceed) {
                        startTimer();
                        mView.showMessage("验证码已发送，请注意查收");
                    } else {
                        // On failure the model passes a BaseEntity as the first data item, and its
                        // error string is shown as given.
                        BaseEntity entity = (BaseEntity) data[0];
                        mView.showMessage(entity.getErr_str());
                    }
                }
            });
        }
    }

    @Override
    public void bindPhone(final String phone, final String code) {
        mModel.bindPhone(phone, code, new ModelResponseListener() {
            @Override
            public void onResponse(boolean isSucceed, Object... data) {
                if (isSucceed) {
                    mView.showMessage("绑定成功");

                    Intent intent = new Intent();
                    // The caller gets the bound number under "extra_phone" together with
                    // RESULT_OK.
                    intent.putExtra("extra_phone", phone);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                } else {
                    BaseEntity entity = (BaseEntity) data[0];
                    mView.showMessage(entity.getErr_str());
                }
            }
        });
    }

    @Override
    public void registerCodeEventHandler() {
        mModel.registerCodeEventHandler();
    }

    @Override
    public void unregisterCodeEventHandler() {
        // Cancelling here stops onTick and onFinish from updating the view after the screen is
        // gone.
        mModel.unregisterCodeEventHandler();
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
    }
}
