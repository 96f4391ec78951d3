package com.kp5000.Main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that ends in an ellipsis when it does not fit, such as a conversation's last
 * message in the list.
 */
public class EllipsizeTextView extends AppCompatTextView {

	public EllipsizeTextView(Context context) {
		this(context, null);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(1);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
