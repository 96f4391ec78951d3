/*
 * Collects a bank card number, real name, ID number and mobile number, and posts them through
 * MyInfoService.submitRealName. Each field's text watcher copies the trimmed text into a String
 * field and reruns updateSubmitState, so the submit button follows every keystroke. The phone
 * watcher compares each 11-character entry with the account phone from App.getPhone(). When the
 * entry differs, it shows the SMS code row, which then becomes required for submit. The send-code
 * button asks MemberService for a code and starts a 60-second countdown on its own label. The
 * server's result code decides whether a dialog closes the activity.
 */
package com.kp5000.Main.activity.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.Model.CertifiModel;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.RegisterRandcodeResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.retrofit.service.MyInfoService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.PhoneValidator;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.kp5000.Main.view.DeleteEditView;
import com.kp5000.Main.view.PublicPopupDialog;

import java.util.Map;

import retrofit2.Call;

/**
 * 实名认证
 */

public class CertificationAct extends SwipeBackBaseActivity implements View.OnClickListener{

    /**
     * Assigned by CertificationAct_ViewBinding when ButterKnife.bind runs in onCreate, so these
     * fields are null before that call.
     */
    @BindView(R.id.tv_certification_new_input)TextView btnNewPhone;
    @BindView(R.id.tv_certification_phone)DeleteEditView etPhone;
    @BindView(R.id.tv_certification_code)DeleteEditView etCode;
    @BindView(R.id.tv_certification_blankNum)EditText tvBlankNum;
    @BindView(R.id.tv_certification_blankName)EditText tvBlankName;
    @BindView(R.id.tv_certification_identityNum)EditText tvIdentityNum;
    @BindView(R.id.tv_certification_getCode)TextView tvSendCode;
    @BindView(R.id.tv_certification_sumbit)Button tvSumbit;
    @BindView(R.id.ll_certification_Code_layout)RelativeLayout codeLayout;

    /**当前电话号码*/
    String currentPhone;
    /**输入框电话号码*/
    String inputPhone;
    /**新电话号码,用于切换电话号码*/
    String newPhone;
    /**
     * Parsed value of the SMS code field, where 0 means no code. While the code row is visible,
     * onClick refuses to submit with 0. The phone watcher resets it to 0 when the account phone is
     * typed back.
     */
    int smsCode = 0;

