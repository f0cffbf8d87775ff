package com.briterex.hanju.tools;

import android.content.Context;
import android.content.Intent;

import android.text.TextUtils;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.entity.UserDataRes;
import com.briterex.hanju.entity.event.LoginEventMessage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The login state.
 */
public class UserHelper {

    /**
     * True when a user is logged in; otherwise, with openLoginIfNot, opens the login screen.
     */
    public static boolean isLogin(Context context, boolean openLoginIfNot) {
        if (HanJuVodConfig.getUserId() > 0) {
            return true;
        }
        if (openLoginIfNot && context != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.briterex.hanju.ttkvod.user.LoginActivity");
            context.startActivity(intent);
        }
        return false;
    }

    /**
     * Forgets the account and its password and tells the listeners.
     */
    public static void logout(Context context) {
        HanJuVodConfig.setLoginAccount(null);
        HanJuVodConfig.removeKey("loginPass");
        EventBus.getDefault().post(new LoginEventMessage(false));
    }

    /**
     * Keeps account as the logged-in one with its login type (0 account and password, 1 QQ,
     * 2 Sina, 3 WeChat) and tells the listeners.
     */
    public static void login(TTKAccount account, int loginType) {
        HanJuVodConfig.setLoginType(loginType);
        HanJuVodConfig.setLoginAccount(account);
        EventBus.getDefault().post(new LoginEventMessage(true));
    }

    /**
     * Logs in again with the account and password kept by the last account login ("loginAccount",
     * "loginPass"), refreshing the kept account; nothing happens when either is missing or the
     * server refuses them.
     */
    public static void autoLogin() {
        String account = HanJuVodConfig.getStringByKey("loginAccount");
        String password = HanJuVodConfig.getStringByKey("loginPass");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        UserHttpManager.getInstance().login(account, password, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                UserDataRes data = (UserDataRes) response;
                if (data.getS() == 1 && data.getD() != null) {
                    login(data.getD(), 0);
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onNetDisconnect() {
            }
        });
    }
}
