/*
 * Serves as the shared base for app screens: onCreate loads a common frame with a title bar,
 * inflates the subclass layout from getContentView into it, registers a screen on/off receiver and
 * then tints or hides the status bar according to flags that subclasses set beforehand. Lifecycle
 * callbacks keep two pieces of state: the per-instance activityFinish flag, which gates the
 * loading dialog, and the static isActive flag, which onRestart uses to show a fingerprint or lock
 * screen after the screen went off or the app left the foreground. The photo picker helpers store
 * a callback that onActivityResult later feeds, compressing images off the UI thread before
 * reporting back. Chat helpers resolve a conversation id, open the IM client if needed, store each
 * message locally, send it and push to iOS recipients. Further helpers log phone calls, sync
 * member data, handle logout and track soft keyboard visibility.
 */
package com.kp5000.Main.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Optional;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.LogUtil;
import com.avos.avoscloud.SendCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientOpenOption;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.example.picture.model.PhotoModel;
import com.example.picture.view.ImageSelectorActivity;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ConversationResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.RelativeDB;
import com.kp5000.Main.db.dao.PhoneCallDAO;
import com.kp5000.Main.db.model.CallPhone;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.dmo.MessageDMO;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.photoselector.ui.BiscePerMissionsAct;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.base.library.util.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.vvpen.ppf.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Subclasses supply their layout through getContentView. They may set myStatusBar,
 * isHideStatusBar, isUseType1 or mTopResourceId before super.onCreate runs, for example in field
 * initializers, because onCreate reads each of them once.
 */
