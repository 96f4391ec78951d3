package com.kp5000.Main.activity.relative;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.MeSelectPicPopupwindow;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.StringUtils;

/**
 * WebAct with back-in-history navigation, tracked titles, and a share popup for the current url.
 */
public class FunctionWebAct extends WebAct {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:  //返回
                if (webView != null) {
                    // Back walks web history first and closes the page only when there is none.
                    if (webView.canGoBack()) {
                        webView.goBack();
                        if (!titleStack.empty()) {
                            // The stack is kept in step with history; popping an empty stack would
                            // throw, hence the check.
                            titleStack.pop();
                        }
                        // A fixed title wins; the stacked page title is used only when title is
                        // blank.
                        if (StringUtils.isBlank(title) && !titleStack.isEmpty() && !StringUtils.isBlank(titleStack.peek())) {
                            titleView.setText(titleStack.peek());
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.tv_close:  //关闭
                finish();
                break;
            case R.id.iv_share:  //分享
                sharePopup = new MeSelectPicPopupwindow(FunctionWebAct.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePopup.dismiss();
                        // Falls back to "分享网页" when the stack is empty or its top is blank.
                        String s = "";
                        if (titleStack.isEmpty()) {
                            s = "分享网页";
                        } else {
                            s = titleStack.peek();
                        }
                        if (StringUtils.isBlank(s)) {
                            s = "分享网页";
                        }
                        switch (v.getId()) {
                            case R.id.share_wx: {
                                ShareModule shareModule = new ShareModule();
                                shareModule.title = s;
                                shareModule.content = url;
                                shareModule.shareUrl = url;
                                shareModule.imgBmp = BitmapFactory.decodeResource(getResources(),
                                        R.mipmap.icon);
                                // shareType codes 546, 547, 545 and 549 pick the target per button
                                // and are read by ShareUtils.
                                shareModule.shareType = 546;
                                ShareUtils.share(FunctionWebAct.this, shareModule);
                                break;
                            }
                            case R.id.share_wx_friend: {
                                ShareModule shareModule = new ShareModule();
                                shareModule.title = s;
                                shareModule.content = url;
                                shareModule.shareUrl = url;
                                shareModule.imgBmp = BitmapFactory.decodeResource(getResources(),
                                        R.mipmap.icon);
                                shareModule.shareType = 547;
                                ShareUtils.share(FunctionWebAct.this, shareModule);
                                break;
                            }
                            case R.id.share_qq: {
                                ShareModule shareModule = new ShareModule();
                                shareModule.title = s;
                                shareModule.content = url;
                                shareModule.shareUrl = url;
                                // The QQ branch sends an image url rather than a bitmap, unlike
                                // the others.
                                shareModule.imgUrl = "https://static.example/icon.png";
                                shareModule.shareType = 545;
                                ShareUtils.share(FunctionWebAct.this, shareModule);

                                break;
                            }
                            case R.id.share_wb: {
                                ShareModule shareModule = new ShareModule();
                                shareModule.title = s;
                                shareModule.content = url;
                                shareModule.shareUrl = url;
                                shareModule.imgBmp = BitmapFactory.decodeResource(getResources(),
                                        R.mipmap.icon);
                                shareModule.shareType = 549;
                                ShareUtils.share(FunctionWebAct.this, shareModule);
                                break;
                            }
                        }
                    }
                });
                // Anchored to the top bar view but placed at the bottom centre of the window.
                sharePopup.showAtLocation((View) findViewById(R.id.rl_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }
}
