/*
 * Account screens implement this to show one text message to the user.
 */
package com.briterex.hanju.ttkvod.user.view;

/**
 * View基类：每个账号界面都能显示一条提示。
 */
public interface BaseView {
    void showMessage(String msg);
}
