/*
 * Collects a phone number and an SMS code for code-based login inside LoginActNews. It inserts
 * spaces to show the number as 3-4-4 while the user types. Get-code is enabled only for a valid
 * number unless suppressed is set, and login is enabled only when the number is valid and the code
 * has at least 4 characters. Clicks go to an OnClickCaptchaListener with the spaces removed, and
 * the host drives the get-code button through setGetCodeText and setGetCodeEnabled.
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
import com.base.library.weight.ClearEditText;

public class LoginCaptchaFragment extends BaseFragments {

    private ClearEditText accountInput;
    private ContainsEmojiEditText captchaInput;
    private TextView getCodeView;
    private TextView passwordLoginView;
    private Button loginButton;
    /**
     * The fragment must be hosted by LoginActNews; the cast in onCreateView fails otherwise.
     */
    private LoginActNews activity;
    public OnClickCaptchaListener listener;
    /**
     * When true, updateLoginState leaves the get-code button's enabled state alone, so typing does
     * not override values set by the host.
     */
    private boolean suppressed;
    /**
     * Must be set before onCreateView to prefill the field. It is also passed unchanged as the
     * first argument of onPasswordLoginClick.
     */
    String phone;

    public boolean isSuppressed() {
        return suppressed;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public interface OnClickCaptchaListener {
        void onPasswordLoginClick(String phone, String account);

        void onGetCodeClick(String phone, String code);

        void onLoginClick(String phone, String code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_framgent;
    }

    /**
     * Both setters need the view to exist; getCodeView is null before onCreateView.
     */
    public void setGetCodeText(String getCodeText){
        getCodeView.setText(getCodeText);
    }

    public void setGetCodeEnabled(boolean enabled){
        getCodeView.setEnabled(enabled);
    }

    public void setOnClickCaptchaListener(OnClickCaptchaListener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preset phone is written before the watchers are added, so it is not reformatted.
        // fillSavedPhone runs after them, so its text goes through the formatter and replaces the
        // preset when a saved member has a phone number.
        activity = (LoginActNews) getActivity();
        View view = inflater.inflate(getLayoutId(), null);
        bindViews(view);
        if (!TextUtils.isEmpty(phone)){
            String formatNumber = StringUtils.formatPhoneNumber(phone);
            accountInput.setText(formatNumber);
            accountInput.setSelection(formatNumber.length());
        }
        addTextWatchers();
        setClickListeners();
        updateLoginState();
        fillSavedPhone();
        return view;
    }

    private void bindViews(View view) {
        accountInput = (ClearEditText) view.findViewById(R.id.ceet_login_account);
        captchaInput = (ContainsEmojiEditText) view.findViewById(R.id.et_time);
        getCodeView = (TextView) view.findViewById(R.id.tv_time);
        passwordLoginView = (TextView) view.findViewById(R.id.tv_pwdlogin);
        loginButton = (Button) view.findViewById(R.id.tv_login);
    }

    private void fillSavedPhone() {
        // -1 means no member id has been saved; LoginActNewsRegister writes this key after
        // registration.
        int userId = SharedPrefUtil.getInstance(getContext()).getInt("userMemberId", -1);
        if (userId != -1) {
            Member member = DAOFactory.getMemberDAO().get(userId);
            if (member != null) {
                cachedPhone = member.phoneNum;
                if (!StringUtils.isBlank(cachedPhone)) {
                    accountInput.setText(cachedPhone);
                    accountInput.setSelection(accountInput.getText().length());
                }
            }
        }
    }

    private String cachedPhone;

    private void addTextWatchers() {

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are kept only at index 3 and 8; when the builder reaches length 4 or 9
                // with a digit last, a space is inserted before it. For example, "1381" becomes
                // "138 1", and "13812345678" becomes "138 1234 5678".
                if (s == null || s.length() == 0) return;
                // 按 3-4-4 格式在手机号中插入空格
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9)) {
                            char c = sb.charAt(sb.length() - 1);
                            if (c != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // The setText call triggers this method again, but the second pass yields the same
                // string and stops. The cursor skips forward over an inserted space or steps back
                // on a deletion, and Math.min keeps it inside the new text.
                if (!sb.toString().equals(s.toString())) {
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    accountInput.setText(sb.toString());
                    accountInput.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are removed before validating, and a code shorter than 4 characters keeps
                // login disabled.
                String account = s.toString().trim().replaceAll("\\s", "");
                String pwd = captchaInput.getText().toString().trim();

                updateLoginState();

                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)
                        || !StringUtils.isMobileNumber(account)
                        || pwd.length() < 4) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });

        captchaInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = accountInput.getText().toString().trim().replaceAll("\\s", "");
                String pwd = captchaInput.getText().toString().trim();

                updateLoginState();

                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)
                        || !StringUtils.isMobileNumber(account)
                        || pwd.length() < 4) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });
    }

    private void setClickListeners() {
        // Login starts disabled until a watcher finds both fields valid.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountInput.getText().toString().trim();
                String captcha = captchaInput.getText().toString().trim();

                if (listener != null) {
                    listener.onLoginClick(account.replaceAll("\\s", ""), captcha);
                }
            }
        });

        passwordLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String account = accountInput.getText().toString().trim().replaceAll("\\s", "");
                    // Passes both the preset phone field and the number currently typed, which may
                    // differ.
                    listener.onPasswordLoginClick(phone, account);
                }
            }
        });

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = accountInput.getText().toString().trim();
                String pwd = captchaInput.getText().toString().trim();

                if (listener != null) {
                    listener.onGetCodeClick(phone.replaceAll("\\s", ""), pwd);
                }
            }
        });
    }

    private void updateLoginState(){
        if (!isSuppressed()){
            if (StringUtils.isMobileNumber(accountInput.getText().toString().replaceAll("\\s", ""))){
                setGetCodeEnabled(true);
            }else {
                setGetCodeEnabled(false);
            }
        }
    }

    public String getPhone() {
        // Only the ends are trimmed, so the formatting spaces remain, unlike the values passed to
        // the listener.
        String phone = accountInput.getText().toString().trim();
        return phone;
    }

    public void setCodeText(String code) {
        captchaInput.setText(code);
    }

    /**
     * Passing false does nothing; focus is never cleared here.
     */
    public void focusCodeInput(boolean focus) {
        if (focus){
            captchaInput.requestFocus();
        }
    }
}
