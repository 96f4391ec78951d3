/*
 * Full-screen capture screen that wraps a JCameraView. It takes a photo or records a video
 * depending on the "takeType" extra, then returns the file to the caller as a PhotoModel with
 * RESULT_OK. Permission checks are chained through overrides: showCameraPermission starts the
 * storage check, showStoragePermission starts the audio check, and showAudioPermission sets
 * permissionsGranted. That flag gates cameraView.onResume in onResume, so the preview waits for
 * the chain to finish. A camera error finishes with result code 103, and a failed photo save
 * finishes with RESULT_CANCELED.
 */
package com.kp5000.Main.video.recordingVideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.utils.FileUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.video.UtilsVideo;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class RecordVideoActivity extends BaseActivity
{

	/**
	 * Assigned in onCreate before setupCamera, which dereferences it; onResume and onPause use it
	 * afterwards.
	 */
	JCameraView cameraView;
	/**
	 * Read from the "takeType" extra, defaulting to 0. Only 1 and 2 change the feature set; 0, 3
	 * and other values keep the one chosen in setupCamera.
	 */
	int takeType;

	/**
	 * Matched against the code in onRequestPermissionsResult; results with other codes only reach
	 * the superclass.
	 */
	private final int requestCode = 100;

	private ProgressDialog progressDialog;

	@Override protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it is already set for anything the base class's
		// onCreate reads.
		this.myStatusBar = true;
		super.onCreate(savedInstanceState);

		cameraView = (JCameraView) findViewById(R.id.jcameraview);
		// setupCamera applies features 259 first; the switch below runs after it, so cases 1 and 2
		// replace that value.
		setupCamera();
		takeType = getIntent().getIntExtra("takeType", 0);
		switch (takeType)
		{
			case 1:
				cameraView.setTip("轻触拍照");
				cameraView.setFeatures(257);
				break;
			case 2:
				cameraView.setTip("长按录像");
				cameraView.setFeatures(258);
				break;
			case 3:
				break;
		}

		progressDialog = App.createProgressDialog(this, null);


		// Starts the permission chain; until showAudioPermission runs, onResume leaves the camera
		// stopped.
		needCameraWithCheck();
	}

	@Override protected void showCameraPermission() {
		needStorageWithCheck();
	}

	@Override protected void showStoragePermission() {
		needAudioWithCheck();
	}

	@Override protected void showAudioPermission() {
		// This is the last link of the chain. It marks permissions granted, applies the same
		// window flags as onStart, and calls onResume directly so the camera starts without
		// waiting for a lifecycle resume.
		permissionsGranted = true;
		// On API 19 and later the screen uses immersive sticky full-screen with hidden navigation;
		// older versions only hide the status bar.
		if (android.os.Build.VERSION.SDK_INT >= 19)
		{
			getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		onResume();
	}

	@Override protected int getContentView() {
		return R.layout.activity_camera;
	}

	private void setupCamera() {

		cameraView.setSaveVideoPath(FileUtils.videoDir);
		cameraView.setFeatures(259);
		cameraView.setMediaQuality(1600000);
		cameraView.setErrorLisenter(new ErrorListener() {
			@Override public void onError() {
				Log.i("CJT", "camera error");
				Intent intent = new Intent();
				// 103 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
				// a camera failure from a plain close.
				setResult(103, intent);
				finish();
			}

			@Override public void AudioPermissionError() {
				Toast.makeText(RecordVideoActivity.this, "给点录音权限可以?", Toast.LENGTH_SHORT).show();
			}
		});
		cameraView.setJCameraLisenter(new JCameraListener() {
			@Override public void captureSuccess(Bitmap bitmap) {
				try
				{
					// A random UUID name gives repeated captures distinct files.
					String name = UUID.randomUUID().toString() + ".jpg";
					// The file is looked up under appFilesDir, so the name passed here must
					// match the one used on the next line.
					FileUtils.saveBitmap(bitmap, File.separator + name, "");
					File file = new File(FileUtils.appFilesDir + File.separator + name);
					Uri uri = Uri.fromFile(file);
					// The media-scanner broadcast makes the new file visible to the system media
					// store.
					Intent intentPhoto = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
					sendBroadcast(intentPhoto);
					PhotoModel photoModel = new PhotoModel();
					photoModel.setLength((int) file.length());
					photoModel.fileName = file.getName();
					photoModel.setOriginalPath(FileUtils.appFilesDir + File.separator + name);

					Intent intent = new Intent();
					// Photos and videos use the same extra key, so the caller receives a
					// PhotoModel either way.
					intent.putExtra("recordvideoresultcode", photoModel);
					setResult(Activity.RESULT_OK, intent);
					finish();

				}
				catch (IOException e)
				{
					e.printStackTrace();
					// On a save failure the activity still closes, reporting RESULT_CANCELED with
					// an empty intent.
					setResult(Activity.RESULT_CANCELED, new Intent());
					finish();
				}
			}

			@Override public void recordSuccess(String url, Bitmap firstFrame) {
				LogUtils.logHelpInfo("url = " + url);
				progressDialog.show();
				// createVideoModel builds the base model from the path; size, original path and
				// file name are filled in below.
				PhotoModel videoModel = UtilsVideo.createVideoModel(url);
				File file = new File(url);
				Uri uri = Uri.fromFile(file);
				Intent intentPhoto = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				sendBroadcast(intentPhoto);
				videoModel.setLength((int) file.length());
				videoModel.setOriginalPath(url);
				videoModel.fileName = file.getName();
				progressDialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("recordvideoresultcode", videoModel);
				setResult(Activity.RESULT_OK, intent);
				finish();

			}
		});
		cameraView.setLeftClickListener(new ClickListener() {
			@Override public void onClick() {
				// Finishing without setResult leaves the result at RESULT_CANCELED.
				finish();
			}
		});

		cameraView.setRightClickListener(new ClickListener() {
			@Override public void onClick() {
				Toast.makeText(RecordVideoActivity.this, "Right", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override protected void onStart() {
		super.onStart();
		if (android.os.Build.VERSION.SDK_INT >= 19)
		{
			getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	/**
	 * Set by showAudioPermission or by a permission result with no denials; while it is false,
	 * onResume does not start the camera.
	 */
	private boolean permissionsGranted = false;

	@TargetApi(Build.VERSION_CODES.M) @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Denied entries among the first three results are counted in n. For {GRANTED, DENIED,
		// GRANTED}, n is 1, so a toast is shown and the activity finishes; only n == 0 resumes the
		// camera.
		if (requestCode == this.requestCode && grantResults.length >= 1)
		{
			// number of denied permissions
			int n = 0;

			int pm = grantResults[0] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
			if (pm == 0) n++;

			pm = grantResults[1] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
			if (pm == 0) n++;

			pm = grantResults[2] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
			if (pm == 0) n++;

			if (n == 0) {
				permissionsGranted = true;
				cameraView.onResume();
			}
			else {
				Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override protected void onResume() {
		super.onResume();

		if (permissionsGranted) {
			cameraView.onResume();
		}
	}

	@Override protected void onPause() {
		super.onPause();
		// The camera is paused on every pause, whether or not onResume started it.
		cameraView.onPause();
	}

}
