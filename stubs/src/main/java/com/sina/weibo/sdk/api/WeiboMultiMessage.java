// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (not served).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
