/*
 * Request callback: success gets the typed response, failure gets the base protocol object and a
 * message.
 */
package com.base.library.event;

import com.base.library.net.GsonBaseProtocol;

/**
 * desc   网络请求回调接口
 */
public interface ResponseCallback<T extends GsonBaseProtocol> {
    public void onSuccess(T t);
    public void onFailure(GsonBaseProtocol bp, String msg);
}
