package com.briterex.hanju.ttkvod.user.model;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.UserDataRes;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.user.userinterface.LoginContract;

/**
 * Logins through the app's server. A login that succeeds is kept (UserHelper.login) before the
 * listener hears it; an account login also keeps "loginAccount" and "loginPass" for the next
 * prefill and UserHelper.autoLogin.
 */
public class LoginModel implements LoginContract.Model {

    @Override
    public void login(String account, String password, ModelResponseListener listener) {
        UserHttpManager.getInstance().login(account, password, accountListener(0, account, password, listener));
    }

    @Override
    public void qqLogin(String openId, String accessToken, ModelResponseListener listener) {
        UserHttpManager.getInstance().thirdLogin("qq", openId, accessToken, accountListener(1, null, null, listener));
    }

    @Override
    public void sinaLogin(String uid, String accessToken, ModelResponseListener listener) {
        UserHttpManager.getInstance().thirdLogin("sina", uid, accessToken, accountListener(2, null, null, listener));
    }

    @Override
    public void weixinLogin(String openId, String accessToken, ModelResponseListener listener) {
        UserHttpManager.getInstance().thirdLogin("weixin", openId, accessToken, accountListener(3, null, null, listener));
    }

    /**
     * Turns an account answer (UserDataRes) into a login: success data is the TTKAccount, failure
     * data a BaseEntity with the server's or the network's error. account and password are kept
     * only when given.
     */
    static OnHttpResponseListener accountListener(final int loginType, final String account,
                                                  final String password, final ModelResponseListener listener) {
        return new OnHttpResponseListener() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                UserDataRes res = (UserDataRes) data;
                if (res.getS() < 1 || res.getD() == null) {
                    listener.onResponse(false, res);
                    return;
                }
                if (account != null) {
                    HanJuVodConfig.setStringByKey("loginAccount", account);
                    HanJuVodConfig.setStringByKey("loginPass", password);
                }
                UserHelper.login(res.getD(), loginType);
                listener.onResponse(true, res.getD());
            }

            @Override
            public void onError(String error) {
                listener.onResponse(false, error(error));
            }

            @Override
            public void onNetDisconnect() {
                listener.onResponse(false, error("网络连接失败，请检查网络"));
            }
        };
    }

    static BaseEntity error(String text) {
        BaseEntity entity = new BaseEntity();
        entity.setErr_str(text);
        return entity;
    }
}
