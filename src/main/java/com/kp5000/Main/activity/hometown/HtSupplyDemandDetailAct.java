/*
 * Shows one supply-or-demand entry: a banner of its images, its memo and phone number, and buttons
 * to go back, share, chat with the poster or call them. onCreate reads the entry, its type and its
 * id from the launching intent, wires the buttons, then calls loadDetail. loadDetail fills the
 * text from any passed entry and, when a type is given, fetches full details from the server.
 * Apart from the early exit when neither entry nor id is given, every load path ends in
 * showBanner, with either the fetched image URLs or a single empty placeholder. The share title,
 * content, link and first banner bitmap it stores are later read by the share listener and the
 * chat button.
 */
package com.kp5000.Main.activity.hometown;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SelectPicPopupWindow;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.db.model.SupplyDemand;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.SupplyDemandResult;
import com.kp5000.Main.retrofit.service.HomeTownService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.widget.other.BannerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class HtSupplyDemandDetailAct extends SwipeBackBaseActivity implements View.OnClickListener {
    /**
     * Banner image URLs in display order, only ever appended to. A finished load adds either the
     * fetched URLs or one empty string, so it is empty only while loading is still in progress.
     * Index 0 is the image URL sent by the share_kp, share_qq and chat paths.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * The entry being shown, taken from the intent or built from the server response. It stays
     * null if neither happens, and then the chat and call buttons do nothing.
     */
    private SupplyDemand supplyDemand;
    private BannerView banner;
    private ImageButton backButton;
    private ImageView shareButton;
    private TextView chatView;
    private TextView callView;
    private TextView memoView;
    private TextView phoneView;
    /**
     * 0 when the intent has no supply_type, and then loadDetail makes no server request.
     */
    private int supplyType;
    /**
     * Read from the intent, but replaced by the passed entry's id when an entry is given.
     */
    private int supplyId;
    private String shareTitle;
    private String shareContent;
    /**
     * Bitmap of the first banner image, set by that image's loader thread. It is null until that
     * load finishes, and the share_wx and share_wx_friend paths then use the app icon instead.
     */
    private Bitmap shareBitmap;
    private String shareUrl;
    private SelectPicPopupWindow sharePopup;
    /**
     * Shared by every banner load: ht_nopic stands in while loading, for an empty URI and on
     * failure. Results are cached in memory and on disk, so a repeat load can skip the network.
     */
    private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ht_nopic)
            .showImageForEmptyUri(R.drawable.ht_nopic)
            .showImageOnFail(R.drawable.ht_nopic)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either this serialized entry or a nonzero id must be present, otherwise loadDetail
        // closes the screen.
        supplyDemand = (SupplyDemand) getIntent().getSerializableExtra("detail");
        supplyType = getIntent().getIntExtra("supply_type", 0);
        supplyId = getIntent().getIntExtra("id", 0);
        memoView = (TextView) findViewById(R.id.tv_memo);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        callView = (TextView) findViewById(R.id.tv_call);
        chatView = (TextView) findViewById(R.id.tv_chat);
        banner = (BannerView) findViewById(R.id.banner);
        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton = (ImageView) findViewById(R.id.my_supply_share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and kept in sharePopup, so shareClickListener
                // can dismiss it.
                sharePopup = new SelectPicPopupWindow(HtSupplyDemandDetailAct.this, shareClickListener);
                sharePopup.showAtLocation((View) findViewById(R.id.banner), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        chatView.setOnClickListener(this);
        callView.setOnClickListener(this);

        // Runs after every view reference above is assigned, because it writes to memoView and
        // phoneView straight away.
        loadDetail();
    }

    private void loadDetail(){
        // The dialog is closed either on the early-exit path below or at the start of showBanner.
        showLoadingDialog("加载中...");

        if(null == supplyDemand && 0 == supplyId){
            dismissLoadingDialog();
            AppToast.showShort("加载详情失败");
            finish();
        }else{
            if(null != supplyDemand){
                memoView.setText(supplyDemand.memo);
                phoneView.setText(supplyDemand.phoneNum);
                // The entry's id overrides the intent's id, so the request below fetches the entry
                // that was passed in.
                supplyId = supplyDemand.id;
            }
            // The server is asked only when a type is known. Otherwise the screen keeps any
            // passed-in text and shows one placeholder page.
            if(0 != supplyType) {
                Map<String, Object> params = CommonParamsUtils.getCommonParams();
                params.put("type", supplyType);
                params.put("id", supplyId);
                Call call = RetrofitFactory.createService(HomeTownService.class).getSupplyDemandInfo(CommonParamsUtils.buildParams(params));
                ApiRequest<SupplyDemandResult> request = new ApiRequest<SupplyDemandResult>(call);
                request.execute(this, new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        if (baseResult instanceof SupplyDemandResult) {
                            SupplyDemandResult supplyResult = (SupplyDemandResult) baseResult;
                            if (null == supplyDemand) {
                                supplyDemand = new SupplyDemand();
                            }
                            supplyDemand.memo = supplyResult.memo;
                            supplyDemand.phoneNum = supplyResult.phoneNum;
                            supplyDemand.id = supplyId;
                            // mbId is needed by onClick to refuse chat and call on the viewer's
                            // own entry.
                            supplyDemand.mbId = supplyResult.mbId;

                            // Kept for the share listener, which falls back to fixed values when
                            // wapUrl is blank.
                            shareUrl = supplyResult.wapUrl;
                            shareContent = supplyResult.shareContent;
                            shareTitle = supplyResult.shareTitle;

                            memoView.setText(supplyDemand.memo);
                            phoneView.setText(supplyDemand.phoneNum);
                            // A null or empty image list is handled like a failed request: the
                            // banner gets one placeholder page.
                            if (null != supplyResult.imgUrl && supplyResult.imgUrl.size() > 0) {
                                imageUrls.addAll(supplyResult.imgUrl);
                                showBanner();
                            } else {
                                addPlaceholderImage();
                            }

                        } else {
                            addPlaceholderImage();
                        }
                    }

                    @Override
                    public void onFail(String responeThr) {
                        addPlaceholderImage();
                    }
                });
            }else{
                addPlaceholderImage();
            }
        }
    }

    private void addPlaceholderImage() {
        // A single empty string gives the banner exactly one page, so setViews never receives an
        // empty list.
        imageUrls.add("");
        showBanner();
    }

    /**
     * Inflates one page per URL and hands them all to the banner at once. Each page's image is
     * filled in later by its own thread.
     */
    private void showBanner(){
        dismissLoadingDialog();
        List<View> views = new ArrayList<>();
        for(int i=0;i<imageUrls.size();i++) {
            final String imageUrl = imageUrls.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.banner_img, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
            // Copied into a final so the thread can tell whether it is loading the first image,
            // the one kept for sharing.
            final int index = i;
            // Images load off the UI thread; the first one is kept for sharing.
            new Thread(){
                @Override
                public void run() {
                    // loadImageSync blocks until the image is available, which is why it runs here
                    // and not on the UI thread.
                    final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageUrl, imageOptions);
                    if(0==index){
                        shareBitmap = bitmap;
                    }
                    // Views may only be changed on the UI thread, so the bitmap is posted back
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }.start();
            views.add(view);
        }
        // Set right after the loop, so pages appear before their images finish loading.
        banner.setViews(views);
    }

    /**
     * Handles the popup's four share targets by view id. Each builds a ShareModule from shareTitle
     * and shareContent and passes it to ShareUtils.share; those two stay null if the server fetch
     * did not succeed.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sharePopup.dismiss();
            String url_header = "";
            // The stored flag chooses the base that forms shortUrl; when it has never been set,
            // the official base is used.
            boolean isOfficialServerPath = SharedPrefUtil.getInstance(HtSupplyDemandDetailAct.this).getBoolean("isOfficialServerPath", true);
            if (isOfficialServerPath) {
                url_header = "https://service.app.example";
            } else {
                url_header = "http://192.168.0.118:8088";
            }
            String shortUrl = url_header + "/backm/appDownload/download";
            switch (v.getId()) {
                // The in-app share carries this entry's id, a type code and supply_type in
                // innerData. Together these point the share back at this entry, and an image URL
                // is sent rather than a bitmap.
                case R.id.share_kp:
                    ShareModule moduleKp = new ShareModule();
                    moduleKp.title = shareTitle;
                    moduleKp.content = shareContent;
                    if(imageUrls.size()>0) {
                        moduleKp.imgUrl = imageUrls.get(0);
                    }else{
                        moduleKp.imgUrl = "https://zodiac.oss.example/icon.png";
                    }
                    moduleKp.shareType = 548;
                    moduleKp.innerId = supplyId;
                    moduleKp.innerType = 770;
                    Map<String,Object> exMap = new HashMap<String, Object>();
                    exMap.put("supply_type", supplyType);
                    moduleKp.innerData = exMap;
                    ShareUtils.share(HtSupplyDemandDetailAct.this, moduleKp);
                    break;
                // share_wx and share_wx_friend differ only in shareType. Both send a link, which
                // is the server's wapUrl when not blank and a fixed download page otherwise, plus
                // the first banner bitmap, or the app icon if it has not loaded yet.
                case R.id.share_wx:
                    ShareModule module2 = new ShareModule();
                    module2.title = shareTitle;
                    module2.content = shareContent;
                    if(!StringUtils.isBlank(shareUrl)){
                        module2.shareUrl = shareUrl;
                    }else{
                        module2.shareUrl = "http://www.app.example/download.htm";
                    }
                    if(null != shareBitmap) {
                        module2.imgBmp = shareBitmap;
                    }else{
                        module2.imgBmp = BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
                    }
                    module2.shareType = 546;
                    ShareUtils.share(HtSupplyDemandDetailAct.this, module2);
                    break;
                case R.id.share_wx_friend:
                    ShareModule moduleFriend = new ShareModule();
                    moduleFriend.title = shareTitle;
                    moduleFriend.content = shareContent;
                    if(!StringUtils.isBlank(shareUrl)){
                        moduleFriend.shareUrl = shareUrl;
                    }else{
                        moduleFriend.shareUrl = "http://www.app.example/download.htm";
                    }
                    if(null != shareBitmap) {
                        moduleFriend.imgBmp = shareBitmap;
                    }else{
                        moduleFriend.imgBmp = BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
                    }
                    moduleFriend.shareType = 547;
                    ShareUtils.share(HtSupplyDemandDetailAct.this, moduleFriend);
                    break;
                // share_qq sends a link chosen like the wx targets, but sends an image URL like
                // the in-app share.
                case R.id.share_qq:
                    ShareModule module3 = new ShareModule();
                    module3.title = shareTitle;
                    module3.content = shareContent;
                    if(!StringUtils.isBlank(shareUrl)){
                        module3.shareUrl = shareUrl;
                    }else{
                        module3.shareUrl = "http://www.app.example/download.htm";
                    }
                    if(imageUrls.size()>0) {
                        module3.imgUrl = imageUrls.get(0);
                    }else{
                        module3.imgUrl = "https://zodiac.oss.example/icon.png";
                    }
                    module3.shareType = 545;
                    ShareUtils.share(HtSupplyDemandDetailAct.this, module3);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_supply_demand_detail;
    }

    /**
     * Handles only the chat and call views registered in onCreate.
     */
    @Override
    public void onClick(View view) {
        // Details may not have loaded (e.g. the request failed).
        if (null == supplyDemand) {
            return;
        }
        // Both actions are refused for the viewer's own entry. App.memberId must be non-null
        // here.
        switch (view.getId()){
            case R.id.tv_chat:
                if(App.memberId.equals(supplyDemand.mbId)){
                    AppToast.showShort("这是您发布的供需");
                }else {
                    // The chat screen receives a ShareModule built the same way as the share_kp
                    // one, so it points at this entry.
                    ShareModule module = new ShareModule();
                    module.content = shareContent;
                    module.title = shareTitle;
                    if (imageUrls.size() > 0) {
                        module.imgUrl = imageUrls.get(0);
                    } else {
                        module.imgUrl = "https://zodiac.oss.example/icon.png";
                    }
                    module.shareType = 548;
                    module.innerId = supplyId;
                    module.innerType = 770;
                    Map<String, Object> exMap = new HashMap<String, Object>();
                    exMap.put("supply_type", supplyType);
                    module.innerData = exMap;

                    Intent intent = new Intent(this, ChatAct.class);
                    // The poster's member id tells the chat screen who to talk to.
                    intent.putExtra("mbId", supplyDemand.mbId);
                    intent.putExtra("module", module);
                    startActivity(intent);
                }
                break;
            case R.id.tv_call:
                if(App.memberId.equals(supplyDemand.mbId)){
                    AppToast.showShort("这是您发布的供需");
                }else {
                    // ACTION_CALL dials at once instead of opening the dialer, and Android
                    // requires the CALL_PHONE permission for it.
                    startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + supplyDemand.phoneNum)));
                }
                break;
        }
    }
}
