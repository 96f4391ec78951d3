// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.api.WeiboMessage (not served).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