public abstract class BaseActivity extends BiscePerMissionsAct implements
		OnClickListener {
	/**
	 * Container that receives the subclass content; setBaseContentView and setBaseBackground both
	 * work on it.
	 */
	public RelativeLayout llBaseLayout;

	public TextView rlBaseTitle;
	public TextView rlBaseRighTitle;
	private static final int REQUST_CODE_501 = 0x501;
	ImageButton rlBaseBack;
	ProgressBar progressBar;
	protected ImageButton iv_base_righ_title;
	private TextView mTvRightNum;
	/**
	 * Registered in onCreate and unregistered in onDestroy; its only effect is clearing isActive
	 * when the screen turns off.
	 */
	private BroadcastReceiver screenStateReceiver;
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	protected AVIMConversation conversation;
	/**
	 * Static, so it is shared by every activity built on this class. It is cleared when the screen
	 * turns off or when onStop finds the app out of the foreground, and onRestart checks it and
	 * sets it back to true.
	 */
	protected static boolean isActive = true;
	/**
	 * Read only at the end of onCreate, together with isUseType1, to choose one of four status bar
	 * treatments.
	 */
	protected boolean isHideStatusBar = false;
	protected boolean isUseType1 = true;
	/**
	 * Drawable for the view placed behind the translucent status bar; change it before onCreate,
	 * or before calling a colorStatusBar method again.
	 */
	protected int mTopResourceId = R.drawable.top;
	/**
	 * True from onPause, finish or onDestroy until the next onResume. isFinished treats it as
	 * finished, so the loading dialog is not shown while the activity is paused.
	 */
	public boolean activityFinish;
	/**
	 * Cleared in onActivityResult when the first picked item reports isMarster, and never set back
	 * in this class, so later picks on the same activity keep their original files.
	 */
	boolean isCompress = true;
	/**
	 * Conversation type stored with each message that sendLean records.
	 */
	protected Convers.ConverTypeEnum ChatType= Convers.ConverTypeEnum.single;
	protected abstract int getContentView();
	/**
	 * Lets the offline toast in onCreate show at most once for this instance.
	 */
	private boolean isShowNetWorkHint = true;
	protected BaseUiListener mUiListener = new BaseUiListener();
	/**
	 * When true before onCreate, setMyStatusBar runs and the built-in status bar handling is
	 * skipped.
	 */
	public boolean myStatusBar;

	/**
	 * Empty hook for subclasses; onCreate calls it, before the base layout is set, only when
	 * myStatusBar is true.
	 */
	public void setMyStatusBar() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (myStatusBar)
			setMyStatusBar();
		// The base frame must be set before the findViewById calls below, and llBaseLayout must be
		// found before setBaseContentView adds the subclass layout into it.
		setContentView(R.layout.act_base);
		ToastUtil.init(this);
		AppToast.init(this);
		if (!ClickUtils.isNetworkConnected(this) && isShowNetWorkHint) {
			isShowNetWorkHint = false;
			AppToast.show("检测到网络无法连接！");
		}
		rlBaseBack = (ImageButton) findViewById(R.id.rl_base_back);
		rlBaseTitle = (TextView) findViewById(R.id.rl_base_title);
		rlBaseRighTitle = (TextView) findViewById(R.id.rl_base_righ_title);
		rlBaseTitleLayout = (RelativeLayout) findViewById(R.id.rl_base_title_layout);
		llBaseLayout = (RelativeLayout) findViewById(R.id.ll_base_layout);
		mTvRightNum = (TextView) findViewById(R.id.iv_base_right_num);
		progressBar = (ProgressBar) findViewById(R.id.base_progrssbar);
		// Inflates the subclass layout at this point, so the status bar code at the end already
		// sees the full hierarchy under android.R.id.content.
		setBaseContentView(getContentView());

		screenStateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// Screen on and user present are received but change nothing; only screen off
				// marks the app inactive.
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					isActive = false;
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {

				}

			}

		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenStateReceiver, filter);
		// isUseType1 picks the margin-based variant or the fitsSystemWindows-based variant, and
		// isHideStatusBar picks removing the tint view instead of adding one.
		if (!myStatusBar) {
			if (isUseType1) {
				if (isHideStatusBar) {
					hideStatusBarType1();
				} else {
					colorStatusBarType1();
				}
			} else {
				if (isHideStatusBar) {
					hideStatusBarType2();
				} else {
					colorStatusBarType2();
				}
			}
		}
	}

	/**
	 * Found in onCreate. The title setters below dereference it directly, so they must run after
	 * super.onCreate.
	 */
	protected RelativeLayout rlBaseTitleLayout;

	public void setTitleLayoutVisible() {
		if (rlBaseTitleLayout.getVisibility() == View.GONE) {
			rlBaseTitleLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleLayoutHide() {
		if (rlBaseTitleLayout.getVisibility() == View.VISIBLE) {
			rlBaseTitleLayout.setVisibility(View.GONE);
		}
	}

	public void setBaseProVisible() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void setBaseProGone() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * A null listener keeps whatever click handler the back button already has and only makes the
	 * button visible.
	 */
	public void setLeftButton(OnClickListener listener) {
		setTitleLayoutVisible();
		if (rlBaseBack == null) {
			rlBaseBack = (ImageButton) findViewById(R.id.rl_base_back);
		}
		if (rlBaseBack != null) {
			if (listener != null) {
				rlBaseBack.setOnClickListener(listener);
			}
			rlBaseBack.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Default back button: tapping it calls finish, which also plays the return transition.
	 */
	public void setLeftButton() {
		setTitleLayoutVisible();
		if (rlBaseBack == null) {
			rlBaseBack = (ImageButton) findViewById(R.id.rl_base_back);
		}
		if (rlBaseBack != null) {
			rlBaseBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			rlBaseBack.setVisibility(View.VISIBLE);
		}
	}

	public void setRightButton(String title, OnClickListener listener) {
		setTitleLayoutVisible();
		setRightButton(title, listener, 0);
	}

	/**
	 * Changes only the text; unlike the three-argument form it neither looks the view up again nor
	 * makes it visible.
	 */
	public void setRightButton(String title) {
		setTitleLayoutVisible();
		rlBaseRighTitle.setText(StringUtils.isEmpty(title) ? "" : title);
	}

	public void setRightEnable(boolean enabled){
		if (rlBaseRighTitle!=null){
			rlBaseRighTitle.setEnabled(enabled);
		}
	}
	/**
	 * A null or empty title shows as blank. A nonzero resId is passed to setTextColor as given,
	 * and any exception there is only logged; 0 leaves the color alone.
	 */
	public void setRightButton(String title, OnClickListener listener,
			int resId) {
		setTitleLayoutVisible();
		if (rlBaseRighTitle == null) {
			rlBaseRighTitle = (TextView) findViewById(R.id.rl_base_righ_title);
		}
		if (rlBaseRighTitle != null) {
			rlBaseRighTitle.setText(StringUtils.isEmpty(title) ? "" : title);
			if (resId != 0) {
				try {
					rlBaseRighTitle.setTextColor(resId);
				} catch (Exception e) {
					LogUtils.logHelpInfo("设置右边按钮背景出错!");
				}
			}
			if (listener != null) {
				rlBaseRighTitle.setOnClickListener(listener);
			}
			rlBaseRighTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the drawable as the image button's background, whereas setRightButtonIcon clears the
	 * background and sets the drawable as the image.
	 */
	public void setRightButton(OnClickListener listener, int resId) {
		setTitleLayoutVisible();
		if (iv_base_righ_title == null) {
			iv_base_righ_title = (ImageButton) findViewById(R.id.iv_base_righ_title);
		}
		if (iv_base_righ_title != null) {
			iv_base_righ_title.setBackgroundDrawable(getResources().getDrawable(
					resId));
			if (listener != null) {
				iv_base_righ_title.setOnClickListener(listener);
			}
			iv_base_righ_title.setVisibility(View.VISIBLE);
		}
	}

	public void setRightButtonIcon(OnClickListener listener, int resId) {
		setTitleLayoutVisible();
		if (iv_base_righ_title == null) {
			iv_base_righ_title = (ImageButton) findViewById(R.id.iv_base_righ_title);
		}
		if (iv_base_righ_title != null) {
			iv_base_righ_title.setBackground(null);
			iv_base_righ_title
					.setImageDrawable(getResources().getDrawable(resId));
			if (listener != null) {
				iv_base_righ_title.setOnClickListener(listener);
			}
			iv_base_righ_title.setVisibility(View.VISIBLE);

		}
	}

	public void setRightHide() {
		if (iv_base_righ_title != null) {
			iv_base_righ_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows num as decimal text, so 3 becomes "3".
	 */
	public void setRightNum(int num) {
		if (mTvRightNum != null) {
			mTvRightNum.setVisibility(View.VISIBLE);
			mTvRightNum.setText(num + "");
		}
	}

	public void setRightNumHide() {
		if (mTvRightNum != null) {
			mTvRightNum.setVisibility(View.GONE);
		}
	}

	public void setRightButtonHide(){
		if(rlBaseRighTitle!=null){
			rlBaseRighTitle.setVisibility(View.GONE);
		}
	}
	/**
	 * Hides llBaseLayout, the container that setBaseContentView adds the content into.
	 */
	public void hideBaseTitleBar() {
		llBaseLayout.setVisibility(View.GONE);
	}

	/**
	 * Looks the title view up again if it is null, sets the text (blank for null or empty) and
	 * shows it.
	 */
	public void setTopicName(String title) {
		setTitleLayoutVisible();
		if (rlBaseTitle == null) {
			rlBaseTitle = (TextView) findViewById(R.id.rl_base_title);
		}
		rlBaseTitle.setText(StringUtils.isEmpty(title) ? "" : title);
		rlBaseTitle.setVisibility(View.VISIBLE);
	}

	public void setTopicName(int resId) {
		setTopicName(getString(resId));
	}

	/**
	 * Adds the view without explicit layout params; a null view is only logged.
	 */
	public void setBaseContentView(View contentView) {
		if (contentView != null) {
			llBaseLayout.addView(contentView);
		} else {
			LogUtils.logHelpInfo("setBaseContentView: the view is null!");
		}
	}

	public void setBaseBackground(int color) {
		if (llBaseLayout != null) {
			llBaseLayout.setBackgroundColor(color);
		}
	}

	@Optional
	public void setBaseContentView(int layoutRes) {
		View contentView = null;
		try {
			contentView = LayoutInflater.from(this).inflate(layoutRes, null);
			llBaseLayout.addView(contentView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			LogUtils.logHelpInfo("setBaseContentView layoutRes:" + layoutRes
					+ " error message:" + e.getMessage());
		}

	}

	/**
	 * The translucent flag lets the window draw under the status bar. The first content child is
	 * pushed down by the status bar height, and a tinted view of that height is inserted at index
	 * 0 to fill the gap.
	 */
	protected void colorStatusBarType1() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight();
			View systemChild = contentView.getChildAt(0);
			if (systemChild != null) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) systemChild
						.getLayoutParams();
				// Skips the shift when the margin is already at least the bar height, or when the
				// first child is itself the tint view, so repeated calls do not stack margins.
				// Example: with a 72 px bar and margin 0 the margin becomes 72; a second call
				// finds the 72 px tint view first and leaves the margin alone.
				if (params != null
						&& params.topMargin < statusBarHeight
						&& params.height != statusBarHeight) {
					ViewCompat.setFitsSystemWindows(systemChild, false);
					params.topMargin += statusBarHeight;
					systemChild.setLayoutParams(params);
				}
			}
			// Reads index 0 again. After an earlier call it is the tint view, which is only
			// recolored; otherwise a new tint view is added.
			android.view.View statusBarView = contentView.getChildAt(0);
			if (statusBarView != null
					&& statusBarView.getLayoutParams() != null
					&& statusBarView.getLayoutParams().height == statusBarHeight) {
				statusBarView.setBackgroundResource(mTopResourceId);
			} else {
				statusBarView = new android.view.View(this);
				android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						statusBarHeight);
				statusBarView.setBackgroundResource(mTopResourceId);
				contentView.addView(statusBarView, 0, lp);
			}
		}
	}

	/**
	 * Instead of a margin, the existing first child gets fitsSystemWindows so the system pads it
	 * for the status bar, and a tinted view of bar height is inserted at index 0.
	 */
	protected void colorStatusBarType2() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			int statusBarHeight = getStatusBarHeight();
			View statusBarView = contentView.getChildAt(0);
			if (statusBarView != null
					&& statusBarView.getLayoutParams() != null
					&& statusBarView.getLayoutParams().height == statusBarHeight) {
				statusBarView.setBackgroundResource(mTopResourceId);
			} else {
				if (statusBarView != null) {
					ViewCompat.setFitsSystemWindows(statusBarView, true);
				}
				statusBarView = new android.view.View(this);
				android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						statusBarHeight);
				statusBarView.setBackgroundResource(mTopResourceId);
				contentView.addView(statusBarView, 0, lp);
			}
		}
	}

	/**
	 * Works one level above android.R.id.content: it removes a bar-height child there, then turns
	 * off fitsSystemWindows so the content draws under the translucent status bar.
	 */
	protected void hideStatusBarType1() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			ViewGroup rootViewGroup = (ViewGroup) contentView.getParent();
			View statusBarView = rootViewGroup.getChildAt(0);
			// A child is recognised as a tint view only by its height matching the status bar
			// height.
			if (statusBarView != null
					&& statusBarView.getLayoutParams() != null
					&& statusBarView.getLayoutParams().height == getStatusBarHeight()) {
				rootViewGroup.removeView(statusBarView);
			}
			if(rootViewGroup.getChildAt(0)!=null){
				rootViewGroup.getChildAt(0).setFitsSystemWindows(false);
			}
			View systemChild = contentView.getChildAt(0);
			if (systemChild != null) {
				systemChild.setFitsSystemWindows(false);
			}
		}
	}

	/**
	 * Same approach as hideStatusBarType1, but it removes the tint view from inside
	 * android.R.id.content, which undoes what colorStatusBarType2 adds.
	 */
	protected void hideStatusBarType2() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			View statusBarView = contentView.getChildAt(0);
			if (statusBarView != null
					&& statusBarView.getLayoutParams() != null
					&& statusBarView.getLayoutParams().height == getStatusBarHeight()) {
				contentView.removeView(statusBarView);
			}
			if (contentView.getChildAt(0) != null) {
				ViewCompat.setFitsSystemWindows(contentView.getChildAt(0), false);
			}
		}
	}

	/**
	 * The measured height is 0 until the title layout has gone through a layout pass.
	 */
	public int getBaseTitleHeight() {
		return rlBaseTitleLayout.getMeasuredHeight();
	}

	/**
	 * Reads the platform dimension by name; returns 0 below KitKat or when the resource is
	 * missing.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		Resources res = getResources();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int resourceId = res.getIdentifier("status_bar_height", "dimen",
					"android");
			if (resourceId > 0) {
				result = res.getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	/**
	 * Releases the receiver registered in onCreate and dismisses the dialog so it does not outlive
	 * the window.
	 */
	@Override
	protected void onDestroy() {
		activityFinish = true;
		super.onDestroy();
		dismissLoadingDialog();
		if (screenStateReceiver != null)
			unregisterReceiver(screenStateReceiver);
		AppToast.release();
		ToastUtil.release();
	}

	@Override
	protected void onPause() {
		// Set before super so that isFinished already reports true during the pause.
		activityFinish = true;
		super.onPause();
		// The page name is the concrete subclass name, matching onPageStart in onResume.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * The fingerprint screen takes priority over the lock screen. The lock screen needs is_lock_on
	 * and a last_times value above 0, with 2 as the default when unset. isActive is reset
	 * afterwards, so the prompt appears once per inactive period.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!isActive) {
			boolean isFingerprintOn = SharedPrefUtil.getInstance(this).getBoolean(
					"isFingerprintOn", false);
			boolean isLockOn = SharedPrefUtil.getInstance(this).getBoolean(
					"is_lock_on", false);
			if (isFingerprintOn) {
				startActivity(new Intent(this, FingerprintAct.class));
			} else if (isLockOn
					&& SharedPrefUtil.getInstance(this).getInt("last_times", 2) > 0) {
				startActivity(new Intent(this, LockAct.class));
			}
			isActive = true;
		}
	}

	@Override
	protected void onResume() {
		activityFinish = false;
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	/**
	 * Moving between this app's own activities keeps the process in the foreground, so only
	 * leaving the app clears isActive.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground()) {
			isActive = false;
		}
	}

	protected void showLoadingDialog() {
		showLoadingDialog("");
	}

	/**
	 * Reused across show calls until dismissLoadingDialog clears it; its message is fixed when the
	 * dialog is first built.
	 */
	private ProgressDialog mDialog;

	public void showLoadingDialog(String content) {
		showLoadingDialog(content, true);
	}

	/**
	 * Does nothing once isFinished reports true. The content argument only takes effect when a new
	 * dialog is created: an empty string gives an empty message, and only null gives the default
	 * text.
	 */
	public void showLoadingDialog(String content, final boolean isCancel) {
		if (!isFinished()) {
			if (mDialog == null) {
				mDialog=new ProgressDialog(BaseActivity.this);
				mDialog.setProgressStyle(R.style.Custom_Progress);
				if (content != null)
					mDialog.setMessage(content);
				else
					mDialog.setMessage("请稍等...");
				mDialog.setIndeterminate(false);
				// Non-cancelable, so the back key is handled only by the key listener below.
				mDialog.setCancelable(false);
			}
			mDialog.show();
			// Replaced on every show so that the latest isCancel applies. Back on key release
			// dismisses only when isCancel is true, and returning false leaves the event
			// unconsumed. Dismissing here keeps mDialog, so the next show reuses it.
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_UP) {
						try {
							if (isCancel)
								dialog.dismiss();
						} catch (Exception e) {
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * Clearing the reference makes the next show build a fresh dialog with the new message.
	 */
	public void dismissLoadingDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * On API 17 and above isDestroyed is checked as well. activityFinish overrides both checks, so
	 * a paused activity counts as finished.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean isFinished() {
		boolean isFinishing = true;
		if (Build.VERSION.SDK_INT >= 17) {
			isFinishing = isDestroyed() || isFinishing() ? true : false;
		} else {
			isFinishing = isFinishing() ? true : false;
		}
		if (activityFinish) {
			isFinishing = true;
		}
		return isFinishing;

	}

	/**
	 * Marks the instance finished first, then swaps in the return transition.
	 */
	@Override
	public void finish() {
		activityFinish = true;
		super.finish();
		overridePendingTransition(R.anim.return_exit_tran_default,
				R.anim.return_enter_tran_default);
	}

	/**
	 * True only if this package's process is listed at foreground importance; a null process list
	 * counts as background.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when the keyguard service is unavailable.
	 */
	public boolean isScreenLock() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (mKeyguardManager == null)
			return true;
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	// Always applies the default configuration, so the system font scale does not affect the layouts
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	/**
	 * Clears the session token, the local parameter and relative tables, the IM session and the
	 * listed per-user preferences, and turns app lock and fingerprint off. It then starts the
	 * login screen in a new task cleared of all earlier activities.
	 */
	public void toLogin() {
		App.token = null;
		DAOFactory.getParameterDAO().deleteAll();
		new RelativeDB(new MySQLiteHelper(this)).deleteAll();
		logoutLeanCloud();
		SharedPrefUtil.getInstance(this).putString("isToday", "");
		SharedPrefUtil.getInstance(this).putString("birthdayRelativeUpdate", "");
		SharedPrefUtil.getInstance(this).putString("birthdayUpdate", "");
		SharedPrefUtil.getInstance(this).putString("dripDraftContent", "");
		SharedPrefUtil.getInstance(this).putString("dripDraftIds", "");
		SharedPrefUtil.getInstance(this).putBoolean("is_lock_on", false);
		SharedPrefUtil.getInstance(this).putBoolean("isFingerprintOn", false);
		Intent intent = new Intent(this, LoginActNews.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	public void logoutLeanCloud(){
		// The IM client has to be open before it can be closed, so a client that does not exist
		// yet is opened first and closed in the callback. If opening fails, the client is cleared
		// from App.imClient and not closed.
		if (App.imClient == null) {
			App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
			App.imClient.open(new AVIMClientCallback() {
				@Override
				public void done(AVIMClient avimClient, AVIMException e) {
					if(e != null){
						Log.e("kaopu","leanCloud出错了",e);
						App.imClient = null;
					}else{
						logout();
					}
				}
			});
		}else{
			logout();
		}
	}

	/**
	 * imStatus drops to 0 whatever the close outcome; App.imClient itself stays set.
	 */
	private void logout() {
		if (App.imClient != null) {
			App.imClient.close(new AVIMClientCallback() {
				@Override
				public void done(AVIMClient avimClient, AVIMException e) {
					App.imStatus = 0;
				}
			});
		}
	}

	/**
	 * Every start that comes through this overload, including plain startActivity calls on
	 * Activity, gets the forward transition.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.next_enter_tran_default,
				R.anim.next_exit_tran_default);
	}

	public void startActivityByClass(Class<?> cls) {
		startActivityByClass(cls, null, -1);
	}

	public void startActivityByClass(Class<?> cls, Bundle bundle) {
		startActivityByClass(cls, bundle, -1);
	}

	public void startActivityByClearTop(Class<?> cls) {
		startActivityByClass(cls, null, 0);
	}

	public void startActivityByClearTop(Class<?> cls, Bundle bundle) {
		startActivityByClass(cls, bundle, 0);
	}

	/**
	 * type -1 starts normally; any other value adds NEW_TASK and CLEAR_TASK, which makes the
	 * target the only activity in a fresh task. A null bundle adds no extras.
	 */
	private void startActivityByClass(Class<?> cls, Bundle bundle, int type) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (-1 != type) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Returns null for a null or empty key, or when the intent has no extras.
	 */
	public Object getValue4Intent(final String key) {
		Object object = null;
		if (key == null || "".equals(key)) {
			return object;
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			object = bundle.get(key);
		}
		return object;
	}

	/**
	 * Most recent picker callback. Each showTakePhoto call replaces it, and onActivityResult
	 * reports to it.
	 */
	protected OnAlbumCallback listener;
	/**
	 * Collects the processed results of one picker batch; it is cleared at the start of each
	 * result.
	 */
	ArrayList<PhotoModel> photoModels = new ArrayList<>();

	/**
	 * Places each non-null photo's path at the index its getLength returns rather than in list
	 * order, then copies the array into the list, so slots that nothing fills stay null. An empty
	 * list gives null rather than an empty list.
	 */
	public ArrayList<String> photoByArrays(
			ArrayList<PhotoModel> photoModelList) {
		ArrayList<String> data = new ArrayList<>();
		final String[] imgs = new String[photoModelList.size()];
		if (StringUtils.isNotEmptyCollection(photoModelList)) {
			for (int i = 0; i < photoModelList.size(); i++) {
				PhotoModel photo = photoModelList.get(i);
				if (photo != null) {
					imgs[photo.getLength()] = photo.getOriginalPath();
				}
			}
			for (String str : imgs) {
				data.add(str);
			}
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * Copies in list order and keeps null entries as null; an empty list gives null.
	 */
	public ArrayList<PhotoModel> photoByPhotos(
			ArrayList<PhotoModel> photoModelList) {

		ArrayList<PhotoModel> data = new ArrayList<PhotoModel>();
		final PhotoModel[] photos = new PhotoModel[photoModelList.size()];
		if (StringUtils.isNotEmptyCollection(photoModelList)) {
			for (int i = 0; i < photoModelList.size(); i++) {
				PhotoModel photo = photoModelList.get(i);
				if (photo != null) {
					photos[i] = photo;
				}
			}
			for (PhotoModel model : photos) {
				data.add(model);
			}
		} else {
			data = null;
		}
		return data;
	}

	public void showTakePhoto(boolean multi, ArrayList<PhotoModel> photoModelList, OnAlbumCallback listener) {
		// The photoModelList argument is ignored. This always opens the picker with maxChose 1
		// and an empty selection; multi turns single selection off.
		showTakePhoto(1, !multi, true, true, true, new ArrayList<PhotoModel>(), listener);
	}

	/**
	 * Always uses single mode (1) with camera, video and crop enabled, and preselects photos.
	 */
	public void showTakePhoto(int maxChose, ArrayList<PhotoModel> photos, OnAlbumCallback listener) {
		showTakePhoto(maxChose, true, true, true, true, photos, listener);
	}

	/**
	 * Stores the callback so the result handler can report the picked photos and videos to it.
	 */
	public void showTakePhotoVideo(int photoMaxSelCnt, int videoMaxSelCnt, ArrayList<PhotoModel> photos, OnAlbumCallback listener) {
		this.listener = listener;
		ImageSelectorActivity.startWithVideo(this, photoMaxSelCnt,videoMaxSelCnt, photos);
	}

	/**
	 * single maps to mode 1 and multiple selection to mode 2.
	 */
	public void showTakePhoto(int maxChose, boolean single,
							  boolean showCamera, boolean videoOn, boolean cropOn,
							  ArrayList<PhotoModel> photoModelList, OnAlbumCallback listener) {
		int mode = single ? 1 : 2;
		this.listener = listener;
		ImageSelectorActivity.start(this, maxChose, mode, showCamera, videoOn, cropOn, photoModelList);
	}

	/**
	 * Wraps each path in a fresh PhotoModel; empty input gives an empty list, not null.
	 */
	public ArrayList<PhotoModel> ArrayStringByPictrue(ArrayList<String> photos) {
		ArrayList<PhotoModel> data = new ArrayList<PhotoModel>();
		if (StringUtils.isNotEmptyCollection(photos)) {
			for (String path : photos) {
				PhotoModel model = new PhotoModel();
				model.setOriginalPath(path);
				data.add(model);
			}
		}
		return data;
	}

	/**
	 * Inverse of ArrayStringByPictrue: collects each model's original path.
	 */
	public ArrayList<String> ArrayPictrueByString(ArrayList<PhotoModel> photos) {
		ArrayList<String> data = new ArrayList<String>();
		if (StringUtils.isNotEmptyCollection(photos)) {
			for (PhotoModel model : photos) {
				data.add(model.getOriginalPath());
			}
		}
		return data;
	}

	/**
	 * Uses PhotoModel's one-argument constructor and, unlike the helpers above, has no empty-input
	 * check.
	 */
	private ArrayList<PhotoModel> arrayByPhotos(ArrayList<String> images) {
		ArrayList<PhotoModel> photos = new ArrayList<>();
		for (String img : images) {
			photos.add(new PhotoModel(img));
		}
		return photos;
	}

	/**
	 * Last keyboard state seen by the layout listener, shared by every listener added through
	 * addOnSoftKeyBoardVisibleListener.
	 */
	boolean isVisiableForLastBase = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results come back under request code 66; every other code skips straight to the
		// share SDK handling below.
		if (resultCode == Activity.RESULT_OK && requestCode == 66) {
			final ArrayList<PhotoModel> outputList = (ArrayList<PhotoModel>) data.getSerializableExtra("outputList");
			// onPhotoDone receives the raw picker list first, before any compression.
			if (StringUtils.isNotEmptyCollection(outputList)) {
				if (listener != null) {
					listener.onPhotoDone(outputList);
				}
				// When the first item reports isMarster, isCompress turns false for this batch and
				// for later ones.
				if(outputList.get(0).isMarster()) {
					this.isCompress = !outputList.get(0).isMarster();
				}
			}
			photoModels.clear();
			// Each item reaches photoModels by one of three routes, and whichever add makes the
			// count equal outputList's size fires onPhotoCompress. With background compression the
			// adds can finish in any order, so each model carries its original position.
			for (int i = 0; i < outputList.size(); i++) {
				PhotoModel photoModel = outputList.get(i);
				if (photoModel != null) {
					// Items with a positive duration are taken as they are, with no compression;
					// in this branch a full batch also repeats onPhotoDone.
					if(photoModel.getDuration()>0) {
						photoModels.add(photoModel);
						if (outputList.size() == photoModels.size()) {
							if (listener != null) {
								listener.onPhotoCompress(photoByArrays(photoModels), photoModels);
								listener.onPhotoDone(outputList);
							}
						}
					}else{
						final int position = i;
						final String path = outputList.get(i).getOriginalPath();
						if (this.isCompress) {
							final File sourceFile = new File(path);
							// Reuse an already compressed copy if one exists
							String pPath = new Luban(this).isFileExists(sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf(".")));
							if(StringUtils.isNotEmpty(pPath)){
								BitmapFactory.Options op = new BitmapFactory.Options();
								// Bounds-only decoding reads width and height without loading the
								// pixels.
								op.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(pPath, op);
								int height = op.outHeight;
								int width = op.outWidth;
								photoModels.add(new PhotoModel(pPath, position, width, height));
								if (outputList.size() == photoModels.size()) {
									if (listener != null) {
										listener.onPhotoCompress(photoByArrays(photoModels), photoModels);
									}
								}
							}else {
								// Compression runs off the UI thread; Luban reports onSuccess on
								// the main thread, which adds to photoModels. A failed compression adds the
								// original photo instead, so onPhotoCompress still fires for this batch.
								new Thread() {
									@Override
									public void run() {
										// Saves the compressed file under the same base name,
										// which is the name isFileExists looks for on a later
										// pick.
										new Luban(BaseActivity.this).load(sourceFile).setFilename(sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."))).setCompressListener(new OnCompressListener() {
											@Override
											public void onStart() {
											}

											@Override
											public void onSuccess(File file) {
												if (file != null) {
													BitmapFactory.Options op = new BitmapFactory.Options();
													op.inJustDecodeBounds = true;
													BitmapFactory.decodeFile(file.getPath(), op);
													int height = op.outHeight;
													int width = op.outWidth;
													photoModels.add(new PhotoModel(file.getPath(), position, width, height));
												}
												if (outputList.size() == photoModels.size()) {
													if (listener != null) {
														listener.onPhotoCompress(photoByArrays(photoModels), photoModels);
													}
												}
											}
											@Override
											public void onError(Throwable e) {
												onSuccess(sourceFile);
											}
										}).launch();
									}
								}.start();
							}
						} else {
							// Without compression, the original path and its dimensions are used
							// with position i.
							BitmapFactory.Options op = new BitmapFactory.Options();
							op.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(path, op);
							int height = op.outHeight;
							int width = op.outWidth;
							photoModels.add(new PhotoModel(path, i, width,height));
							if (outputList.size() == photoModels.size()) {
								if (listener != null) {
									listener.onPhotoCompress(photoByArrays(photoModels), photoModels);
								}
							}
						}
					}
				}
			}
		}
		// Every result is also passed to the Tencent SDK with the shared listener. Request 10100
		// with one of the three listed result codes is additionally handed to handleResultData.
		Tencent.onActivityResultData(requestCode,resultCode,data, mUiListener);
		if(requestCode == 10100){
			if(resultCode == 10103 || resultCode == 10104 || resultCode == 11103){
				Tencent.handleResultData(data, mUiListener);
			}
		}
	}

	public BaseUiListener getUiListener() {
		return mUiListener;
	}

	/**
	 * The private constructor means only the enclosing activity creates it, as mUiListener.
	 */
	public class BaseUiListener implements IUiListener {
		private BaseUiListener() {
		}

		@Override
		public void onComplete(Object response) {
			LogUtil.log.d("kaopu", "onComplete");
			LogUtil.log.d("kaopu", "response:" + response.toString());
			onShareQQSuccess();
		}

		@Override
		public void onCancel() {
			LogUtil.log.d("kaopu", "onCancel");
		}

		@Override
		public void onError(UiError error) {
			LogUtil.log.d("kaopu", "onError. code:" + error.errorCode + ", msg:"
					+ error.errorMessage + ", detail:" + error.errorDetail);

		}

	}

	/**
	 * Posts a BaseEvent with code 260 on the default EventBus; subclasses can override this method
	 * to react directly.
	 */
	protected void onShareQQSuccess(){
		BaseEvent event = new BaseEvent(260);
		EventBus.getDefault().post(event);
	}

	/**
	 * On API 13 and above the display size is read through getSize; older levels use getWidth and
	 * getHeight. Index 0 is width and 1 is height.
	 */
	public int getWindowWidth() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? getScreenSizeOfApiLevel13Andup(this)[0] : (getScreenSizeOfApiLevel13Under(this)[0]);
	}

	public int getWindowHeight() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? getScreenSizeOfApiLevel13Andup(this)[1] : (getScreenSizeOfApiLevel13Under(this)[1]);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private int[] getScreenSizeOfApiLevel13Andup(Activity activity) {
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		return new int[]{size.x, size.y};
	}

	private int[] getScreenSizeOfApiLevel13Under(Activity activity) {
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		return new int[]{wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight()};
	}

	/**
	 * Empty so the class can serve as an OnClickListener; subclasses override it.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Sets the drawable listed for each code. Any other string, such as "7", leaves the image
	 * unchanged.
	 */
	public void setWeatherImg(ImageView weatherImg, String i) {
		switch (i){
			case "5":weatherImg.setImageResource(R.drawable.weather_5);break;
			case "11":weatherImg.setImageResource(R.drawable.weather_11);break;
			case "12":weatherImg.setImageResource(R.drawable.weather_12);break;
			case "17":weatherImg.setImageResource(R.drawable.weather_17);break;
			case "20":weatherImg.setImageResource(R.drawable.weather_20);break;
			case "24":weatherImg.setImageResource(R.drawable.weather_24);break;
			case "25":weatherImg.setImageResource(R.drawable.weather_25);break;
			case "28":weatherImg.setImageResource(R.drawable.weather_28);break;
			case "31":weatherImg.setImageResource(R.drawable.weather_31);break;
			case "49":weatherImg.setImageResource(R.drawable.weather_49);break;
			case "56":weatherImg.setImageResource(R.drawable.weather_55);break;
			case "58":weatherImg.setImageResource(R.drawable.weather_58);break;
			default:;break;
		}
	}

	/**
	 * Fetched again at the start of each sendLean and used by its callback.
	 */
	private MessageDMO messageDMO;
	/**
	 * With a stored conversation id the message is sent directly, after first creating and opening
	 * the IM client with forced single login if none exists. If opening fails, the client is
	 * cleared and nothing is sent or stored. Without an id, ConversationAsyncTask fetches one from
	 * the server and sends afterwards.
	 */
	public void checkLeanAVI(final String text, final Integer mbid){
		Member he = DMOFactory.getMemberDMO().getMember(this, mbid);
		final String conversationId = he.conversationId;
		if (!com.vvpen.ppf.utils.StringUtils.isBlank(conversationId)) {
			if (App.imClient != null) {
				conversation = App.imClient.getConversation(conversationId);
				sendLean(text,mbid,conversationId);
			} else {
				App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
				AVIMClientOpenOption op = new AVIMClientOpenOption();
				op.setForceSingleLogin(true);
				App.imClient.open(op,new AVIMClientCallback() {
					@Override
					public void done(AVIMClient avimClient, AVIMException e) {
						if(e != null){
							Log.e("kaopu","leanCloud出错了",e);
							App.imClient = null;
						}else {
							Log.v("kaopu","leanCloud成功登录，可以创建聊天回话");
							conversation = App.imClient.getConversation(conversationId);
							sendLean(text,mbid,conversationId);
						}
					}
				});
			}
		} else {
			new ConversationAsyncTask(mbid, text).execute();
		}
	}

	/**
	 * Empty text does nothing. The message is saved locally as waiting before the send, so it is
	 * kept whatever happens next. A failed send marks it fail; a successful one marks it finish
	 * with the server message id and timestamp, then pushes to the recipient. With no conversation
	 * set, the row stays waiting.
	 */
	public void sendLean(final String text, final int mbId, final String conversationId){
		messageDMO = DMOFactory.getMessageDOM();
		if (text.length() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
			Member me = DMOFactory.getMemberDMO().getMember(this, App.getMemberId());
			entity.headImgURL = me.headImgUrl;
			entity.date = DateUtils
					.getHHmm(System.currentTimeMillis());
			entity.comMeg = false;
			entity.text = text;
			entity.type = MessageInfo.ContentTypeEnum.text;

			final Long msgId = messageDMO.newMessage(
					this,
					conversationId,
					ChatType,
					mbId,
					App.getMemberId(),
					text,
					null,
					MessageInfo.ContentTypeEnum.text,
					MessageInfo.InfoStateEnum.wait, 0,
					System.currentTimeMillis(),
					"");

			final AVIMTextMessage message=new AVIMTextMessage();
			message.setText(text);
			if(conversation!=null){
				conversation.sendMessage(message, new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						if(e != null){
							e.printStackTrace();
							messageDMO.updMessageState(msgId.intValue(), MessageInfo.InfoStateEnum.fail);
						} else {
							Log.i("kaopu", "发送成功，msgId="+message.getMessageId());
							messageDMO.updMessageState2(msgId.intValue(),MessageInfo.InfoStateEnum.finish,message.getMessageId(),message.getTimestamp());
							pushLeanMessage(text,mbId);
						}
					}
				});
			}
		}
	}
	/**
	 * Pushes only to members whose deviceType is ios and who have an installationId, selecting
	 * installations whose deviceToken equals that id; the send result is ignored.
	 */
	public void pushLeanMessage(String message, int memberId) {
		List<Member> mbs = new ArrayList<>();
		// The message went to one member's conversation, so that member is the one pushed.
		Member m = DMOFactory.getMemberDMO().getMember(this, memberId);
		if(m != null)
			mbs.add(m);
		for (Member mb : mbs) {
			if(mb.deviceType!=null&&mb.deviceType.equals("ios")&&!com.vvpen.ppf.utils.StringUtils.isBlank(mb.installationId)){
				AVPush push = new AVPush();
				JSONObject pushJSon = new JSONObject();
				pushJSon.put("expiration_interval", "604800");
				pushJSon.put("alert", message);
				pushJSon.put("type", "IM_MESSAGE");
				pushJSon.put("badge", "Increment");
				pushJSon.put("sound", "default");
				push.setProductionMode(App.pushProductionMode);
				push.setData(pushJSon);
				push.setCloudQuery("select * from _Installation where deviceToken ='" + mb.installationId + "'");
				push.sendInBackground(new SendCallback() {
					@Override
					public void done(AVException e) {
					}
				});
			}
		}
	}

	/**
	 * The display name is the member's real name, or the number when the name is empty or the
	 * number is unknown. A null real name reaches the next overload, which also replaces it with
	 * the number.
	 */
	public void callPhoneAddDB(String phoneNum) {
		Member member = DAOFactory.getMemberDAO().getMemberByPhone(phoneNum);
        String name = "";
        String imageUrl = "";
        if(member != null) {
        	name = member ==null ?phoneNum:"".equals(member.getRealName())?phoneNum:member.getRealName();
            if(StringUtils.isNotEmpty(member.headImgUrl))
                imageUrl = member.headImgUrl;
            callPhoneAddDB(phoneNum, name,imageUrl);
        } else {
            callPhoneAddDB(phoneNum, phoneNum,imageUrl);
        }
	}

	/**
	 * Stamps the date, time and creation time from the current clock, sets the owner to the
	 * signed-in member, and lets the DAO update or insert the record.
	 */
	public void callPhoneAddDB(String phoneNum, String name , String imageUrl) {
		if (TextUtils.isEmpty(name)){
			name = phoneNum;
		}
        CallPhone callPhone = new CallPhone();
		callPhone.setCallDate(com.kp5000.Main.utils.DateUtils.formatNow("yyyy-MM-dd"));
		callPhone.setCallTime(com.kp5000.Main.utils.DateUtils.formatNow("HH:mm"));
		callPhone.setCreateTime(com.kp5000.Main.utils.DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
		callPhone.setOwnerMbId(App.getMemberId());
		callPhone.setPhoneNum(phoneNum);
		Member member = new Member();
		member.phoneNum =phoneNum;
		callPhone.setUserImageUrl(imageUrl);
		callPhone.setName(StringUtils.isNotEmpty(name)?name:"");
		PhoneCallDAO dao =new PhoneCallDAO(new MySQLiteHelper(BaseActivity.this));
		dao.updateOrAdd(callPhone);
	}

	/**
	 * Uses the same name and image rules as callPhoneAddDB, but returns the stored record.
	 */
	public CallPhone callPhoneAddDBByReturn(String phoneNum) {
		Member member = DAOFactory.getMemberDAO().getMemberByPhone(phoneNum);
		String name = "";
		String imageUrl = "";
		if(member != null) {
			name = member ==null ?phoneNum:"".equals(member.getRealName())?phoneNum:member.getRealName();
			if(StringUtils.isNotEmpty(member.headImgUrl))
				imageUrl = member.headImgUrl;
			return callPhoneAddDBByReturn(phoneNum, name,imageUrl);
		} else {
			return callPhoneAddDBByReturn(phoneNum, phoneNum,imageUrl);
		}
	}

	public CallPhone callPhoneAddDBByReturn(String phoneNum, String name , String imageUrl) {
		if (TextUtils.isEmpty(name)){
			name = phoneNum;
		}
		CallPhone callPhone = new CallPhone();
		callPhone.setCallDate(com.kp5000.Main.utils.DateUtils.formatNow("yyyy-MM-dd"));
		callPhone.setCallTime(com.kp5000.Main.utils.DateUtils.formatNow("HH:mm"));
		callPhone.setCreateTime(com.kp5000.Main.utils.DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
		callPhone.setOwnerMbId(App.getMemberId());
		callPhone.setPhoneNum(phoneNum);
		callPhone.setUserImageUrl(imageUrl);
		callPhone.setName(StringUtils.isNotEmpty(name)?name:"");
		PhoneCallDAO dao =new PhoneCallDAO(new MySQLiteHelper(BaseActivity.this));
		// Reloads the row by owner, call date and number so the caller gets the stored fields,
		// then tags it with whether updateOrAdd reported an add.
		boolean isAdd=dao.updateOrAdd(callPhone);
		CallPhone callPhone1=new CallPhone();
		callPhone1.ownerMbId=App.getMemberId();
		callPhone1.callDate=callPhone.callDate;
		callPhone1.phoneNum=callPhone.phoneNum;
		CallPhone callPhone2=DAOFactory.getCallPhone().get(callPhone1);
		callPhone2.setAdd(isAdd);
		return callPhone2;
	}


	/**
	 * Saves the member locally first. A non-empty birthday is sent to the server and the member is
	 * resynced after success; otherwise the resync starts at once on a background thread. The
	 * dialog is dismissed without waiting for either.
	 */
	public void UpdateByServer(Member member,String birthday) {
		DAOFactory.getMemberDAO().update(member);
		if(StringUtils.isNotEmpty(birthday))
			updateBrith(birthday);
		else
			new Thread(new Runnable() {
				@Override
				public void run() {
					DMOFactory.getMemberDMO().synchroMemberInfo(
							BaseActivity.this, App.getMemberId());
				}
			}).start();
		dismissLoadingDialog();
	}
	/**
	 * On success the member is resynced from the server; on failure the server message is shown as
	 * a toast.
	 */
	public void updateBrith(String birthday) {
		Map<String, Object> params = CommonParamsUtils.createParams();
		params.put("birthdayType","sun_cld");
		params.put("birthday", birthday);

		Call<BaseResult> call = RetrofitFactory.create(StationService.class).editMember(CommonParamsUtils.buildParams(params));
		new ApiRequest(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				DMOFactory.getMemberDMO().synchroMemberInfo(
						BaseActivity.this, App.getMemberId());
			}

			@Override
			public void onFail(String msg) {
                AppToast.show(msg);
			}
		});
	}

	public void noEnter(final EditText editText){
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// Consumes Enter so it does not insert a newline. A null keyEvent, which IME
				// actions can pass, is not consumed.
				return(keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER);
			}
		});
	}

	/**
	 * Started from checkLeanAVI when the member has no conversation id; it carries the member and
	 * text until onPostExecute sends them.
	 */
	class ConversationAsyncTask extends AsyncTask<String, Object, String> {
		private int memberId;
		private String message;
		private String conversationId;
		public ConversationAsyncTask(int memberId, String message) {
			this.memberId = memberId;
			this.message = message;
		}
		@Override
		protected String doInBackground(String... params) {
			String errorMsg = requestConversation(params);
			return errorMsg;
		}

		/**
		 * On success the id is stored with the member, so the next checkLeanAVI for that member
		 * sends directly. On failure the server message is returned, and it blocks the send.
		 */
		protected String requestConversation(String[] params) {
			String errorMsg = null;
			ConversationResult result = InfoAPI
					.getConversation(BaseActivity.this, App.token,
							App.getMemberId(), memberId);
			// Runs on a background thread; conversation is set on the UI thread just before the send.
			if (result.isSuccess()) {
				conversationId = result.conversationId;
				DMOFactory.getMemberDMO().updConversationId(memberId,conversationId);
			} else {
				errorMsg = result.getRstMsg();
			}
			return errorMsg;
		}

		@Override
		protected void onPostExecute(String errorMsg) {
			sendIfNoError(errorMsg);
		}

		/**
		 * A blank error means the lookup succeeded.
		 */
		protected void sendIfNoError(String errorMsg) {
			if(com.vvpen.ppf.utils.StringUtils.isBlank(errorMsg)){
				// Without an IM client, conversation is cleared and the message stays waiting.
				conversation = App.imClient != null ? App.imClient.getConversation(conversationId) : null;
				sendLean(message, memberId, conversationId);
			}
		}
	}
	// Returns true when the text contains at least one emoji character
	public boolean noContainsEmoji(String input){

		// Stops at the first flagged char; an empty string gives false.
		final int length = input.length();
		for (int offset = 0; offset < length; offset++) {
			if(isEmojiCharacter(input.charAt(offset)))
				return true;
		}
		return false;
	}
	/**
	 * Flags any char outside the listed allowed ranges: control chars other than tab, line feed
	 * and carriage return, the surrogate range 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF. A char
	 * holds at most 0xFFFF, so an emoji outside the basic plane is seen as two surrogate halves,
	 * and each half is flagged.
	 */
	public boolean isEmojiCharacter(char codePoint) {
		return !((codePoint == 0x0) ||
				(codePoint == 0x9) ||
				(codePoint == 0xA) ||
				(codePoint == 0xD) ||
				((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
				((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));

	}
	/**
	 * Each call adds another global layout listener, which is never removed. keyBoardHeight is the
	 * window height minus the visible frame height. Example: a 2000 px window with 1200 px visible
	 * gives a ratio of 0.6, so the keyboard counts as visible with height 800. The listener fires
	 * only when that state differs from the last one seen.
	 */
	public void addOnSoftKeyBoardVisibleListener(final IKeyBoardVisibleListener listener) {
		final View decorView = getWindow().getDecorView();
		ViewTreeObserver vto = decorView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);
				int screenHeight =  r.bottom - r.top;
				int newScreenHeight = decorView.getHeight();
				int keyBoardHeight = newScreenHeight - screenHeight;

				// The keyboard counts as shown once the visible area drops below 80% of the window
				boolean isVisiableForHeight = (double) screenHeight / newScreenHeight < 0.8;
				if (isVisiableForHeight != isVisiableForLastBase) {
					listener.onKeyBoardVisibleChanged(isVisiableForHeight, keyBoardHeight);
				}
				isVisiableForLastBase = isVisiableForHeight;
			}
		});
	}

	/**
	 * Receives the new visibility and the height difference computed at the moment of change.
	 */
	public interface IKeyBoardVisibleListener {
		void onKeyBoardVisibleChanged(boolean isVisible, int keyBoardHeight);
	}
}
