/*
 * Saves the profile in two steps. updateBasic uploads the local avatar file through WantuService,
 * and only when that upload completes does saveBasic send the nickname and the returned url to
 * UserHttpManager.updateUserBasic. A failed or cancelled upload answers false with a BaseEntity
 * from LoginModel.error and skips the server save. mUploadTaskId keeps the id of the latest upload
 * so that cancleUpdateAvatar can stop it.
 */
package com.briterex.hanju.ttkvod.user.model;

import com.alibaba.sdk.android.media.WantuService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.briterex.hanju.entity.UserData;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.ttkvod.user.userinterface.CompleteBasicContract;

import java.io.File;

/**
 * Uploads the chosen avatar to the media service, then saves nickname and avatar url on the
 * server.
 */
public class CompleteBasicModel implements CompleteBasicContract.Model {

    /**
     * Token passed with every upload through getAliMediaServiceToken.
     */
    private static final String ALI_MEDIA_TOKEN = "ALI_MEDIA_TOKEN_PLACEHOLDER";
    /**
     * Id of the most recent upload; a second updateBasic overwrites it, so only the newest upload
     * can be cancelled.
     */
    private String mUploadTaskId;

    /**
     * The upload token of the media service.
     */
    public static String getAliMediaServiceToken() {
        return ALI_MEDIA_TOKEN;
    }

    @Override
    public void updateBasic(final String nickname, String avatar, final ModelResponseListener listener) {
        UploadOptions options = new UploadOptions.Builder()
                .dir("/avatar/" + ComputingTime.getInitTime("yyyyMM/dd", (int) (System.currentTimeMillis() / 1000)))
                .aliases(new Md5FileNameGenerator().generate(System.currentTimeMillis() + ""))
                .build();
        mUploadTaskId = WantuService.getInstance().upload(new File(avatar), options,
                new UploadListener.BaseUploadListener() {
                    @Override
                    public void onUploadComplete(UploadTask task) {
                        // The server save starts only here, with the url the media service
                        // returned; the listener hears nothing between the upload and the save.
                        saveBasic(nickname, task.getResult().url, listener);
                    }

                    @Override
                    public void onUploadFailed(UploadTask task, FailReason failReason) {
                        listener.onResponse(false, LoginModel.error("头像上传失败"));
                    }

                    @Override
                    public void onUploadCancelled(UploadTask task) {
                        listener.onResponse(false, LoginModel.error("已取消上传"));
                    }
                }, getAliMediaServiceToken());
    }

    private void saveBasic(final String nickname, final String headUrl, final ModelResponseListener listener) {
        UserHttpManager.getInstance().updateUserBasic(nickname, headUrl, null, null, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                UserData entity = (UserData) data;
                if (entity.getS() == 1) {
                    // On success the url comes first and the nickname second.
                    listener.onResponse(true, headUrl, nickname);
                } else {
                    listener.onResponse(false, entity);
                }
            }

            @Override
            public void onError(String error) {
                listener.onResponse(false, LoginModel.error(error));
            }

            @Override
            public void onNetDisconnect() {
                // Same as onError, with a fixed message.
                onError("网络连接失败，请检查网络");
            }
        });
    }

    @Override
    public void cancleUpdateAvatar() {
        // Nothing to cancel before the first upload has started.
        if (mUploadTaskId != null) {
            WantuService.getInstance().cancelUpload(mUploadTaskId);
        }
    }
}
