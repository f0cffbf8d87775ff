/*
 * Requests SMS verification codes through SMSSDK and checks entered codes through the app's
 * server. getCode stores the caller's listener and asks SMSSDK to send a code. SMSSDK reports back
 * through mEventHandler, which receives nothing until registerCodeEventHandler has run, and which
 * posts its listener calls to the main thread. checkCode bypasses SMSSDK, sends phone and code to
 * UserHttpManager.checkVerify and calls its own listener directly.
 */
package com.briterex.hanju.ttkvod.user.model;

import android.os.Handler;
import android.os.Looper;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.CheckVerify;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.ttkvod.HanJuApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeModelImpl implements VerifyCodeModel {
    private static final String TAG = VerifyCodeModelImpl.class.getSimpleName();
    /**
     * Set to true by the first getCode call and never reset here.
     */
    private boolean isGetCode;
    /**
     * Country code sent with each code request.
     */
    private String mCountry = "86";
    private ModelResponseListener mResponseListener;
    /**
     * Bound to the main looper, so listener calls posted from the SMS callbacks run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private EventHandler mEventHandler = new EventHandler() {
        public void afterEvent(int event, int result, final Object data) {
            // -1: 成功
            if (result == -1) {
                // For a successful event 2, the listener is only dropped, not called, because
                // getCode already reported success.
                if (event == 2) {
                    // 请求短信验证码
                    if (mResponseListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mResponseListener = null;
                            }
                        });
                    }
                }
            } else {
                // Any other result, for any event, reports failure to the pending listener once
                // and then clears it.
                if (mResponseListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseEntity mError = new BaseEntity();
                            try {
                                // Reads the error text from the detail field of the JSON in the
                                // Throwable's message. If that message is not JSON with a detail
                                // field, the JSONException is swallowed and the error goes out
                                // with no text.
                                JSONObject mObject = new JSONObject(((Throwable) data).getMessage());
                                mError.setErr_str(mObject.getString("detail"));
                            } catch (JSONException e) {
                            }
                            mResponseListener.onResponse(false, mError);
                            mResponseListener = null;
                        }
                    });
                }
            }
        }
    };

    @Override
    public void registerCodeEventHandler() {
        SMSSDK.registerEventHandler(mEventHandler);
    }

    @Override
    public void unregisterCodeEventHandler() {
        SMSSDK.unregisterEventHandler(mEventHandler);
    }

    @Override
    public void getCode(String phone, ModelResponseListener listener) {
        // Kept for the SMSSDK callback, replacing any earlier pending listener.
        mResponseListener = listener;
        isGetCode = true;
        // Initialises the SDK on every request with the app key and secret from HanJuVodConfig.
        SMSSDK.initSDK(HanJuApplication.getInstance(),
                HanJuVodConfig.getSmsAppkey(),
                HanJuVodConfig.getSmsAppsecret());
        SMSSDK.getVerificationCode(mCountry, phone);
        // Success is reported as soon as the request is sent, before SMSSDK answers; a later
        // failure arrives as a second, false call.
        if (mResponseListener != null) {
            mResponseListener.onResponse(true, "");
        }
    }

    @Override
    public void checkCode(final String phone, String code, final ModelResponseListener listener) {
        UserHttpManager.getInstance().checkVerify(phone, code, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                CheckVerify mData = (CheckVerify) data;
                // A status below 1 passes the whole response as a failure.
                if (mData.getS() < 1) {
                    if (listener != null) {
                        listener.onResponse(false, mData);
                    }
                } else if (listener != null) {
                    // Success passes the phone and the server's verify value as two extra
                    // arguments.
                    listener.onResponse(true, phone, mData.getD().getVerify());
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

    @Override
    public boolean isGetCode() {
        return isGetCode;
    }
}
