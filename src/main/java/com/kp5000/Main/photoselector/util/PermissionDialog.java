package com.kp5000.Main.photoselector.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

/**
 * Explains why a permission is needed before it is asked for: allow goes on with the request,
 * refuse cancels it.
 */
public class PermissionDialog {

	public static void show(Activity activity, int messageResId, final PermissionRequest request) {
		new AlertDialog.Builder(activity)
				.setMessage(messageResId)
				.setCancelable(false)
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.proceed();
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.cancel();
					}
				})
				.show();
	}
}
