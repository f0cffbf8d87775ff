/*
 * Handles the login screen: account and password login, plus three third-party logins that pass an
 * openId and an access token to the model. Each login shows progress and waits for the model's
 * callback. On success it sets RESULT_OK and finishes so the caller can react, and on failure it
 * shows the error string of the BaseEntity in data[0]. The constructor can prefill the account
 * from stored config, and the presenter also opens the register screen for a result and opens the
 * find-password screen.
 */
package com.briterex.hanju.ttkvod.user.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.tools.TTKVODUtil;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.FindPasswordActivity;
import com.briterex.hanju.ttkvod.user.RegisterActivity;
import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.userinterface.LoginContract;

public class LoginPresenter
        implements LoginContract.Presenter {

    /**
     * Used to set results, finish the screen, start other screens and read resources; it is not
     * null-checked.
     */
    private BaseActivity mActivity;
    private LoginContract.View mView;
    private LoginContract.Model mModel;

    public LoginPresenter(BaseActivity activity, LoginContract.View view,
                          LoginContract.Model model) {
        mView = TTKVODUtil.checkNotNull(view, "view 为空");
        mModel = TTKVODUtil.checkNotNull(model, "model 为空");
        mActivity = activity;

        // Prefill the last login account only for login type 0.
        if (HanJuVodConfig.getLoginType() == 0) {
            String lastAccount = HanJuVodConfig.getStringByKey("loginAccount");
            if (!TextUtils.isEmpty(lastAccount)) {
                mView.setAccount(lastAccount);
            }
        }
    }

    @Override
    public void onRegistOk() {
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    @Override
    public void login(String account, String password) {
        // Nothing is sent and no progress is shown unless checkInput passes, and checkInput
        // reports its own message.
        if (checkInput(account, password)) {
            mView.showProgress();
            mModel.login(account, password, new ModelResponseListener() {
                @Override
                public void onResponse(boolean isSucceed, Object... data) {
                    // Progress is hidden before either branch, so it does not stay on screen after
                    // a reply.
                    mView.hideProgress();
                    if (isSucceed) {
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

    @Override
    public void qqLogin(String openId, String access_token) {
        // The third-party paths skip checkInput and pass the openId and token straight to the
        // model.
        mView.showProgress();
        mModel.qqLogin(openId, access_token, new ModelResponseListener() {
            @Override
            public void onResponse(boolean isSucceed, Object... data) {
                mView.hideProgress();
                if (isSucceed) {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else {
                    BaseEntity entity = (BaseEntity) data[0];
                    mView.showMessage(entity.getErr_str());
                }
            }
        });
    }

    @Override
    public void weixinLogin(String openId, String access_token) {
        // Same flow as qqLogin, but through the model's weixinLogin.
        mView.showProgress();
        mModel.weixinLogin(openId, access_token, new ModelResponseListener() {
            @Override
            public void onResponse(boolean isSucceed, Object... data) {
                mView.hideProgress();
                if (isSucceed) {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else {
                    BaseEntity entity = (BaseEntity) data[0];
                    mView.showMessage(entity.getErr_str());
                }
            }
        });
    }

    @Override
    public void sinaLogin(String openId, String access_token) {
        // Same flow as qqLogin, but through the model's sinaLogin.
        mView.showProgress();
        mModel.sinaLogin(openId, access_token, new ModelResponseListener() {
            @Override
            public void onResponse(boolean isSucceed, Object... data) {
                mView.hideProgress();
                if (isSucceed) {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else {
                    BaseEntity entity = (BaseEntity) data[0];
                    mView.showMessage(entity.getErr_str());
                }
            }
        });
    }

    @Override
    public void gotoRegister() {
        Intent intent = new Intent(mActivity, RegisterActivity.class);
        mActivity.startActivityForResult(intent,
                1); // 跳转到注册界面，并等待注册完成后返回
    }

    @Override
    public void gotoFindPassword() {
        Intent intent = new Intent(mActivity, FindPasswordActivity.class);
        // Started without a request code, so no result comes back here and this screen stays open.
        mActivity.startActivity(intent);
    }

    /**
     * 检查输入
     * @param phone
     * @param password
     * @return true 输入验证成功
     *         false 输入验证失败，并显示错误信息
     */
    private boolean checkInput(String phone, String password) {
        boolean valid = false;

        // The first failing rule is shown: empty account, then empty password, then a length below
        // the password_min_length resource. For example, if that resource were 6, a 5-character
        // password would be rejected and a 6-character one accepted.
        if (TextUtils.isEmpty(phone)) {
            mView.showMessage("请输入天天看账号");
        } else if (TextUtils.isEmpty(password)) {
            mView.showMessage("请输入6-18位密码");
        } else if (password.length() < mActivity.getResources().getInteger(R.integer.password_min_length)) {
            mView.showMessage("密码至少需要" + mActivity.getResources().getInteger(R.integer.password_min_length) + "位");
        } else {
            valid = true;
        }
        return valid;
    }
}
