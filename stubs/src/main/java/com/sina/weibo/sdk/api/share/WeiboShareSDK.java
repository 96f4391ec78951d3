// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK (not
// served). The API answers whether the Weibo app (com.sina.weibo) is installed; a request is
// never passed to the app (sendRequest answers false). An answer intent carries the extras
// RESP_ERR_CODE / RESP_ERR_MSG / RESP_TRANSACTION; handleWeiboResponse hands it to the handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

    public static final String RESP_ERR_CODE = "weibo.errCode";
    public static final String RESP_ERR_MSG = "weibo.errMsg";
    public static final String RESP_TRANSACTION = "weibo.transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(context);
    }

    private static final class Api implements IWeiboShareAPI {
        private final Context context;

        Api(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        @Override
        public boolean isWeiboAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(RESP_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(RESP_ERR_CODE, -1);
            response.errMsg = intent.getStringExtra(RESP_ERR_MSG);
            response.transaction = intent.getStringExtra(RESP_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
