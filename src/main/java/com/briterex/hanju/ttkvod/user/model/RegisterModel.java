package com.briterex.hanju.ttkvod.user.model;

import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.ttkvod.user.userinterface.RegisterContract;

/**
 * Phone registration: the SMS code part comes from VerifyCodeModelImpl; the server checks the
 * code and answers with the new account, which is then logged in as after an account login.
 */
public class RegisterModel extends VerifyCodeModelImpl implements RegisterContract.Model {

    @Override
    public void register(String phone, String password, String code, ModelResponseListener listener) {
        UserHttpManager.getInstance().register(phone, password, code,
                LoginModel.accountListener(0, phone, password, listener));
    }
}
