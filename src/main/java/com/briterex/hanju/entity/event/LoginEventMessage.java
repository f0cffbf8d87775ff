/*
 * Immutable message with a single final boolean isLogin set at construction.
 */
package com.briterex.hanju.entity.event;

public class LoginEventMessage {
    public final boolean isLogin;

    public LoginEventMessage(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
