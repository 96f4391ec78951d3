// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (not served).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
