/*
 * Applies ContainsEmojiEditText's emoji filter in each constructor, after DeleteEditView's own
 * set-up, appending it to whatever filters that set-up installed.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A DeleteEditView that takes no emoji.
 */
public class ContaintsEmojiDeleteView extends DeleteEditView {

	public ContaintsEmojiDeleteView(Context context) {
		super(context);
		ContainsEmojiEditText.addEmojiFilter(this);
	}

	public ContaintsEmojiDeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ContainsEmojiEditText.addEmojiFilter(this);
	}

	public ContaintsEmojiDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ContainsEmojiEditText.addEmojiFilter(this);
	}
}
