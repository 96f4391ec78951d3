/*
 * Reuses the change-password layout with its own title and prompt. It checks the two entries, then
 * sends the new password with the common params and the logged-in phone number. On success it
 * records the password flag and posts SetPasswordEvent. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, and it closes by receiving that event rather than by
 * calling finish inside the response.
 */
package com.kp5000.Main.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.event.SetPasswordEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.ComomUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import retrofit2.Call;

/**
 * 设置登录密码 (from 账户与安全): the new password twice, sent digested like MemberAIP's
 * changePassword. A successful SetPasswordEvent closes the screen.
 */
public class SettingPasswordAct extends BaseActivity {

    private EditText pwdEdit;
    private EditText confirmEdit;

    @Override
    protected int getContentView() {
        return R.layout.activity_changepwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when the activity is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleLayoutVisible();
        setTopicName("设置登录密码");
        setLeftButton();
        ((TextView) findViewById(R.id.tvTiptp)).setText("请设置新的登录密码");
        pwdEdit = (EditText) findViewById(R.id.etPwd1);
        confirmEdit = (EditText) findViewById(R.id.etPwd2);
        TextView submit = (TextView) findViewById(R.id.tvSubmit);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Both entries are trimmed, so leading or trailing spaces never decide a match: " abc" and
        // "abc" count as the same password.
        String password = pwdEdit.getText().toString().trim();
        String confirm = confirmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            AppToast.showShort("请输入密码");
            return;
        }
        // Runs after the empty check, so two blank fields are reported as a missing password, not
        // as a match.
        if (!password.equals(confirm)) {
            AppToast.showShort("两次输入密码不一致");
            return;
        }
        // The loading dialog opened here is closed in both the success and the failure branch
        // below.
        showLoadingDialog();
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("phoneNum", App.getPhoneNum());
        // The password is hashed twice: its MD5 hex string is uppercased, hashed again, and
        // uppercased again. Only this digest goes into the params, never the typed text.
        params.put("newPwd", ComomUtils.md5(ComomUtils.md5(password).toUpperCase()).toUpperCase());
        Call<BaseResult> call = RetrofitFactory.create(MemberService.class).changePassword(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoadingDialog();
                AppToast.showShort("密码设置成功");
                // The account now has a login password (setPwdFlag 0, as the login answers it).
                SharedPrefUtil.getInstance(SettingPasswordAct.this).putInt("setPwdFlag", 0);
                SetPasswordEvent event = new SetPasswordEvent();
                event.success = true;
                // Posting the event, instead of calling finish() directly, lets any other
                // SetPasswordEvent subscriber hear of the change; this activity closes itself in
                // getFinish.
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.showShort(msg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFinish(SetPasswordEvent event) {
        // Only an event with success set closes the screen; a null or unsuccessful event is
        // ignored.
        if (event != null && event.success) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
