/*
 * Builds its keypad in code and keeps the dialled digits in a StringBuilder. Each key, the delete
 * key and setNum edit that builder and then call numChanged. numChanged shows the number and
 * passes its length to OnPhoneNumChange. getNum returns the current text.
 */
package com.kp5000.Main.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A phone keypad: the dialled number on top, the keys 1-9, *, 0, # below and a delete key.
 * Each change of the number is reported with its new length.
 */
public class DialPadView extends LinearLayout {

	private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

	private final TextView numText;
	private final StringBuilder num = new StringBuilder();
	private OnPhoneNumChange onPhoneNumChange;

	public DialPadView(Context context) {
		this(context, null);
	}

	public DialPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		numText = new TextView(context);
		numText.setGravity(Gravity.CENTER);
		numText.setTextSize(24);
		addView(numText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			// Every third key starts a new row, giving four rows of three. row is set on the first
			// pass, so it is never null when a button is added.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final String key = KEYS[i];
			Button button = new Button(context);
			button.setText(key);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					num.append(key);
					numChanged();
				}
			});
			// A zero width with weight 1 splits each row into equal thirds.
			row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		Button delete = new Button(context);
		delete.setText("\u5220\u9664");
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap when the number is empty changes nothing and reports nothing.
				if (num.length() > 0) {
					num.deleteCharAt(num.length() - 1);
					numChanged();
				}
			}
		});
		delete.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press clears the whole number and reports length 0, even if the number
				// was already empty.
				num.setLength(0);
				numChanged();
				return true;
			}
		});
		addView(delete, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void numChanged() {
		numText.setText(num);
		if (onPhoneNumChange != null) {
			onPhoneNumChange.onNumChanged(num.length());
		}
	}

	public void setNum(String number) {
		num.setLength(0);
		// Null is treated as an empty number.
		if (number != null) {
			num.append(number);
		}
		numChanged();
	}

	public String getNum() {
		return num.toString();
	}

	public void setOnPhoneNumChange(OnPhoneNumChange onPhoneNumChange) {
		this.onPhoneNumChange = onPhoneNumChange;
	}

	public interface OnPhoneNumChange {
		void onNumChanged(int length);
	}
}
