// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.api.WebpageObject (not served).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
