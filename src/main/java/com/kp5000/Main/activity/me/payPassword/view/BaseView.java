package com.kp5000.Main.activity.me.payPassword.view;

/**
 * Callback for a view that is handed one result of type T.
 */
public interface BaseView<T> {
    void showResult(T result);

}
