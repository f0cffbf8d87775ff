package com.briterex.hanju.ttkvod.user.userinterface;

import com.briterex.hanju.ttkvod.user.model.BaseModel;
import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.presenter.BasePresenter;
import com.briterex.hanju.ttkvod.user.view.BaseView;

/**
 * Contract for completing the basic profile (nickname and avatar) after registering.
 */
public interface CompleteBasicContract {

    interface Model extends BaseModel {
        /**
         * avatar is a local picture; it is uploaded first. Success data: (avatar url, nickname).
         */
        void updateBasic(String nickname, String avatar, ModelResponseListener listener);

        void cancleUpdateAvatar();
    }

    interface View extends BaseView {
        void showProgerss();

        void hideProgress();
    }

    interface Presenter extends BasePresenter {
        void updateBasic(String nickname, String avatar);

        void cancleUpdateAvatar();
    }
}
