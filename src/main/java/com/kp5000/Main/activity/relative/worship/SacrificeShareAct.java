/*
 * Shows the screen for sharing a worship invitation. It requests the invite text, title and share
 * URL for the deathId passed in the Intent. Only after that request succeeds does it attach the
 * click handlers for SMS, qqButton, weixinButton and the address view, and each handler reads
 * worshipInvite when clicked. On failure a toast appears and this code attaches no listeners to
 * those views.
 */
package com.kp5000.Main.activity.relative.worship;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.WorshipInviteResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ShareUtils;

import java.util.Map;

import retrofit2.Call;

/**
 * 拜祭分享页面
 *
 */
public class SacrificeShareAct extends SwipeBackBaseActivity {

	/** 返回按钮 */
	private ImageButton backButton;
	
	private TextView addressView;

	private ImageView smsButton;
	
	private ImageView qqButton;
	
	private ImageView weixinButton;
	
	/**
	 * Starts as an empty result so the field is non-null before loading; handleResult replaces it
	 * with the server's result.
	 */
	private WorshipInviteResult worshipInvite;
	
	/**
	 * Read from the launching Intent's "deathId" extra; it is null if the extra is absent and is
	 * sent unchanged in the invite request.
	 */
	private String deathId;
	
	@Override
	protected int getContentView() {
		return R.layout.sacrifice_share;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the flag already holds while the base class's onCreate
		// runs.
		isHideStatusBar = true;
		super.onCreate(savedInstanceState);
		deathId = getIntent().getStringExtra("deathId");
		
		backButton = (ImageButton) findViewById(R.id.backButton);
		addressView = (TextView) findViewById(R.id.tv_address);
		smsButton = (ImageView) findViewById(R.id.iv_message);
		qqButton = (ImageView) findViewById(R.id.iv_qq);
		weixinButton = (ImageView) findViewById(R.id.iv_weixin);
		
		View relativeLayout =  findViewById(R.id.relativeLayout);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) relativeLayout
				.getLayoutParams();
		int padding = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
		// On KitKat and later the status bar height is added to the 5dp offset; e.g. 10px plus a
		// 63px status bar gives topMargin 73, and older versions keep 10. The params object is
		// edited in place before the first layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			params1.topMargin = padding + getStatusBarHeight();
		} else {
			params1.topMargin = padding;
		}
		
		worshipInvite = new WorshipInviteResult();
		loadWorshipInvite();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Requests the invite for deathId with urlNo "0011"; no loading dialog is shown here.
	 */
	private void loadWorshipInvite() {
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("mbId", App.getMbId());
		params.put("deathId",deathId);
		params.put("urlNo","0011");
		Call call = RetrofitFactory.create(RelativeService.class).inviteWorship(CommonParamsUtils.buildParams(params));
		ApiRequest api = new ApiRequest<>(call);
		api.request(this, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult result) {
				handleResult((WorshipInviteResult) result);
			}
			
			public void handleResult(WorshipInviteResult r) {
				// Handlers are attached only here, after success, and each reads this stored
				// result at click time.
				worshipInvite = r;
				
				smsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens an SMS composer with no recipient; the body joins the invite text,
						// the share URL and a fixed suffix, in that order.
						Uri smsToUri = Uri.parse("smsto:");
						Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
						intent.putExtra("sms_body", worshipInvite.worshipWord + worshipInvite.shareUrl + " [查看详情]");
						startActivity(intent);
					}
				});
				
				qqButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The qq share passes a remote image URL, while the weixin share below
						// passes a bitmap decoded from the app icon; each also sets its own
						// shareType for ShareUtils.
						ShareModule shareModule = new ShareModule();
						shareModule.title = worshipInvite.title;
						shareModule.content = worshipInvite.worshipWord;
						shareModule.shareUrl = worshipInvite.shareUrl;
						shareModule.imgUrl ="https://cdn.example/icon.png";
						shareModule.shareType = 545;
						ShareUtils.share(SacrificeShareAct.this, shareModule);
					}
				});
				
				weixinButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareModule shareModule = new ShareModule();
						shareModule.title = worshipInvite.title;
						shareModule.content = worshipInvite.worshipWord;
						shareModule.imgBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
						shareModule.shareUrl = worshipInvite.shareUrl;
						shareModule.shareType = 546;
						ShareUtils.share(SacrificeShareAct.this, shareModule);
					}
				});
				
				
				addressView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens SacrificeAddressAct and passes it only the invite text.
						Intent it = new Intent(SacrificeShareAct.this, SacrificeAddressAct.class);
						it.putExtra("worshipWord",worshipInvite.worshipWord);
						startActivity(it);
					}
				});
			}
			
			@Override
			public void onFail(String error) {
				AppToast.showShort(error);
			}
		});
	}

}
