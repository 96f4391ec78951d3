/*
 * Shows the phone numbers linked to the current account and lets the user link another through a
 * dialog. The linked list is loaded by a background AsyncTask into persons, which the list adapter
 * and the duplicate check in the dialog both read. In the dialog, a well-formed number that
 * differs from the stored user name enables the SMS code button; pressing it requests a code and
 * starts a 60-second countdown that a Timer drives and a main-thread Handler draws. Once a code of
 * four or more characters is entered the add button binds the number in the background and, on
 * success, reloads the list.
 */
package com.kp5000.Main.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.PersonChildBindAdapter;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.face.MemberAIP;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.OnePerson;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.MemberService;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * 多个手机号关联一个一账通
 */
public class OnePersonMany extends SwipeBackBaseActivity {
	private ImageButton back;
	private TextView addPhoneText;
	/**
	 * Shared by every countdown run; cancelled in onDestroy.
	 */
	private Timer timer;
	private CountdownTask countdownTask;
	private EditText phoneEdit, messageEdit;
	private Dialog dialog;
	private LinearLayout dialogLayout;
	private TextView phoneHint, getSmsCodeBtn;
	private TextView countdownText;
	private Button addButton, cancelButton;
	/**
	 * Seconds since the current countdown began; written on the timer thread and reset on the main
	 * thread.
	 */
	private int waitingSeconds = 0;
	private ListView personListView;
	private PersonChildBindAdapter adapter;
	/**
	 * Set by the background load and read by the dialog's duplicate check; null until the first
	 * load finishes.
	 */
	private List<OnePerson.OnePersonList> persons;
	private String phoneNumber, message, userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A daemon timer, so its thread does not keep the process alive.
		timer = new Timer(true);
		back = (ImageButton) findViewById(R.id.back_btn);
		addPhoneText = (TextView) findViewById(R.id.tv_addPhone);
		personListView = (ListView) findViewById(R.id.listView);
		View emptyView = findViewById(R.id.rl_empty);
		// The empty view stays visible until showPersons attaches an adapter with at least one
		// entry.
		personListView.setEmptyView(emptyView); 
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		addPhoneText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddPhoneDialog(OnePersonMany.this);

			}
		});
		// Loads the linked numbers as soon as the screen opens.
		new OnePersonAsyncTask().execute();
	}

	/**
	 * Each call builds a new dialog and rebinds all dialog fields to its views, so the listeners
	 * below always act on the latest dialog.
	 */
	public Dialog showAddPhoneDialog(Context context) {
		dialog = new Dialog(context, R.style.Pop_Ui);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogLayout = (LinearLayout) inflater.inflate(R.layout.layout_one_person_dialog, null);
		phoneHint = (TextView) dialogLayout.findViewById(R.id.tv_content);
		userName = DAOFactory.getParameterDAO().getUserName();
		phoneEdit = (EditText) dialogLayout.findViewById(R.id.et_phone);
		getSmsCodeBtn = (TextView) dialogLayout.findViewById(R.id.get_sms_code_btn);
		// Both action buttons start disabled; the text watchers below enable them.
		getSmsCodeBtn.setEnabled(false);
		countdownText = (TextView) dialogLayout.findViewById(R.id.login_time);
		messageEdit = (EditText) dialogLayout.findViewById(R.id.et_message);
		addButton = (Button) dialogLayout.findViewById(R.id.bt_add);
		addButton.setEnabled(false);
		cancelButton = (Button) dialogLayout.findViewById(R.id.bt_cancel);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(dialogLayout);
		dialog.show();
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String phoneEditString = phoneEdit.getText().toString();
				// Accepts exactly 11 digits beginning 13, 14, 15, 17 or 18, so 13812345678 passes
				// and 16012345678 or a 10-digit number does not.
				if (phoneEditString.matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}")) {
					// A number equal to the stored user name shows the hint and keeps the code
					// button disabled.
					if (phoneEdit.getText().toString().equals(userName)
							|| phoneEdit.getText().toString() == userName) {
						phoneHint.setVisibility(View.VISIBLE);
						getSmsCodeBtn.setBackgroundResource(R.drawable.app_btn_gray_style);
						getSmsCodeBtn.setEnabled(false);
					} else {
						phoneHint.setVisibility(View.INVISIBLE);
						getSmsCodeBtn.setBackgroundResource(R.drawable.app_btn_theme_style);
						getSmsCodeBtn.setEnabled(true);
					}

				} else {
					phoneHint.setVisibility(View.INVISIBLE);
					getSmsCodeBtn.setBackgroundResource(R.drawable.app_btn_gray_style);
					getSmsCodeBtn.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		messageEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String messageEditString = messageEdit.getText().toString();
				String phoneEditString = phoneEdit.getText().toString();
				// The add button needs a code of at least 4 characters and a phone number that
				// still matches the pattern.
				if (messageEditString.length() >= 4
						&& phoneEditString.matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}")) {
					addButton.setBackgroundResource(R.drawable.app_btn_theme_style);
					addButton.setEnabled(true);
				} else {
					addButton.setBackgroundResource(R.drawable.app_btn_gray_style);
					addButton.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		getSmsCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNumber = phoneEdit.getText().toString();
				String isStr = "no";
				// Nothing happens until the list has loaded, because the duplicate check needs
				// persons.
				if (persons != null) {
					for (int i = 0; i < persons.size(); i++) {
						String phone = persons.get(i).phoneNum;
						if (phoneNumber.toString().equals(phone) || phoneNumber.toString() == phone) {
							isStr = "yes";
						}
					}
					// A number already in the list only shows a toast; no code is requested and no
					// countdown starts.
					if (isStr.equals("yes")) {
						Toast.makeText(OnePersonMany.this, "您已关联了该号码!", Toast.LENGTH_LONG).show();
					} else if (isStr.equals("no")) {
						countdownText.setVisibility(View.VISIBLE);
						getSmsCodeBtn.setVisibility(View.GONE);
						// Cancels any running countdown and drops its queued messages before
						// resetting the counter, so a new request starts again at 59 seconds.
						if (countdownTask != null) {
							countdownTask.cancel();
						}
						countdownHandler.removeCallbacksAndMessages(null);
						waitingSeconds = 0;
						countdownTask = new CountdownTask();
						// First tick runs at once, then every 1000 ms.
						timer.schedule(countdownTask, 0, 1000);

						phoneNumber = phoneEdit.getText().toString();
                        Map<String, Object> params = CommonParamsUtils.getCommonParams();
                        params.put("phoneNum", phoneNumber);
                        // The type value is sent as given and is not interpreted here.
                        params.put("type", 3);

                        Call call = RetrofitFactory.create(MemberService.class).requestRegisterRandcode(CommonParamsUtils.signParams(params));
                        ApiRequest<BaseResult> apiRequest = new ApiRequest<>(call);

                        apiRequest.execute(OnePersonMany.this, new ApiRequest.ResponseListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                if ((result instanceof BaseResult)) {
                                    Toast.makeText(OnePersonMany.this, "短信验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                Toast.makeText(OnePersonMany.this, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        });
					}

				}
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled while the bind runs so a second press cannot start another request.
				showLoadingDialog("正在添加，请稍等。。。");
				addButton.setEnabled(false);
				phoneNumber = phoneEdit.getText().toString();
				message = messageEdit.getText().toString();
				// Passed in this order: doInBackground reads the phone from params[0] and the code
				// from params[1].
				new BindAndRegisterAsyncTask().execute(phoneNumber, message);

			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		// Centres the dialog and, below, widens it to the full display width.
		dialogWindow.setGravity(Gravity.CENTER); 
		dialogWindow.setWindowAnimations(R.style.popuStyleContect2);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialogWindow.setAttributes(lp);
		return dialog;

	}

	/**
	 * Runs on the timer thread, so it only counts and hands the drawing to countdownHandler.
	 */
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			waitingSeconds++;
			Message msg = new Message();
			// Ticks 1 to 59 send what=1 and tick 60 sends what=2; the first tick therefore shows
			// 59 seconds and the 60th ends the countdown.
			if (waitingSeconds < 60) {
				msg.what = 1;
			} else {
				msg.what = 2;
			}
			countdownHandler.sendMessage(msg);

		}
	}

	/**
	 * Built when the activity is constructed on the main thread, so its messages are handled there
	 * and may touch views.
	 */
	final Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					countdownText.setText((60 - waitingSeconds) + "秒");
					break;
				case 2:
					countdownText.setText("59秒");
					countdownText.setVisibility(View.GONE);
					getSmsCodeBtn.setVisibility(View.VISIBLE);
					// Stops further ticks and resets the counter, so the next request starts from
					// zero.
					countdownTask.cancel();
					waitingSeconds = 0;
					break;
                default:
                    break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches the linked accounts off the main thread; the result becomes a null string on success
	 * or the server's message on failure.
	 */
	class OnePersonAsyncTask extends AsyncTask<String, Void, String> {
		OnePerson result;

		@Override
		protected String doInBackground(String... params) {
			result = MemberAIP.getChildAccountList(OnePersonMany.this, App.getToken());
			// Assigned on the background thread before the success check, so persons holds
			// whatever list the reply carried.
			persons = result.getList();
			if (result.isSuccess()) {
				return null;
			} else {
				return result.getRstMsg();
			}
		}

		@Override
		protected void onPostExecute(String errorMessage) {
			showPersons(errorMessage);
		}

		protected void showPersons(String errorMessage) {
			if (errorMessage == null) {
				// An empty or null list leaves the adapter unset, so the empty view stays visible.
				if (persons != null && persons.size() > 0) {
					adapter = new PersonChildBindAdapter(persons, getLayoutInflater());
					personListView.setAdapter(adapter);
				}

			} else {
				Toast.makeText(OnePersonMany.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class BindAndRegisterAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			BaseResult rst = APIFactory.memberApi.bindChildAccount(OnePersonMany.this, App.getToken(), params[0], params[1]);
			if (rst.isSuccess()) {
				return null;
			} else {
				return rst.getRstMsg();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			showBindResult(result);
		}

		/**
		 * Runs on the main thread; the dialog closes whether the bind worked or not.
		 */
		protected void showBindResult(String errorMessage) {
			dismissLoadingDialog();
			dialog.dismiss();
			if (errorMessage != null) {
				Toast.makeText(OnePersonMany.this, errorMessage, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(OnePersonMany.this, "添加成功", Toast.LENGTH_LONG).show();
				// Clears the old list before reloading so the duplicate check does not use stale
				// numbers while the new load runs.
				persons.clear();
				new OnePersonAsyncTask().execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread and drops pending countdown messages so no tick updates the views
		// after destruction.
		timer.cancel();
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected int getContentView() {
		return R.layout.layout_one_person_many;
	}

}
