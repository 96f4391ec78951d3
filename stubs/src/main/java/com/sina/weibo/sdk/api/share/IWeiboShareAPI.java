// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI (not
// served). handleWeiboResponse hands the Weibo app's answer (delivered to the app's response
// screen) to its handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean sendRequest(Activity activity, BaseRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
