/*
 * Shows toasts from any thread: every show variant ends in showToast, which posts the text and
 * duration to a handler on the main looper. That handler reuses one Toast. While an activity is
 * registered through init or setActivity, it renders the text in a layout inflated from that
 * activity, and otherwise it sets plain text. release clears both the activity and the Toast.
 */
package com.kp5000.Main.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;

public class AppToast {

	private static Toast toast = null;

	/**
	 * The custom view and its text field are inflated once from the first registered activity and
	 * then reused, even after release.
	 */
	static TextView toastText;
	static View toastView;
	static BaseActivity activity;

	public static void setActivity(BaseActivity act){
		activity=act;
	}

	public static void init(BaseActivity act){
		setActivity(act);
	}

	public static void release(){
		setActivity(null);
		toast = null;
	}

	public static void show(String res) {
		showShort(res);
	}

	public static void showText(String res) {
		showShort(res);
	}

	public static void showMessage(String res) {
		showShort(res);
	}

	public static void showCenter(String res) {
		showShort(res);
	}

	public static void showFail(String res) {
		showShort(res);
	}

	public static void showError(String res) {
		showShort(res);
	}

	private static Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String type = (String) msg.obj;
				// arg2 carries the requested duration; Toast.LENGTH_SHORT is 0, so anything below
				// 1 means short and any other value means long.
				int ts = msg.arg2;
				// The Toast is created once, centred, and reused; later messages change only its
				// duration, view and text.
				if (toast == null) {
					toast = Toast.makeText(App.getAppContext(), type, ts < 1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.setDuration(ts < 1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
				if(activity!=null){
					if(toastView== null) {
						toastView = activity.getLayoutInflater().inflate(R.layout.toast_view, null);
						toastText = (TextView) toastView.findViewById(R.id.tv_toast_txt);
					}

					toast.setView(toastView);
					toastText.setText(type);
				}else{
					toast.setText(type);
				}
				toast.show();
				break;
			}
		}
	};

	public static void showShort(String res) {
		showToast(res, Toast.LENGTH_SHORT);
	}

	public static void showShortText(String res) {
		showToast(res, Toast.LENGTH_SHORT);
	}

	public static void showLong(String res) {
		showToast(res, Toast.LENGTH_LONG);

	}

	/**
	 * 显示Toast
	 */
	public static void showToast(String msg, int time) {
		if (!StringUtils.isBlank(msg)) {
			// Blank text is ignored; the duration travels in arg2 and the text in obj.
			handler.sendMessage(handler.obtainMessage(0, 0, time, msg));
		}
	}

	/**
	 * 隐藏Toast
	 */
	public static void cancelToast() {
		// Dropping the reference makes the next message build a new Toast.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
