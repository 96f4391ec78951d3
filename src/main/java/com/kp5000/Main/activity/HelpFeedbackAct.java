/*
 * Collects feedback text and submits it off the main thread with the user's token. A blank entry
 * is rejected with a toast before any task starts. MyAsyncTask sends the text in the background
 * and reports back on the main thread. Success shows thanks and closes the screen; failure shows
 * the server message and keeps the screen open for another try.
 */
package com.kp5000.Main.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.utils.StringUtils;

/**
 * 意见反馈
 */
public class HelpFeedbackAct extends SwipeBackBaseActivity {
	private EditText feedbackEdit;
	private Button submitButton;
	private ImageButton backButton;

	private String feedbackContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		feedbackEdit = (EditText) findViewById(R.id.help_feedback_edit);
		submitButton = (Button) findViewById(R.id.btn_help);
		backButton = (ImageButton) findViewById(R.id.backimg_help);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = feedbackEdit.getText().toString();
				// isBlank rejects whitespace-only input as well as an empty box.
				if (!StringUtils.isBlank(content)) {
					new MyAsyncTask().execute(content);

				} else {
					Toast.makeText(HelpFeedbackAct.this, "请先输入您要反馈的问题", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.help_feedback;
	}
	/**
	 * Each submit starts a new task, so repeated taps each send one request.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return sendFeedback(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		/**
		 * Runs off the main thread. It returns null on success and the server message otherwise.
		 * The text sent is the one passed in from the main thread.
		 */
		protected String sendFeedback(String... params) {

			feedbackContent = params[0];
			BaseResult result = InfoAPI.submitProblem(App.getToken(), feedbackContent);

			if(result.isSuccess()){
				return null;
			}

			return result.getRstMsg();
		}

		/**
		 * Runs on the main thread with the value from sendFeedback: null means success.
		 */
		protected void showResult(String result) {
			if (result != null) {
				Toast.makeText(HelpFeedbackAct.this, result, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						HelpFeedbackAct.this, "感谢您对邻里通的支持!",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
}
