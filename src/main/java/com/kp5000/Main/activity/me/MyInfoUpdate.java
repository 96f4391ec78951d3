/*
 * Edits one text value passed in by intent extras and hands it back to the caller. The extras give
 * a title, the initial content, a phone flag, a digits-only flag, a counter flag (`maxFlag`) and a
 * length cap. `maxFlag` decides which of two editors is shown and read: `textEt` with a live
 * character counter, or `clearEt` without one. Both editors cut input longer than `inputLength`
 * and enable "complete" only while they hold text. "Complete" checks phone format in phone mode,
 * then returns the text under "content" with `RESULT_OK`. The back button finishes without setting
 * a result.
 */
package com.kp5000.Main.activity.me;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContainsEmojiEditText;
import com.base.library.weight.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 修改自己的个人资料
 * @ClassName: MyInfoUpdate
 */
public class MyInfoUpdate extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.back_btn)
	TextView backBtn;
	@BindView(R.id.tv_info)
	TextView tvInfo;
	@BindView(R.id.tv_complete)
	TextView tvComplete;
	@BindView(R.id.clear_et)
	ClearEditText clearEt;
	@BindView(R.id.text_et)
	ContainsEmojiEditText textEt;
	@BindView(R.id.cur_size_tv)
	TextView curSizeTv;
	@BindView(R.id.max_size_tv)
	TextView maxSizeTv;
	@BindView(R.id.max_ll)
	LinearLayout maxLL;
	@BindView(R.id.relativeLayout)
	RelativeLayout relativeLayout;
	/**
	 * When true, it forces an 11-character cap and the phone input type, and it makes "complete"
	 * validate the number.
	 */
	boolean phoneMode;//是否是手机号码
	/**
	 * When true, `textEt` with its counter is shown and read; when false, `clearEt` is used.
	 */
	boolean maxFlag;//最多达
	/**
	 * A cap of 0 means no length limit and no "/max" label.
	 */
	int inputLength;//数量

	@Override
	protected int getContentView() {
		return R.layout.myinfo_update;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		backBtn.setOnClickListener(this);
		String info = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		phoneMode = getIntent().getBooleanExtra("isPhone", false);
		boolean isNum = getIntent().getBooleanExtra("isNum", false);
		maxFlag = getIntent().getBooleanExtra("maxFlag", false);
		inputLength = getIntent().getIntExtra("inputLength", 0);
		// Phone mode overrides any `inputLength` extra.
		if (phoneMode) {
			inputLength = 11;
		}
		tvInfo.setText(info);
		if (inputLength != 0) {
			maxSizeTv.setText("/" + inputLength);
		}
		// Removing the click listener is what disables "complete" when the text is empty. The
		// colour change only shows that state.
		textEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = textEt.getText();
				int len = editable.length();

				if (len == 0) {
					tvComplete.setOnClickListener(null);
					tvComplete.setTextColor(ContextCompat.getColor(MyInfoUpdate.this, R.color.font_color_e88b8b));
				} else {
					tvComplete.setOnClickListener(MyInfoUpdate.this);
					tvComplete.setTextColor(ContextCompat.getColor(MyInfoUpdate.this, R.color.white));
				}
				// This first shows the length before truncation. Truncating calls `setText`, which
				// fires this watcher again, and that run shows the capped length.
				curSizeTv.setText("" + len);
				// Example: with a cap of 11, pasting text that makes 14 characters keeps the first
				// 11. A cursor at 14 is moved to 11. The nested run sees exactly 11 characters, so
				// it does not truncate again.
				if (inputLength != 0 && len > inputLength) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, inputLength);
					textEt.setText(newStr);
					editable = textEt.getText();
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same enable and truncation logic as the `textEt` watcher, but with no counter update.
		clearEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = clearEt.getText();
				int len = editable.length();
				if (len == 0) {
					tvComplete.setOnClickListener(null);
					tvComplete.setTextColor(ContextCompat.getColor(MyInfoUpdate.this, R.color.font_color_e88b8b));
				} else {
					tvComplete.setOnClickListener(MyInfoUpdate.this);
					tvComplete.setTextColor(ContextCompat.getColor(MyInfoUpdate.this, R.color.white));
				}
				if (inputLength != 0 && len > inputLength) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, inputLength);
					clearEt.setText(newStr);
					editable = clearEt.getText();
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		if (isNum) {
			textEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			clearEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// This check runs after the `isNum` check, so if both flags are set the phone input type
		// wins.
		if (phoneMode) {
			textEt.setInputType(InputType.TYPE_CLASS_PHONE);
			clearEt.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		if (maxFlag) {
			if (!StringUtils.isBlank(content)) {
				curSizeTv.setText(String.valueOf(content.length()));
			}
			maxLL.setVisibility(View.VISIBLE);
			textEt.setVisibility(View.VISIBLE);
			clearEt.setVisibility(View.GONE);
			textEt.setFocusable(true);
			// Shows the keyboard from the timer's thread after 1000 ms. The task then cancels its
			// own timer, so it runs only once.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					SoftInputUtil.showSoftInput(textEt);
					timer.cancel();
				}
			}, 1000);
		} else {
			textEt.setVisibility(View.GONE);
			clearEt.setVisibility(View.VISIBLE);
			maxLL.setVisibility(View.GONE);
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					SoftInputUtil.showSoftInput(clearEt);
					timer.cancel();
				}
			}, 1000);
		}

		// The watchers are already attached, so these `setText` calls also cut over-long content
		// to the cap. When the content is blank, "complete" never gets a listener here and stays
		// disabled until text is typed.
		if (!StringUtils.isBlank(content)) {
			tvComplete.setOnClickListener(this);
			textEt.setText(content);
			clearEt.setText(content);
			tvComplete.setTextColor(ContextCompat.getColor(this, R.color.white));
		} else {
			tvComplete.setTextColor(ContextCompat.getColor(this, R.color.font_color_e88b8b));
		}
		// Puts the cursor at the end of the prefilled text in both editors.
		textEt.setSelection(textEt.length());
		clearEt.setSelection(clearEt.length());
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard from whichever editor `maxFlag` made visible before leaving.
		if (maxFlag) {
			SoftInputUtil.hideSoftInputFromView(textEt);
		} else {
			SoftInputUtil.hideSoftInputFromView(clearEt);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (maxFlag) {
			SoftInputUtil.hideSoftInputFromView(textEt);
		} else {
			SoftInputUtil.hideSoftInputFromView(clearEt);
		}
		// The keyboard is hidden even when `ClickUtils` then rejects the click and returns early.
		// In that case the screen stays open.
		switch (v.getId()) {
			case R.id.back_btn:
				if (!ClickUtils.isClickAllowed()) return;
				break;
			case R.id.tv_complete:
				if (!ClickUtils.isClickAllowed()) return;
				if (phoneMode) {
					// Validates the editor that `maxFlag` made visible, and stays on the screen
					// with a toast if the phone number is invalid.
					if (!StringUtils.isPhoneNumber(maxFlag ? textEt.getText().toString() : clearEt.getText().toString())) {
						AppToast.showLong("请填写正确的电话号码");
						return;
					}
				}
				Intent data = new Intent();
				if (maxFlag) {
					data.putExtra("content", textEt.getText().toString());
				} else {
					data.putExtra("content", clearEt.getText().toString());
				}
				setResult(RESULT_OK, data);
				break;
		}
		// Reached by both buttons once allowed. Only the "complete" path has set a result before
		// this call.
		finish();
	}
}
