package com.kp5000.Main.view.listener;

import com.kp5000.Main.view.PubilcListDrawableWindow;

/**
 * Choice of a PubilcListDrawableWindow: an item at a position, or cancel.
 */
public interface OnPopListDrawableItemListener {
	void onPopItemClick(PubilcListDrawableWindow popListWindow, int position);

	void onCancleClick(PubilcListDrawableWindow popListWindow);
}
