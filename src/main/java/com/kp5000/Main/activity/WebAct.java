package com.kp5000.Main.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.event.PayEvent;
import com.kp5000.Main.goods.GoodsEduPay;
import com.kp5000.Main.model.KpMerchant;
import com.kp5000.Main.model.KpProvider;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.WebViewProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

/**
 * Shows the web page of the "url" extra with the "title" extra (or the page titles) in the
 * header. Pages call back through KpJavaScriptInterface: share, pay, record, topics.
 */
public class WebAct extends SwipeBackBaseActivity implements KpJavaScriptInterface.IJSCallback {

	protected WebView webView;
	protected WebViewProgressBar progressBar;
	protected TextView titleView;
	protected ImageView shareView;
	protected String url;
	protected String title;
	/** Titles of the pages in the web history, the current one on top. */
	protected Stack<String> titleStack = new Stack<String>();
	protected MeSelectPicPopupwindow sharePopup;
	protected String shareTitle;
	protected String shareContent;
	protected String shareImgUrl;
	protected Bitmap shareBitmap;
	private MediaRecorder recorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLayoutHide();
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");

		titleView = (TextView) findViewById(R.id.tv_title);
		shareView = (ImageView) findViewById(R.id.iv_share);
		progressBar = (WebViewProgressBar) findViewById(R.id.web_progress);
		webView = (WebView) findViewById(R.id.web_view);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_close).setOnClickListener(this);
		shareView.setOnClickListener(this);
		// Pages share unless their starter says not ("isShare" false, the only value callers pass).
		shareView.setVisibility(getIntent().getBooleanExtra("isShare", true) ? View.VISIBLE : View.GONE);
		if (!StringUtils.isBlank(title)) {
			titleView.setText(title);
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.addJavascriptInterface(new KpJavaScriptInterface(webView, this), KpJavaScriptInterface.KP_INTERFACE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				super.onReceivedTitle(view, pageTitle);
				int index = view.copyBackForwardList().getCurrentIndex();
				while (index >= 0 && titleStack.size() > index) {
					titleStack.pop();
				}
				titleStack.push(pageTitle);
				if (StringUtils.isBlank(title)) {
					titleView.setText(pageTitle);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		if (!StringUtils.isBlank(url)) {
			webView.loadUrl(url);
		}
		EventBus.getDefault().register(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.act_web;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		stopRecord2();
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void goBack() {
		webView.goBack();
		if (!titleStack.empty()) {
			titleStack.pop();
		}
		if (StringUtils.isBlank(title) && !titleStack.isEmpty() && !StringUtils.isBlank(titleStack.peek())) {
			titleView.setText(titleStack.peek());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				if (webView != null && webView.canGoBack()) {
					goBack();
				} else {
					finish();
				}
				break;
			case R.id.tv_close:
				finish();
				break;
			case R.id.iv_share:
				showSharePopup();
				break;
		}
	}

	/** Shares the page (or what the page set through setShare) to the chosen channel. */
	protected void showSharePopup() {
		sharePopup = new MeSelectPicPopupwindow(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				ShareModule shareModule = new ShareModule();
				shareModule.title = !StringUtils.isBlank(shareTitle) ? shareTitle
						: (titleStack.isEmpty() || StringUtils.isBlank(titleStack.peek()) ? "分享网页" : titleStack.peek());
				shareModule.content = !StringUtils.isBlank(shareContent) ? shareContent : url;
				shareModule.shareUrl = url;
				shareModule.imgUrl = shareImgUrl;
				shareModule.imgBmp = shareBitmap != null ? shareBitmap
						: BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
				switch (v.getId()) {
					case R.id.share_qq:
						shareModule.shareType = 545;
						break;
					case R.id.share_wx:
						shareModule.shareType = 546;
						break;
					case R.id.share_wx_friend:
						shareModule.shareType = 547;
						break;
					case R.id.share_wb:
						shareModule.shareType = 549;
						break;
					default:
						return;
				}
				ShareUtils.share(WebAct.this, shareModule);
			}
		});
		sharePopup.showAtLocation((View) findViewById(R.id.rl_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** Loads shareImgUrl into shareBitmap, the picture of the WeChat and Weibo shares. */
	protected void updateShareInfo() {
		shareBitmap = null;
		if (StringUtils.isBlank(shareImgUrl)) {
			return;
		}
		ImageLoader.getInstance().loadImage(shareImgUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				shareBitmap = loadedImage;
			}
		});
	}

	@Override
	public void setShare2(String title, String desc, String url, String image) {
		shareTitle = title;
		shareContent = desc;
		if (!StringUtils.isBlank(url)) {
			this.url = url;
		}
		shareImgUrl = image;
		updateShareInfo();
		shareView.setVisibility(View.VISIBLE);
	}

	@Override
	public void shareUrl2(String title, String desc, String url, String image, String htmlUrl) {
		setShare2(title, desc, !StringUtils.isBlank(htmlUrl) ? htmlUrl : url, image);
		showSharePopup();
	}

	@Override
	public void showShare2(boolean show) {
		shareView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void thumbsUp2(String taid, int isUp) {
		Log.d(getClass().getName(), "thumbsUp " + taid + " " + isUp);
	}

	@Override
	public void payKidsEduOrder2(int taid, float price, String buytype) {
		Bundle bundle = new Bundle();
		bundle.putInt("PaymentsType", 4);
		bundle.putSerializable("goodsEduPay", new GoodsEduPay(taid, price));
		bundle.putString("Money", String.valueOf(price));
		bundle.putString("pname", buytype);
		startPayments(bundle);
	}

	@Override
	public void payKpMerchant2(KpMerchant kpMerchant) {
		Bundle bundle = new Bundle();
		bundle.putInt("PaymentsType", 7);
		bundle.putSerializable("merchant", kpMerchant);
		bundle.putString("Money", kpMerchant.amount);
		startPayments(bundle);
	}

	@Override
	public void payKpProviderOrder(KpProvider kpProvider) {
		Bundle bundle = new Bundle();
		bundle.putInt("PaymentsType", 8);
		bundle.putSerializable("kpProvider", kpProvider);
		bundle.putString("Money", kpProvider.amount);
		startPayments(bundle);
	}

	/** Opens the payment screen (PaymentsAct) with the goods of the bundle. */
	private void startPayments(Bundle bundle) {
		startActivity(new Intent().setClassName(this, "com.kp5000.Main.activity.PaymentsAct").putExtras(bundle));
	}

	@Override
	public void requestAudioRecord() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
	}

	@Override
	public void startRecord2() {
		stopRecord2();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(new File(getCacheDir(), "web_record.amr").getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			Log.e(getClass().getName(), "record", e);
			recorder.release();
			recorder = null;
		}
	}

	@Override
	public void stopRecord2() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				Log.e(getClass().getName(), "record", e);
			}
			recorder.release();
			recorder = null;
		}
	}

	@Override
	public String getCouponsId2() {
		String couponsId = getIntent().getStringExtra("quanId");
		return couponsId != null ? couponsId : "";
	}

	@Override
	public void gotoSendTopic2() {
		startActivity(new Intent().setClassName(this, "com.kp5000.Main.aversion3.find.activity.ShareNewThingAct"));
	}

	@Override
	public void gotoShareTopic2() {
		showSharePopup();
	}

	/** A post was published from this page: show the page again with it. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handNewFindEvent(FindModel findModel) {
		webView.reload();
	}

	/** A payment started from this page ended: show the page again with its result. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handPayEvent(PayEvent event) {
		if (event.success) {
			webView.reload();
		}
	}
}
