/*
 * Password login form. It collects a phone number and a password, keeps the login button's enabled
 * state in step with both fields, and passes the trimmed values to a registered
 * OnClickEventListener, which does the actual login. onCreateView first binds the views and
 * prefills the account. It then attaches the watchers and click handlers, and finally replaces the
 * account with the phone number of the remembered member if one is stored. The host activity must
 * be a LoginActNews.
 */
package com.kp5000.Main.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContainsEmojiEditText;

public class LoginPasswordFragment extends BaseFragments {

    private TextView captchaView;

    /**
     * Callbacks the host supplies; both receive trimmed account and password text, which can be
     * empty on the captcha path.
     */
    public interface OnClickEventListener {
        void onCaptchaLogin(String account, String pwd);

        void onPasswordLogin(String account, String pwd);
    }

    /**
     * While this is null, clicks on the captcha link and the login button do nothing.
     */
    public OnClickEventListener listener;

    private Button loginButton;

    private ContainsEmojiEditText phoneEditText;

    private ContainsEmojiEditText passwordEditText;

    /**
     * Account shown when the view is created. It is applied before the watchers are attached, so
     * on its own it does not change the login button state.
     */
    private String pendingAccount;

    private LoginActNews activity;

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.listener = listener;
    }

    private String savedPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_password_framgent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root view.
        View view = inflater.inflate(getLayoutId(), null);

        // Throws ClassCastException if the fragment is attached to any other activity type.
        activity = (LoginActNews) getActivity();

        bindViews(view);

        if (!TextUtils.isEmpty(pendingAccount)) {
            phoneEditText.setText(pendingAccount);
            phoneEditText.setSelection(pendingAccount.length());
        }

        setupTextWatchers();

        setupClickListeners();

        // Runs after the watchers are attached, so a saved phone number overrides pendingAccount
        // and also re-evaluates the login button.
        loadSavedPhone();

        return view;
    }

    private void loadSavedPhone() {
        // -1 marks that no member is remembered; nothing is loaded then, and the field keeps
        // whatever pendingAccount set.
        int userId = SharedPrefUtil.getInstance(getContext()).getInt("userMemberId", -1);
        if(userId == -1) {
            return;
        }
        Member savedMember = DAOFactory.getMemberDAO().get(userId);
        if(savedMember != null) {
            savedPhone = savedMember.phoneNum;
            if(!StringUtils.isEmpty(savedPhone)) {
                phoneEditText.setText(savedPhone);
                phoneEditText.setSelection(phoneEditText.getText().length());
            }
        }
    }

    private void setupTextWatchers() {
        phoneEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // The button is enabled only when both trimmed fields are non-empty. For example,
            // account "abc" with password "   " trims the password to empty and disables the
            // button.
            public void afterTextChanged(Editable s) {
                String account = s.toString().trim();
                String pwd = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Mirror of the phone watcher, so editing either field re-checks both.
            public void afterTextChanged(Editable s) {
                String pwd = s.toString().trim();
                String account = phoneEditText.getText().toString().trim();

                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });

    }

    /**
     * Call only after onCreateView has bound the field, and pwd must be non-null because its
     * length is read. Setting the text also fires the password watcher, which updates the login
     * button.
     */
    public void setPassword(String pwd) {
        passwordEditText.setText(pwd);
        passwordEditText.setSelection(pwd.length());
    }

    private void setupClickListeners() {
        // Forwards the current trimmed values even when they are empty, leaving validation to the
        // listener.
        captchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String account = phoneEditText.getText().toString().trim();
                    String pwd = passwordEditText.getText().toString().trim();
                    listener.onCaptchaLogin(account, pwd);
                }
            }
        });

        // Values are re-read from the fields at click time rather than kept from the watchers.
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String account = phoneEditText.getText().toString()
                        .trim();
                String pwd = passwordEditText.getText().toString().trim();
                if (listener != null) {
                    listener.onPasswordLogin(account, pwd);
                }
            }
        });
    }

    private void bindViews(View view) {
        // Each cast assumes the layout declares that id with that view type. All four views must
        // be bound before the watchers and listeners are attached.
        phoneEditText = (ContainsEmojiEditText) view.findViewById(R.id.ceet_login_account);
        passwordEditText = (ContainsEmojiEditText) view.findViewById(R.id.et_password);
        captchaView = (TextView) view.findViewById(R.id.tv_captcha);
        loginButton = (Button) view.findViewById(R.id.login_button);
    }
}
