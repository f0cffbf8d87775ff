package com.briterex.hanju.ttkvod.user.presenter;

/**
 * <pre>
 *     desc   :  Presenter基类
 * </pre>
 */

public interface BasePresenter {
}
