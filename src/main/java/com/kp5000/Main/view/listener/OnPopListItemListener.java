package com.kp5000.Main.view.listener;

import com.kp5000.Main.view.PubilcListWindow;

/**
 * Choice of a PubilcListWindow: an item at a position, or cancel.
 */
public interface OnPopListItemListener {
	void onPopItemClick(PubilcListWindow popListWindow, int position);

	void onCancleClick(PubilcListWindow popListWindow);
}
