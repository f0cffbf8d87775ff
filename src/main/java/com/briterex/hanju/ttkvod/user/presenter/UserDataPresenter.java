/*
 * Drives a user-profile screen: start stores the uid and asks the model for that account, and
 * refreshUI repeats the same request for the stored uid, both passing a successful account to
 * refreshView. Name, description and phone edits update the view first and then hand the value to
 * the model. Background and avatar uploads show a progress indicator until the model's listener
 * responds, and a flag records whether an avatar upload is pending so that cancelling acts only
 * then. logout calls the model's logout and then finishes the hosting activity.
 */
package com.briterex.hanju.ttkvod.user.presenter;

import android.text.TextUtils;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.tools.TTKVODUtil;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.userinterface.UserDataContract;

public class UserDataPresenter implements UserDataContract.Presenter {

    private UserDataContract.View mView;
    private UserDataContract.Model mModel;

    /**
     * Set only by start and reused by refreshUI, so calling refreshUI before start requests uid 0,
     * the int default.
     */
    private int mUid;
    private boolean isUpdateBg;
    /**
     * Each flag is set when its upload starts and cleared in that upload's listener;
     * cancleUpdateAvatar reads isUpdateAvatar.
     */
    private boolean isUpdateAvatar;

    private BaseActivity mActivity;

    /**
     * View and model go through TTKVODUtil.checkNotNull with a message, but the activity is stored
     * unchecked and is only used by logout.
     */
    public UserDataPresenter(BaseActivity activity, UserDataContract.View view,
                             UserDataContract.Model model) {
        mView = TTKVODUtil.checkNotNull(view, "view 为空");
        mModel = TTKVODUtil.checkNotNull(model, "model 为空");
        mActivity = activity;
    }

    @Override
    public void start(int uid) {
        mUid = uid;
        mModel.getUserData(uid, new ModelResponseListener() {
            @Override
            public void onResponse(boolean isSucceed, Object... parameters) {
                // Listener contract: on success parameters[0] is a TTKAccount, and a null account
                // leaves the screen unchanged; on failure it is a BaseEntity whose error string is
                // shown.
                if (isSucceed) {
                    TTKAccount account = (TTKAccount) parameters[0];
                    if (account != null) {
                        refreshView(account);
                    }
                } else {
                    BaseEntity entity = (BaseEntity) parameters[0];
                    mView.showMessage(entity.getErr_str());
                }

            }
        });
    }

    /**
     * 刷新界面数据
     */
    private void refreshView(TTKAccount account) {
        // The identity flag comes from comparing the configured user id with the loaded account's
        // id.
        mView.setIdentity( HanJuVodConfig.getUserId() == account.getId()); //为本尊
        mView.setHeader(account.getAvatar());
        mView.setName(account.getNickname());
        mView.setDescription(account.getSign());
        // The phone and registration-date rows are shown only when the login type is 0, and the
        // block below fills them only in that case, so other login types leave them unset.
        mView.showPhone(HanJuVodConfig.getLoginType() == 0);
        mView.showRegistDate(HanJuVodConfig.getLoginType() == 0);
        if (HanJuVodConfig.getLoginType() == 0) {
            // The phone goes through phoneMosaics before display, so the raw number is never
            // passed to the view here; the registration time is formatted as yyyy-MM-dd by
            // ComputingTime.
            mView.setPhone(TTKVODUtil.phoneMosaics(account.getPhone()));
            mView.setRegTime(ComputingTime.getInitTime("yyyy-MM-dd", account.getRegtime()));
        }
    }

    @Override
    public void refreshUI() {
        mModel.getUserData(mUid, new ModelResponseListener() {
            @Override
            public void onResponse(boolean isSucceed, Object... parameters) {
                if (isSucceed) {
                    TTKAccount account = (TTKAccount) parameters[0];
                    if (account != null) {
                        refreshView(account);
                    }
                } else {
                    BaseEntity entity = (BaseEntity) parameters[0];
                    mView.showMessage(entity.getErr_str());
                }

            }
        });
    }

    @Override
    public void updatePhone(String phone) {
        // Null or empty input is ignored; otherwise the view shows the masked number at once,
        // without waiting for the model.
        if (!TextUtils.isEmpty(phone)) {
            mView.showPhone(true);
            mView.setPhone(TTKVODUtil.phoneMosaics(phone));
            mModel.setNewPhone(phone);
        }
    }

    @Override
    public void logout() {
        // The model logs out before the activity finishes.
        mModel.logout();
        mActivity.finish();
    }

    @Override
    public void updateName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mView.setName(name);
            mModel.setNewName(name);
        }
    }

    @Override
    public void updateDescription(String description) {
        // Only null is rejected, so an empty string is accepted and can clear the description,
        // unlike name and phone, which also reject empty input.
        if (description != null) {
            mView.setDescription(description);
            mModel.setNewDescription(description);
        }
    }

    @Override
    public void updateBg(String img_path) {
        if (!TextUtils.isEmpty(img_path)) {
            // Progress is shown before the request and hidden in the listener on both success and
            // failure; on success parameters[0] is a string passed to setBg.
            isUpdateBg = true;
            mView.showProgress();
            mModel.updateBgImage(img_path, new ModelResponseListener() {
                @Override
                public void onResponse(boolean isSucceed, Object... parameters) {
                    isUpdateBg = false;
                    mView.hideProgress();
                    if (isSucceed) {
                        mView.showMessage("背景修改成功");
                        mView.setBg((String) parameters[0]);
                    } else {
                        BaseEntity entity = (BaseEntity) parameters[0];
                        mView.showMessage(entity.getErr_str());
                    }

                }
            });
        }
    }

    @Override
    public void updateAvatar(String img_path) {
        if (!TextUtils.isEmpty(img_path)) {
            isUpdateAvatar = true;
            mView.showProgress();
            mModel.updateAvatar(img_path, new ModelResponseListener() {
                @Override
                public void onResponse(boolean isSucceed, Object... parameters) {
                    // The flag is cleared before the result is handled, so a later cancel call
                    // does nothing once the listener has run.
                    isUpdateAvatar = false;
                    mView.hideProgress();
                    if (isSucceed) {
                        mView.showMessage("头像修改成功");
                        mView.setHeader((String) parameters[0]);
                    } else {
                        BaseEntity entity = (BaseEntity) parameters[0];
                        mView.showMessage(entity.getErr_str());
                    }
                }
            });
        }
    }

    @Override
    public void cancleUpdateAvatar() {
        // When no avatar upload is pending, this does nothing; otherwise it hides progress and
        // asks the model to cancel.
        if (isUpdateAvatar) {
            mView.hideProgress();
            mModel.cancleUpdateAvatar();
        }
    }
}
