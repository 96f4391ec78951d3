/*
 * Shows a relative's birthday detail page in an embedded WebView and lets the user share it.
 * onCreate builds the page address from the relative's id and App.token and loads it, either right
 * away from the cached static serverBaseUrl or after fetchServerUrl resolves a base address. In
 * parallel, loadShareInfo fetches the title and content to share, and a background thread loads
 * the relative's head image. Each share button waits on those results: until shareResult arrives
 * it only shows shareErrorMessage. Each shared link passes through removeToken, and the image
 * falls back to a zodiac picture chosen by sex and zodiac.
 */
package com.kp5000.Main.activity.relative;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SelectPicPopupWindow;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.BirthdayShareResult;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

import retrofit2.Call;

/**
 * 生日百科
 */

public class BirthdayEncyclopediaAct extends SwipeBackBaseActivity {
    /**
     * The share button only opens the popup; the popup's own buttons are handled by
     * shareClickListener.
     */
    private ImageButton backButton,shareButton;
    /**
     * Loads shareUrl. Links clicked inside the page are loaded here as well rather than in another
     * app.
     */
    private WebView webView;
    /**
     * Shown while a page loads and hidden in onPageFinished.
     */
    private ProgressBar progressBar;

    /**
     * Read from the "birth" intent extra in onCreate. Its id, headImgUrl, sex and zodiac are used
     * later, so the extra must be present.
     */
    private RelativeBirth relativeBirth;    // 生日信息
    /**
     * Set by the background thread started in onCreate and read when sharing; it stays null until
     * that load finishes.
     */
    private Bitmap headBitmap;              // 头像bitmap
    /**
     * Starts as the detail address with the token appended. shouldOverrideUrlLoading replaces it
     * with each page the user navigates to, so sharing always sends the page on screen.
     */
    private String shareUrl;                // 分享链接
    /**
     * Stays null until loadShareInfo succeeds; every share branch checks it first.
     */
    private BirthdayShareResult shareResult;// 分享内容
    /**
     * Set only in loadShareInfo's onFail, and only when mbId differs from App.memberId. Otherwise
     * it stays null while shareResult is missing.
     */
    private String shareErrorMessage;       // 生日分享详情错误信息
    /**
     * Tapping this view reloads shareUrl and brings the progress bar back.
     */
    private View failView;                  //链接加载失败页面

