/*
 * Runs the password reset flow in stages. getCode first asks the model whether the phone is bound
 * and only then requests a code, starting a sixty-second countdown once the code is sent.
 * findPassword checks the input and has the model verify the code, then passes the phone and
 * verify key that come back, with the new password, to UserHttpManager. On success the new
 * password is stored under "loginPass" and the activity closes. Model failures carry a BaseEntity
 * in data[0], and unregisterCodeEventHandler also stops the countdown.
 */
package com.briterex.hanju.ttkvod.user.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.tools.TTKVODUtil;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.userinterface.FindPasswordContract;

/**
 * 找回密码
 */

public class FindPasswordPresenter implements FindPasswordContract.Presenter {

    private BaseActivity mActivity;
    private FindPasswordContract.View mView;
    private FindPasswordContract.Model mModel;

    /**
     * Only one countdown runs at a time: startTimer replaces any earlier one, and
     * unregisterCodeEventHandler clears it.
     */
    private CountDownTimer mDownTimer;

    public FindPasswordPresenter(BaseActivity activity, FindPasswordContract.View view, FindPasswordContract.Model model) {
        mView = TTKVODUtil.checkNotNull(view, "view 为空");
        mModel = TTKVODUtil.checkNotNull(model, "model 为空");
        mActivity = activity;

        mView.setTitle("找回密码");
    }

    /**
     * 获取验证码
     * @param phone
     */
    @Override
    public void getCode(final String phone) {
        // The button stays unclickable until this chain of requests ends, and every branch below,
        // including the nested code request, makes it clickable again.
        mView.setGetCodeBtnClickable(false);
        if (!TTKVODUtil.isPhoneNum(phone)) {
            mView.showMessage("请输入有效的手机号码");
            mView.setGetCodeBtnClickable(true);
        } else {
            // A code is requested only after the bind check succeeds, so a number that is not
            // bound never triggers a code send.
            mModel.checkPhoneBinded(phone, new ModelResponseListener() {
                @Override
                public void onResponse(boolean isSucceed, Object... data) {
                    if (isSucceed) {
                        mModel.getCode(phone,new ModelResponseListener() {
                            @Override
                            public void onResponse(boolean isSucceed, Object... data) {
                                mView.setGetCodeBtnClickable(true);
                                if (isSucceed) {
                                    startTimer();
                                    mView.showMessage("验证码已发送，请注意查收");
                                } else {
                                    BaseEntity entity = (BaseEntity) data[0];
                                    mView.showMessage(entity.getErr_str());
                                }
                            }
                        });
                    } else {
                        BaseEntity entity = (BaseEntity) data[0];
                        // An s value below 1, such as 0, is treated as the number not being bound
                        // and shows the unbind hint from resources; any other failure shows the
                        // server's err_str.
                        if (entity.getS() < 1) {
                            mView.showUnbindHint(mActivity.getString(R.string.unbind_phone_hint));
                        } else {
                            mView.showMessage(entity.getErr_str());
                        }
                        mView.setGetCodeBtnClickable(true);
                    }
                }
            });
        }
    }

    private void startTimer() {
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

    /**
     * 修改密码
     * @param phone
     * @param code
     * @param newPw
     */
    @Override
    public void findPassword(String phone, String code, final String newPw) {
        // checkInput shows its own message when it fails, so nothing more is reported here.
        if (checkInput(phone, code)) {
            mModel.checkCode(phone, code, new ModelResponseListener() {
                @Override
                public void onResponse(boolean isSucceed, Object... data) {
                    // The phone and verify key used for the reset are the data[0] and data[1]
                    // returned by the code check, not the values the user typed.
                    if (isSucceed) {
                        // 验证码校验通过后提交新密码
                        gotoEditPassword((String) data[0], (String) data[1], newPw);
                    } else {
                        BaseEntity entity = (BaseEntity) data[0];
                        mView.showMessage(entity.getErr_str());
                    }
                }
            });
        }
    }

    /**
     * 使用校验结果提交新密码
     *
     */
    private void gotoEditPassword(String phone, String verifyKey, final String newpwd) {
        // An empty new password is caught here, after the code has been verified, and shows a
        // prompt instead of sending the request.
        if (!TextUtils.isEmpty(newpwd)) {
            UserHttpManager.getInstance().findPassword(phone, verifyKey, newpwd, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    BaseEntity entity = (BaseEntity) response;
                    // Only a status of exactly 1 counts as success, and the stored "loginPass" is
                    // then updated to the new password.
                    if (entity.getS() == 1) {
                        HanJuVodConfig.setStringByKey("loginPass", newpwd);
                        mView.showMessage("密码修改成功");
                        mActivity.finish();
                    } else {
                        mView.showMessage(entity.getErr_str());
                    }
                }

                @Override
                public void onError(String error) {
                    // A null or empty error text falls back to a generic failure message.
                    mView.showMessage(TextUtils.isEmpty(error) ? "密码修改失败" : error);
                }

                @Override
                public void onNetDisconnect() {
                    mView.showMessage("网络连接失败");
                }
            });
        } else {
            mView.showMessage("请输入新密码");
        }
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

    /**
     * 检查输入
     * @param phone
     * @param code
     * @return
     */
    private boolean checkInput(String phone, String code) {
        // Rules are checked in order and only the first failure's message is shown; for example,
        // an empty phone is reported before the format check, and a code must have been requested
        // through the model before a typed code is accepted.
        boolean valid = false;
        if (TextUtils.isEmpty(phone)) {
            mView.showMessage("请输入手机号码");
        } else if (!TTKVODUtil.isPhoneNum(phone)) {
            mView.showMessage("请输入有效的手机号码");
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
