/*
 * Resets a forgotten password in two steps: request an SMS code for the entered phone number, then
 * submit the phone, code and new password. The send-code button is swapped for a countdown label
 * driven by a daemon Timer. The timer's task posts ticks to handler on the main thread, and the
 * countdown restores the button after sixty ticks. The reset call runs in an AsyncTask behind a
 * progress dialog; on success it opens the login screen, and on failure it shows the server
 * message as a toast. onDestroy stops the timer and drops pending handler messages.
 */
package com.kp5000.Main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.MemberService;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class ForgetPwdAct extends SwipeBackBaseActivity {

    private ImageButton back;
    private Button submit;
    private TextView sendcode;
    private TextView timerTextView;
    private String phonenum;
    private EditText phoneEditText;
    private EditText codeEditText;
    private EditText nPasswordEditText;
    /**
     * The daemon timer is created once per screen, and each countdown schedules a new timertask on
     * it; once onDestroy cancels it, no more tasks run.
     */
    private Timer timer;
    private timertask countdownTask;
    /**
     * This counts the one-second ticks in the current countdown; it is written on the timer thread
     * and reset to 0 by the handler when the countdown ends.
     */
    private int seconds = 0;
    private ProgressDialog progressDialog;

    /**
     * Copied from the inputs on submit and read by RegisteAsyncTask on its background thread.
     */
    private String password;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back = (ImageButton) findViewById(R.id.back_btn);
        sendcode = (TextView) findViewById(R.id.randCodeTextView);
        submit = (Button) findViewById(R.id.button);
        phoneEditText = (EditText) findViewById(R.id.editText1);
        timerTextView = (TextView) findViewById(R.id.timerTextView);
        codeEditText = (EditText) findViewById(R.id.editText2);
        nPasswordEditText = (EditText) findViewById(R.id.editText3);
        timer = new Timer(true);


        //返回
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        sendcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加点击之后，立马变成不可用的，60秒过后才可用
                timerTextView.setVisibility(View.VISIBLE);
                sendcode.setVisibility(View.GONE);
                countdownTask = new timertask();
                // The task runs at once and then every 1000 ms, so the first tick arrives with
                // seconds=1.
                timer.schedule(countdownTask, 0, 1000);
                phonenum = phoneEditText.getText().toString();

                Map<String, Object> paramsMap = CommonParamsUtils.getCommonParams();
                paramsMap.put("phoneNum", phonenum);
                // type is sent as an empty string.
                paramsMap.put("type", "");

                // The request goes out after the countdown has started, so the button stays hidden
                // for the full countdown even when the send fails; the failure state text is shown
                // as a toast.
                Call<BaseResult> baseResultCall = RetrofitFactory.createService(MemberService.class).sendVerifyCode(CommonParamsUtils.buildParams(paramsMap));
                ApiRequest<BaseResult> apiRequest = new ApiRequest<>(baseResultCall);
                apiRequest.request(ForgetPwdAct.this, new ApiRequest.ResponseListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        if (response instanceof BaseResult) {
                            Toast.makeText(ForgetPwdAct.this, "短信验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFail(String state) {
                        Toast.makeText(ForgetPwdAct.this, state, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });


        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenum = phoneEditText.getText().toString();
                code = codeEditText.getText().toString();
                password = nPasswordEditText.getText().toString();
                // All three fields must be non-empty; whitespace-only input passes this check.
                if (phonenum.isEmpty() || code.isEmpty() || password.isEmpty()) {
                    Toast.makeText(ForgetPwdAct.this, "请确保输入正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                RegisteAsyncTask asyncTask = new RegisteAsyncTask();
                asyncTask.execute();
            }
        });
        progressDialog = App.createProgressDialog(this, null);
    }

    @Override
    protected int getContentView() {
        return R.layout.resetpwd;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing queued messages keeps ticks from reaching the handler
        // after the views are gone.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created during field initialisation on the thread that builds the activity, so the label
     * updates from timer ticks run on the UI thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The task's incremented count arrives in arg1; for example arg1=1
                    // shows "59秒后重试".
                    timerTextView.setText(new StringBuilder().append(60 - msg.arg1).append("秒后重试").toString());//更新控件的状态
                    break;
                case 2:
                    // The label text is reset for the next countdown before the label is hidden
                    // and the send-code button is shown again.
                    timerTextView.setText("59秒后重试");
                    timerTextView.setVisibility(View.GONE);
                    sendcode.setVisibility(View.VISIBLE);//倒计时完毕，启用控件
                    // The task has already cancelled itself on its last tick; zeroing the count
                    // makes the next click count up from 1 again.
                    countdownTask.cancel();
                    seconds = 0;// 重新倒计时
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class timertask extends TimerTask {
        @Override
        public void run() {
            // seconds is changed on the timer thread and its value is passed to the handler in
            // arg1. On the 60th tick the task stops itself and the handler ends the countdown.
            seconds++;
            Message msg = new Message();
            msg.arg1 = seconds;
            if (seconds < 60) {
                msg.what = 1;
            } else {
                msg.what = 2;
                cancel();
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * doInBackground ignores its params and uses the fields set in the submit click.
     */
    class RegisteAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return submitReset(params);
        }

        protected String submitReset(String... params) {
            // This blocking API call runs on the background thread; it yields null on success and
            // the server's message otherwise.
            BaseResult result = APIFactory.memberApi.changePassword(phonenum, code, password);
            return result.isSuccess() ? null : result.getRstMsg();
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * 显示结果
         *
         * @param result
         */
        protected void showResult(String result) {
            progressDialog.dismiss();
            // null means success, so the login screen opens while this screen stays on the back
            // stack.
            if (result == null) {
                Intent intent = new Intent(ForgetPwdAct.this, LoginAct.class);
                startActivity(intent);
            } else {
                Toast.makeText(ForgetPwdAct.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }

}
