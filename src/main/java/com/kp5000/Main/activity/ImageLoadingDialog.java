/*
 * Dialog showing the image-loading layout in its own style, used while an image is being fetched.
 */
package com.kp5000.Main.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.kp5000.Main.R;

public class ImageLoadingDialog extends Dialog {
	
	public ImageLoadingDialog(Context context) {
	super(context,R.style.ImageloadingDialogStyle);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dialog_imageloading);
	}

}
