/*
 * Shows one image full screen from a web URL or a local file path passed as the "path" extra. A
 * loading dialog is shown first. The loader's listener closes it when loading finishes, fails or
 * is cancelled, and onDestroy closes it if it is still open.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.kp5000.Main.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageShowAct extends SwipeBackBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageView bigImage = (ImageView) findViewById(R.id.imageViewBig);
		// Outside taps cannot dismiss the dialog. It closes when the listener reports a
		// failure, a completion or a cancellation, when no path is given, or on destroy.
		loadingDialog = new ImageLoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();

		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		if (!TextUtils.isEmpty(path)) {
			if (path.substring(0, 4).toLowerCase().equals("http")) {
				ImageLoader.getInstance().displayImage(path, bigImage, loadingListener);
			} else {
				ImageLoader.getInstance().displayImage("file" + ":///" + path, bigImage, loadingListener);
			}
		} else {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Last touch coordinates, updated on down and move events.
	 */
	float x, y;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float tempX = event.getX();
		float tempY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = tempX;
				y = tempY;
			case MotionEvent.ACTION_MOVE:
				float dx = tempX - x;
				float dy = tempY - y;
				x = tempX;
				y = tempY;
			break;
		}
		// Returning true consumes every touch event in this activity.
		return true;
	}

	@Override
	protected int getContentView() {
		return R.layout.imageshower;
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so no showing dialog outlives its window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	private ImageLoadingDialog loadingDialog;
	/**
	 * Created with the activity, before onCreate runs, so it exists when displayImage is called.
	 * The failed, complete and cancelled callbacks each close the loading dialog.
	 */
	ImageLoadingListener loadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			loadingDialog.dismiss();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			loadingDialog.dismiss();
		}

		@Override
		public void onLoadingCancelled(final String imageUri, final View view) {
			loadingDialog.dismiss();
		}

	};
}
