// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuthListener (not served).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
