/*
 * Full-screen entry activity that sends a launch to the right screen, either from a serialized
 * push-message extra or from a data URI, while a boot image loads behind it. onCreate routes the
 * launch intent first and then asks the server for the boot image. Message launches are matched on
 * the message's _lctype and its sys_type attribute. URI launches first verify the login token,
 * then either open a video detail screen or log the user out. Screens started with request code
 * 257 report back to onActivityResult, which replaces this activity with MainTabActivity.
 */
package com.kp5000.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.activity.LoginActNews;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.addresslist.NewFriendAct;
import com.kp5000.Main.activity.circle.CircleDetailAct;
import com.kp5000.Main.activity.kpmsg.KpMessageAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.photo.myphoto.VideoDetailAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ContactInfoResult;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.RelativeDB;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.model.Video4H5;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.BootResult;
import com.kp5000.Main.retrofit.service.KpService;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 通用入口界面
 */
public class CommonInvokerActivity extends Activity {

    private ImageView logoView;
    /**
     * Message taken from the "systemMessage" extra by the last handleLaunchIntent call; null when
     * the extra is missing, fails to deserialize, or holds another type.
     */
    private LeanCloudMessage.Message systemMessage;
    /**
     * Boot background: it gets the server image, or the bundled boot_page drawable when the
     * request or the image load fails.
     */
    private RelativeLayout backgroundLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the first layout already has no
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_common_invoker);

        backgroundLayout=(RelativeLayout)findViewById(R.id.rl_bg);
        logoView=(ImageView)findViewById(R.id.iv_logo);

        //启动界面外跳协议处理
        handleLaunchIntent(getIntent());

        // Runs even when routing has already started another screen, so the background still gets
        // filled while the activity is alive.
        requestBootPage();
    }
    /**
     * Sends the common params to getStartPage. On success the result goes to showBootPage; on
     * failure the bundled boot_page drawable becomes the background.
     */
    private void requestBootPage(){
        Map<String, Object> params = new HashMap<String, Object>();
        CommonParamsUtils.addCommonParams(params);
        Call<BootResult> call=RetrofitFactory.create(KpService.class).getStartPage(params);
        ApiRequest<BootResult> bootRequest=new ApiRequest<>(call);
        bootRequest.request(this, new ApiRequest.ResponseListener<BootResult>() {
            @Override
            public void onSuccess(BootResult result) {
                showBootPage(result);
            }

            @Override
            public void onFail(String s) {
                backgroundLayout.setBackgroundDrawable(
                        new BitmapDrawable(ImageUtils.decodeResource(CommonInvokerActivity.this, R.drawable.boot_page)));
            }
        });

    }

    /**
     * A null result or a blank imgUrl leaves the layout's own background as it is, because this
     * case has no fallback.
     */
    private void showBootPage(BootResult result){
        if(result!=null&&!StringUtils.isBlank(result.imgUrl)){
            // Glide is bound to the application context, so the load is not tied to this
            // activity's lifecycle. DiskCacheStrategy.ALL caches both the source and the decoded
            // image for later launches.
            Glide.with(App.getAppContext()).asBitmap()
                    .load(result.imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(){
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                            backgroundLayout.setBackground(new BitmapDrawable(bitmap));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            backgroundLayout.setBackgroundDrawable(
                                    new BitmapDrawable(ImageUtils.decodeResource(CommonInvokerActivity.this, R.drawable.boot_page)));
                        }
                    });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before routing, because handleLaunchIntent reads the URI from
        // getIntent() but reads the extras from its argument.
        setIntent(intent);
        handleLaunchIntent(intent);
    }

    /**
     * With no data URI, the method routes by the message extra; with a URI, it verifies the login
     * token first. A message whose type or sys_type matches no branch starts nothing, and the
     * activity stays on the boot screen.
     */
    private void handleLaunchIntent(Intent intent) {
        Uri uri = getIntent().getData();
        if(uri == null){
            Object messageExtra;
            // Deserializing the extra can throw a RuntimeException; a failure here is treated the
            // same as having no message.
            try {
                messageExtra = intent.getSerializableExtra("systemMessage");
            } catch (RuntimeException e) {
                e.printStackTrace();
                messageExtra = null;
            }
            systemMessage = messageExtra instanceof LeanCloudMessage.Message
                    ? (LeanCloudMessage.Message) messageExtra : null;
            if(systemMessage != null && systemMessage._lctype != null) {
                // The value is compared against a boxed Integer, so the branch matches only when
                // _lctype holds the Integer 54, not a Long or a String.
                if(systemMessage._lctype.equals(54)) {
                    Map<String, Object> props = systemMessage._lcattrs;
                    // sys_type must be an Integer. If the attributes are null or the value has
                    // another type, no screen is opened.
                    if(props != null && props.get("sys_type") instanceof Integer){
                        switch ((Integer) props.get("sys_type")) {
                            // Example: mem_id 35 while App.memberId is 35 opens MyInfoEditActNew.
                            // mem_id 36 opens MyInfoDetail with extra "id" = 36.
                            case 2: // 2 成员资料
                                Object memIdValue = props.get("mem_id");
                                // A missing or non-Integer mem_id skips the profile screen and
                                // goes straight to the main tab.
                                if (!(memIdValue instanceof Integer)) {
                                    openMainTab();
                                    break;
                                }
                                Intent i = new Intent();
                                int memberId = ((Integer)memIdValue).intValue();
                                if (App.memberId == memberId) {
                                    i.setClass(CommonInvokerActivity.this, MyInfoEditActNew.class);
                                } else {
                                    i.setClass(CommonInvokerActivity.this, MyInfoDetail.class);
                                    i.putExtra("id", memberId);
                                }
                                startActivityForResult(i, 257);
                                // The contact is refreshed in the background after the profile
                                // screen has started; the screen does not wait for it.
                                new LoadContactAsyncTask().execute(memberId);
                                break;
                            case 1: // 1 新朋友
                                // The "new_friend" red mark is reset to 0 before the list opens,
                                // so the badge is cleared.
                                DAOFactory.getRedMarkDAO().updateOrAdd("new_friend", 0);
                                startActivityForResult(new Intent(CommonInvokerActivity.this, NewFriendAct.class), 257);
                                break;
                            case 10:
                                Object lfDpIdValue = props.get("lfDpId");
                                // lfDpId has to be an Integer; otherwise the main tab opens
                                // instead of CircleDetailAct.
                                if (!(lfDpIdValue instanceof Integer)) {
                                    openMainTab();
                                    break;
                                }
                                Intent intent1 = new Intent(CommonInvokerActivity.this, CircleDetailAct.class);
                                int lifeDpId = ((Integer)lfDpIdValue).intValue();
                                intent1.putExtra("mbId", App.getMemberId());
                                intent1.putExtra("lifeDpId", lifeDpId);
                                startActivityForResult(intent1, 257);
                                break;
                            default:
                                // Any other sys_type does the same as openMainTab: it clears the
                                // task, starts the main tab and finishes.
                                Intent startActivityIntent4 = new Intent(CommonInvokerActivity.this, MainTabActivity.class);
                                startActivityIntent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(startActivityIntent4);
                                finish();
                                break;
                        }
                    }
                }else if(systemMessage._lctype.equals(64)){
                    Map<String, Object> props = systemMessage._lcattrs;
                    if(props != null && props.get("sys_type") instanceof Integer){
                        switch ((Integer) props.get("sys_type")) {
                            case 2: //系统信息，接口推送消息
                                try {
                                    // The cast, the parse and the decode below all throw on bad
                                    // data: a non-String infoType, a null or non-numeric infoType,
                                    // or a null infoLink. Each case lands in the catch and opens
                                    // KpMessageAct. An infoType of "1" opens the message list; any
                                    // other number opens WebAct with the percent-decoded infoLink.
                                    int infoType = Integer.parseInt((String) props.get("infoType"));
                                    if (infoType == 1) {
                                        //普通消息类型
                                        startActivityForResult(new Intent(getApplicationContext(), KpMessageAct.class), 257);
                                    } else {
                                        //解析url，跳转到相应H5页面
                                        String url = URLDecoder.decode((String) props.get("infoLink"), "UTF-8");
                                        Intent webIntent = new Intent(CommonInvokerActivity.this, WebAct.class);
                                        webIntent.putExtra("url", url);
                                        startActivityForResult(webIntent, 257);
                                    }
                                } catch (Exception e) {
                                    // 消息解析异常，进入普通消息页面
                                    e.printStackTrace();
                                    startActivityForResult(new Intent(getApplicationContext(), KpMessageAct.class), 257);
                                }
                                break;
                            // Other sys_type values under type 64 start nothing, so this activity
                            // stays open.
                            default:
                                break;
                        }
                    }
                }
            }
        }else{
            checkMemberThenOpen(uri);
        }
    }

    /**
     * Loads one contact off the main thread through ContactAPI, using the member id passed to
     * execute, and stores it with the contact DMO only when the call succeeds. doInBackground
     * always yields null, and onContactLoaded is an empty hook. As an inner class, it keeps a
     * reference to the activity while it runs.
     */
    class LoadContactAsyncTask extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            return fetchContact(params);
        }

        protected String fetchContact(Integer... params){
            ContactInfoResult result = ContactAPI.getContact(null, App.getToken(), params[0]);
            if(result.isSuccess()){
                DMOFactory.getContactDMO().update(result.contact);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onContactLoaded(result);
        }

        protected void onContactLoaded(String result) {
        }
    }

    /**
     * Every outcome that ApiRequest reports as a failure leads to a full logout, not only an
     * invalid token.
     */
    private void checkMemberThenOpen(final Uri uri){
        //检查登录状态是否有效
        Map<String, Object> params = new HashMap<>();
        CommonParamsUtils.addCommonParams(params);
        Call<BaseResult> call= RetrofitFactory.create(MemberService.class).verifyToken(params);
        ApiRequest<BaseResult> apiRequest=new ApiRequest<>(call);
        apiRequest.request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                openFromParams(uri);
            }

            @Override
            public void onFail(String s) {
                logoutAndRestart();
            }
        });
    }

    private void openFromParams(Uri uri){
        // A missing type opens the main tab, since switching on a null String is not
        // allowed.
        String type=uri.getQueryParameter("type");//1-video detail
        String params=uri.getQueryParameter("params");
        // A blank params value also opens the main tab, because no screen can be built without it.
        if(StringUtils.isBlank(params) || type == null){
            openMainTab();
        }else{
            switch (type){
                case "1"://视频详情
                    try {
                        // Example: params {"forumId":"12"} opens VideoDetailAct with mPostId 12. A
                        // forumId of "abc" throws NumberFormatException and falls back to the main
                        // tab, and so do a blank forumId and malformed JSON.
                        Video4H5 video=JSON.parseObject(params,Video4H5.class);
                        if(video!=null&&!StringUtils.isBlank(video.forumId)){
                            try {
                                int forumId=Integer.parseInt(video.forumId);
                                Intent intent = new Intent(CommonInvokerActivity.this,VideoDetailAct.class);
                                intent.putExtra("mPostId", forumId);
                                startActivityForResult(intent, 257);
                            }catch (Exception e){
                                e.printStackTrace();
                                openMainTab();
                            }
                        }else{
                            openMainTab();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        openMainTab();
                    }
                    break;
                default:
                    openMainTab();
                    break;
            }
        }
    }
    /**
     * Clears the login info, the parameter table, the relatives database, the IM session and the
     * cached preferences. It then starts LoginActNews in a cleared task, so the back button cannot
     * return to logged-in screens.
     */
    private void logoutAndRestart(){
        App.loginInfo = null;
        DAOFactory.getParameterDAO().deleteAll();
        RelativeDB db = new RelativeDB(new MySQLiteHelper(this));
        db.deleteAll();
        //leanCloud close
        openImClient();
        SharedPrefUtil.getInstance(this).putString("isToday", "");
        SharedPrefUtil.getInstance(this).putString("birthdayRelativeUpdate", "");
        SharedPrefUtil.getInstance(this).putString("birthdayUpdate", "");
        SharedPrefUtil.getInstance(this).putString("dripDraftContent", "");
        SharedPrefUtil.getInstance(this).putString("dripDraftIds", "");
        SharedPrefUtil.getInstance(this).putBoolean("is_lock_on", false);
        SharedPrefUtil.getInstance(this).putBoolean("isFingerprintOn", false);
        Intent logoutIntent = new Intent(this, LoginActNews.class);
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(logoutIntent);
        finish();
    }
    /**
     * With no client, it creates one for the current member id and closes it once the asynchronous
     * open succeeds; a failed open drops the client. An existing client is closed directly.
     * App.memberId is reset to 0 only after getInstance has read the id, so the client is still
     * keyed to the logged-out member.
     */
    private void openImClient() {
        if (App.imClient == null) {
            App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
            App.imClient.open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient client, AVIMException e) {
                    if (e != null) {
                        Log.e("famlink", "leanCloud出错了", e);
                        App.imClient = null;
                    } else {
                        closeImClient();
                    }
                }
            });

        } else {
            closeImClient();
        }
        App.memberId = 0; //会员id
    }

    /**
     * The close result is ignored, and App.imClient keeps its reference afterwards.
     */
    private void closeImClient() {
        if (App.imClient != null) {
            App.imClient.close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 257 is handled. Every routed screen uses it, so whatever result it
        // returns leads to the main tab.
        if(requestCode == 257) {
            openMainTab();
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK removes the existing task, so the main tab becomes its root and
     * this activity ends.
     */
    private void openMainTab(){
        Intent startActivityIntent = new Intent(CommonInvokerActivity.this, MainTabActivity.class);
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startActivityIntent);
        finish();
    }
}
