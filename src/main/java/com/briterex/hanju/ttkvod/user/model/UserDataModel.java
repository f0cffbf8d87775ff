/*
 * Implements UserDataContract.Model: it loads the account once and keeps it in mAccount, uploads
 * avatar or background images to WantuService, and records name, phone and description changes.
 * getUserData serves mAccount from memory after the first successful fetch. An image change runs
 * in two steps: uploadImage sends the file, then on completion requestUpdateAvatar sends the new
 * URL to the server. After that it updates mAccount, HanJuVodConfig's login account and
 * UserDataManager. The setters and requestUpdateAvatar dereference mAccount, so getUserData must
 * have succeeded before they are called.
 */
package com.briterex.hanju.ttkvod.user.model;

import android.text.TextUtils;

import com.alibaba.sdk.android.media.WantuService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.entity.UserDataRes;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.tools.UserDataManager;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.user.userinterface.UserDataContract;

import java.io.File;

public class UserDataModel implements UserDataContract.Model {
    /**
     * Cached account; it stays null until getUserData receives a non-null account from the server.
     */
    private TTKAccount mAccount;
    /**
     * Id of the latest upload, kept so cancleUpdateAvatar can cancel it; each new upload
     * overwrites it.
     */
    private String mUploadTaskId;
    @Override
    public void getUserData(int uid, final ModelResponseListener listener) {
        // Once loaded, the uid argument is ignored and the cached account is returned, even for a
        // different uid.
        if (mAccount != null) {
            if (listener != null) {
                listener.onResponse(true, mAccount);
            }
        } else {
            UserHttpManager.getInstance().getUserDataDetail(uid,
                    new OnHttpResponseListener() {

                        @Override
                        public void onSucces(Object data, boolean isCache) {
                            UserDataRes mData = (UserDataRes) data;
                            // A status below 1 is a failure, and the whole response goes to the
                            // listener.
                            if (mData.getS() < 1) {
                                if (listener != null) {
                                    listener.onResponse(false, mData);
                                }
                            } else {
                                TTKAccount mUserData = mData.getD();

                                // A successful status with no account leaves the listener
                                // uncalled.
                                if (mUserData != null) {
                                    UserDataManager.getInstance().updateUserData(mUserData);
                                    mAccount = mUserData;
                                    // The id is set from the requested uid, overriding whatever
                                    // the response carried.
                                    mAccount.setId(uid);
                                    if (listener != null) {
                                        listener.onResponse(true, mAccount);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onError(String result) {
                            if (listener != null) {
                                BaseEntity mError = new BaseEntity();
                                mError.setErr_str(result);
                                listener.onResponse(false, mError);
                            }
                        }

                        // A disconnect reports nothing to the listener.
                        @Override
                        public void onNetDisconnect() {

                        }
                    });
        }
    }

    @Override
    public void cancleUpdateAvatar() {
        // Does nothing before any upload has started.
        if (mUploadTaskId != null) {
            WantuService.getInstance().cancelUpload(mUploadTaskId);
        }
    }

    @Override
    public void updateBgImage(String path, ModelResponseListener listener) {
        // An empty or null path is ignored without calling the listener.
        if (!TextUtils.isEmpty(path)) {
            uploadImage(path, listener, false);
        }
    }

    @Override
    public void updateAvatar(String path, ModelResponseListener listener) {
        if (!TextUtils.isEmpty(path)) {
            uploadImage(path, listener, true);
        }
    }

    /**
     * Both image kinds go to the same /avatar/ directory; isAvatar only picks the server call and
     * the error text.
     */
    private void uploadImage(String path, final ModelResponseListener listener, final boolean isAvatar) {
        // 上传配置
        UploadOptions options = new UploadOptions.Builder()
                .dir(getUploadDir())
                .aliases(getUploadFileName())
                .build();

        // 上传任务
        mUploadTaskId = WantuService.getInstance().upload(new File(path),
                options, new UploadListener.BaseUploadListener() {

                    @Override
                    public void onUploadComplete(UploadTask task) {
                        // The listener hears nothing when the file upload ends, only after the
                        // profile request answers.
                        requestUpdateAvatar(task.getResult().url, listener, isAvatar);
                    }


                    @Override
                    public void onUploadFailed(UploadTask task, FailReason failReason) {
                        if (listener != null) {
                            BaseEntity mError = new BaseEntity();
                            if (isAvatar) {
                                mError.setErr_str("头像修改失败");
                            } else {
                                mError.setErr_str("背景修改失败");
                            }
                            listener.onResponse(false, mError);
                        }
                    }

                    // A cancelled upload sends nothing to the listener.
                    @Override
                    public void onUploadCancelled(UploadTask task) {
                    }

                }, CompleteBasicModel.getAliMediaServiceToken());
    }

    /**
     * Hashes the current millisecond time with the MD5 name generator, so two uploads in the same
     * millisecond get the same name.
     */
    private String getUploadFileName() {
        return new Md5FileNameGenerator().generate(System.currentTimeMillis()+"");
    }

    /**
     * Appends to /avatar/ the current time in seconds, cast to int and formatted by ComputingTime
     * as yyyyMM/dd, giving a year-month folder and then a day folder.
     */
    private String getUploadDir() {
        StringBuilder result = new StringBuilder();
        result.append("/avatar/")
                .append(ComputingTime.getInitTime("yyyyMM/dd", (int) (System.currentTimeMillis() / 1000)));

        return result.toString();
    }

    private void requestUpdateAvatar(final String headUrl, final ModelResponseListener listener,
                                     final boolean isAvatar) {

        OnHttpResponseListener mListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                BaseEntity mBase = (BaseEntity) data;
                // Status 1 means the server accepted the new URL.
                if (mBase.getS() == 1) {
                    // If the URL is empty, a status of 1 still leaves the listener uncalled.
                    if (!TextUtils.isEmpty(headUrl)) {
                        if (isAvatar)
                            mAccount.setAvatar(headUrl);
                        else
                            mAccount.setPersonal_bg(headUrl);
                        // The login account is replaced by mAccount first and then read back for
                        // UserDataManager, so both hold the new image URL.
                        HanJuVodConfig.setLoginAccount(mAccount);
                        UserDataManager.getInstance().updateUserData(HanJuVodConfig.getLoginAccount());
                        if (listener != null) {
                            listener.onResponse(true, headUrl);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onResponse(false, mBase);
                    }
                }
            }

            @Override
            public void onError(String result) {
                if (listener != null) {
                    BaseEntity mError = new BaseEntity();
                    mError.setErr_str(result);
                    listener.onResponse(false, mError);
                }
            }


            @Override
            public void onNetDisconnect() {

            }
        };

        // Avatar and background differ only in which UserHttpManager call sends the URL.
        if (isAvatar) {
            UserHttpManager.getInstance().updateUserAvatar(headUrl, mListener);
        } else {
            UserHttpManager.getInstance().updateUserBg(headUrl, mListener);
        }
    }

    @Override
    public void logout() {
        // Passes null to UserHelper.logout; mAccount is not cleared here.
        UserHelper.logout(null);
    }

    @Override
    public void setNewName(String name) {
        // 更新自身用户数据
        mAccount.setNickname(name);
        // Each setter changes mAccount locally and pushes it to UserDataManager and HanJuVodConfig
        // without any server request.
        UserDataManager.getInstance().updateUserData(mAccount);
        HanJuVodConfig.setLoginAccount(mAccount);
    }

    @Override
    public void setNewPhone(String phone) {
        // 更新自身用户数据
        mAccount.setPhone(phone);
        UserDataManager.getInstance().updateUserData(mAccount);
        HanJuVodConfig.setLoginAccount(mAccount);
    }

    @Override
    public void setNewDescription(String des) {
        // 更新自身用户数据
        mAccount.setSign(des);
        UserDataManager.getInstance().updateUserData(mAccount);
        HanJuVodConfig.setLoginAccount(mAccount);
    }
}
