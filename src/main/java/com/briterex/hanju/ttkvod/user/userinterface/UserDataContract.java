/*
 * Splits the profile screen into Model, View and Presenter. Presenter.start(uid) loads the user
 * through Model.getUserData, and the View's setters and show flags display the result, with
 * setIdentity telling the user's own profile from someone else's. updateAvatar and updateBg hand a
 * local image path to the model's upload calls, which answer through a listener. updateName,
 * updatePhone and updateDescription have matching setNew methods on the Model that take no
 * listener, so they report nothing back.
 */
package com.briterex.hanju.ttkvod.user.userinterface;

import com.briterex.hanju.ttkvod.user.model.BaseModel;
import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.presenter.BasePresenter;
import com.briterex.hanju.ttkvod.user.view.BaseView;

/**
 * Contract for a user's profile screen (UserDataActivity).
 */
public interface UserDataContract {

    interface Model extends BaseModel {
        void getUserData(int uid, ModelResponseListener listener);

        /**
         * Both the Model and the Presenter carry a cancel for a running avatar upload.
         */
        void cancleUpdateAvatar();

        void updateBgImage(String path, ModelResponseListener listener);

        void updateAvatar(String path, ModelResponseListener listener);

        void logout();

        void setNewName(String name);

        void setNewPhone(String phone);

        void setNewDescription(String description);
    }

    interface View extends BaseView {
        void setHeader(String avatar);

        void setBg(String bg);

        void setName(String name);

        void setDescription(String description);

        void showPhone(boolean isShow);

        void showRegistDate(boolean isShow);

        void setPhone(String phone);

        void setRegTime(String time);

        /**
         * true when the profile is the logged-in user's own.
         */
        void setIdentity(boolean isSelf);

        void showProgress();

        void hideProgress();
    }

    interface Presenter extends BasePresenter {
        void start(int uid);

        void refreshUI();

        void updatePhone(String phone);

        void logout();

        void updateName(String name);

        void updateDescription(String description);

        void updateBg(String imgPath);

        void updateAvatar(String imgPath);

        void cancleUpdateAvatar();
    }
}
