/*
 * Shows the About screen: the installed version name, an update indicator, and rows for help,
 * update checking, a feature guide and the terms page. onCreate starts a background task that
 * fetches the server's version info and about info. When both come back, the task sets the
 * indicator and makes the feature guide row clickable. Separately, loadTermsUrl asks the server
 * for the terms page address and stores it in the static termsUrl, which the terms link reads when
 * tapped. A tap before that address arrives re-sends the request and shows an error toast instead.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.WebTainmentAct;
import com.kp5000.Main.activity.relative.FunctionWebAct;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.AppUpdate;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.StringUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

import retrofit2.Call;

public class AboutAct extends SwipeBackBaseActivity {

    private TextView versionText;
    private ImageView updateIndicator;  // 版本更新提示
    private LinearLayout functionIntroLayout;
    private LinearLayout helpFeedbackLayout; // 帮助反馈
    private TextView useTermsText;
    private LinearLayout updateCheckLayout; // 检查更新

    private InfoAPI.VersionInfo versionInfo;
    private int unusedCounter = 0;

    private String guideUrl; // 引导页URL
    private String functionIntroTitle;

    /**
     * Static, so a URL fetched by one instance stays readable by later instances of this screen in
     * the same process; each onCreate still requests it again.
     */
    private static String termsUrl; // 使用条款与隐私政策

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started before the views are looked up, which works because onPostExecute runs on the
        // main thread only after onCreate has returned. execute receives the String[] itself as
        // its varargs array, so the cast to String[] in doInBackground succeeds.
        new MyAsyncTask().execute(new String[0]);

        versionText = (TextView) this.findViewById(R.id.version_number);
        updateIndicator = (ImageView) this.findViewById(R.id.check_update);
        functionIntroLayout = (LinearLayout) this.findViewById(R.id.function_introduction);
        helpFeedbackLayout = (LinearLayout) this.findViewById(R.id.help_feedback);
        updateCheckLayout = (LinearLayout) this.findViewById(R.id.update_check);
        useTermsText = (TextView) findViewById(R.id.use_terms);

        // Read only when the feature guide row is tapped, and that row gets its listener only
        // after the version task succeeds.
        guideUrl = APIFactory.remoteBaseUrl + "/guide/guide.htm";
        functionIntroTitle = "功能介绍";

        // 显示版本信息
        try {
            versionText.setText(ComomUtils.getVersionName(AboutAct.this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ImageButton returnBtn = (ImageButton) this.findViewById(R.id.btn_img);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        helpFeedbackLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(AboutAct.this, HelpFeedbackAct.class);
                    startActivity(intent);
                }
            }
        });

        // 检查版本更新
        updateCheckLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // 主动检查版本升级
                AppUpdate update = new AppUpdate();
                update.checkUpdate(AboutAct.this, true);
            }
        });

        // 使用条款与隐私政策
        useTermsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isClickAllowed()) {
                    // Blank covers both a request not yet answered and an answer with no url; the
                    // user must tap again once the re-sent request has completed.
                    if (StringUtils.isBlank(termsUrl)) {
                        loadTermsUrl();// 避免未发送请求，或者请求失败之后，在此重新发送请求
                        AppToast.showShort("网络请求错误，请稍后再试！");
                    } else {
                        Intent intent = new Intent(AboutAct.this, WebTainmentAct.class);
                        intent.putExtra("title", "使用条款与隐私政策");
                        intent.putExtra("url", termsUrl);
                        startActivity(intent);
                    }
                }
            }
        });

        // Sent on every creation, even when termsUrl already holds a value from an earlier
        // instance.
        loadTermsUrl();// 加载使用条款与隐私政策url
    }

    /**
     * Raw AsyncTask: doInBackground runs fetchVersionInfo off the main thread, and onPostExecute
     * passes its String result to showUpdateState on the main thread.
     */
    class MyAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchVersionInfo((String[]) params);
        }

        protected void onPostExecute(Object result) {
            showUpdateState((String) result);
        }

        /**
         * Failures of checkVersion are only printed, leaving versionInfo null or at its earlier
         * value, yet getAboutInfo is still called and its result returned.
         */
        protected String fetchVersionInfo(String... params) {
            try {
                versionInfo = InfoAPI.checkVersion(null, "靠谱");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The about text is not displayed; showUpdateState uses it only as a non-null success
            // check.
            return APIFactory.infoApi.getAboutInfo();
        }

        protected void showUpdateState(String result) {
            // Both calls must have produced a value, otherwise the indicator keeps its layout
            // state and the feature guide row never gets a click listener.
            if (result != null && versionInfo != null) {
                try {
                    // A negative result from comparing the installed version name with the
                    // server's version shows the indicator; zero or positive hides it.
                    if (StringUtils.compareVersion(ComomUtils.getVersionName(AboutAct.this), versionInfo.version) < 0) {
                        updateIndicator.setVisibility(View.VISIBLE);
                    } else {
                        updateIndicator.setVisibility(View.GONE);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // 功能介绍
                functionIntroLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isClickAllowed()) {
                            Intent intent = new Intent(AboutAct.this, FunctionWebAct.class);
                            intent.putExtra("title", functionIntroTitle);
                            intent.putExtra("url", guideUrl);
                            startActivity(intent);
                        }
                    }
                });

            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.about;
    }

    private void loadTermsUrl() {
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        // The request is the shared common parameters plus this urlNo; the url field of the reply
        // becomes termsUrl.
        map.put("urlNo", "0006");
        final Call call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.buildParams(map));

        final ApiRequest<OutUrlResult> request = new ApiRequest<>(call);
        request.send(this, new ApiRequest.ResponseListener<OutUrlResult>() {

            @Override
            public void onSuccess(OutUrlResult result) {
                handleResult(result);
            }

            // Failures are ignored, so termsUrl keeps whatever it held before, possibly null.
            @Override
            public void onFail(String errStr) {

            }

            // 客户端收到服务端返回的结果做相应的操作
            public void handleResult(OutUrlResult result) {
                // Set on success only; the terms link reads the field at tap time, so no listener
                // has to be re-bound.
                termsUrl = result.url;
            }

        });
    }

}
