/*
 * Builds the sheet in code as three stacked parts: a header with the cancel icon and title, a
 * password part, and a fingerprint part. The password part holds the amount, a non-focusable digit
 * field, the forgot link and a twelve-key pad. The fingerprint part holds the amount, a prompt and
 * a link back to the password. setFlag shows one of the two lower parts, hides the other, and
 * starts or cancels the fingerprint check. Once the field holds six digits, the text watcher
 * passes them to the OnPasswordInputFinish and posts a delayed clear on the main-thread handler.
 * release stops a check that is still running.
 */
package com.kp5000.Main.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp.android.lib.fingerprintidentify.FingerprintIdentify;
import com.kp.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * The payment-password sheet: a title, the amount, six password cells with a digit keypad, a
 * cancel and a forgot-password link. Flag 0 asks for the password (six digits reach
 * OnPasswordInputFinish); flag 1 asks for a fingerprint first (onIndentifyListener).
 */
public class PayView extends LinearLayout {

	private static final int PASSWORD_LENGTH = 6;
	private static final int FINGER_TIMES = 3;

	private final TextView title;
	private final ImageView cancel;
	private final TextView tvMoney;
	private final TextView tvMoneyFing;
	private final TextView forgetPsw;
	private final EditText passwordText;
	private final LinearLayout passwordLayout;
	private final LinearLayout fingerLayout;
	/**
	 * The delayed clear of the password cells is posted here, and removeCleanMessage drops
	 * everything queued on this handler.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnPasswordInputFinish inputFinish;
	private onIndentifyListener indentifyListener;
	private FingerprintIdentify fingerprintIdentify;

	public PayView(Context context) {
		this(context, null);
	}

	public PayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);

		LinearLayout head = new LinearLayout(context);
		cancel = new ImageView(context);
		cancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		head.addView(cancel);
		title = new TextView(context);
		title.setText("请输入支付密码");
		title.setGravity(Gravity.CENTER);
		head.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		passwordLayout = new LinearLayout(context);
		passwordLayout.setOrientation(VERTICAL);
		tvMoney = new TextView(context);
		tvMoney.setGravity(Gravity.CENTER);
		passwordLayout.addView(tvMoney);
		passwordText = new EditText(context);
		passwordText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The field is not focusable, so digits arrive only through the keypad buttons.
		passwordText.setFocusable(false);
		passwordText.setGravity(Gravity.CENTER);
		passwordLayout.addView(passwordText);
		forgetPsw = new TextView(context);
		forgetPsw.setText("忘记密码？");
		forgetPsw.setGravity(Gravity.END);
		passwordLayout.addView(forgetPsw);
		passwordLayout.addView(createKeypad(context));
		addView(passwordLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		fingerLayout = new LinearLayout(context);
		fingerLayout.setOrientation(VERTICAL);
		tvMoneyFing = new TextView(context);
		tvMoneyFing.setGravity(Gravity.CENTER);
		fingerLayout.addView(tvMoneyFing);
		TextView fingerHint = new TextView(context);
		fingerHint.setText("请验证指纹");
		fingerHint.setGravity(Gravity.CENTER);
		fingerLayout.addView(fingerHint);
		TextView usePassword = new TextView(context);
		usePassword.setText("使用密码");
		usePassword.setGravity(Gravity.CENTER);
		usePassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFlag(0);
			}
		});
		fingerLayout.addView(usePassword);
		addView(fingerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		passwordText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This fires on the tap that adds the sixth digit. The clear posted below sets the
				// text to empty, which re-enters here with length 0 and does nothing.
				if (s.length() == PASSWORD_LENGTH && inputFinish != null) {
					inputFinish.checkPasswordSuccess(s.toString());
					// The cells are cleaned shortly after, ready for another try if the sheet stays.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							passwordText.setText("");
						}
					}, 500);
				}
			}
		});
		// Starts in password mode, which also empties the field.
		setFlag(0);
	}

	private View createKeypad(Context context) {
		LinearLayout keypad = new LinearLayout(context);
		keypad.setOrientation(VERTICAL);
		// Twelve keys fill four rows of three. The blank key is a disabled spacer under 7, and "<"
		// deletes the last digit.
		String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "<"};
		LinearLayout row = null;
		for (int i = 0; i < keys.length; i++) {
			// Indexes 0, 3, 6 and 9 start a new row, so row is already set before the first
			// addView.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				keypad.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final String key = keys[i];
			Button button = new Button(context);
			button.setText(key);
			button.setEnabled(key.length() > 0);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Editable text = passwordText.getText();
					// Each press deletes at most one digit and does nothing on an empty field.
					// Digit keys stop appending at six, so the field never exceeds
					// PASSWORD_LENGTH.
					if ("<".equals(key)) {
						if (text.length() > 0) {
							text.delete(text.length() - 1, text.length());
						}
					} else if (text.length() < PASSWORD_LENGTH) {
						text.append(key);
					}
				}
			});
			row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		return keypad;
	}

	/**
	 * 1 fingerprint, 0 password. Fingerprint mode falls back to the password when the device
	 * has no usable fingerprint.
	 */
	public void setFlag(int flag) {
		// Fingerprint mode needs an Activity context. With any other context, or with any flag but
		// 1, the code falls through to password mode.
		if (flag == 1 && getContext() instanceof Activity) {
			// The identifier is created once and reused on later switches.
			if (fingerprintIdentify == null) {
				fingerprintIdentify = new FingerprintIdentify((Activity) getContext(), null);
			}
			// When no fingerprint is usable, the method falls through and shows the password part
			// instead.
			if (fingerprintIdentify.isFingerprintEnable()) {
				passwordLayout.setVisibility(GONE);
				fingerLayout.setVisibility(VISIBLE);
				// A non-matching finger forwards the remaining count given by the library, while
				// any other failure reports 0 to the listener.
				fingerprintIdentify.startIdentify(FINGER_TIMES, new BaseFingerprint.FingerprintIdentifyListener() {
					@Override
					public void onSucceed() {
						if (indentifyListener != null) {
							indentifyListener.onIndentifySuccess();
						}
					}

					@Override
					public void onNotMatch(int availableTimes) {
						if (indentifyListener != null) {
							indentifyListener.onIndentifyFaild(availableTimes);
						}
					}

					@Override
					public void onFailed(int code, CharSequence reason) {
						if (indentifyListener != null) {
							indentifyListener.onIndentifyFaild(0);
						}
					}
				});
				// Returns before the password branch below, which would cancel the check that was
				// just started.
				return;
			}
		}
		// Leaving fingerprint mode cancels a running check, so it cannot report after the password
		// part is shown.
		if (fingerprintIdentify != null) {
			fingerprintIdentify.cancelIdentify();
		}
		fingerLayout.setVisibility(GONE);
		passwordLayout.setVisibility(VISIBLE);
		passwordText.setText("");
	}

	public void setInputFinish(OnPasswordInputFinish inputFinish) {
		this.inputFinish = inputFinish;
	}

	public void setIndentifyListener(onIndentifyListener indentifyListener) {
		this.indentifyListener = indentifyListener;
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getTv_money() {
		return tvMoney;
	}

	public TextView getTv_money_fing() {
		return tvMoneyFing;
	}

	public ImageView getCancel() {
		return cancel;
	}

	public TextView getForgetPsw() {
		return forgetPsw;
	}

	/** Drops a pending clean of the password cells. */
	public void removeCleanMessage() {
		// Null removes every callback and message on this handler, and the only thing this class
		// posts to it is the delayed clear.
		handler.removeCallbacksAndMessages(null);
	}

	/** Stops a running fingerprint check. */
	public void release() {
		if (fingerprintIdentify != null) {
			fingerprintIdentify.cancelIdentify();
		}
	}

	public interface OnPasswordInputFinish {
		void checkPasswordSuccess(String password);

		void onFinishInputTime();
	}

	public interface onIndentifyListener {
		void onIndentifySuccess();

		void onIndentifyFaild(int errorTimes);
	}
}
