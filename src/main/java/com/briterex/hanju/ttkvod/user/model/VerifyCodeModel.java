/*
 * Declares requesting and checking phone verification codes, attaching and detaching an event
 * handler, and whether a code was requested.
 */
package com.briterex.hanju.ttkvod.user.model;

public interface VerifyCodeModel extends BaseModel {
    void registerCodeEventHandler();

    void unregisterCodeEventHandler();

    void getCode(String phone, ModelResponseListener listener);

    void checkCode(String phone, String code, ModelResponseListener listener);

    boolean isGetCode();

}
