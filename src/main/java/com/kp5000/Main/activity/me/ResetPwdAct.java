/*
 * Resets a password with a phone number, an SMS code and a new password. Tapping send-code hides
 * the button, starts a one-second CountdownTask on a Timer and requests an SMS code through
 * Retrofit. The Timer thread bumps the static countdownSeconds and posts messages to uiHandler,
 * which updates the label on the main thread and brings the button back after 60 ticks. Submit
 * reads the three fields and runs RegisteAsyncTask, which calls changePassword in the background.
 * onRegistered then dismisses the progress dialog and either opens LoginAct or shows the server's
 * error.
 */
package com.kp5000.Main.activity.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.kp5000.Main.activity.LoginAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.MemberService;
import com.vvpen.ppf.utils.StringUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class ResetPwdAct extends SwipeBackBaseActivity {
	private ProgressDialog progressDialog;
	private ImageButton backButton;
	private TextView sendCodeTextView;
	private TextView timerTextView;
	private Timer timer;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private Button submitButton;
	
	/**
	 * Counts ticks since the last send-code tap; it is written on the Timer thread, read in
	 * uiHandler, and put back to 0 after 60 ticks. Being static, it is shared by every instance of
	 * this screen.
	 */
	private static int countdownSeconds = 0;
	
	private CountdownTask countdownTask;
	
	private String phone,code,password;
	
	
	/**
	 * Created with the no-argument constructor while the activity is being built, so it runs on
	 * the main thread and may safely touch views posted from the Timer thread.
	 */
	final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 1:
        		// Shows the seconds left: at count 1 the label reads 59, and at count 59 it reads
        		// 1.
        		timerTextView.setText((60 - countdownSeconds) + "秒后重试");
        		break;
        	case 2:
        		// Puts back the first-tick text before hiding the label, so the next countdown
        		// never shows a stale number.
        		timerTextView.setText("59秒后重试");
        		timerTextView.setVisibility(View.GONE);
        		sendCodeTextView.setVisibility(View.VISIBLE);
    			// Stops only this task; the Timer itself stays usable, so the next tap can
    			// schedule a new task.
    			countdownTask.cancel();
    			countdownSeconds = 0;
        	default:
        		break;
        	}
        	super.handleMessage(msg);
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		sendCodeTextView = (TextView) findViewById(R.id.randCodeTextView);
		submitButton = (Button) findViewById(R.id.button);
		phoneEdit = (EditText) findViewById(R.id.editText1);
		phoneEdit.setText(App.phoneNum);
		timerTextView = (TextView) findViewById(R.id.timerTextView);
		codeEdit = (EditText) findViewById(R.id.editText2);
		passwordEdit = (EditText) findViewById(R.id.editText3);
		// A daemon Timer, so its thread never keeps the process alive.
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
				// Zero delay means the first tick runs at once, so the label shows 59 right away,
				// and the ticks then repeat every 1000 ms.
				timer.schedule(countdownTask, 0, 1000);


				phone = phoneEdit.getText().toString();
				Map<String, Object> commonParams = CommonParamsUtils.getCommonParams();
				commonParams.put("phoneNum", phone);
				commonParams.put("type","");
				Call call = RetrofitFactory.create(MemberService.class).requestRegisterRandcode(CommonParamsUtils.buildParams(commonParams));
				ApiRequest<BaseResult> request = new ApiRequest<>(call);
				request.execute(ResetPwdAct.this, new ApiRequest.ResponseListener<BaseResult>() {

					@Override
					public void onSuccess(BaseResult obj) {
						if (obj instanceof BaseResult) {
							Toast.makeText(ResetPwdAct.this, "短信验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFail(String error) {
						Toast.makeText(ResetPwdAct.this, error, Toast.LENGTH_LONG).show();
					}
				});

			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				phone = phoneEdit.getText().toString();
				code = codeEdit.getText().toString();
				password = passwordEdit.getText().toString();
				// Only the password gets a blank check; phone and code are compared with null
				// only.
				if(phone == null || code == null || StringUtils.isBlank(password)) {
					Toast.makeText(ResetPwdAct.this, "请确保输入正确", 0).show();
					return;
				}
				// The task reads the phone, code and password fields assigned just above, so they
				// must be set before execute.
				new RegisteAsyncTask().execute();
			}
		});
		progressDialog = App.createProgressDialog(ResetPwdAct.this, null);
	}
	
	class RegisteAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			BaseResult result = APIFactory.memberApi.changePassword(phone, code, password);
			// Returns null for success or the server's message on failure; onRegistered relies on
			// this convention.
			return result.isSuccess()?null:result.getRstMsg();
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so onRegistered may touch the dialog and
			// start activities.
			onRegistered(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}
		
		
	}
	
	/**
	 * A null error means the password change succeeded.
	 */
	protected void onRegistered(String error) {
		progressDialog.dismiss();
		if(error == null) {
			Intent intent = new Intent(ResetPwdAct.this, LoginAct.class);
			startActivity(intent);
		}
		else {
			Toast.makeText(ResetPwdAct.this, error, Toast.LENGTH_LONG).show();
		}
	}
	
	class CountdownTask extends TimerTask {

		/**
		 * Still usable by the outer class, because Java lets it reach a private constructor of its
		 * nested class.
		 */
		private CountdownTask() {}

		@Override
		public void run() {
			// When the count reaches 60 the message type switches to 2, which ends the countdown.
			countdownSeconds++;
			Message message = new Message();  
			if(countdownSeconds < 60){
				message.what = 1;  
			}else{
				message.what = 2;  
			}
			uiHandler.sendMessage(message);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks, and the next line drops queued messages so that uiHandler cannot
		// touch views after the activity is destroyed.
		timer.cancel();
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected int getContentView() {
		return R.layout.resetpwd;
	}

}
