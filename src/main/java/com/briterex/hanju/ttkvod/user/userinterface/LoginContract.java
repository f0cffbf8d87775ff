/*
 * Splits login into Presenter, Model and View. The presenter takes the account or third-party
 * credentials from the screen, calls the matching Model method and drives the View's progress and
 * account field, and it also opens the register and find-password screens. Each third-party login
 * passes an id and an access token, and the Model answers through ModelResponseListener.
 */
package com.briterex.hanju.ttkvod.user.userinterface;

import com.briterex.hanju.ttkvod.user.model.BaseModel;
import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.presenter.BasePresenter;
import com.briterex.hanju.ttkvod.user.view.BaseView;

/**
 * Contract for the login screen: account login and the QQ, Sina and WeChat logins. A successful
 * model call answers with the logged-in TTKAccount.
 */
public interface LoginContract {

    interface Model extends BaseModel {
        void login(String account, String password, ModelResponseListener listener);

        void qqLogin(String openId, String accessToken, ModelResponseListener listener);

        /**
         * Sina identifies the user by uid, where QQ and WeChat use openId.
         */
        void sinaLogin(String uid, String accessToken, ModelResponseListener listener);

        void weixinLogin(String openId, String accessToken, ModelResponseListener listener);
    }

    interface View extends BaseView {
        void setAccount(String account);

        void showProgress();

        void hideProgress();
    }

    interface Presenter extends BasePresenter {
        /**
         * 注册成功后返回
         */
        void onRegistOk();

        void login(String account, String password);

        void qqLogin(String openId, String accessToken);

        void weixinLogin(String openId, String accessToken);

        void sinaLogin(String uid, String accessToken);

        void gotoRegister();

        void gotoFindPassword();
    }
}
