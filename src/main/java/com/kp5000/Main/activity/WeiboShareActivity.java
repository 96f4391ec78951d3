/*
 * Receives Weibo SDK share results, both on first launch and when a new intent reaches an existing
 * instance, by passing each intent to App.weiboShareApi with itself as the response handler. A
 * response with errCode 0 posts a BaseEvent with code 260 on the default EventBus; every response,
 * whatever its code, then finishes the activity. The auth listener callbacks do nothing.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.kp5000.Main.App;
import com.kp5000.Main.event.BaseEvent;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.greenrobot.eventbus.EventBus;

public class WeiboShareActivity extends AppCompatActivity implements IWeiboHandler.Response, WeiboAuthListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.weiboShareApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed directly, since getIntent() still returns the one that first
        // started the activity.
        App.weiboShareApi.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case 0:
                // share succeeded
                BaseEvent baseEvent = new BaseEvent(260);
                EventBus.getDefault().post(baseEvent);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onComplete(Bundle values) {

    }

    @Override
    public void onWeiboException(WeiboException e) {
    }

    @Override
    public void onCancel() {
    }

}
