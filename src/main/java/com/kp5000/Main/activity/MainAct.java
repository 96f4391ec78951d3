/*
 * Splash screen that decides where the app goes next and shows a boot image meanwhile. onCreate
 * reads the stored login id and token, then posts a delayed handler message that routes to the
 * fingerprint screen, the lock screen or a token check. The handler starts the next activity and
 * finishes this one. The token check runs on an AsyncTask that races a fallback timer, and
 * onDestroy drops any messages still pending. The boot image is fetched from the server separately
 * and only changes the background.
 */
package com.kp5000.Main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.face.MemberAIP;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.RelativeDB;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.BootResult;
import com.kp5000.Main.retrofit.service.KpService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.vvpen.ppf.utils.StringUtils;

import java.util.HashMap;

import retrofit2.Call;

public class MainAct extends Activity implements View.OnClickListener {

    /**
     * Read once in onCreate from the parameter store; published to App only when the main screen
     * is opened.
     */
    private Integer loginId;
    private String token;

    private RelativeLayout backgroundLayout;
    private ImageView logoView;

    private boolean initialized = false;

    private String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        // When a launcher intent lands in a task that already has activities below this one, this
        // screen finishes at once, so the running task comes forward instead of a second splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();

                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_bg);
        logoView = (ImageView) findViewById(R.id.iv_logo);

        loginId = DAOFactory.getParameterDAO().getLoginId();
        token = DAOFactory.getParameterDAO().getToken();

        // Only warns; the routing below runs either way.
        if (!isNetworkConnected(this)) {
            Toast.makeText(this, "找不到网络连接，请检查网络设置", Toast.LENGTH_LONG).show();
        }

        // Fingerprint takes priority over the lock screen. The lock screen is used only when a
        // login id and a non-blank token exist, and every other case goes to message 260, all
        // after the same 500 ms delay.
        boolean isLockOn = SharedPrefUtil.getInstance(this).getBoolean("is_lock_on", false);

        boolean isFingerOn = SharedPrefUtil.getInstance(this).getBoolean("isFingerprintOn", false);
        if (isFingerOn) {
            handler.sendEmptyMessageDelayed(261, 500);
        } else if (isLockOn && loginId != null && !StringUtils.isBlank(token)) {
            handler.sendEmptyMessageDelayed(258, 500);
        } else {
            handler.sendEmptyMessageDelayed(260, 500);
        }

        // Runs alongside the delayed routing; it only affects the background and never navigates.
        loadBootImage();
    }

    private void loadBootImage() {
        HashMap<String, Object> params = new HashMap<>();
        CommonParamsUtils.addCommonParams(params);

        KpService kpService = RetrofitFactory.createService(KpService.class);

        Call<BootResult> call = kpService.getStartPage(params);
        new ApiRequest<BootResult>(call).execute(MainAct.this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                applyBootImage((BootResult) baseResult);
            }

            @Override
            public void onFail(String failMsg) {
                // A failed request falls back to the bundled boot_page image.
                backgroundLayout.setBackgroundDrawable(new BitmapDrawable(ImageUtils.decodeResource(MainAct.this, R.drawable.boot_page)));
            }

            public void applyBootImage(BootResult result) {
                // A successful response with no image URL leaves the layout's own background
                // unchanged.
                if (result != null && !com.kp5000.Main.utils.StringUtils.isEmpty(result.imgUrl)) {
                    // Loaded through the application context, so the request is not bound to this
                    // activity's lifecycle and the callback can arrive after it finishes.
                    Glide.with(App.getContext()).asBitmap()
                            .load(result.imgUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                    backgroundLayout.setBackground(new BitmapDrawable(bitmap));
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    backgroundLayout.setBackgroundDrawable(new BitmapDrawable(ImageUtils.decodeResource(MainAct.this, R.drawable.boot_page)));
                                }
                            });
                }
            }
        });
    }

    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns true only when an active network exists, reports connected and is in the
        // CONNECTED state; a missing service or any exception yields false.
        boolean flag = false;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cwjManager != null) {
                NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();

                if (networkinfo != null && networkinfo.isConnected()) {
                    if (networkinfo.getState() == NetworkInfo.State.CONNECTED)
                        flag = true;
                }
            }
        } catch (Exception e) {
            Log.v("error", e.toString());
        }
        return flag;
    }

    /**
     * Set once the login screen is opened, so a late token check result does nothing (as it does
     * once this screen is finishing).
     */
    private boolean loginRedirected = false;

    /**
     * Message codes: 257 opens the main tabs with the stored credentials, 258 the lock screen, 259
     * the login screen, 260 checks for credentials and starts token validation, and 261 the
     * fingerprint screen. Each case that navigates also finishes this activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257:
                    // Credentials become global only here, on the way to the main screen.
                    App.memberId = loginId;
                    App.token = token;

                    Intent intent = new Intent(MainAct.this, MainTabActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 258:
                    intent = new Intent(MainAct.this, LockAct.class);
                    intent.putExtra("from_loading", true);
                    startActivity(intent);
                    finish();
                    break;
                case 259:
                    loginRedirected = true;

                    Intent intent2 = new Intent(MainAct.this, LoginActNews.class);
                    startActivity(intent2);
                    finish();
                    break;
                case 260:
                    // Without credentials the user goes straight to login. Otherwise a 4000 ms
                    // timer to the main screen races the token check, so a check that has not
                    // returned by then still lets the user in.
                    if (loginId == null || StringUtils.isBlank(token)) {
                        sendEmptyMessage(259);
                    } else {
                        sendEmptyMessageDelayed(257, 4000);
                        new CheckTokenAsyncTask().execute(token);
                    }
                    break;
                case 261: {
                    Intent i = new Intent(MainAct.this, FingerprintAct.class);
                    i.putExtra("isLoading", true);
                    startActivity(i);
                    finish();
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending navigation, so a delayed message cannot start an activity after this one
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    class CheckTokenAsyncTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return checkToken(params);
        }

        @Override
        protected void onPostExecute(Boolean tokenIsValid) {
            onTokenChecked(tokenIsValid);
        }

        /**
         * A null result counts as valid, so only an explicit unsuccessful response sends the user
         * back to login.
         */
        protected Boolean checkToken(String... params) {
            String token = params[0];

            com.kp5000.Main.api.result.BaseResult result = MemberAIP.verifyToken(token);

            if (result == null || result.isSuccess()) {
                return true;
            } else {
                return false;
            }
        }

        protected void onTokenChecked(Boolean tokenIsValid) {
            // Example: if the check returns after 5 s, the 4 s timer has already opened the main
            // screen and this activity is finishing, so the result is ignored. If it returns after
            // 1 s, the timer is cancelled and the main screen opens 3 s after the result instead.
            if (!loginRedirected && !isFinishing()) {
                handler.removeMessages(259);
                handler.removeMessages(257);
                if (tokenIsValid) {
                    handler.sendEmptyMessageDelayed(257, 3000);
                } else {
                    // An invalid token clears the stored parameters and the relative database
                    // before the redirect, so stored login data is gone before the login screen
                    // opens.
                    DAOFactory.getParameterDAO().deleteAll();

                    RelativeDB relativeDB = new RelativeDB(new MySQLiteHelper(MainAct.this));
                    relativeDB.deleteAll();
                    AppToast.showShort("登录超时或已经在其他设备登录，请重新登录");

                    handler.sendEmptyMessage(259);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Re-reads credentials from storage instead of using the fields captured in onCreate. It
        // then opens login or the main tabs as messages 259 and 257 do, but without the token
        // check.
        Integer id = DAOFactory.getParameterDAO().getLoginId();
        String token = DAOFactory.getParameterDAO().getToken();
        if (id == null || StringUtils.isBlank(token)) {
            Intent intent = new Intent(this, LoginActNews.class);
            startActivity(intent);
            finish();
        } else {
            App.memberId = id;
            App.token = token;
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0) {
            Message msg = new Message();
            handler.sendMessage(msg);
        }
    }

}
