package com.kp5000.Main.activity.me.payPassword.view;

/**
 * Callback for a view that is handed its presenter of type T.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);

}
