/*
 * Shows a fingerprint check screen that returns RESULT_OK and closes when the finger matches, and
 * first opens the main tab screen when launched with isLoading. onCreate reads the launch mode and
 * builds the views and a modal dialog. Each onResume starts a fresh identification session, onStop
 * cancels it, and tapping the fingerprint image restarts it. The shared identifyListener reports
 * each outcome through the dialog's notice text and a shake animation. Mode 2 hides the avatar and
 * login link and closes the screen when the dialog is cancelled.
 */
package com.kp5000.Main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp.android.lib.fingerprintidentify.FingerprintIdentify;
import com.kp.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.view.MyDialog;

public class FingerprintAct extends SwipeBackBaseActivity implements OnClickListener {

    private ImageView headerImageView, fingerprintImageView;
    private TextView tipTextView, loginTextView, noticeTextView;
    private MyDialog fingerprintDialog;
    private Button cancelButton;

    private Animation shakeAnimation;

    /**
     * When true, a successful match also starts MainTabActivity before this screen finishes; it is
     * read once from the launching intent.
     */
    private boolean isLoading;
    /**
     * 1：显示头像和提示
     * 2：隐藏头像和登录入口，取消时关闭页面
     */
    private int identifyType = 1;

    private FingerprintIdentify fingerprintIdentify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLoading = getIntent().getBooleanExtra("isLoading", false);
        identifyType = getIntent().getIntExtra("identifyType", 1);

        initViews();
        // updateViews loads the shake animation used by identifyListener, and initDialog creates
        // the dialog and noticeTextView, so both must run before onResume calls startIdentify.
        updateViews();
        initDialog();
    }

    private void initViews() {
        headerImageView = (ImageView) findViewById(R.id.iv_fingerprint_header);
        fingerprintImageView = (ImageView) findViewById(R.id.iv_fingerprint);
        tipTextView = (TextView) findViewById(R.id.tv_fingerprint_tip);
        loginTextView = (TextView) findViewById(R.id.tv_fingerprint_login);

        fingerprintImageView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
    }

    private void updateViews() {
        if (identifyType == 1) {
            headerImageView.setVisibility(View.VISIBLE);
            tipTextView.setVisibility(View.VISIBLE);

            // In mode 1 the avatar comes from the locally stored record of the signed-in member;
            // with no local record the image view keeps its layout default.
            Member income = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
            if (income != null) {
                Glide.with(this).load(income.headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(headerImageView);
            }
        } else if (identifyType == 2) {
            headerImageView.setVisibility(View.GONE);
            loginTextView.setVisibility(View.GONE);
        }

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    private void initDialog() {
        fingerprintDialog = new MyDialog(this, R.layout.fingerprint_dialog);
        // Because it is not cancelable, the dialog closes through the cancel button, a success, or
        // the delayed dismiss in onFailed.
        fingerprintDialog.setCancelable(false);

        cancelButton = (Button) fingerprintDialog.getCustomView().findViewById(R.id.bt_fingerprint_cancel);
        cancelButton.setOnClickListener(this);

        noticeTextView = (TextView) fingerprintDialog.getCustomView().findViewById(R.id.tv_notice);
    }

    private void startIdentify() {
        // Any earlier session is cancelled first, so repeated taps or a resume do not leave two
        // identifiers running.
        stopIdentify();
        fingerprintIdentify = new FingerprintIdentify(this, new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                // Any exception raised by the library is logged and closes the screen without
                // setting RESULT_OK.
                Log.e("FingerprintAct", String.valueOf(exception.getLocalizedMessage()));
                finish();
            }
        });

        // With no usable fingerprint the stored switch is turned off so it is not offered again.
        // finish() does not return by itself, so the method returns right after it.
        if (!fingerprintIdentify.isFingerprintEnable()) {
            SharedPrefUtil.getInstance(this).putBoolean("isFingerprintOn", false);
            finish();
            return;
        }

        // The guard keeps a restart from a tap, made while the dialog is already up, from showing
        // it twice.
        if (!fingerprintDialog.isShowing()) {
            fingerprintDialog.show();
        }

        noticeTextView.setText("请验证已录入手机指纹");

        fingerprintIdentify.startIdentify(99, identifyListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the dialog if the field is null so startIdentify always has a dialog to show.
        if (fingerprintDialog == null) {
            initDialog();
        }

        startIdentify();
    }

    @Override
    protected void onRestart() {
        isActive = true;
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen releases the sensor session, and onResume starts a new one on return.
        stopIdentify();
    }

    private void stopIdentify() {
        if (fingerprintIdentify != null) {
            fingerprintIdentify.cancelIdentify();
            // Nulling the field lets the next stopIdentify call skip the cancel.
            fingerprintIdentify = null;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_fingerprint;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fingerprint:
                startIdentify();
                break;
            case R.id.tv_fingerprint_login:
                toLogin();
                break;
            case R.id.bt_fingerprint_cancel:
                fingerprintDialog.dismiss();
                stopIdentify();
                // In mode 2 cancelling closes the screen; in mode 1 the screen stays so the user
                // can tap the image again or use the login link.
                if (identifyType == 2) {
                    finish();
                }
                break;
        }
    }

    private BaseFingerprint.FingerprintIdentifyListener identifyListener = new BaseFingerprint.FingerprintIdentifyListener() {
        @Override
        public void onSucceed() {
            //识别成功
            if (isLoading) {
                Intent intent = new Intent(FingerprintAct.this, MainTabActivity.class);
                startActivity(intent);
            }
            // The result is set even when MainTabActivity was just started, so a caller waiting on
            // this screen still receives RESULT_OK.
            setResult(Activity.RESULT_OK);
            fingerprintDialog.dismiss();
            finish();
        }

        @Override
        public void onNotMatch(int availableTimes) {
            noticeTextView.setText("验证失败，请重试!");
            noticeTextView.startAnimation(shakeAnimation);
        }

        @Override
        public void onFailed(int code, CharSequence reason) {
            // For code 7 the library's reason text is shown and the dialog closes one second later
            // while the screen stays open; every other failure code keeps the dialog up with the
            // generic retry text.
            if (code == 7) {
                noticeTextView.setText(reason);
                noticeTextView.startAnimation(shakeAnimation);
                noticeTextView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fingerprintDialog.dismiss();
                    }
                }, 1000);
            } else {
                noticeTextView.setText("验证失败，请重试!");
                noticeTextView.startAnimation(shakeAnimation);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key-down events are consumed here, so back does not leave this screen; key-up and
        // all other events go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
