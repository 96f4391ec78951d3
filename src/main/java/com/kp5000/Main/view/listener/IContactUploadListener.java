package com.kp5000.Main.view.listener;

/**
 * Told when the user cancels the contact upload of a ContactUploadDialog.
 */
public interface IContactUploadListener {
	void onUploadCancel();
}
