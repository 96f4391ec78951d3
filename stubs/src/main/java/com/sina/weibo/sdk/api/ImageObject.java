// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.api.ImageObject (not served).
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;
}
