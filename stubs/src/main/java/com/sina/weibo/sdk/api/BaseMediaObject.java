// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.api.BaseMediaObject (not served).
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
}
