package com.briterex.hanju.ttkvod.user.model;

import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.ttkvod.user.userinterface.FindPasswordContract;

/**
 * Finding a password: the SMS code part comes from VerifyCodeModelImpl.
 */
public class FindPasswordModel extends VerifyCodeModelImpl implements FindPasswordContract.Model {

    /**
     * Succeeds when an account has this phone. The server's "no" comes back with s below 1; a
     * failed request comes back with s 1 and the error text, so that it is shown as such and not
     * as the unbound hint.
     */
    @Override
    public void checkPhoneBinded(String phone, final ModelResponseListener listener) {
        UserHttpManager.getInstance().checkPhoneBinded(phone, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                BaseEntity entity = (BaseEntity) data;
                listener.onResponse(entity.getS() == 1, entity);
            }

            @Override
            public void onError(String error) {
                BaseEntity entity = LoginModel.error(error);
                entity.setS(1);
                listener.onResponse(false, entity);
            }

            @Override
            public void onNetDisconnect() {
                onError("网络连接失败，请检查网络");
            }
        });
    }
}
