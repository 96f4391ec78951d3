package com.kp5000.Main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Environment;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.leancloud.ChatMessageHandler;
import com.kp5000.Main.leancloud.ConversationEventHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.telnodor.shuke.help.base.BaseApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.io.File;

/**
 * The application: runs the newer generation's start-up (BaseApplication), then the kp5000
 * start-up (DMOs, DAOs, image loader, crash handler, EventBus index, OSS and share SDKs), and
 * holds the login state that the kp5000 screens read.
 */
public class App extends BaseApplication {

	private static MySQLiteHelper dbHelper;

	/** Logged-in member id; 0 after logout, null until login (then read from kp_parameter). */
	public static Integer memberId;
	/** Login token; null after logout (then read from kp_parameter). */
	public static String token;
	/** Phone number of the logged-in member. */
	public static String phoneNum;
	public static String userName;
	public static String loginName;
	/** City of the logged-in member, from the last location fix. */
	public static String city;
	public static String place;
	public static Integer stationId;
	public static Object loginInfo;
	public static Object userInfo;
	public static Activity registerActivity;

	/** LeanCloud IM client of the logged-in member, opened by the screens that need it. */
	public static AVIMClient imClient;
	public static int imStatus;
	private static String sysConversationId;
	public static boolean kfInitialized;

	/** Push: production mode of the LeanCloud push; the push installation id of this device. */
	public static final boolean pushProductionMode = !BuildConfig.DEBUG;
	public static String clientId;

	public static IWXAPI wxApi;
	public static IWeiboShareAPI weiboShareApi;
	public static Tencent tencent;
	public static OSSClient ossClient;
	public static final String ossAccessKeyId = BuildConfig.OAK;

	/** Relatives' call names file, downloaded by LoadingAct. */
	public static String relativeCallFile;

	/** Head images: the default avatar while loading and on failure. */
	public static final DisplayImageOptions headImageOptions = headOptions(R.drawable.app_user);
	public static final DisplayImageOptions headImgOptions = headImageOptions;
	public static final DisplayImageOptions avatarOptions = headImageOptions;
	public static final DisplayImageOptions defaultHeadOptions = headImageOptions;
	public static final DisplayImageOptions displayImageOptions = headImageOptions;
	public static final DisplayImageOptions displayOptions = headImageOptions;
	public static final DisplayImageOptions imageOptions = headImageOptions;
	public static final DisplayImageOptions mainHeadOptions = headImageOptions;
	public static final DisplayImageOptions selfHeadOptions = headImageOptions;
	public static final DisplayImageOptions waitingOptions = headImageOptions;
	public static final DisplayImageOptions maleHeadOptions = headOptions(R.drawable.relative_map_default_head_male);
	public static final DisplayImageOptions femaleHeadOptions = headOptions(R.drawable.relative_map_default_head_female);
	/** Other pictures (products, news, logos): the no-picture image while loading and on failure. */
	public static final DisplayImageOptions defaultImageOptions = headOptions(R.drawable.ht_nopic);
	public static final DisplayImageOptions listImageOptions = defaultImageOptions;
	public static final DisplayImageOptions galleryImageOptions = defaultImageOptions;
	/** Local files: not cached on disc. */
	public static final DisplayImageOptions localImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ht_nopic).cacheInMemory(true).cacheOnDisc(false)
			.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private static DisplayImageOptions headOptions(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dbHelper = new MySQLiteHelper(this);
		DAOFactory.init(dbHelper);
		DMOFactory.init(this);
		new CrashHandler().install(this);
		initImageLoader();
		initEventBus();
		AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
		AVIMMessageManager.registerDefaultMessageHandler(new ChatMessageHandler(this));
		AVIMMessageManager.setConversationEventHandler(new ConversationEventHandler(this));
		relativeCallFile = new File(getFilesDir(), "relative_call.txt").getAbsolutePath();

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// Upload requests are signed by the server (api/inf/signature.htm); the setting backend.url
		// points the uploads at the backends' stand-in.
		ossClient = new OSSClient(this, System.getProperty("backend.url", "https://oss-cn-shenzhen.aliyuncs.com"),
				new OSSCustomSignerCredentialProvider() {
					@Override
					public String signContent(String content) {
						return "OSS " + ossAccessKeyId + ":" + InfoAPI.uploadSignature(getToken(), content).signature;
					}
				});
	}

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(headImageOptions).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Installs the default EventBus with the generated subscriber index. The index names most
	 * screens, so it is looked up by name: without it EventBus finds subscribers by reflection.
	 */
	private void initEventBus() {
		EventBusBuilder builder = EventBus.builder();
		try {
			builder.addIndex((SubscriberInfoIndex) Class.forName("com.kp5000.Main.MyEventBusIndex").newInstance());
		} catch (ReflectiveOperationException e) {
			// subscribers are found by reflection
		}
		try {
			builder.installDefaultEventBus();
		} catch (EventBusException e) {
			// An earlier App instance of this process (a test host makes one per test) installed it.
		}
	}

	public static Context getContext() {
		return getAppContext();
	}

	public static SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

	/**
	 * The logged-in member id; a screen opened without login (fingerprint unlock) reads the
	 * stored one.
	 */
	public static Integer getMemberId() {
		if (memberId == null) {
			memberId = DAOFactory.getParameterDAO().getLoginId();
		}
		return memberId;
	}

	public static Integer getMbId() {
		return getMemberId();
	}

	public static Integer getMbid() {
		return getMemberId();
	}

	public static Integer getCurrentMemberId() {
		return getMemberId();
	}

	public static Integer getCurrentMbId() {
		return getMemberId();
	}

	public static Integer getLoginId() {
		return getMemberId();
	}

	public static Integer getLoginMemberId() {
		return getMemberId();
	}

	public static Integer getMyMemberId() {
		return getMemberId();
	}

	public static Integer getOwnerId() {
		return getMemberId();
	}

	public static Integer getOwnerMbId() {
		return getMemberId();
	}

	public static Integer getMbidToken() {
		return getMemberId();
	}

	public static Integer getSessionKey() {
		return getMemberId();
	}

	/** The login token; a screen opened without login reads the stored one. */
	public static String getToken() {
		if (token == null) {
			token = DAOFactory.getParameterDAO().getToken();
		}
		return token;
	}

	public static String getSession() {
		return getToken();
	}

	public static String getSessionId() {
		return getToken();
	}

	public static String getUserToken() {
		return getToken();
	}

	public static String getLoginParams() {
		return getToken();
	}

	public static String getPhoneNum() {
		if (phoneNum == null) {
			phoneNum = DAOFactory.getParameterDAO().getPhoneNum();
		}
		return phoneNum;
	}

	public static String getPhone() {
		return getPhoneNum();
	}

	public static String getUserPhone() {
		return getPhoneNum();
	}

	public static Member getCurrentMember() {
		return DAOFactory.getMemberDAO().get(getMemberId());
	}

	public static Member getMember() {
		return getCurrentMember();
	}

	public static String getConversationId() {
		return sysConversationId;
	}

	public static void setSysConversationId(String conversationId) {
		sysConversationId = conversationId;
	}

	/** A new file path for a picture taken or clipped by the app. */
	public static String createImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "kaopu/image");
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".png").getAbsolutePath();
	}

	public static ProgressDialog createProgressDialog(Context ctx, String msg) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setMessage(msg != null ? msg : "请稍等...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		return dialog;
	}

	public static ProgressDialog createLoadingDialog(Context ctx, String msg) {
		return createProgressDialog(ctx, msg);
	}
}
