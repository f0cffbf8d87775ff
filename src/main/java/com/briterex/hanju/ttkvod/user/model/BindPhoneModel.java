/*
 * Sends the phone and the SMS code to UserHttpManager.bindPhone and turns the answer into a single
 * ModelResponseListener call. A status s of 1 answers true. Any other status answers false with
 * the server's own entity, so its err_str reaches the presenter. A request error or a lost network
 * answers false with a BaseEntity that holds the text.
 */
package com.briterex.hanju.ttkvod.user.model;

import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.ttkvod.user.userinterface.BindPhoneContract;

/**
 * Binding a phone to the logged-in account: the SMS code part comes from VerifyCodeModelImpl;
 * the server checks the code. Success data is the phone.
 */
public class BindPhoneModel extends VerifyCodeModelImpl implements BindPhoneContract.Model {

    @Override
    public void bindPhone(final String phone, String code, final ModelResponseListener listener) {
        UserHttpManager.getInstance().bindPhone(phone, code, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                BaseEntity entity = (BaseEntity) data;
                if (entity.getS() == 1) {
                    listener.onResponse(true, phone);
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
                // A lost network goes through onError, so the listener gets the same error shape
                // with a fixed message.
                onError("网络连接失败，请检查网络");
            }
        });
    }
}
