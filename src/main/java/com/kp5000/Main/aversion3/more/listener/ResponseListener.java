/*
 * Callback contract: one typed result path and one failure path carrying a message.
 */
package com.kp5000.Main.aversion3.more.listener;

public interface ResponseListener<T> {
    void onResult(T t);
    void onFail(String errorMsg);
}
