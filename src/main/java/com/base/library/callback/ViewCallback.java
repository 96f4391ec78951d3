/*
 * Declares three callbacks for a screen: a message, a refresh and a dismissal.
 */
package com.base.library.callback;

/**
 * desc 界面回调基类
 */
public interface ViewCallback {

    void onMessage(String msg);

    void onRefresh2();


    void onDismiss();
}
