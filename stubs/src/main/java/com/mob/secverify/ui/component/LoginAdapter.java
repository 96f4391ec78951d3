// Stand-in for MobTech SecVerify's com.mob.secverify.ui.component.LoginAdapter (not served):
// the base of an app's custom operator sign-in page. The page holds the SDK's views (title
// bar, body, masked number, agreement box, login button) in a container; an adapter reads
// them and adds its own. SecVerify here never opens the page (no operator), so nothing
// attaches an adapter; attach() builds the page's views for the activity that would host it.
package com.mob.secverify.ui.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class LoginAdapter implements View.OnClickListener {

    private Activity activity;
    private FrameLayout containerView;
    private RelativeLayout titlelayout;
    private LinearLayout bodyView;
    private TextView securityPhoneText;
    private CheckBox agreementCheckbox;
    private Button loginBtn;

    /** Builds the page's views in the given activity and starts the adapter. */
    public void attach(Activity activity) {
        this.activity = activity;
        containerView = new FrameLayout(activity);
        titlelayout = new RelativeLayout(activity);
        bodyView = new LinearLayout(activity);
        bodyView.setOrientation(LinearLayout.VERTICAL);
        securityPhoneText = new TextView(activity);
        agreementCheckbox = new CheckBox(activity);
        loginBtn = new Button(activity);
        loginBtn.setOnClickListener(this);
        bodyView.addView(securityPhoneText);
        bodyView.addView(agreementCheckbox);
        bodyView.addView(loginBtn);
        containerView.addView(titlelayout);
        containerView.addView(bodyView);
        activity.setContentView(containerView);
        onCreate();
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    @Override
    public void onClick(View v) {
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public RelativeLayout getTitlelayout() {
        return titlelayout;
    }

    public ViewGroup getBodyView() {
        return bodyView;
    }

    public TextView getSecurityPhoneText() {
        return securityPhoneText;
    }

    public CheckBox getAgreementCheckbox() {
        return agreementCheckbox;
    }

    public Button getLoginBtn() {
        return loginBtn;
    }
}