    /**
     * Copies of the three detail fields, written only by their text watchers, so each stays null
     * until its field first changes.
     */
    String bankCardNum, realName, idCardNum;
    /**
     * Created once in onCreate and started again by each send-code click.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the listener setup below, because every bound field is used right away.
        ButterKnife.bind(this);
        setLeftButton();
        setTopicName("实名认证");
        // 60 s in total with a tick each second; the label shows whole seconds left, e.g. 42300 ms
        // remaining shows "42s". onFinish re-enables the button that the send-code click disabled.
        countDownTimer = new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tvSendCode.setEnabled(true);
                tvSendCode.setText("重新发送");
            }
        };
        btnNewPhone.setOnClickListener(this);
        tvSumbit.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        // The three detail watchers share one pattern: store the trimmed text, then recompute
        // whether submit may be enabled.
        tvBlankNum.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bankCardNum = tvBlankNum.getText().toString().trim();
                updateSubmitState();
            }
            @Override public void afterTextChanged(Editable s) { }
        });
        tvBlankName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realName = tvBlankName.getText().toString().trim();
                updateSubmitState();
            }
            @Override public void afterTextChanged(Editable s) { }
        });
        tvIdentityNum.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idCardNum = tvIdentityNum.getText().toString().trim();
                updateSubmitState();
            }
            @Override public void afterTextChanged(Editable s) { }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Codes shorter than 4 characters disable submit right away; longer ones are
                // parsed as an int, while the code sent is taken from the field text, so "0123"
                // is sent as "0123".
                if (s.length() >= 4) {
                    String code = s.toString();
                    smsCode = Integer.valueOf((!StringUtils.isNotEmptyString(code) ?
                            "0" : code));
                    updateSubmitState();
                } else {
                    tvSumbit.setEnabled(false);
                }
            }
            @Override public void afterTextChanged(Editable s) { }
        });
        // The account phone is read once here; the phone watcher, the fill-in button and
        // submitCertification all compare against this copy.
        currentPhone = App.getPhone();

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped before the length check, so "123 4567 8901" counts as 11
                // characters.
                inputPhone = s.toString().replace(" ","");
                // Only a complete 11-character entry changes the code row; any other length just
                // disables submit and leaves the row as it was.
                if (inputPhone.length() == 11) {
                    if (!inputPhone.equals(currentPhone)) {
                        newPhone = inputPhone;
                        // A number other than the account phone needs an SMS code, so the keyboard
                        // is hidden and the code row shown.
                        SoftInputUtil.hideSoftInput(CertificationAct.this);
                        codeLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Typing back the account phone hides the code row and clears both the
                        // parsed and typed code, so an old code is not sent with it.
                        codeLayout.setVisibility(View.GONE);
                        smsCode = 0;
                        etCode.setText("");
                    }
                    updateSubmitState();
                } else {
                    tvSumbit.setEnabled(false);
                }
            }
            @Override public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so no tick writes to the label of a destroyed
        // activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_certification;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_certification_sumbit://提交实名认证
                // Disabled first to block repeated taps. Each path that sends no request
                // re-enables it, and the request callbacks re-enable it once a reply arrives.
                tvSumbit.setEnabled(false);
                // A code that parses to 0, such as "0000", is treated the same as no code here.
                if (codeLayout.getVisibility() == View.VISIBLE && smsCode == 0) {
                    ToastUtil.showLong("请输入验证码");
                    tvSumbit.setEnabled(true);
                } else {
                    submitCertification();
                }
                break;
            case R.id.tv_certification_new_input://填入当前电话号码
                // Restores the account phone. Setting the text fires the phone watcher, which
                // hides the code row when the number has 11 characters. The cursor is then moved
                // to the end.
                etPhone.setText(currentPhone);
                etPhone.requestFocus();
                etPhone.setSelection(currentPhone.length());
                updateSubmitState();
                break;
            case R.id.tv_certification_getCode://获取验证码
                // Unlike the phone watcher, this reads the raw text with spaces kept, and that
                // string is what gets checked and sent.
                newPhone = etPhone.getText().toString();
                if (StringUtils.isNotEmptyString(newPhone)) {
                    if (StringUtils.isMobileNumber(newPhone)) {
                        requestSmsCode(newPhone);
                        // The countdown starts and the button is disabled before the request
                        // answers. If the request fails, only a toast is shown, and the button
                        // stays disabled until onFinish.
                        countDownTimer.start();
                        tvSendCode.setEnabled(false);
                    } else {
                        ToastUtil.showLong("电话号码格式错误！");
                    }
                } else {
                    ToastUtil.showLong("电话号码不能未空！");
                }
                break;
        }
    }

    /**获取验证码*/
    private void requestSmsCode(String phone) {
        // The shared parameter map gets phoneNum and type, and buildParams turns it into the
        // service call. A successful reply only triggers a confirmation toast.
        Map<String, Object> requestParams = CommonParamsUtils.createParams();
        requestParams.put("phoneNum", phone);
        requestParams.put("type", 9);
        Call<RegisterRandcodeResult> responseBodyCall = RetrofitFactory.create(MemberService.class).requestRegisterRandcode(CommonParamsUtils.buildParams(requestParams));
        new ApiRequest<RegisterRandcodeResult>(responseBodyCall).execute(this, new ApiRequest.ResponseListener<RegisterRandcodeResult>() {
            @Override
            public void onSuccess(RegisterRandcodeResult result) {
                handleRegisterResult(result);
            }
            @Override
            public void onFail(String message) {
                AppToast.showShort(message);
            }
        });
    }

    /**
     * The result's content is not read; any success just tells the user the code was sent.
     */
    private void handleRegisterResult(RegisterRandcodeResult result) {
        AppToast.showShort("短信验证码已发送，请注意查收");
    }

