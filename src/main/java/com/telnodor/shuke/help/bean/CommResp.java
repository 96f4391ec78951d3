/*
 * Response wrapper that adds a typed data payload to the shared protocol fields.
 */
package com.telnodor.shuke.help.bean;

import com.base.library.net.GsonBaseProtocol;

public class CommResp<T> extends GsonBaseProtocol {
    public T data;
}