    /**
     * Static, so a base address fetched once is kept for later openings of this screen in the same
     * process; those skip fetchServerUrl.
     */
    private static String serverBaseUrl;    //服务器地址
    /**
     * Shared by all instances for the head image load; cached in memory and on disc, with app_user
     * as the placeholder image.
     */
    private static DisplayImageOptions displayImageOptions=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_user)
            .showImageForEmptyUri(R.drawable.app_user)
            .showImageOnFail(R.drawable.app_user).cacheInMemory(true)
            .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();

    /**
     * Created again each time the share button is tapped, so the listener always dismisses the
     * latest popup.
     */
    SelectPicPopupWindow sharePopupWindow;//添加分享弹出框

    /**
     * 分享弹出框
     */
    private View.OnClickListener shareClickListener=new View.OnClickListener() {
        // Closes the popup first, then builds a ShareModule for the tapped target. Only the
        // share_kp and share_qq branches pass an image address (imgUrl); the share_wx,
        // share_wx_friend and share_wb branches pass a decoded Bitmap (imgBmp).
        @Override
        public void onClick(View v) {
            sharePopupWindow.dismiss();
            switch (v.getId()){
                // Besides shareType, this branch also sets innerType, unlike the other targets.
                case R.id.share_kp://应用内
                    if(shareResult!=null){
                        ShareModule shareModule = new ShareModule();
                        shareModule.title = shareResult.title;
                        shareModule.content = shareResult.content;
                        // A blank head image address falls back to the zodiac picture address from
                        // getZodiacIconUrl.
                        if(!StringUtils.isBlank(relativeBirth.headImgUrl)){
                            shareModule.imgUrl = relativeBirth.headImgUrl;
                        }else{
                            shareModule.imgUrl = getZodiacIconUrl(relativeBirth.sex,relativeBirth.zodiac);
                        }

                        shareModule.shareType = 548; //分享类型
                        shareModule.innerType = 771; //内部分享类型
                        // The token parameter is stripped so the shared link does not carry
                        // App.token.
                        shareModule.shareUrl = removeToken(shareUrl);//跳转链接
                        ShareUtils.share(BirthdayEncyclopediaAct.this, shareModule);
                    }else{
                        AppToast.showShort(shareErrorMessage);
                    }
                    break;
                // Bitmap-based targets use headBitmap when the background load has produced one.
                // Otherwise they decode the bundled zodiac drawable from getZodiacShareIcon.
                case R.id.share_wx:
                    //微信朋友
                    if (shareResult != null) {
                        ShareModule shareModule = new ShareModule();
                        shareModule.title = shareResult.title;
                        shareModule.content = shareResult.content;
                        shareModule.shareUrl = removeToken(shareUrl);
                        if (headBitmap != null && !headBitmap.equals("null")) {
                            shareModule.imgBmp = headBitmap;
                        } else {
                            //默认icon
                            int id = getZodiacShareIcon(relativeBirth.sex, relativeBirth.zodiac);
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                            shareModule.imgBmp = bitmap;
                        }
                        shareModule.shareType = 546; //分享类型
                        ShareUtils.share(BirthdayEncyclopediaAct.this, shareModule);
                    } else {
                        AppToast.showShort(shareErrorMessage);
                    }
                    break;
                case R.id.share_wx_friend:
                    //微信朋友圈
                    if (shareResult != null) {
                        ShareModule shareModule = new ShareModule();
                        shareModule.title = shareResult.title;
                        shareModule.content = shareResult.content;
                        shareModule.shareUrl = removeToken(shareUrl);
                        if (headBitmap != null && !headBitmap.equals("null")) {
                            shareModule.imgBmp = headBitmap;
                        } else {
                            //默认icon
                            int id = getZodiacShareIcon(relativeBirth.sex, relativeBirth.zodiac);
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                            shareModule.imgBmp = bitmap;
                        }
                        shareModule.shareType = 547; //分享类型
                        ShareUtils.share(BirthdayEncyclopediaAct.this, shareModule);
                    } else {
                        AppToast.showShort(shareErrorMessage);
                    }
                    break;
                // Uses an image address like the share_kp branch, so it does not depend on the
                // background bitmap load.
                case R.id.share_qq:
                    //QQ
                    if (shareResult != null) {
                        ShareModule shareModule = new ShareModule();
                        shareModule.title = shareResult.title;
                        shareModule.content = shareResult.content;
                        shareModule.shareUrl = removeToken(shareUrl);
                        if (!StringUtils.isBlank(relativeBirth.headImgUrl)) {
                            shareModule.imgUrl = relativeBirth.headImgUrl;
                        }else{
                            shareModule.imgUrl = getZodiacIconUrl(relativeBirth.sex,relativeBirth.zodiac);
                        }

                        shareModule.shareType = 545; //分享标识
                        ShareUtils.share(BirthdayEncyclopediaAct.this, shareModule);
                    } else {
                        AppToast.showShort(shareErrorMessage);
                    }
                    break;
                // Follows the same bitmap rules as share_wx; only shareType differs.
                case R.id.share_wb:
                    //微博
                    if (shareResult != null) {
                        ShareModule shareModule = new ShareModule();
                        shareModule.title = shareResult.title;
                        shareModule.content = shareResult.content;
                        shareModule.shareUrl = removeToken(shareUrl);
                        if (headBitmap != null && !headBitmap.equals("null")) {
                            shareModule.imgBmp = headBitmap;
                        } else {
                            //默认icon
                            int id = getZodiacShareIcon(relativeBirth.sex, relativeBirth.zodiac);
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                            shareModule.imgBmp = bitmap;
                        }
                        shareModule.shareType = 549; //分享标识
                        ShareUtils.share(BirthdayEncyclopediaAct.this, shareModule);
                    } else {
                        AppToast.showShort(shareErrorMessage);
                    }
                    break;
            }

        }
    };

    /**
     * The order of steps matters: relativeBirth must be read before any address is built. The
     * WebViewClient is installed before the first loadUrl, so in-page navigation is caught from
     * the start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves relativeBirth null, and the next address line then throws.
        relativeBirth = (RelativeBirth) getIntent().getSerializableExtra("birth");
        SharedPrefUtil sharedPrefUtil = SharedPrefUtil.getInstance(this);
        // The flag defaults to true, so the first of the two hosts is used unless the preference
        // is set to false. The same choice is repeated in fetchServerUrl's onFail.
        Boolean flag = sharedPrefUtil.getBoolean("isOfficialServerPath",true);
        String outRetServer = flag ? "https://service.example" : "http://192.168.0.118:8088";
        // This first address serves as a fallback value; the branch near the end of onCreate
        // always overwrites it or leads to a load through fetchServerUrl.
        shareUrl = outRetServer + "/ehomebackm/kpBirthdayDetail/detail?mbId=" + relativeBirth.id + "&token=" + App.token;

        backButton = (ImageButton) findViewById(R.id.back_btn);
        shareButton = (ImageButton) findViewById(R.id.iv_share);
        webView = (WebView) findViewById(R.id.birthday_webView);
        progressBar = (ProgressBar) findViewById(R.id.birthday_progressbar);
        failView = findViewById(R.id.v_fail);
        // Retries the current shareUrl, which may be a page the user navigated to rather than the
        // first detail page.
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(shareUrl);
                failView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap creates a new popup anchored at the bottom centre of ly_main_birthday.
                sharePopupWindow = new SelectPicPopupWindow(BirthdayEncyclopediaAct.this, shareClickListener);
                sharePopupWindow.showAtLocation((View) findViewById(R.id.ly_main_birthday),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // loadImageSync blocks, so it runs off the main thread. The result is written straight
        // into headBitmap, and share taps read it whenever they happen.
        new Thread(){
            @Override
            public void run() {
                headBitmap = ImageLoader.getInstance().loadImageSync(relativeBirth.headImgUrl, displayImageOptions);
            }
        }.start();

        final WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            // This is undone in onPageFinished, so images are fetched only after the page itself
            // has loaded.
            settings.setBlockNetworkImage(true);//把图片加载放在最后来加载渲染
            settings.setSavePassword(false);    //设置是否保存密码
            settings.setSaveFormData(false);    //设置保存表单信息
            settings.setSupportZoom(true);     //设置支持缩放
            settings.setBuiltInZoomControls(false);  //设置是否显示缩放按钮，已经webView缩放
            settings.setUseWideViewPort(true);   //将图片调整到适合webView的大小
            settings.setDisplayZoomControls(false);  //隐藏原生的缩放控件
            settings.setCacheMode(2);           //不使用缓存
            settings.setLoadWithOverviewMode(true);      //缩放至屏幕大小
            settings.setDomStorageEnabled(true);//启用html5  localStorage操作
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(0); //允许混合内容
            }
        }
        // The client keeps all navigation in this view and records it in shareUrl. It also hides
        // the progress bar when a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks the link as handled after loading it here, and the new
                // address becomes what gets shared.
                view.loadUrl(url);
                shareUrl = url;
                progressBar.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // settings is captured from onCreate, so this re-enables image loading on the same
                // settings object.
                if (settings != null) {
                    settings.setBlockNetworkImage(false);//加载完网页后再启动图片的加载
                }
            }

            // Both error callbacks only pass on to the default handling.
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

            if (!TextUtils.isEmpty(shareUrl)) {
                if (!shareUrl.startsWith("http://") && !shareUrl.startsWith("https://") && !shareUrl.startsWith("ftp://")) {
                    shareUrl = "http://" + shareUrl;
                }
            }

            // On the first opening serverBaseUrl is blank and the page loads once fetchServerUrl
            // answers. After that, the cached base is used right away.
            if (StringUtils.isBlank(serverBaseUrl)) {
                fetchServerUrl();
            } else {
                shareUrl = serverBaseUrl + "/ehomebackm/kpBirthdayDetail/detail?mbId=" + relativeBirth.id + "&token=" + App.token;
                webView.loadUrl(shareUrl);
            }
        // Runs in parallel with the page load; the page does not depend on shareResult.
        loadShareInfo(relativeBirth.id);
    }

    /**
     * Asks the server for the base address, then builds and loads the detail address from it. The
     * address has the same shape as in onCreate, with only the base changing.
     */
    private void fetchServerUrl() {
        Map<String, Object> params = CommonParamsUtils.createParams();
        // The request is keyed by this urlNo value.
        params.put("urlNo", "0002");
        Call call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleOutUrlResult((OutUrlResult) result);
            }

            private void handleOutUrlResult(OutUrlResult result) {
                // Cached in the static field, so later openings skip this request.
                serverBaseUrl = result.url;
                shareUrl = serverBaseUrl + "/ehomebackm/kpBirthdayDetail/detail?mbId=" + relativeBirth.id + "&token=" + App.token;
                webView.loadUrl(shareUrl);
            }

            @Override
            public void onFail(String msg) {
                SharedPrefUtil sharedPrefUtil = SharedPrefUtil.getInstance(BirthdayEncyclopediaAct.this);
                Boolean flag = sharedPrefUtil.getBoolean("isOfficialServerPath",true);
                String outRetServer = flag ? "https://service.example" : "http://192.168.0.118:8088";
                shareUrl = outRetServer + "/ehomebackm/kpBirthdayDetail/detail?mbId=" + relativeBirth.id + "&token=" + App.token;
                webView.loadUrl(shareUrl);
            }
        });
    }
    /**
     * 加载分享信息
     */
    private void loadShareInfo(final Integer mbId) {
        // Fetches the share title and content for this relative's birthday. The request is sent
        // with the current token and the member id.
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("token", App.getToken());
        params.put("mbId", mbId);
        Call call = RetrofitFactory.create(StationService.class).getBirthdayDetail(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // shareResult is set only when the response has the expected result type; any
                // other result leaves sharing disabled.
                if (result instanceof BirthdayShareResult) {
                    BirthdayShareResult birthdayShareResult = (BirthdayShareResult) result;
                    if (birthdayShareResult != null) {
                        shareResult = birthdayShareResult;
                    } else {
                        AppToast.showShort("获取不到分享内容！");
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // No error message is stored or shown when mbId matches App.memberId. In that case
                // share taps find both shareResult and shareErrorMessage null.
                if (mbId != App.memberId) {
                    shareErrorMessage = msg;
                    AppToast.showShort(msg);
                }
            }
        });
    }

    /**
     * 去掉链接中的token参数
     */
    private static String removeToken(String url) {
        // A null address is returned as null, so callers don't need their own check.
        if (url == null) {
            return null;
        }
        // First, the token pair and one following "&" are replaced by the separator before them.
        // Then a "?" or "&" left at the end is dropped. For example "/detail?mbId=5&token=abc"
        // becomes "/detail?mbId=5", and "/detail?token=abc&mbId=5" becomes "/detail?mbId=5".
        return url.replaceAll("([?&])token=[^&#]*&?", "$1").replaceAll("[?&]$", "");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_relative_birthday_encyclopedia;
    }

    /**
     * Back first steps through the WebView's page history. The activity's default back handling
     * runs only when there is no earlier page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the WebView's timers while the screen is in the background; onResume starts them
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the base class teardown, and only if the layout gave us
        // one.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
    //分享图片兼容性处理
    public int getZodiacShareIcon(String sex,String zodiac){
        // Stays the app icon when zodiac matches none of the twelve cases.
        int id= R.mipmap.icon;
        // Only the exact value "male" picks the _1 drawables. Any other sex, including null, picks
        // the _2 set.
        if ("male".equals(sex)) {//男
                // zodiac must not be null, because a switch on a null String throws
                // NullPointerException.
                switch(zodiac){
                    case "鼠":
                        id=R.drawable.zodiac_sh_1_share;
                        break;
                    case "牛":
                        id=R.drawable.zodiac_n_1_share;
                        break;
                    case "虎":
                        id=R.drawable.zodiac_f_1_share;
                        break;
                    case "兔":
                        id=R.drawable.zodiac_t_1_share;
                        break;
                    case "龙":
                        id=R.drawable.zodiac_l_1_share;
                        break;
                    case "蛇":
                        id=R.drawable.zodiac_s_1_share;
                        break;
                    case "马":
                        id=R.drawable.zodiac_m_1_share;
                        break;
                    case "羊":
                        id=R.drawable.zodiac_y_1_share;
                        break;
                    case "猴":
                        id=R.drawable.zodiac_h_1_share;
                        break;
                    case "鸡":
                        id=R.drawable.zodiac_j_1_share;
                        break;
                    case "狗":
                        id=R.drawable.zodiac_g_1_share;
                        break;
                    case "猪":
                        id=R.drawable.zodiac_z_1_share;
                        break;
                }
        } else {//女
                switch(zodiac){
                    case "鼠":
                        id=R.drawable.zodiac_sh_2_share;
                        break;
                    case "牛":
                        id=R.drawable.zodiac_n_2_share;
                        break;
                    case "虎":
                        id=R.drawable.zodiac_f_2_share;
                        break;
                    case "兔":
                        id=R.drawable.zodiac_t_2_share;
                        break;
                    case "龙":
                        id=R.drawable.zodiac_l_2_share;
                        break;
                    case "蛇":
                        id=R.drawable.zodiac_s_2_share;
                        break;
                    case "马":
                        id=R.drawable.zodiac_m_2_share;
                        break;
                    case "羊":
                        id=R.drawable.zodiac_y_2_share;
                        break;
                    case "猴":
                        id=R.drawable.zodiac_h_2_share;
                        break;
                    case "鸡":
                        id=R.drawable.zodiac_j_2_share;
                        break;
                    case "狗":
                        id=R.drawable.zodiac_g_2_share;
                        break;
                    case "猪":
                        id=R.drawable.zodiac_z_2_share;
                        break;
                }
        }
        return id;
    }
    //分享网络图片的链接
    public String getZodiacIconUrl(String sex,String zodiac){
        // Stays the default address when zodiac matches none of the cases. zodiac must be non-null
        // here as well.
        String imgUrl="https://cdn.example/icon.png";//默认
        // "male" picks the addresses ending in 1; any other sex picks those ending in 0. It
        // mirrors getZodiacShareIcon, but returns addresses for the image-address share targets.
        if ("male".equals(sex)) {//男
                switch(zodiac){
                    case "鼠":
                        imgUrl="https://cdn.example/shu1.png";
                        break;
                    case "牛":
                        imgUrl="https://cdn.example/niu1.png";
                        break;
                    case "虎":
                        imgUrl="https://cdn.example/hu1.png";
                        break;
                    case "兔":
                        imgUrl="https://cdn.example/tu1.png";
                        break;
                    case "龙":
                        imgUrl="https://cdn.example/long1.png";
                        break;
                    case "蛇":
                        imgUrl="https://cdn.example/she1.png";
                        break;
                    case "马":
                        imgUrl="https://cdn.example/ma1.png";
                        break;
                    case "羊":
                        imgUrl="https://cdn.example/yang1.png";
                        break;
                    case "猴":
                        imgUrl="https://cdn.example/hou1.png";
                        break;
                    case "鸡":
                        imgUrl="https://cdn.example/ji1.png";
                        break;
                    case "狗":
                        imgUrl="https://cdn.example/gou1.png";
                        break;
                    case "猪":
                        imgUrl="https://cdn.example/zhu1.png";
                        break;
                }
        } else {//女
                switch(zodiac){
                    case "鼠":
                        imgUrl="https://cdn.example/shu0.png";
                        break;
                    case "牛":
                        imgUrl="https://cdn.example/niu0.png";
                        break;
                    case "虎":
                        imgUrl="https://cdn.example/hu0.png";
                        break;
                    case "兔":
                        imgUrl="https://cdn.example/tu0.png";
                        break;
                    case "龙":
                        imgUrl="https://cdn.example/long0.png";
                        break;
                    case "蛇":
                        imgUrl="https://cdn.example/she0.png";
                        break;
                    case "马":
                        imgUrl="https://cdn.example/ma0.png";
                        break;
                    case "羊":
                        imgUrl="https://cdn.example/yang0.png";
                        break;
                    case "猴":
                        imgUrl="https://cdn.example/hou0.png";
                        break;
                    case "鸡":
                        imgUrl="https://cdn.example/ji0.png";
                        break;
                    case "狗":
                        imgUrl="https://cdn.example/gou0.png";
                        break;
                    case "猪":
                        imgUrl="https://cdn.example/zhu0.png";
                        break;
                }
        }
        return imgUrl;
    }
}