    /**提交实名认证*/
    private void submitCertification() {
        // Checks run in the order card, phone, ID, and the first failure shows a toast and
        // re-enables submit without sending anything. The card needs at least 13 characters once
        // spaces are removed, so "1234 5678 9012" (12) is rejected. The phone checked is newPhone
        // while the code row is shown, otherwise currentPhone. The ID number needs at least 15
        // characters.
        String blankNum = bankCardNum.replace(" ","");
        if (blankNum.length() < 13) {
            ToastUtil.show("请确认银行卡号后重新输入！");
            tvSumbit.setEnabled(true);
        } else if (!PhoneValidator.isValid(codeLayout.getVisibility()==View.VISIBLE?
                newPhone : currentPhone)) {
            ToastUtil.show("请确认手机号码后重新输入！");
            tvSumbit.setEnabled(true);
        } else if (idCardNum.length() < 15) {
            ToastUtil.show("请确认身份证号码后重新输入！");
            tvSumbit.setEnabled(true);
        } else {
            // The card number goes out without spaces, while name and ID go as trimmed by their
            // watchers.
            Map<String, Object> requestParams = CommonParamsUtils.createParams();
            requestParams.put("bankcard", bankCardNum.replace(" ",""));
            requestParams.put("realname", realName);
            requestParams.put("idcard", idCardNum);
            // The typed phone is sent only when the code row is visible and the number differs
            // from the account phone. The code is attached only if it parsed to non-zero, and it
            // is sent as typed, so leading zeros are kept.
            if (codeLayout.getVisibility() == View.VISIBLE
                    && !currentPhone.equals(newPhone) &&
                    newPhone != null) {
                if (smsCode != 0) {
                    requestParams.put("code", etCode.getText().toString());
                }
                requestParams.put("mobile", newPhone);
            } else {
                requestParams.put("mobile", currentPhone);
            }
            // Dismissed again in onFail, or in handleCertifiResult when the result is non-null.
            showLoadingDialog("发送请求...");
            Call<CertifiModel> responseBodyCall = RetrofitFactory.create(MyInfoService.class).submitRealName(CommonParamsUtils.buildParams(requestParams));
            new ApiRequest<CertifiModel>(responseBodyCall).execute(this, new ApiRequest.ResponseListener<CertifiModel>() {
                @Override
                public void onSuccess(CertifiModel result) {
                    handleCertifiResult(result);
                }
                @Override
                public void onFail(String message) {
                    tvSumbit.setEnabled(true);
                    dismissLoadingDialog();
                    AppToast.showShort(message);
                }
            });
        }
    }

    /**
     * Re-enables submit, then picks a response by rstCode. Code 100 shows a notice whose two
     * buttons both close the activity. Codes 160 and 161 show the server message with one button,
     * which also closes the activity for 161 only. Any other code is only shown as a toast.
     */
    private void handleCertifiResult(final CertifiModel result) {
        tvSumbit.setEnabled(true);
        if (result != null) {
            switch (result.getRstCode()) {
                case 100://实名认证信息已提交审核
                    new PublicPopupDialog.Builder(CertificationAct.this).setTitle("提示").setMessage("实名认证信息已提交审核，请耐心等待！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).create().show();
                    break;
                case 160:
                case 161:
                    new PublicPopupDialog.Builder(CertificationAct.this).setTitle("提示").setMessage(result.getRstMsg())
                            .setSingleButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (result.getRstCode() == 161) finish();
                                    dialog.dismiss();
                                }
                            }).create().show();
                    break;
                default:
                    AppToast.showShort(result.getRstMsg());
                    break;
            }
            dismissLoadingDialog();
        }
    }

    /**
     * Enables submit when card, name, ID and account phone are all non-empty and, if the code row
     * is visible, the code field has at least 4 characters; otherwise it disables it. The length
     * of the typed phone is enforced by the phone watcher instead. The return value mirrors the
     * new state, and the callers here ignore it.
     */
    private boolean updateSubmitState() {
        if (StringUtils.isNotEmptyString(bankCardNum) && StringUtils.isNotEmptyString(realName)
                && StringUtils.isNotEmptyString(idCardNum)
                && StringUtils.isNotEmptyString(currentPhone)) {
            if (codeLayout.getVisibility() == View.VISIBLE) {
                if (etCode.getText().length() >= 4) {
                    tvSumbit.setEnabled(true);
                    return true;
                } else {
                    tvSumbit.setEnabled(false);
                    return false;
                }
            } else {
                tvSumbit.setEnabled(true);
                return true;
            }
        } else {
            tvSumbit.setEnabled(false);
            return false;
        }
    }
}
