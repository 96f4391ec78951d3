package com.kp5000.Main.view.listener;

import com.kp5000.Main.view.PubilcDelWindow;

/**
 * Answer of a PubilcDelWindow: submit or cancel.
 */
public interface OnSumbitAnCancleListener {
	void onSumbitClick(PubilcDelWindow window);

	void onCancleClick(PubilcDelWindow window);
}
