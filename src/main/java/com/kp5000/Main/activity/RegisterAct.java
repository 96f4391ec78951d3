/*
 * Registration screen that requests an SMS verification code and checks the form fields. Tapping
 * the send-code link swaps it for a countdown label, schedules CountdownTask once per second on a
 * daemon Timer, and posts a signed phoneNum request through the Retrofit MemberService.
 * CountdownTask runs on the timer thread and only posts messages; handler updates the label on the
 * main thread and, after 60 ticks, restores the link and resets the shared elapsedSeconds counter.
 * onDestroy stops the timer and drops pending messages.
 */
package com.kp5000.Main.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.MemberService;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class RegisterAct extends SwipeBackBaseActivity{
	private ImageButton backButton;
	private Button submitButton;
	private TextView timerTextView;
	private TextView sendCodeTextView;
	private EditText codeEditText;
	private EditText phoneEditText;
	private EditText passwordEditText;
	private EditText confirmEditText;
	
	private String phoneNum;
	private String code;
	private String password;
	private String confirmPassword;
	
	private ProgressDialog loadingDialog;
	private Timer timer;
	private CountdownTask countdownTask;
	/**
	 * Ticks since the current countdown began; written by CountdownTask and reset to 0 by handler
	 * when the countdown ends.
	 */
	private int elapsedSeconds = 0;
	
	@Override
	protected int getContentView() {
		return R.layout.register;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		backButton = (ImageButton)findViewById(R.id.back_btn);
		sendCodeTextView = (TextView)findViewById(R.id.randCodeTextView);
		timerTextView = (TextView)findViewById(R.id.timerTextView);
		submitButton = (Button)findViewById(R.id.button);
		phoneEditText = (EditText)findViewById(R.id.editText1);
		codeEditText = (EditText)findViewById(R.id.editText2);
		passwordEditText = (EditText)findViewById(R.id.editText3);
		confirmEditText = (EditText)findViewById(R.id.editText4);
	
		// A daemon timer thread does not keep the process alive; it is cancelled in onDestroy.
		timer = new Timer(true);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sendCodeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timerTextView.setVisibility(View.VISIBLE);
				sendCodeTextView.setVisibility(View.GONE);
				countdownTask = new CountdownTask();
				// A delay of 0 makes the first tick immediate, so the label reads 59 seconds at
				// once.
				timer.schedule(countdownTask, 0, 1000);
				phoneNum = phoneEditText.getText().toString();
				Map<String, Object> params = CommonParamsUtils.commonParams();
				params.put("phoneNum", phoneNum);
				params.put("type", "");
				Map<String, Object> signParam = CommonParamsUtils.sign(params);
				Call<BaseResult> call = RetrofitFactory.create(MemberService.class).sendVerifyCode(signParam);
				new ApiRequest<BaseResult>(call).request(RegisterAct.this, new ApiRequest.ResponseListener<BaseResult>() {
					@Override
					public void onSuccess(BaseResult obj) {
						if(obj instanceof BaseResult){
							Toast.makeText(RegisterAct.this, "短信验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFail(String msg) {
						Toast.makeText(RegisterAct.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNum = phoneEditText.getText().toString();
				code = codeEditText.getText().toString();
				password = passwordEditText.getText().toString();
				confirmPassword = confirmEditText.getText().toString();
				
				// Only checks that phone, code and password are non-empty, showing a short toast
				// otherwise.
				if(phoneNum.isEmpty() || code.isEmpty() || password.isEmpty()){
					Toast.makeText(RegisterAct.this, "请确保输入正确", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		loadingDialog = App.createProgressDialog(this, null);
		
		// Publishes this screen through App.registerActivity; onDestroy clears it only if it still
		// refers to this instance.
		App.registerActivity = this;
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		// Removing queued messages keeps late countdown ticks from touching the views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		if(App.registerActivity == this){
			App.registerActivity = null;
		}
		super.onDestroy();
	}
	
	class CountdownTask extends TimerTask{
		@Override
		public void run() {
			// Ticks 1 through 59 send what=1, and tick 60 sends what=2 to end the countdown.
			elapsedSeconds++;
			Message msg = new Message();
			if(elapsedSeconds < 60){
				msg.what = 1;
			}else{
				msg.what = 2;
			}
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, here the main
	 * thread during construction, so the views are updated there.
	 */
	final Handler handler = new Handler() {  
        public void handleMessage(Message msg) {   
            switch (msg.what) {   
                case 1:   
                    // Shows the seconds left, e.g. elapsedSeconds 1 gives "59秒后重试" and 59 gives
                    // "1秒后重试".
                    timerTextView.setText(60-elapsedSeconds+"秒后重试");
                    break;   
                case 2:
                	// Presets the text for the next countdown, then cancels only this task,
                	// leaving the Timer reusable for the next tap.
                	timerTextView.setText("59秒后重试");
                	timerTextView.setVisibility(View.GONE);
                	sendCodeTextView.setVisibility(View.VISIBLE);
                	countdownTask.cancel();
                	elapsedSeconds = 0;
                	break;
            }   
            super.handleMessage(msg);   
        }   
	};  
}
