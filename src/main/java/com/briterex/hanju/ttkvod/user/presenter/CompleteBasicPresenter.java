/*
 * Lets a user set a nickname and an avatar: the input is checked, the model uploads both, and on
 * success the cached login account and the user data store are updated before the activity closes.
 * A flag records whether an upload is running, so a cancel only reaches the model while one is in
 * progress.
 */
package com.briterex.hanju.ttkvod.user.presenter;

import android.text.TextUtils;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.tools.TTKVODUtil;
import com.briterex.hanju.tools.UserDataManager;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;
import com.briterex.hanju.ttkvod.user.userinterface.CompleteBasicContract;

public class CompleteBasicPresenter
        implements CompleteBasicContract.Presenter {

    private BaseActivity mActivity;
    private CompleteBasicContract.View mView;
    private CompleteBasicContract.Model mModel;

    /**
     * True from the start of updateBasic's request until its callback runs, and it gates
     * cancleUpdateAvatar.
     */
    private boolean isUploadHead;

    public CompleteBasicPresenter(BaseActivity activity, CompleteBasicContract.View view, CompleteBasicContract.Model model) {
        mView = TTKVODUtil.checkNotNull(view, "view 为空");
        mModel = TTKVODUtil.checkNotNull(model, "model 为空");
        mActivity = activity;
    }

    @Override
    public void updateBasic(String nickname, String avatar) {
        // The checks run in order, so an empty nickname is reported before a missing avatar, and
        // nothing is sent until both are set.
        if (TextUtils.isEmpty(nickname)) {
            mView.showMessage("请输入昵称");
        } else if (TextUtils.isEmpty(avatar)) {
            mView.showMessage("请选择头像");
        } else {
            mView.showProgerss();
            isUploadHead = true;
            mModel.updateBasic(nickname, avatar, new ModelResponseListener() {
                @Override
                public void onResponse(boolean isSucceed, Object... data) {
                    mView.hideProgress();
                    isUploadHead = false;
                    if (isSucceed) {
                        // The callback's data[0] is used as the avatar and data[1] as the
                        // nickname, matching the parameter order of updateCurrentUserData.
                        updateCurrentUserData((String) data[0], (String) data[1]);
                        mActivity.finish();
                    } else {
                        BaseEntity entity = (BaseEntity) data[0];
                        mView.showMessage(entity.getErr_str());
                    }
                }
            });
        }
    }

    /**
     * 基本信息完善后更新缓存中当前账户信息
     * @param head
     * @param nickname
     */
    private void updateCurrentUserData(String head, String nickname) {
        // If no account is logged in, nothing is updated; otherwise the config and UserDataManager
        // both receive the same changed account.
        TTKAccount account = HanJuVodConfig.getLoginAccount();
        if (account != null) {
            account.setAvatar(head);
            account.setNickname(nickname);
            HanJuVodConfig.setLoginAccount(account);
            UserDataManager.getInstance().updateUserData(account);
        }
    }

    @Override
    public void cancleUpdateAvatar() {
        // With no upload running there is nothing to cancel, so the model is not called.
        if (isUploadHead) {
            mModel.cancleUpdateAvatar();
        }
    }
}
