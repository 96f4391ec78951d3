/*
 * Shows the profile page for one member, chosen by the "id" intent extra, who may be the signed-in
 * user, a known contact, a stranger, a non-registered contact or a deceased relative. onCreate
 * reads the local Member and ContactInfo. Every onResume fires network requests for the surname
 * page URL, the privacy flags and the newest post, draws from local data, and reloads the member
 * in a background task that redraws when it ends. refreshView is the one place that picks the
 * layout and field visibility from member, contactInfo and the privacy result. Most click handlers
 * drop repeat taps within one second, then open another screen or start an edit whose result comes
 * back through onActivityResult and ends in another refreshView.
 */
package com.kp5000.Main.activity.relative;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SurnameWebAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.AddValidateAct;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.addresslist.InviteContactAct;
import com.kp5000.Main.activity.addresslist.sameCity.CityDetailAct;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.me.MyInfoUpdate;
import com.kp5000.Main.activity.relative.worship.SacrificeMainAct;
import com.kp5000.Main.adapter.relative.RelativeCardLifeAdapter;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.MyInfoShowResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.CloseSettingEvent;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.model.RecentlyPostResult;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.MyInfoService;
import com.kp5000.Main.retrofit.service.PostService;
import com.kp5000.Main.retrofit.service.Relative2Service;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.CallUtils;
import com.kp5000.Main.utils.EventBusUtils;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PubilcDelWindow;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MyInfoDetail extends SwipeBackBaseActivity
{

	private ImageView headBgImage;
	private TextView titleText;
	private ImageButton addButton;
	private ImageButton backButton;
	private MySQLiteHelper dbHelper;
	private TextView editText;
	/**
	 * Height in pixels of the blurred header image, measured in the global-layout callback. Scroll
	 * offsets are divided by it to fade in the title bar background.
	 */
	private int headHeight;
	private NestedScrollView scrollView;
	private ImageView headImage;
	private TextView callNameText;
	private LinearLayout telephoneChatLayout;
	private TextView messageText;
	private RelativeLayout messageLayout;
	private TextView nicknameText;
	private RelativeLayout callLayout;
	private TextView callText;
	private LinearLayout liveLayout;
	private TextView surnameText;
	private TextView cityText;
	private LinearLayout deathLayout;
	private ImageView worshipImage;
	private ImageView deathFlowerImage;
	private TextView deathSurnameText;
	private TextView deathHometownText;
	private TextView nameText;
	private TextView birthdayText;
	private TextView deathBirthdayText;
	private TextView deathdayText;
	private TextView hometownText;
	/**
	 * Bound by ButterKnife in onCreate. The other view fields are looked up by hand in bindViews.
	 */
	@BindView(R.id.tv_phone)
	TextView tvPhone;
	@BindView(R.id.moreDataLL)
	LinearLayout moreDataLL;
	private RelativeLayout infoLayout;//头部区域
	/**
	 * Media entries of the member's newest post. The same list object is handed to
	 * cardLifeAdapter, so loadRecentPosts clears and refills it in place rather than replacing it.
	 */
	private List<String> sources;
	/**
	 * Text of the newest post when it has no media, or a placeholder when that text is blank or
	 * the request fails.
	 */
	private String postContent;
	private RelativeCardLifeAdapter cardLifeAdapter;

	/**
	 * The profiled member. It can be null until loaded, which is why most click handlers check it
	 * first. onCreate reads it locally; LoadMemberAsyncTask and EditAsyncTask replace it.
	 */
	private Member member;
	/**
	 * Relationship record between the signed-in user and this member, or null when there is none.
	 * Its state string (agree, normal, refuse, general, wait) and relativeName decide which
	 * actions and fields are offered. refreshView reloads it on every pass.
	 */
	private ContactInfo contactInfo;
	private Handler messageHandler;
	private RelativeBirth relativeBirth;

	private ProgressDialog progressDialog;

	/**
	 * 死亡传递的参数
	 */
	private String deathFlag;
	/**
	 * Privacy flags from loadMyInfo. phoneNum, hometown and address each take 1 (shown to anyone),
	 * 2 (shown only when the contact has a non-blank relativeName) or 3 (hidden), as the switches
	 * below apply them. Null until a request returns rstCode 100.
	 */
	private MyInfoShowResult myInfoResult;
	/**
	 * Each of these click-time fields holds the time in milliseconds of the last accepted tap on
	 * one control. A tap less than 1000 ms later is ignored. The start value 0 lets the first tap
	 * through.
	 */
	private long moreDataClickTime = 0;
	private long messageClickTime = 0;
	private long callClickTime = 0;
	/**
	 * Id of the profiled member from the "id" extra, 0 when the extra is missing. A successful
	 * request 101 can replace it with the returned "mbid".
	 */
	private Integer memberId;
	private long addClickTime = 0;
	private long remarkClickTime = 0;
	private long deathClickTime = 0;
	private long titleClickTime = 0;
	private long hometownClickTime = 0;
	private long worshipClickTime = 0;
	private long headClickTime = 0;
	private long nameLinkClickTime = 0;
	private long nameLinkDealClickTime = 0;
	private long birthdayClickTime = 0;
	private long birthdayDealClickTime = 0;
	private long cityClickTime = 0;
	private long hometownDescClickTime = 0;
	private long hometownDescDealClickTime = 0;
	private long spareClickTime = 0;
	private long backClickTime = 0;
	/**
	 * Base URL returned by loadShareUrl, null until a response arrives. openSurnameWiki appends
	 * the member id to it.
	 */
	private String shareUrl;//姓氏百科
	private RecentlyPostResult recentPostResult;
	private RelativeLayout headInfoLayout;
	/**
	 * The "msg" extra. When present, the message button for a registered member posts
	 * CloseSettingEvent and finishes this page instead of opening a new chat.
	 */
	private String extraMsg;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		isHideStatusBar = true;
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		dbHelper = new MySQLiteHelper(this);
		progressDialog = App.createProgressDialog(this, null);
		// Yields 0 when the extra is absent. loadMemberInBackground needs memberId > 0, so it then
		// skips the remote reload.
		memberId = getIntent().getIntExtra("id", 0);
		extraMsg = getIntent().getStringExtra("msg");
		// Local copy only, and may be null. In that case refreshView asks the member DMO to fetch
		// the member and draws nothing yet.
		member = DMOFactory.getMemberDMO().getLocalMember(memberId);
		// On API 19 and later the title bar's top margin becomes the status-bar height, so the bar
		// sits below the status bar. Older versions get no margin.
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) findViewById(R.id.relativeLayout_info)
				.getLayoutParams();
		if(Build.VERSION.SDK_INT >= 19){
			relativeParams.topMargin = getStatusBarHeight() + 0;
		}else {
			relativeParams.topMargin = 0;
		}
		contactInfo = DAOFactory.getContactDAO().getContactInfo(App.memberId, memberId);
		relativeBirth = new RelativeBirth();
		sources = new ArrayList<String>();
		// Must come before any refresh: refreshView and the listeners use the view fields set
		// here, and the adapter over sources is created here.
		bindViews();
		needPhoneWithCheck();

	}

	@Override
	protected void onResume ()
	{
		super.onResume();
		// The four loads run on every resume, so returning from an edit screen shows fresh data.
		// The network replies can arrive in any order. loadMyInfo redraws on its own when the
		// privacy flags come back.
		loadShareUrl();//姓氏百科
		loadMyInfo();
		// Draws from local data right away. Later replies and the background reload redraw again.
		refreshView();
		loadRecentPosts();

		// Reloads member off the main thread. On completion it calls refreshView and posts
		// AllFgmIsRefreshEvent.
		new LoadMemberAsyncTask().execute(new String[0]);
		// A new Handler is created on every resume and replaces the previous one.
		initMessageHandler();
	}

	/**
	 * 最近发布的内容
	 */
	private void loadRecentPosts(){
		// Cleared first, so repeated resumes don't append the same media entries again.
		sources.clear();
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("mbId", memberId);
		Call call = RetrofitFactory.create(PostService.class).getNewestPosts(CommonParamsUtils.toRequestParams(params));
		new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener()
		{
			@Override
			public void onSuccess (BaseResult result)
			{
				handleRecentPosts((RecentlyPostResult) result);
			}

			public void handleRecentPosts (RecentlyPostResult result)
			{
				// rstCode 100 is the success code checked throughout this class. Other codes leave
				// sources empty and postContent unchanged.
				if(result != null && result.getRstCode() == 100){
					recentPostResult = result;
					// A post with media fills the adapter. Only a post without media falls back to
					// its text, and blank text falls back to a placeholder.
					if(recentPostResult.sources != null && recentPostResult.sources.size() != 0){
						sources.addAll(recentPostResult.sources);
						cardLifeAdapter.notifyDataSetChanged();
					}else{
						postContent = recentPostResult.content;
						if(StringUtils.isBlank(postContent)){
							postContent = "TA还没有发布过任何言论";
						}
					}
				}
			}

			@Override
			public void onFail (String rspCode)
			{
				// On failure the placeholder is used, and sources stays empty because it was
				// cleared before the request.
				postContent = "TA还没有发布过任何言论";
			}
		});
	}

	/**
	 * 姓氏百科
	 */
	private void loadShareUrl(){
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		// The request asks for the configured outside URL under the number "0005".
		params.put("urlNo", "0005");
		Call call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.toRequestParams(params));
		new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener()
		{
			@Override
			public void onSuccess (BaseResult result)
			{
				handleOutUrl((OutUrlResult) result);
			}

			public void handleOutUrl (OutUrlResult result)
			{
				// The result code is not checked here. shareUrl takes whatever url the result
				// holds, and openSurnameWiki requests it again while it is null.
				shareUrl = result.url;
			}

			@Override
			public void onFail (String rspCode)
			{
			}
		});
	}

	/**
	 * 加载个人信息数据<p>（是否隐藏相关信息）</p>
	 */
	private void loadMyInfo(){
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("mbId", memberId);
		Call call = RetrofitFactory.create(MyInfoService.class).getPrivateInfo(CommonParamsUtils.toRequestParams(params));
		new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener()
		{
			@Override
			public void onSuccess (BaseResult result)
			{
				handleMyInfo((MyInfoShowResult) result);
			}

			public void handleMyInfo (MyInfoShowResult result)
			{
				// Only a 100 result is stored. refreshView then applies the phone, hometown and
				// city privacy rules with the new flags.
				if(result.getRstCode() == 100){
					myInfoResult = result;
					refreshView();
				}
			}

			@Override
			public void onFail (String rspCode)
			{
				// rspCode is shown as toast text only when it is not blank.
				if(!StringUtils.isBlank(rspCode)){
					AppToast.showShort(rspCode);
				}
			}
		});
	}

	/**
	 * Looks up each view by id, then creates the adapter and wires the listeners. The view fields
	 * stay null until this runs.
	 */
	private void bindViews(){
		scrollView = (NestedScrollView) findViewById(R.id.scrollView);
		headBgImage = (ImageView) findViewById(R.id.iv_head_bg);
		titleText = (TextView) findViewById(R.id.textView_title);
		addButton = (ImageButton) findViewById(R.id.ib_btn_add);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		editText = (TextView) findViewById(R.id.tv_edit);
		headImage = (ImageView) findViewById(R.id.iv_image_head);
		callNameText = (TextView) findViewById(R.id.tv_callname);
		telephoneChatLayout = (LinearLayout) findViewById(R.id.ll_telephone_chat);
		messageText = (TextView) findViewById(R.id.tv_msg);
		messageLayout = (RelativeLayout) findViewById(R.id.rl_layout_msg);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		callLayout = (RelativeLayout) findViewById(R.id.rl_layout_call);
		liveLayout = (LinearLayout) findViewById(R.id.ll_live);
		callText = (TextView) findViewById(R.id.tv_call);
		surnameText = (TextView) findViewById(R.id.tv_surname);
		cityText = (TextView) findViewById(R.id.tv_city);
		deathLayout = (LinearLayout) findViewById(R.id.ll_death);
		deathFlowerImage = (ImageView) findViewById(R.id.iv_death_flower);
		deathSurnameText = (TextView) findViewById(R.id.tv_surname_death);
		deathHometownText = (TextView) findViewById(R.id.tv_hometown_death);
		worshipImage = (ImageView) findViewById(R.id.tv_worship);
		nameText = (TextView) findViewById(R.id.tv_name);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		deathBirthdayText = (TextView) findViewById(R.id.tv_danchen_death);
		deathdayText = (TextView) findViewById(R.id.tv_deathday);
		hometownText = (TextView) findViewById(R.id.tv_hometown_address);
		infoLayout = (RelativeLayout) findViewById(R.id.relativeLayout_info);
		// The adapter holds the same sources list, so loadRecentPosts only has to change the list
		// and call notifyDataSetChanged.
		cardLifeAdapter = new RelativeCardLifeAdapter(this, sources);
		headInfoLayout = (RelativeLayout) findViewById(R.id.ll_head_info);
		setClickListeners();
	}
	/**
	 * 设置相关监听<p>（按钮）</p>
	 */
	private void setClickListeners(){
		// Most handlers below follow one pattern: ignore the tap if member is null, ignore it
		// within 1000 ms of the last accepted tap on the same control, then act.
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				// Example: taps at 5000 ms and 5600 ms. The second is dropped because 600 < 1000,
				// backClickTime stays 5000, and a tap at 6000 ms is accepted.
				if(currentTimeMillis - backClickTime < 1000){
					return;
				}
				backClickTime = currentTimeMillis;
				finish();
			}
		});

		//编辑我的资料
		editText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				// This handler has no debounce. Editing the profile opens MyInfoEditActNew with no
				// extras.
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				Intent intent = new Intent(MyInfoDetail.this, MyInfoEditActNew.class);
				startActivity(intent);
			}
		});

		//消息或发送消息
		messageLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - messageClickTime < 1000){
					return;
				}
				messageClickTime = currentTimeMillis;
				// Three outcomes. A registered member opens chat, or, when the msg extra was
				// given, closes this page after posting CloseSettingEvent. A non-member with no
				// contact record gets an SMS offer. A non-member with a contact record opens the
				// invite screen.
				if(member != null && "yes".equals(member.member)){//member不为空
					if(extraMsg != null){
						EventBus.getDefault().post(new CloseSettingEvent(true));
						finish();
					}else{
						Intent intentChat = new Intent(MyInfoDetail.this, ChatAct.class);
						intentChat.putExtra("mbId", member.id);
						startActivity(intentChat);
					}
				}else{
					if(contactInfo == null){
						//非会员，以短信邀请
						final Dialog welcomeDialog = new Dialog(MyInfoDetail.this, R.style.ImageloadingDialogStyle);
						welcomeDialog.setContentView(R.layout.dialog_sex_notice);
						TextView textView_desc = (TextView) welcomeDialog.findViewById(R.id.tv_desc);
						TextView textView_know = (TextView) welcomeDialog.findViewById(R.id.tv_know);
						LinearLayout ll_bt = (LinearLayout) welcomeDialog.findViewById(R.id.ll_bt);
						TextView textView_cancel = (TextView) welcomeDialog.findViewById(R.id.tv_cancel);
						TextView textView_sure = (TextView) welcomeDialog.findViewById(R.id.tv_sure);
						textView_sure.setText("重发");
						textView_sure.setTextColor(Color.RED);
						textView_know.setVisibility(View.GONE);
						ll_bt.setVisibility(View.VISIBLE);
						textView_desc.setText("该联系人还不是友邻会员，是否以短信方式？");
						textView_cancel.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick (View v)
							{
								welcomeDialog.dismiss();
							}
						});
						textView_sure.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick (View v)
							{
								// Opens the SMS app addressed to member.phoneNum with an empty
								// body. member is read when the button is pressed, not when the
								// dialog was built.
								Uri uri = Uri.parse("smsto:" + member.phoneNum);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.putExtra("sms_body", "");
								startActivity(intent);
								welcomeDialog.dismiss();
							}
						});
						Window window = welcomeDialog.getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						window.setGravity(Gravity.CENTER);
						lp.dimAmount = 0.7f;
						welcomeDialog.show();
					}else if(member != null){
						Intent intent = new Intent(MyInfoDetail.this, InviteContactAct.class);
						intent.putExtra("id", member.id);
						// "relative" is true only for an agreed contact with a real relative name.
						// The literal string "null" counts as missing.
						if(contactInfo != null
								&& !TextUtils.isEmpty(contactInfo.relativeName) && !contactInfo.relativeName.equals("null")
								&& "agree".equals(contactInfo.state)){
							intent.putExtra("relative", true);
						}else{
							intent.putExtra("relative", false);
						}
						startActivity(intent);
					}
				}
			}
		});

		//拨打电话
		callLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - callClickTime < 1000){
					return;
				}
				callClickTime = currentTimeMillis;
				// Calling yourself does nothing. The check follows the debounce, so the tap time
				// is still recorded.
				if((member == null) || (member.id.intValue() == App.getMemberId().intValue())){
					return;
				}
				// With no contact, or a refused or general one, this button reads as add-friend
				// (see refreshView). It therefore opens the friend-validation screen with name,
				// number and id instead of calling.
				if((contactInfo == null) || "refuse".equals(contactInfo.state) || "general".equals(contactInfo.state)){
					Intent intentChat = new Intent(MyInfoDetail.this, AddValidateAct.class);
					intentChat.putExtra("name", member.getName());
					intentChat.putExtra("phonenum", member.phoneNum);
					intentChat.putExtra("mbId", memberId);
					startActivity(intentChat);
				}else if(("yes".equals(member.member)) && (!TextUtils.isEmpty(member.phoneNum))){
					//注册用户
					if(myInfoResult != null){
						// Registered member with a number. phoneNum privacy 1 lets anyone call, 2
						// only contacts with a relativeName, 3 no one. A relationDegree of 1 goes
						// through checkBalanceThenCall; any other degree goes through
						// showCallMenu. A flag outside 1–3 does nothing.
						switch(myInfoResult.phoneNum){
							case 1://公开
								if(contactInfo != null && contactInfo.relationDegree != null && contactInfo.relationDegree == 1){
									new CallUtils(MyInfoDetail.this).checkBalanceThenCall(member.getName(), member.phoneNum, member.id, member.headImgUrl);
								}else{
									new CallUtils(MyInfoDetail.this).showCallMenu(member.getName(), member.phoneNum, member.id, member.headImgUrl);
								}
								break;
							case 2://好友
								if(contactInfo != null && !StringUtils.isBlank(contactInfo.relativeName)){
									if(contactInfo != null && contactInfo.relationDegree != null && contactInfo.relationDegree == 1){
										new CallUtils(MyInfoDetail.this).checkBalanceThenCall(member.getName(), member.phoneNum, member.id, member.headImgUrl);
									}else{
										new CallUtils(MyInfoDetail.this).showCallMenu(member.getName(), member.phoneNum, member.id, member.headImgUrl);
									}
								}else{
									AppToast.showShort("TA设置了手机号码权限，不能拨打电话~");
								}
								break;
							case 3: //关闭
								AppToast.showShort("TA设置了手机号码权限，不能拨打电话~");
								break;
						}
					}else{
						// Privacy flags not loaded yet: falls back to the call menu with no
						// permission check.
						new CallUtils(MyInfoDetail.this).showCallMenu(member.getName(), member.phoneNum, member.id, member.headImgUrl);
					}
				}else if(!StringUtils.isBlank(member.phoneNum) && !"null".equals(member.phoneNum)){//公共联系人
					if(contactInfo != null && contactInfo.relationDegree != null && contactInfo.relationDegree == 1){
						new CallUtils(MyInfoDetail.this).checkBalanceThenCall(member.getName(), member.phoneNum, member.id, member.headImgUrl);
					}else{
						new CallUtils(MyInfoDetail.this).showCallMenu(member.getName(), member.phoneNum, member.id, member.headImgUrl);
					}
				}else if("yes".equals(member.member)){
					AppToast.showShort("缺少被叫号码");
				}else{
					// A non-member without a number gets a prompt. Its positive button opens the
					// edit screen in type 1 mode with this member so a number can be set.
					PublicPopupDialog.Builder builder = new PublicPopupDialog.Builder(MyInfoDetail.this);
					builder.setTitle("提示");
					builder.setMessage("还没设置手机号，帮亲友设置后，可以拨打电话！");
					builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick (DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).setPositiveButton("马上设置", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick (DialogInterface dialog, int which)
						{//跳转到信息设置页面
							dialog.dismiss();
							Intent intent = new Intent(MyInfoDetail.this, MyInfoEditActNew.class);
							intent.putExtra("type", "1");
							intent.putExtra("member", member);
							startActivity(intent);
						}
					}).create().show();
				}
			}
		});

		//更多操作
		addButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - addClickTime < 1000){
					return;
				}
				addClickTime = currentTimeMillis;
				// The more-actions popup is rebuilt on every tap. Each entry is shown, hidden and
				// wired from member and contactInfo before the popup is displayed.
				final Dialog welcomeDialog = new Dialog(MyInfoDetail.this, R.style.ImageloadingDialogStyle);
				welcomeDialog.setContentView(R.layout.relative_info_addgroup_new);
				// 编辑我的信息
				LinearLayout tvEditInfo = (LinearLayout) welcomeDialog.findViewById(R.id.tv_edit_info);
				// 备注--->昵称
				LinearLayout remarkName = (LinearLayout) welcomeDialog.findViewById(R.id.remark_name);
				LinearLayout textViewCallName = (LinearLayout) welcomeDialog.findViewById(R.id.textView_callName);
				LinearLayout deathTextView = (LinearLayout) welcomeDialog.findViewById(R.id.death_TextView);
				LinearLayout delTextView = (LinearLayout) welcomeDialog.findViewById(R.id.del_TextView);
				// The edit-info entry is shown only for members whose member field is not "yes".
				if("yes".equals(member.member)){
					tvEditInfo.setVisibility(View.GONE);
				}else{
					tvEditInfo.setVisibility(View.VISIBLE);
				}
				tvEditInfo.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick (View v)
					{
						welcomeDialog.dismiss();
						if(member != null){
							Intent intent = new Intent(MyInfoDetail.this, MyInfoEditActNew.class);
							// Editing someone else passes type 1 and the member. Editing yourself
							// passes neither. The result comes back under request 101.
							if(member.id.intValue() != App.getMemberId().intValue()){
								intent.putExtra("type", "1");
								intent.putExtra("member", member);
							}
							startActivityForResult(intent, 101);
						}
					}
				});
				// 不是亲人或是自己时，隐藏称谓和是否健在
				if((contactInfo != null) && !StringUtils.isBlank(contactInfo.relativeName) && !"null".equals(contactInfo.relativeName)){
					if(member.id.intValue() != App.getMemberId().intValue()){
						//不是自己
						if("yes".equals(member.member)){
							deathTextView.setVisibility(View.GONE);
						}else{
							deathTextView.setVisibility(View.VISIBLE);
						}
					}else{
						deathTextView.setVisibility(View.GONE);
						textViewCallName.setVisibility(View.GONE);
					}
				}else{
					deathTextView.setVisibility(View.GONE);
					textViewCallName.setVisibility(View.GONE);
				}
				Window window = welcomeDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				window.setGravity(Gravity.RIGHT | Gravity.TOP);
				// Anchors the popup at the top right under the add button. x is the gap from the
				// button's right edge to the layout's right edge, minus 15; y is the button's
				// bottom, minus 14. Example: layout 1080 wide, button at x 960 and 96 wide gives
				// lp.x = 1080 - 960 - 96 - 15 = 9.
				lp.x = (int) ((infoLayout.getWidth() - addButton.getX() - addButton.getWidth()) - 15);
				lp.y = (int) (addButton.getY() + addButton.getHeight() - 14);
				lp.alpha = 0.9f;
				lp.dimAmount = 0.3f;
				// Writes the changed attributes back so the offsets, alpha and dim take effect.
				window.setAttributes(lp);
				// 删除
				if(memberId.intValue() == App.getMemberId().intValue()){//自己就不允许删除了
					delTextView.setVisibility(View.GONE);
				}

				// 判断是否是自己的亲人
				if((contactInfo != null) && contactInfo.state.equals("agree")){
					//如果是已经生成的数据就调用删除接口，没有就调用编辑接口将其变为陌生人
					delTextView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick (View v)
						{
							welcomeDialog.dismiss();
							final PubilcDelWindow deletePopup = new PubilcDelWindow(MyInfoDetail.this, new OnSumbitAnCancleListener()
							{//调用删除接口
								@Override
								public void onSumbitClick (final PubilcDelWindow popup)
								{
									// memberId 0 means no id was passed, and nothing is sent.
									if(memberId != 0){
										Map<String, Object> params = CommonParamsUtils.getCommonParams();
										params.put("mbidToken", App.memberId);
										params.put("token", App.getToken());
										params.put("delMbId", memberId);
										Call call = RetrofitFactory.create(Relative2Service.class).deleteContact(CommonParamsUtils.toRequestParams(params));
										new ApiRequest<>(call).request(MyInfoDetail.this, new ApiRequest.ResponseListener()
										{
											@Override
											public void onSuccess (BaseResult result)
											{
												if(result != null && result.getRstCode() == 100){
													// On success the relative row is deleted and the
													// contact record is reset in place: relation id and
													// degree 0, relativeName "null", state normal. The
													// person stays as a plain contact, matching the
													// popup title.
													DAOFactory.getSingleContactDao().deleteRelative(memberId);
													ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.memberId, memberId);//自己
													contactInfo.relationId = 0;
													contactInfo.relationDegree = 0;
													contactInfo.relativeName = "null";
													contactInfo.state = "normal";
													DMOFactory.getContactDMO().update(contactInfo);
													// Worship data is cleared and read again after the
													// relative is removed.
													new AddressListDB(dbHelper).deleteWorship("");
													new AddressListDB(dbHelper).findWorshipMembers();
													//删除后要刷新联系人列表页面
													EventBus.getDefault().post(new BaseEvent(257));
													EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
													// Result code -1 (RESULT_OK) is set for the caller,
													// and a reload_relative broadcast is sent before the
													// page finishes.
													Intent intentThis = new Intent();
													setResult(-1, intentThis);
													intentThis.setAction("reload_relative");
													sendBroadcast(intentThis);
													popup.dismiss();
													finish();
												}
											}

											@Override
											public void onFail (String rspCode)
											{
												// Failure only logs and closes the popup. The page
												// stays open.
												Log.d("MyInfoDetail", "onFail: " + rspCode);
												popup.dismiss();
											}
										});
									}
								}

								@Override
								public void onCancleClick (PubilcDelWindow popup)
								{
									popup.dismiss();
								}
							});
							// This branch runs only for agreed contacts, so the relative-to-friend
							// title is the one shown.
							deletePopup.setTitle((null != contactInfo && "agree".equals(contactInfo.state)) ? "删除亲人后，该亲人将变成朋友" : "删除朋友后，该朋友将变成陌生人");
							deletePopup.show();

						}
					});
				}else{
					delTextView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick (View v)
						{
							welcomeDialog.dismiss();
							final PubilcDelWindow deletePopup = new PubilcDelWindow(MyInfoDetail.this, new OnSumbitAnCancleListener()
							{
								@Override
								public void onSumbitClick (PubilcDelWindow popup)
								{
									// Task "4" calls ContactAPI.deleteContact in the background.
									// onEditFinished then finishes the page when it gets "delete".
									new EditAsyncTask().execute(new String[]{"4"});
									popup.dismiss();
								}

								@Override
								public void onCancleClick (PubilcDelWindow popup)
								{
									popup.dismiss();
								}
							});
							deletePopup.setTitle("删除朋友后，该朋友将变成陌生人");
							deletePopup.show();

						}
					});
				}

				// 备注
				remarkName.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick (View v)
					{
						long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
						if(currentTimeMillis - remarkClickTime < 1000){
							return;
						}
						remarkClickTime = currentTimeMillis;
						welcomeDialog.dismiss();
						// Opens the single-field editor with the current nickname and inputLength
						// 12. The new value returns under request 501.
						Intent intent = new Intent(MyInfoDetail.this, MyInfoUpdate.class);
						intent.putExtra("title", "备注");
						intent.putExtra("content", member.nickName);
						intent.putExtra("inputLength", 12);
						startActivityForResult(intent, 501);
					}
				});

				// 是否健在
				deathTextView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick (View v)
					{
						long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
						if(currentTimeMillis - deathClickTime < 1000){
							return;
						}
						deathClickTime = currentTimeMillis;
						welcomeDialog.dismiss();
						// deathFlag starts as the current value, so request 503 still has a value
						// to submit if its result carries no intent.
						deathFlag = member.death;
						// The flag screen opens only for members other than yourself. It receives
						// the current state as a boolean.
						if(member.id.intValue() != App.memberId.intValue()){
							Intent intent = new Intent(MyInfoDetail.this, MyInfoSetRemarkAct.class);
							intent.putExtra("title", "是否健在");
							if(!StringUtils.isBlank(member.death) && "yes".equals(member.death)){
								intent.putExtra("death", true);
							}else{
								intent.putExtra("death", false);
							}
							startActivityForResult(intent, 503);
						}

					}
				});

				// 称谓
				if((contactInfo != null) && (contactInfo.state.equals("agree"))){
					welcomeDialog.dismiss();
					textViewCallName.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick (View v)
						{
							long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
							if(currentTimeMillis - titleClickTime < 1000){
								return;
							}
							titleClickTime = currentTimeMillis;
							welcomeDialog.dismiss();
							if(contactInfo.state.equals("agree")){
								Intent intentUpdate = new Intent(MyInfoDetail.this, MyInfoUpdate.class);
								intentUpdate.putExtra("title", "称谓");
								if(!StringUtils.isBlank(contactInfo.relativeName)){
									intentUpdate.putExtra("content", contactInfo.relativeName);
								}
								intentUpdate.putExtra("inputLength", 12);
								// The edited relation name returns under request 502.
								startActivityForResult(intentUpdate, 502);
							}

						}
					});
				}else{
					textViewCallName.setVisibility(View.GONE);
				}
				welcomeDialog.show();
			}
		});

		//户籍地
		deathHometownText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - hometownClickTime < 1000){
					return;
				}
				hometownClickTime = currentTimeMillis;
				// No contact-state check here, unlike the other hometown entries. openHometownCity
				// still applies the privacy flag.
				openHometownCity();

			}
		});

		//供奉祭祀
		worshipImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - worshipClickTime < 1000){
					return;
				}
				worshipClickTime = currentTimeMillis;
				// Only a deceased member opens the worship page. refreshView also hides this image
				// for living members.
				if((member != null) && ("yes".equals(member.death))){
					Intent intentSacrifice = new Intent(MyInfoDetail.this, SacrificeMainAct.class);
					intentSacrifice.putExtra("relativeMbId", member.id);
					startActivity(intentSacrifice);
				}
			}
		});

		//修改个人头像
		headImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - headClickTime < 1000){
					return;
				}
				headClickTime = currentTimeMillis;
				if(member != null){
					// A head image change returns under request 100, which reloads the member.
					Intent intent = new Intent(MyInfoDetail.this, HeadImgSetting.class);
					intent.putExtra("mbId", member.id);
					startActivityForResult(intent, 100);
				}
			}
		});

		findViewById(R.id.nameLinkLL).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - nameLinkClickTime < 1000){
					return;
				}
				nameLinkClickTime = currentTimeMillis;
				// Opens only once shareUrl has loaded. Otherwise openSurnameWiki shows a toast and
				// retries the request.
				openSurnameWiki();//姓氏百科
			}
		});

		findViewById(R.id.nameLinkDealLL).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - nameLinkDealClickTime < 1000){
					return;
				}
				nameLinkDealClickTime = currentTimeMillis;
				openSurnameWiki();//姓氏百科
			}
		});

		/**
		 * 生日百科
		 */
		findViewById(R.id.ll_birthday).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - birthdayClickTime < 1000){
					return;
				}
				birthdayClickTime = currentTimeMillis;
				// Birthday, city and hometown details are open to normal or agreed contacts and to
				// yourself. Anyone else gets a toast asking to add them as a friend first.
				if(member != null && (contactInfo != null && ("normal".equals(contactInfo.state) || "agree".equals(contactInfo.state)))){
					// 是对我公开才有权限
					openBirthdayEncyclopedia();
				}else{
					// member.id.equals compares Integer values, so the else branch runs only on
					// your own profile.
					if(!member.id.equals(App.getMemberId())){
						AppToast.showShort("请先加为好友再查看");
					}else{
						openBirthdayEncyclopedia();
					}
				}
			}
		});

		findViewById(R.id.ll_birthdayDeal).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - birthdayDealClickTime < 1000){
					return;
				}
				birthdayDealClickTime = currentTimeMillis;
				if(member != null && (contactInfo != null && ("normal".equals(contactInfo.state) || "agree".equals(contactInfo.state)))){
					// 是对我公开才有权限
					openBirthdayEncyclopedia();
				}else{
					if(!member.id.equals(App.getMemberId())){
						AppToast.showShort("请先加为好友再查看");
					}else{
						openBirthdayEncyclopedia();
					}
				}
			}
		});

		findViewById(R.id.ll_city).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - cityClickTime < 1000){
					return;
				}
				cityClickTime = currentTimeMillis;
				if(member != null && (contactInfo != null && ("normal".equals(contactInfo.state) || "agree".equals(contactInfo.state)))){
					// 是对我公开才有权限
					openAddressCity();
				}else{
					if(!member.id.equals(App.getMemberId())){
						AppToast.showShort("请先加为好友再查看");
					}else{
						openAddressCity();
					}
				}
			}
		});

		findViewById(R.id.startToHometownDescLL).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - hometownDescClickTime < 1000){
					return;
				}
				hometownDescClickTime = currentTimeMillis;
				if(member != null && (contactInfo != null && ("normal".equals(contactInfo.state) || "agree".equals(contactInfo.state)))){
					// 是对我公开才有权限
					openHometownCity();
				}else{
					if(!member.id.equals(App.getMemberId())){
						AppToast.showShort("请先加为好友再查看");
					}else{
						openHometownCity();
					}
				}
			}
		});

		findViewById(R.id.startToHometownDescDealLL).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - hometownDescDealClickTime < 1000){
					return;
				}
				hometownDescDealClickTime = currentTimeMillis;
				if(member != null && (contactInfo != null && ("normal".equals(contactInfo.state) || "agree".equals(contactInfo.state)))){
					// 是对我公开才有权限
					openHometownCity();
				}else{
					if(!member.id.equals(App.getMemberId())){
						AppToast.showShort("请先加为好友再查看");
					}else{
						openHometownCity();
					}
				}
			}
		});

		findViewById(R.id.moreDataLL).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if(member == null){
					AppToast.showShort("未获取到当前的会员信息");
					return;
				}
				long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
				if(currentTimeMillis - moreDataClickTime < 1000){
					return;
				}
				moreDataClickTime = currentTimeMillis;
				// Seniority and sorts are passed for everyone. A deceased member adds cemetery and
				// introduce; a living one adds hobby and personalNote. The death value is always
				// passed.
				Intent intent = new Intent(MyInfoDetail.this, MyInfoMoreDetailAct.class);
				if((member != null) && (member.seniority != null)){
					intent.putExtra("seniority", member.seniority);
				}
				if(member != null && member.sorts != null){
					intent.putExtra("sorts", member.sorts.toString());
				}
				//按是否已故传不同的字段
				if((member != null) && ("yes".equals(member.death))){
					if(member != null && (member.cemetery != null)){
						intent.putExtra("cemetery", member.cemetery);
					}
					if(member != null && member.introduce != null){
						intent.putExtra("introduce", member.introduce);
					}
				}else{
					if(member != null && (member.hobby != null)){
						intent.putExtra("hobby",
								member.hobby.replace("\\n", "").replace("\\\"", "\"").replace("\\u00A0", " ").replace("\\t", "").replace("\\r", ""));
					}
					if(member != null && (member.personalNote != null)){
						intent.putExtra("personalNote",
								member.personalNote.replace("\\n", "").replace("\\\"", "\"").replace("\\u00A0", " ").replace("\\t", "").replace("\\r", ""));
					}
				}
				intent.putExtra("death", member.death);
				startActivity(intent);
			}
		});

		//根据滑动距离设置标题栏背景的渐变
		headBgImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout ()
			{
				// The header height is only known after layout. Each layout pass measures it again
				// and sets a fresh scroll listener.
				headHeight = headBgImage.getHeight();
				scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
				{
					@Override
					public void onScrollChange (NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
					{
						if(scrollY <= 0){
							infoLayout.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
							titleText.setTextColor(getResources().getColor(R.color.white));
							editText.setTextColor(getResources().getColor(R.color.white));
						}else if((scrollY > 0) && (scrollY < headHeight)){
							// Alpha grows linearly with scroll. Example: headHeight 600 and
							// scrollY 150 give f = 0.25 and alpha 63 (63.75 truncated). At or past
							// the header height the bar turns opaque white and the title and edit
							// text turn black.
							float f = (float) scrollY / headHeight;
							float aaf = f * 255;
							infoLayout.setBackgroundColor(Color.argb((int) aaf, 255, 255, 255));
							titleText.setTextColor(getResources().getColor(R.color.white));
							editText.setTextColor(getResources().getColor(R.color.white));
						}else{
							infoLayout.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
							titleText.setTextColor(getResources().getColor(R.color.black));
							editText.setTextColor(getResources().getColor(R.color.black));
						}
					}
				});

			}
		});
	}

	/**
	 * 姓氏百科
	 */
	private void openSurnameWiki(){
		// shareUrl comes from loadShareUrl. Until that request has succeeded, the page is not
		// opened and the URL is requested again.
		if(shareUrl == null){
			AppToast.showShort("正在加载，请稍后再试");
			loadShareUrl();
			return;
		}
		Intent intent = new Intent(MyInfoDetail.this, SurnameWebAct.class);
		// The member id is appended as a query parameter to the configured base URL, for example
		// base?mbId=42 when memberId is 42.
		intent.putExtra("url", shareUrl + "?mbId=" + memberId);
		intent.putExtra("title", "姓氏百科");
		intent.putExtra("mbId", memberId);
		startActivity(intent);
	}

	/**
	 * 生日百科
	 */
	private void openBirthdayEncyclopedia(){
		if(member != null){
			// For a blank birthday, a registered member gets a "not filled in" toast and a
			// non-member gets a prompt to set one.
			if(StringUtils.isBlank(member.birthdaySun)){//空
				if(member.member.equals("yes")){
					AppToast.showShort("TA没有填写生日~");
				}else{
					AppToast.showShort("请先给TA设置生日~");
				}
			}else{
				//先设置生日信息
				if(member.birthdayType != null){
					if(member.birthdayType.equals("sun_cld")){
						//公历
						relativeBirth.type = 257;
					}else{
						relativeBirth.type = 258;
					}
				}else{
					relativeBirth.type = 258;
				}
				// 调用计算生肖的方法
				relativeBirth.id = member.id;
				relativeBirth.sex = member.sex;
				relativeBirth.headImgUrl = member.headImgUrl;
				// getZodiac also stores birthLunar on relativeBirth, which is then passed whole to
				// the encyclopedia screen.
				relativeBirth.zodiac = getZodiac();
				Intent intent = new Intent(MyInfoDetail.this, BirthdayEncyclopediaAct.class);
				intent.putExtra("birth", relativeBirth);
				startActivity(intent);
			}
		}
	}

	/**
	 * 所在城市（现住址）
	 */
	private void openAddressCity(){
		Intent intent = new Intent();
		if(member != null){
			// A deceased member has no current address, so only a toast is shown.
			if(!"yes".equals(member.death)){
				// Needs the privacy flags. Until loadMyInfo succeeds, only a please-wait toast
				// appears.
				if(myInfoResult == null){
					AppToast.showShort("正在加载，请稍后再试");
					return;
				}
				// address 2 requires a relative name on the contact, and 3 always blocks. 1 or any
				// other value falls through to the lookup.
				switch(myInfoResult.address){
					case 2:
						if(contactInfo == null || StringUtils.isBlank(contactInfo.relativeName)){
							AppToast.showShort("对方设置了隐私权限");
							return;
						}
						break;
					case 3:
						AppToast.showShort("对方设置了隐私权限");
						return;
				}
				// For a blank city, a registered member gets a toast that differs for yourself and
				// for others. A non-member gets a prompt to set one.
				if("yes".equals(member.member)){//注册会员
					if(StringUtils.isBlank(member.hmCity)){
						if(member.id.equals(App.getMemberId())){
							AppToast.showShort("请先设置现住址信息~");
						}else{
							AppToast.showShort("TA没有填写现住址信息~");
						}
						return;
					}
					//现住址
					intent.setClass(MyInfoDetail.this, CityDetailAct.class);
					// When hmCity is that literal district value, the province name is passed as
					// cityName instead.
					if(member.hmCity.equals("市辖区")){
						intent.putExtra("cityName", member.hmProvince);
					}else{
						intent.putExtra("cityName", member.hmCity);
					}
				}else{
					if(StringUtils.isBlank(member.hmCity)){
						AppToast.showShort("请先给TA设置现住址信息~");
						return;
					}
					//现住址
					intent.setClass(MyInfoDetail.this, CityDetailAct.class);
					if(member.hmCity.equals("市辖区")){
						intent.putExtra("cityName", member.hmProvince);
					}else{
						intent.putExtra("cityName", member.hmCity);
					}
				}
				startActivity(intent);
			}else{
				AppToast.showShort("该亲友已故");
			}
		}
	}

	/**
	 * 户籍地
	 */
	private void openHometownCity(){
		if(member != null){
			// Unlike the address, the hometown is opened for deceased members too, once the flags
			// have loaded.
			if(myInfoResult == null){
				AppToast.showShort("正在加载，请稍后再试");
				return;
			}
			// Same rule as the address: 2 needs a relative name, 3 blocks, anything else proceeds.
			switch(myInfoResult.hometown){
				case 2:
					if(contactInfo == null || StringUtils.isBlank(contactInfo.relativeName)){
						AppToast.showShort("对方设置了隐私权限");
						return;
					}
					break;
				case 3:
					AppToast.showShort("对方设置了隐私权限");
					return;
			}
			Intent intent = new Intent();
			if(member.member.equals("yes")){//注册会员
				if(StringUtils.isBlank(member.htCity)){
					if(member.id.equals(App.getMemberId())){
						AppToast.showShort("请先设置户籍地信息~");
					}else{
						AppToast.showShort("TA没有填写户籍地信息~");
					}
					return;
				}
				//户籍地
				intent.setClass(MyInfoDetail.this, CityDetailAct.class);
				// As with the address, that literal district value is replaced by htProvince.
				if(member.htCity.equals("市辖区")){
					intent.putExtra("cityName", member.htProvince);
				}else{
					intent.putExtra("cityName", member.htCity);
				}
			}else{
				if(StringUtils.isBlank(member.htCity)){
					AppToast.showShort("请先给TA设置户籍地信息~");
					return;
				}
				//户籍地
				intent.setClass(MyInfoDetail.this, CityDetailAct.class);
				if(member.htCity.equals("市辖区")){
					intent.putExtra("cityName", member.htProvince);
				}else{
					intent.putExtra("cityName", member.htCity);
				}
			}
			startActivity(intent);
		}
	}

	/**
	 * The Handler is created on the main thread in onResume, so it runs on the main looper. what
	 * 1000 applies member.relativesName as the new relation name to the view, the contact record
	 * and the single-contact row, then refreshes all fragments. -1000 shows a failure toast.
	 */
	private void initMessageHandler(){
		messageHandler = new Handler()
		{

			@Override
			public void handleMessage (Message msg)
			{
				switch(msg.what){
				case 1000:
					callNameText.setText(member.relativesName);
					contactInfo.relativeName = callNameText.getText().toString();
					SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId,
							memberId);
					if (singleContact != null)
					{
						singleContact.relativeName = callNameText.getText().toString();
						DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
					}
					DMOFactory.getContactDMO().update(contactInfo);
					AppToast.showLong("修改成功");
					EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
					break;
				case -1000:
					AppToast.showLong("修改失败，请重试");
					break;

				}

			}
		};
	}

	private void refreshView(){
		// With no member yet, it only asks the member DMO to fetch one and returns without
		// drawing. The later background reload draws the page.
		if(member == null){
			DMOFactory.getMemberDMO().getMember(this, memberId);
		}else{
			// contactInfo is read again from the local store on every pass, so changes made on
			// other screens show up here.
			contactInfo = DMOFactory.getContactDMO().getLocalConact(App.getMemberId(), memberId);
			if("yes".equals(member.death)){
				//已故布局
				headBgImage.setBackgroundColor(getResources().getColor(R.color.myInfo_detail_bg_death));
				telephoneChatLayout.setVisibility(View.GONE);
				liveLayout.setVisibility(View.GONE);
				deathLayout.setVisibility(View.VISIBLE);
				deathFlowerImage.setVisibility(View.VISIBLE);
				worshipImage.setVisibility(View.VISIBLE);
			}else{
				//非死亡布局
				telephoneChatLayout.setVisibility(View.VISIBLE);
				// Glide refuses loads for a destroyed activity, and this can run from async
				// callbacks after finish.
				if(!isDestroyed()){
					// The signature is the URL plus a suffix, so the blurred copy is cached apart
					// from other loads of the same URL.
					Glide.with(this)
							.load(member.headImgUrl)
							.placeholder(R.color.info_bg_def)
							.error(R.color.info_bg_def)
							.signature(new ObjectKey(member.headImgUrl + "_blue"))
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.transform(new BlurTransformation(100))
							.into(headBgImage);
				}
				liveLayout.setVisibility(View.VISIBLE);
				deathLayout.setVisibility(View.GONE);
				deathFlowerImage.setVisibility(View.GONE);
				worshipImage.setVisibility(View.GONE);
			}
			//设置 添加亲人 以及 发送消息的标题
			//我 与它人
			if(member.id.intValue() != App.memberId.intValue() && (contactInfo == null || "refuse".equals(contactInfo.state) || "general".equals(contactInfo.state))){
				addButton.setVisibility(View.GONE);
				editText.setVisibility(View.GONE);
				messageText.setText("临时聊天");
				callText.setText("加为好友");
				Drawable drawable = getResources().getDrawable(R.drawable.myinfo_add_friend);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				callText.setCompoundDrawables(drawable, null, null, null);
			}else if(member.id.intValue() == App.memberId.intValue()){//我
				//如果人就是自己的情况
				addButton.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
				telephoneChatLayout.setVisibility(View.GONE);
			}else{
				if(!"yes".equals(member.member)){//非注册会员
					messageText.setText("邀请亲友");
					Drawable drawable = getResources().getDrawable(R.drawable.myinfo_invite_friend);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					messageText.setCompoundDrawables(drawable, null, null, null);
				}else{
					messageText.setText("发送消息");
					Drawable drawable = getResources().getDrawable(R.drawable.myinfo_chat);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					messageText.setCompoundDrawables(drawable, null, null, null);
				}
				callText.setText("拨打电话");
				Drawable drawable = getResources().getDrawable(R.drawable.myinfo_telephone);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				callText.setCompoundDrawables(drawable, null, null, null);
				editText.setVisibility(View.GONE);
				addButton.setVisibility(View.VISIBLE);
			}
			//根据不同属性设置 是否可以显示
			if(myInfoResult != null){
				if(!"yes".equals(member.death)){
					switch(myInfoResult.phoneNum){
						case 1:
							tvPhone.setVisibility(View.VISIBLE);
							break;
						case 2:
							if(contactInfo != null && !StringUtils.isBlank(contactInfo.relativeName)){
								tvPhone.setVisibility(View.VISIBLE);
							}else{
								tvPhone.setVisibility(View.INVISIBLE);
							}
							break;
						case 3:
							tvPhone.setVisibility(View.INVISIBLE);
							break;
					}
				}else{ //已故不显示手机号码
					tvPhone.setVisibility(View.INVISIBLE);
				}
				switch(myInfoResult.hometown){
					case 1:
						hometownText.setVisibility(View.VISIBLE);
						break;
					case 2:
						if(contactInfo != null && !StringUtils.isBlank(contactInfo.relativeName)){
							hometownText.setVisibility(View.VISIBLE);
						}else{
							hometownText.setVisibility(View.INVISIBLE);
						}
						break;
					case 3:
						hometownText.setVisibility(View.INVISIBLE);
						break;
				}
				if(!"yes".equals(member.death)){
					switch(myInfoResult.address){
						case 1:
							cityText.setVisibility(View.VISIBLE);
							break;
						case 2:
							if(contactInfo != null && !StringUtils.isBlank(contactInfo.relativeName)){
								cityText.setVisibility(View.VISIBLE);
							}else{
								cityText.setVisibility(View.INVISIBLE);
							}
							break;
						case 3:
							cityText.setVisibility(View.INVISIBLE);
							break;
					}
				}else{ //已故不显示所在地
					cityText.setVisibility(View.INVISIBLE);
				}
			}else{
				// Before the flags arrive, phone, hometown and city stay hidden on anyone else's
				// profile.
				if(member.id.intValue() != App.getMemberId().intValue()){//还没获取到
					tvPhone.setVisibility(View.INVISIBLE);
					hometownText.setVisibility(View.INVISIBLE);
					cityText.setVisibility(View.INVISIBLE);
				}
			}
			//自己或非注册会员，且未故时全部显示
			if((member.id.intValue() == App.getMemberId().intValue() || !"yes".equals(member.member)) && !"yes".equals(member.death)){
				tvPhone.setVisibility(View.VISIBLE);
				hometownText.setVisibility(View.VISIBLE);
				cityText.setVisibility(View.VISIBLE);
			}
			// For normal or agreed contacts the label is the relative name only when the state is
			// agree, otherwise a friend label. Strangers get a stranger label, and their details
			// and the more-data section are hidden, which overrides the visibility set above.
			if(member != null && contactInfo != null && ("normal".equals(contactInfo.state) || "agree".equals(contactInfo.state))){
				if(!member.id.equals(App.getMemberId())){
					//对方
					if(!StringUtils.isBlank(contactInfo.relativeName)){
						if(!StringUtils.isBlank(contactInfo.state)
								&& (contactInfo.state.equals("agree") || contactInfo.state.equals("wait"))){
							callNameText.setText(contactInfo.relativeName);
						}else{
							callNameText.setText("朋友");
						}
					}else{
						callNameText.setText("朋友");
					}
				}else{
					//自己
					nicknameText.setVisibility(View.GONE);
					callNameText.setText("我");
				}
				if("yes".equals(member.death)){
				}
			}else{
				if(!member.id.equals(App.getMemberId())){
					callNameText.setText("陌生人");
					tvPhone.setVisibility(View.INVISIBLE);
					birthdayText.setVisibility(View.INVISIBLE);
					cityText.setVisibility(View.INVISIBLE);
					hometownText.setVisibility(View.INVISIBLE);//对陌生人不可见
					moreDataLL.setVisibility(View.GONE);
				}else{
					nicknameText.setVisibility(View.GONE);
					callNameText.setText("我");
					callNameText.setVisibility(View.VISIBLE);
				}
			}
			// Badge colour comes from death first, then sex: female gets one style, anyone else
			// another.
			if("yes".equals(member.death)){
				callNameText.setBackgroundResource(R.drawable.rect2);
				callNameText.setTextColor(ContextCompat.getColor(this, R.color.font_color_aaaaaa));
			}else if("female".equals(member.sex)){
				callNameText.setBackgroundResource(R.drawable.rect1);
				callNameText.setTextColor(ContextCompat.getColor(this, R.color.font_f39e9e));
			}else{
				callNameText.setBackgroundResource(R.drawable.rect3);
				callNameText.setTextColor(ContextCompat.getColor(this, R.color.font_93bbe7));
			}
			//号码显示
			if(!StringUtils.isBlank(member.phoneNum)){
				tvPhone.setText(member.phoneNum);
			}
			//昵称显示
			if((!TextUtils.isEmpty(member.nickName)) && (!"null".equals(member.nickName))){
				nicknameText.setText(member.nickName);
			}else{
				if(!TextUtils.isEmpty(member.firstName) && (!"null".equals(member.firstName))
						&& (!TextUtils.isEmpty(member.lastName)) && (!"null".equals(member.lastName))){
					nicknameText.setText(member.firstName + member.lastName);
				}else{
					nicknameText.setText("无名氏");
				}
			}
			// The sharp avatar uses Universal Image Loader with the app-wide options. The blurred
			// background above uses Glide.
			ImageLoader.getInstance().displayImage(member.headImgUrl, headImage, App.imageOptions);
			fillInfoTexts();
		}
	}

	/**
	 * Copies names, dates and places from member into both the living and the deceased layouts, so
	 * member must be non-null. realname wins over first plus last name, which wins over nickname.
	 */
	public void fillInfoTexts(){
		if(!TextUtils.isEmpty(member.realname)){
			nameText.setText(member.realname);
			deathSurnameText.setText(member.realname);
		}else{
			if(!TextUtils.isEmpty(member.firstName) && (!"null".equals(member.firstName))
					&& (!TextUtils.isEmpty(member.lastName)) && (!"null".equals(member.lastName))){

				nameText.setText(member.firstName + member.lastName);
				deathSurnameText.setText(member.firstName + member.lastName);
			}else if((!TextUtils.isEmpty(member.nickName)) && (!"null".equals(member.nickName))){

				nameText.setText(member.nickName);

				deathSurnameText.setText(member.nickName);
			}else{

				nameText.setText("无名氏");
				deathSurnameText.setText("无名氏");
			}
		}
		if(!TextUtils.isEmpty(member.cemetery)){

		}
		if(!TextUtils.isEmpty(member.birthdaySun) && (!"null".equals(member.birthdaySun))){
			// birthdaySun is split on "-" into year, month and day. Parsing drops leading zeros:
			// 1985-03-07 shows as 1985年3月7日. A value with fewer than three numeric parts throws.
			String[] tempSplit = member.birthdaySun.split("-");
			int year = Integer.parseInt(tempSplit[0]);
			int month = Integer.parseInt(tempSplit[1]);
			int day = Integer.parseInt(tempSplit[2]);
			// Only sun_cld is labelled Gregorian. Any other type, including empty, is labelled
			// lunar.
			if(!TextUtils.isEmpty(member.birthdayType) && "sun_cld".equals(member.birthdayType)){
				birthdayText.setText("(公历) " + year + "年" + month + "月" + day + "日");
				deathBirthdayText.setText("(公历) " + year + "年" + month + "月" + day + "日");
			}else{
				// 农历
				birthdayText.setText("(农历) " + year + "年" + month + "月" + day + "日");
				deathBirthdayText.setText("(农历) " + year + "年" + month + "月" + day + "日");
			}
		}
		// deathday uses the same year-month-day format and parsing as the birthday.
		if(!StringUtils.isBlank(member.deathday)){
			String deathDay = member.deathday;
			if(!TextUtils.isEmpty(deathDay) && (!"null".equals(deathDay))){
				String[] tempSplit = deathDay.split("-");
				int year = Integer.parseInt(tempSplit[0]);
				int month = Integer.parseInt(tempSplit[1]);
				int day = Integer.parseInt(tempSplit[2]);
				// deathdayType "1" marks the Gregorian calendar; any other value is shown as
				// lunar. A null deathdayType is shown as lunar too.
				if("1".equals(member.deathdayType)){
					deathdayText.setText("(公历) " + year + "年" + month + "月" + day + "日");
				}else{
					deathdayText.setText("(农历) " + year + "年" + month + "月" + day + "日");
				}
			}
		}
		// A place is shown only when all four parts are non-null. The parts are joined with no
		// separator.
		if(member.htProvince != null && member.htCity != null && member.htArea != null && member.htCounty != null){
			// 户籍
			hometownText.setText(member.htProvince + member.htCity + member.htArea + member.htCounty);
			deathHometownText.setText(member.htProvince + member.htCity + member.htArea + member.htCounty);
		}
		if(member.hmProvince != null && member.hmCity != null && member.hmArea != null && member.hmCounty != null){
			//现住地
			cityText.setText(member.hmProvince + member.hmCity + member.hmArea + member.hmCounty);
		}
	}


	/**
	 * Supplies the layout resource for the base activity.
	 */
	@Override
	protected int getContentView(){
		return R.layout.activity_my_info_detailnew;
	}

	/**
	 * Only RESULT_OK results act. 501 nickname goes to EditAsyncTaskInfo; 502 relation name goes
	 * to a thread calling updateRelativeName; 503 death flag goes to EditAsyncTask "2"; 100 (head
	 * image) and 101 (edit) reload the member, and 101 can first switch memberId.
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, final Intent intent){
		if(resultCode == RESULT_OK){
			if(requestCode == 501){//备注
				if(intent == null){
					return;
				}
				String value = intent.getStringExtra("content");
				if(!StringUtils.isBlank(value)){
					new EditAsyncTaskInfo(value).execute(new String[0]);
				}
			}else if(requestCode == 502){//称谓
				if(intent == null){
					return;
				}
				final String name = intent.getStringExtra("content");
				if(!StringUtils.isBlank(name)){
					// The blocking API call runs on a plain thread. View and database updates are
					// posted back with runOnUiThread.
					new Thread()
					{
						@Override
						public void run ()
						{
							if(ContactAPI.updateRelativeName(MyInfoDetail.this, App.token, String.valueOf(memberId), name).isSuccess()){
								runOnUiThread(new Runnable()
								{
									@Override
									public void run ()
									{
										callNameText.setText(name);
										// The name is saved to both the contact record and the
										// single-contact row, and fragments are told to refresh.
										contactInfo.relativeName = callNameText.getText().toString();
										SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId,
												memberId);
										if (singleContact != null)
										{
											singleContact.relativeName = callNameText.getText().toString();
											DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
										}
										DMOFactory.getContactDMO().update(contactInfo);
										AppToast.showLong("修改成功");
										EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
									}
								});
							}else{
								runOnUiThread(new Runnable()
								{
									@Override
									public void run ()
									{
										AppToast.showLong("修改失败，请重试");
									}
								});
							}
						}
					}.start();
				}
			}else if(requestCode == 503){
				if(intent != null){
					// If no intent comes back, deathFlag keeps the value taken when the flag
					// screen was opened.
					deathFlag = intent.getStringExtra("death");
				}
				new EditAsyncTask().execute(new String[]{"2"});
			}else if(requestCode == 100){
				new LoadMemberAsyncTask().execute(new String[0]);
			}else if(requestCode == 101){
				if(intent != null){
					Integer bid = intent.getIntExtra("mbid", 0);
					// bid is boxed from getIntExtra, so it is never null. 0 means no "mbid" extra,
					// and memberId is kept.
					if((bid != null) && (bid != 0)){
						memberId = bid;
					}
				}
				new LoadMemberAsyncTask().execute(new String[0]);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * The background step replaces member from getSynchroMember, skipped when memberId ≤ 0, and
	 * always returns null. The main-thread step redraws and posts a refresh event.
	 */
	class LoadMemberAsyncTask extends AsyncTask
	{

		@Override
		protected Object doInBackground (Object[] params)
		{
			return loadMemberInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute (Object result)
		{
			refreshAfterLoad((String) result);
		}

		protected String loadMemberInBackground (String... params)
		{
			if(memberId > 0){
				//加载member数据
				member = DMOFactory.getMemberDMO().getSynchroMember(MyInfoDetail.this, memberId);
			}
			return null;
		}

		protected void refreshAfterLoad (String errMsg)
		{
			refreshView();
			EventBusUtils.post(new AllFgmIsRefreshEvent(true));
		}
	}

	/**
	 * 生肖
	 * @return
	 */
	private String getZodiac ()
	{
		// Returns null for a blank birthday. For type 257 the date goes through a Calendar, whose
		// months are zero-based, hence m - 1: 1990-05-20 sets month index 4. Otherwise the three
		// numbers go to BirthdayLunar directly. As a side effect, birthLunar is stored on
		// relativeBirth.
		String zodiac = null;
		String birthdaySun = member.birthdaySun;
		if(!StringUtils.isBlank(birthdaySun)){
			Calendar cal = Calendar.getInstance();
			String[] arr = birthdaySun.split("-");
			int y = Integer.parseInt(arr[0]);
			int m = Integer.parseInt(arr[1]);
			int d = Integer.parseInt(arr[2]);
			//先判断 公历 然后转农历
			if(relativeBirth.type == 257){
				cal.set(y, m - 1, d);
				relativeBirth.birthLunar = new BirthdayLunar(cal);
			}else{
				relativeBirth.birthLunar = new BirthdayLunar(y, m, d);
			}
			zodiac = relativeBirth.birthLunar.getZodiac();
		}
		return zodiac;
	}

	/**
	 * Runs one edit chosen by params[0]: "1" uploads the image at path params[1] and saves its
	 * URL, "2" posts the death flag, "4" deletes the contact. A null return means success,
	 * "delete" means deleted, and any other string is an error message to show.
	 */
	class EditAsyncTask extends AsyncTask
	{
		@Override
		protected Object doInBackground (Object[] params)
		{
			return runEditTask((String[]) params);
		}

		@Override
		protected void onPostExecute (Object result)
		{
			onEditFinished((String) result);
		}

		@Override
		protected void onPreExecute ()
		{
			// Runs on the main thread before the work starts. onEditFinished dismisses the dialog
			// on every outcome.
			progressDialog.show();
		}

		protected String runEditTask (String... params)
		{
			// With no valid id nothing is sent, and the null return leads to a plain redraw.
			if(memberId <= 0){
				return null;
			}
			if("1".equals(params[0])){
				//头像地址
				String imgUrl = "https://avatar-bucket.oss.example/"
						+ OssUtils.uploadFile("avatar-bucket", OssUtils.generateUniqueName() + ".jpg", params[1]);
				APIFactory.memberApi.uploadHeadImage(App.getToken(), imgUrl, memberId);
			}else if("2".equals(params[0])){
				//死亡
				if(TextUtils.isEmpty(deathFlag)){
					return null;
				}

				// 更改联系人
				HttpUtils httpUtils = new HttpUtils(APIFactory.baseUrl + "/api/ct/edit.htm");
				httpUtils.addParam("token", App.token);
				httpUtils.addParam("id", String.valueOf(member.id));
				httpUtils.addParam("death", deathFlag);
				// A null response is turned into an error message. Otherwise the JSON rstCode
				// decides.
				String result = httpUtils.post();

				if(result == null){
					return "修改联系人失败";
				}

				try{
					JSONObject object = new JSONObject(result);
					int jsonResultCode = object.getInt("rstCode");
					String jsonReturnMsg = object.getString("rstMsg");

					// Only code 100 updates member.death in memory. The resync below then reloads
					// the member anyway.
					if(jsonResultCode != 100){
						Log.i(getClass().getName(), jsonReturnMsg);
						return "修改数据失败:" + jsonReturnMsg;
					}else{
						member.death = deathFlag;
					}
				}catch(JSONException err){
					Log.e(getClass().getName(), "error", err);
					return "error:" + err.getMessage();
				}

			}else if("4".equals(params[0])){
				//删除联系人
				BaseResult result = ContactAPI.deleteContact(MyInfoDetail.this, App.getToken(), memberId);
				// Success and rstCode 114 are both treated as deleted.
				if(result.isSuccess() || (result.getRstCode() != null && result.getRstCode() == 114)){
					return "delete";
				}
				return "删除联系人失败";
			}
			// After tasks "1" and "2", the member is resynced and a display nickname is
			// recomputed: nickName, else first plus last name, else empty. It is written to both
			// the contact and the member records.
			if(!"4".equals(params[0])){
				member = DMOFactory.getMemberDMO().getSynchroMember(MyInfoDetail.this, memberId);
				//同步昵称
				ContactInfo cInfo = new ContactInfo();
				cInfo.ownerMemberId = App.getMemberId();
				cInfo.bandMemberId = memberId;
				ContactInfo localConact = DMOFactory.getContactDMO().getLocalConact(cInfo);
				if(localConact != null){
					String nickName = "";
					if(member != null){
						if(!TextUtils.isEmpty(member.nickName)){
							nickName = member.nickName;
						}else if(!StringUtils.isBlank(member.firstName) && (!StringUtils.isBlank(member.lastName))){
							nickName = member.firstName + member.lastName;
						}
					}
					localConact.nickName = nickName;
					DMOFactory.getContactDMO().update(localConact);
					if(member != null){
						member.nickName = nickName;
						DMOFactory.getMemberDMO().update(member);
					}
				}
			}
			return null;
		}

		protected void onEditFinished (String errMsg)
		{
			progressDialog.dismiss();
			if(errMsg == null){//null 意味着成功
				// On success member is read again from the local store, which the background step
				// has just updated.
				member = DMOFactory.getMemberDMO().getLocalMember(memberId);
				refreshView();
			}else if(errMsg.equals("delete")){
				DMOFactory.getContactDMO().delete(App.getMemberId(), memberId);
				new AddressListDB(dbHelper).deleteWorship("");
				new AddressListDB(dbHelper).findWorshipMembers();
				setResult(-1);
				EventBus.getDefault().post(new BaseEvent(257));
				finish();
			}else{
				if(!StringUtils.isBlank(errMsg)){
					AppToast.showShort(errMsg);
				}
			}
			// Posted on every outcome, success or failure.
			EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
		}
	}

	/**
	 * Sends value as this member's new nickname. The value comes through the constructor, and
	 * execute passes an empty array.
	 */
	class EditAsyncTaskInfo extends AsyncTask
	{
		private String value;

		@Override
		protected Object doInBackground (Object[] params)
		{
			return runEditTask((String[]) params);
		}

		@Override
		protected void onPostExecute (Object result)
		{
			onEditFinished((String) result);
		}

		public EditAsyncTaskInfo (String value)
		{
			super();
			this.value = value;
		}

		protected String runEditTask (String... params)
		{
			BaseResult result = ContactAPI.editNickName(MyInfoDetail.this, App.getToken(), memberId, value);
			// A null result gives a network-error message, 100 means success, and any other code
			// returns the server message.
			if(result == null){
				return "请求网络出现错误";
			}else if(result.getRstCode() == 100){
				return null;
			}else{
				return result.getRstMsg();
			}
		}

		protected void onEditFinished (String errMsg)
		{
			super.onPostExecute(errMsg);
			if(errMsg == null){
				// On success the nickname is written to the contact record, to every
				// single-contact relative row for this member and to the local member. The member
				// is then reloaded so the page redraws.
				ContactInfo cInfo3 = DMOFactory.getContactDMO().getLocalConact(App.getMemberId(), memberId);
				String nickName = cInfo3.nickName = value;
				DMOFactory.getContactDMO().update(cInfo3);
				DAOFactory.getSingleContactDao().updateAllRelative(memberId, nickName);
				Member tmpMember = DMOFactory.getMemberDMO().getLocalMember(memberId);
				tmpMember.nickName = value;
				DMOFactory.getMemberDMO().update(tmpMember);
				AppToast.showShort("修改成功");
				EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
				new LoadMemberAsyncTask().execute(new String[0]);
			}else{
				if(!StringUtils.isBlank(errMsg)){
					AppToast.showShort(errMsg);
				}
			}
		}
	}


}
