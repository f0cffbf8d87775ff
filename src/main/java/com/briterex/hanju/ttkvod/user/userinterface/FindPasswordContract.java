/*
 * Declares the model, view and presenter roles for a password-recovery screen. The presenter
 * requests a code for a phone and submits phone, new password and code. The model adds a
 * bound-phone check to VerifyCodeModel. The view exposes the get-code button text and state, the
 * title, and an unbound-phone hint.
 */
package com.briterex.hanju.ttkvod.user.userinterface;

import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.model.VerifyCodeModel;
import com.briterex.hanju.ttkvod.user.presenter.BasePresenter;
import com.briterex.hanju.ttkvod.user.view.BaseView;

public interface FindPasswordContract {

    interface Model extends VerifyCodeModel {

        /**
         * The result reaches the listener instead of being returned.
         */
        void checkPhoneBinded(String phone,ModelResponseListener listener);
    }

    interface View extends BaseView {
        void setGetCodeBtnContent(String tip);

        /**
         * The enabled and clickable states of the get-code button are set through separate calls.
         */
        void setGetCodeBtnEnable(boolean enable);

        void setGetCodeBtnClickable(boolean clickable);

        void setTitle(String title);

        void showUnbindHint(String phone);
    }

    interface Presenter extends BasePresenter {

        /**
         * 获取验证码
         *
         * @param phone
         */
        void getCode(String phone);

        /**
         * 找回密码
         *
         * @param phone
         * @param newPassword
         * @param verifyCode
         */
        void findPassword(String phone, String newPassword, String verifyCode);

        /**
         * 注册短信验证事件监听
         */
        void registerCodeEventHandler();

        /**
         * 解绑短信验证事件监听
         */
        void unregisterCodeEventHandler();
    }
}
