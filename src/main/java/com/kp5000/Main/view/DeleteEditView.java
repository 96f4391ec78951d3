/*
 * Keeps a clear icon in the right compound-drawable slot in step with focus and text, and clears
 * the text when that slot is tapped. init picks and sizes the icon. The text watcher and
 * onFocusChanged both call updateIcon, so the icon shows only while the field is focused and not
 * empty. Clearing the text in onTouchEvent runs the watcher, which hides the icon again.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An edit text with a delete icon at its right end while it has focus and text; a tap on the
 * icon clears the text.
 */
public class DeleteEditView extends AppCompatEditText {

	private Drawable deleteIcon;

	public DeleteEditView(Context context) {
		super(context);
		init();
	}

	public DeleteEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DeleteEditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Index 2 is the right drawable, so an icon set in the layout is used in place of the
		// default.
		deleteIcon = getCompoundDrawables()[2];
		if (deleteIcon == null) {
			deleteIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws each drawable with its own bounds, so without this the icon
		// would have zero size.
		deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
		updateIcon();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon();
	}

	private void updateIcon() {
		boolean show = hasFocus() && getText() != null && getText().length() > 0;
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? deleteIcon : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap counts only on release, and only between the left edge of the icon area (width
		// minus total right padding) and the plain right padding. With width 600, padding 20 and
		// total padding 80, x from 521 to 579 is accepted.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setHintColor(int color) {
		setHintTextColor(color);
	}
}
