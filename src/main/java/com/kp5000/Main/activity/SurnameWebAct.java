/*
 * A web page for a surname entry that adds a share sheet on top of WebAct. onCreate reads url and
 * mbId from the intent and requests share text and an image for that mbId. The response sets
 * shareReady and shareContent, and when an introduction exists, also shareImgUrl. A share tap
 * shows only shareError until shareReady is true. After that, each tap builds a SharePopupwindow
 * whose buttons fill in a default image URL, page URL and bitmap, then send one ShareModule per
 * target. The back button walks the web history and restores earlier page titles from titleStack.
 */
package com.kp5000.Main.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.SurnameShareResult;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.Map;

import retrofit2.Call;

public class SurnameWebAct extends WebAct {

    /**
     * Defaults to -1 when the intent has no mbId extra, and is sent to the server as it is.
     */
    private int mbId;
    /**
     * Holds the last request error. If share is tapped before any response arrives, shareReady is
     * false and this is still null.
     */
    private String shareError;
    private SharePopupwindow sharePopup;
    private boolean shareReady;    // 分享信息是否获取成功

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so this value replaces whatever url holds at that point.
        url = getIntent().getStringExtra("url");
        mbId = getIntent().getIntExtra("mbId", -1);
        loadShareInfo();
    }

    private void loadShareInfo() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", mbId);
        // Sends the common request params plus mbId through ShareService.getSurnameViewShare.
        Call call = RetrofitFactory.create(ShareService.class).getSurnameViewShare(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleShareResult((SurnameShareResult) result);
            }

            @Override
            public void onFail(String errorMsg) {
                SurnameWebAct.this.shareReady = false;
                SurnameWebAct.this.shareError = errorMsg;
            }

            public void handleShareResult(SurnameShareResult data) {
                // Any successful response marks sharing ready, even a null one. Only a non-blank
                // introduction also sets shareImgUrl and calls updateShareInfo; otherwise
                // shareContent gets the default text and shareImgUrl keeps its earlier value.
                SurnameWebAct.this.shareReady = true;
                // 设置分享内容；如果没数据，则按照默认的来
                if (data == null || StringUtils.isBlank(data.introduction)) {
                    shareContent = "姓氏百科分享";
                } else {
                    shareContent = data.introduction;
                    shareImgUrl = data.imgUrl;
                    updateShareInfo();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // With no webView the button does nothing. Otherwise it goes back one history
                // entry, or finishes when there is none.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        // The stack top is the page being left, so it is popped first and the new
                        // top is the title of the page returned to. That title is shown only when
                        // title is blank.
                        if (!titleStack.empty()) titleStack.pop();
                        if (StringUtils.isBlank(title) && !titleStack.isEmpty() && !StringUtils.isBlank(titleStack.peek())) {
                            titleView.setText(titleStack.peek());
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.tv_close:// 关闭页面
                finish();
                break;
            case R.id.iv_share:
                if (!shareReady) {
                    AppToast.showShort(shareError);
                    break;
                }
                // A new popup is built on each tap. The listener reads sharePopup, which by the
                // time of a click refers to this popup.
                sharePopup = new SharePopupwindow(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePopup.dismiss();
                        // The defaults are written back into the fields, so they persist for later
                        // shares and for the page's url.
                        if (StringUtils.isBlank(shareImgUrl))
                            shareImgUrl = "https://assets.example/icon.png";
                        if (StringUtils.isBlank(url)) url = "203.0.113.10:8088/app/download";
                        if (shareBitmap == null) shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo_white_big);
                        // share_kp and share_qq carry an image URL and the other targets carry
                        // shareBitmap. Only share_kp sets innerType, and share_wb uses the content
                        // as its title.
                        switch (v.getId()) {
                            case R.id.share_kp:
                                ShareModule shareModule = new ShareModule();
                                shareModule.title = "姓氏百科";
                                shareModule.content = shareContent;
                                shareModule.shareUrl = url;
                                shareModule.imgUrl = shareImgUrl;
                                shareModule.shareType = 548;
                                shareModule.innerType = 774;
                                ShareUtils.share(SurnameWebAct.this, shareModule);
                                break;
                            case R.id.share_wx: // 微信好友
                                ShareModule shareModule1 = new ShareModule();
                                shareModule1.title = "姓氏百科";
                                shareModule1.content = shareContent;
                                shareModule1.shareUrl = url;
                                shareModule1.imgBmp = shareBitmap;
                                shareModule1.shareType = 546;
                                ShareUtils.share(SurnameWebAct.this, shareModule1);
                                break;

                            case R.id.share_wx_friend:
                                ShareModule shareModule2 = new ShareModule();
                                shareModule2.title = "姓氏百科";
                                shareModule2.content = shareContent;
                                shareModule2.shareUrl = url;
                                shareModule2.imgBmp = shareBitmap;
                                shareModule2.shareType = 547;
                                ShareUtils.share(SurnameWebAct.this, shareModule2);
                                break;

                            case R.id.share_qq:
                                ShareModule shareModule3 = new ShareModule();
                                shareModule3.title = "姓氏百科";
                                shareModule3.content = shareContent;
                                shareModule3.shareUrl = url;
                                shareModule3.imgUrl = shareImgUrl;
                                shareModule3.shareType = 545;
                                ShareUtils.share(SurnameWebAct.this, shareModule3);
                                break;
                            case R.id.share_wb:
                                ShareModule shareModule4 = new ShareModule();
                                shareModule4.title = shareContent;
                                shareModule4.content = shareContent;
                                shareModule4.shareUrl = url;
                                shareModule4.imgBmp = shareBitmap;
                                shareModule4.shareType = 549;
                                ShareUtils.share(SurnameWebAct.this, shareModule4);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // rl_top only supplies the window; the sheet appears at the bottom center of it.
                sharePopup.showAtLocation((View) findViewById(R.id.rl_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }

    }
}
