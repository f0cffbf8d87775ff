/*
 * Links the registration screen to its model and presenter. The Presenter's getCode and register
 * calls go to a Model that extends VerifyCodeModel for the SMS code. The View exposes the setters
 * the presenter uses for the register button, the progress dialog and the get-code button's text
 * and enabled state.
 */
package com.briterex.hanju.ttkvod.user.userinterface;

import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.model.VerifyCodeModel;
import com.briterex.hanju.ttkvod.user.presenter.BasePresenter;
import com.briterex.hanju.ttkvod.user.view.BaseView;

/**
 * Contract for the phone registration screen.
 */
public interface RegisterContract {

    interface Model extends VerifyCodeModel {
        /**
         * A successful register also logs the new account in.
         */
        void register(String phone, String password, String code, ModelResponseListener listener);
    }

    interface View extends BaseView {
        void setRegisterBtnClicked(boolean isClick);

        void showProgress();

        void hideProgress();

        void setGetCodeBtnContent(String content);

        void setGetCodeBtnEnable(boolean isEnable);
    }

    interface Presenter extends BasePresenter {
        void getCode(String phone);

        void register(String phone, String password, String code);

        /**
         * A pair of calls that register and unregister the code event handler.
         */
        void registerCodeEventHandler();

        void unregisterCodeEventHandler();
    }
}
