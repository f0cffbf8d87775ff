/*
 * Ties the bind screen to its presenter and model. The Model adds bindPhone to the SMS-code calls
 * of VerifyCodeModel. The View exposes setters for its title and for the get-code button's
 * enabled, clickable and text state. The Presenter turns getCode and bindPhone taps into model
 * calls and has a pair of calls that register and unregister a code event handler.
 */
package com.briterex.hanju.ttkvod.user.userinterface;

import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.model.VerifyCodeModel;
import com.briterex.hanju.ttkvod.user.presenter.BasePresenter;
import com.briterex.hanju.ttkvod.user.view.BaseView;

/**
 * Contract for binding a phone to the logged-in account (FindPasswordActivity in its bind mode).
 */
public interface BindPhoneContract {

    interface Model extends VerifyCodeModel {
        void bindPhone(String phone, String code, ModelResponseListener listener);
    }

    interface View extends BaseView {
        void setTitle(String title);

        void setGetCodeBtnEnable(boolean enable);

        void setGetCodeBtnContent(String tip);

        void setGetCodeBtnClickable(boolean clickable);
    }

    interface Presenter extends BasePresenter {
        void getCode(String phone);

        void bindPhone(String phone, String code);

        void registerCodeEventHandler();

        void unregisterCodeEventHandler();
    }
}
