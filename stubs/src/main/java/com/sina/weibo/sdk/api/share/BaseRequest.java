// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.api.share.BaseRequest (not served).
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
