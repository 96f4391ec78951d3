/*
 * Handles an outside share request that arrives as a data URI carrying six query parameters. It
 * asks the server whether the calling app's ID and key are allowed, and if so opens
 * ContactsForwardAct with a ShareModule built from the parameters. A token error clears the local
 * login state and opens the login screen; any other negative or failed reply closes the activity.
 * When the forward screen returns, the main tab is opened.
 */
package com.kp5000.Main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.kp5000.Main.activity.ContactsForwardAct;
import com.kp5000.Main.activity.LoginActNews;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.RelativeDB;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AppPowerResult;
import com.kp5000.Main.retrofit.service.OutInvokerService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OutInvokerActivity extends Activity {
    /**
     * The share fields and credentials are set in onCreate and read later in the asynchronous
     * server callback.
     */
    private String shareTitle;
    private String shareSummary;
    private String shareLogo;
    private String shareUrl;
    private String appId;
    private String appKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_out_invoker);

        // Without a data URI there is nothing to share, so the activity closes.
        Uri uri = getIntent().getData();
        if(uri==null){
            finish();
            return;
        }
        appId=uri.getQueryParameter("AppID");
        appKey=uri.getQueryParameter("AppKey");
        shareTitle=uri.getQueryParameter("Title");
        shareSummary=uri.getQueryParameter("Summary");
        shareLogo=uri.getQueryParameter("Logo");
        shareUrl=uri.getQueryParameter("Url");
        // All six parameters are required; if any is blank, the activity closes without contacting
        // the server.
        if(StringUtils.isBlank(appId)||StringUtils.isBlank(appKey)||StringUtils.isBlank(shareTitle)||
                StringUtils.isBlank(shareSummary)||StringUtils.isBlank(shareLogo)||StringUtils.isBlank(shareUrl)){
            finish();
        }else{
            requestAppPower();
        }
    }

    private void requestAppPower(){
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("appId",appId);
        params.put("appKey",appKey);
        // When the common params have no token, the literal string "token" is sent so the request
        // still carries that field.
        if (!params.containsKey("token")) {
            params.put("token","token");
        }
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the callback
        // on the main thread, so starting activities there is allowed.
        RetrofitFactory.create(OutInvokerService.class).getAppPower(params).enqueue(new Callback<AppPowerResult>() {
            @Override
            public void onResponse(Call<AppPowerResult> call, Response<AppPowerResult> response) {
                // Only an HTTP success with no error body is read; anything else shows the
                // network-error toast and closes.
                if(response.isSuccessful()&&response.errorBody()==null){
                    if(response.body().isRequestSuccess()){
                        AppPowerResult appPowerResult=response.body();
                        // Only a state of exactly "Y" grants the share; any other or missing state
                        // closes the activity.
                        if(appPowerResult!=null&&appPowerResult.state!=null&&appPowerResult.state.equals("Y")){
                            ShareModule shareModule=new ShareModule();
                            shareModule.content=shareSummary;
                            shareModule.title=shareTitle;
                            shareModule.imgUrl=shareLogo;
                            shareModule.shareUrl=shareUrl;
                            shareModule.shareType=548;
                            shareModule.innerType=772;//跳转类型
                            Intent intent = new Intent(OutInvokerActivity.this, ContactsForwardAct.class);
                            // 分享类型
                            intent.putExtra("intent_type", 515);
                            intent.putExtra("share_module", shareModule);
                            OutInvokerActivity.this.startActivityForResult(intent, 257);
                        }else{
                            OutInvokerActivity.this.finish();
                        }
                    }else if(response.body().isTokenError()){
                        // Wipes the member id, the login info, the parameter table, the relatives
                        // database and the two birthday preferences. It then starts LoginActNews
                        // in a cleared task.
                        App.memberId = 0;
                        App.loginInfo = null;
                        DAOFactory.getParameterDAO().deleteAll();
                        RelativeDB db = new RelativeDB(new MySQLiteHelper(OutInvokerActivity.this));
                        db.deleteAll();
                        SharedPrefUtil.getInstance(OutInvokerActivity.this).putString("birthdayRelativeUpdate", "");
                        SharedPrefUtil.getInstance(OutInvokerActivity.this).putString("birthdayUpdate", "");
                        Intent loginIntent = new Intent(OutInvokerActivity.this, LoginActNews.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                        OutInvokerActivity.this.finish();
                    }else{
                        OutInvokerActivity.this.finish();
                    }
                }else{
                    AppToast.show("网络请求返回异常！");
                    OutInvokerActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<AppPowerResult> call, Throwable t) {
                // Transport failures such as timeouts or no connection get the same toast and
                // close as a bad HTTP reply.
                AppToast.show("网络请求返回异常！");
                OutInvokerActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 257 comes back from the forward screen and starts MainTabActivity without
        // clearing the task. Any other code just closes this activity.
        if(requestCode==257){
            startActivity(new Intent(this,MainTabActivity.class));
            finish();
        }else
            finish();

    }
}
