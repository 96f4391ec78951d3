/*
 * Starts a share to one ShareSDK platform and reports the result to the user. share() builds a new
 * ShareDispatcher, gives it this controller's ShareListener and routes by the platform's name. The
 * SDK then calls the listener back: cancel and error show a toast, and success posts a ResultData
 * event on EventBus. The listener's success and error callbacks use the stored BaseActivity to run
 * that work on the UI thread.
 */
package com.telnodor.shuke.help.share;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.base.library.activity.BaseActivity;
import com.base.library.event.ResultData;
import com.mob.MobSDK;
import com.telnodor.shuke.help.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ShareController {

	/**
	 * Read only by the listener's callbacks for runOnUiThread; share() takes its own Activity
	 * argument, which hides this field inside that method.
	 */
	private BaseActivity activity = null;
	private Platform platform = null;
	private ShareListener listener = null;

	public ShareController(BaseActivity activity, Platform platform) {
		this.activity = activity;
		this.platform = platform;
		// One listener per controller, reused by every share() call.
		listener = new ShareListener();
	}

	/**
	 * Each call makes a new dispatcher, so no dispatcher state carries over between shares;
	 * platform must be non-null because its name is read.
	 */
	public void share(Activity activity) {
		ShareDispatcher dispatcher = new ShareDispatcher();
		dispatcher.setListener(listener);
		dispatcher.share(platform.getName(), activity);
	}

	class ShareListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int i) {
			try {
				Toast.makeText(MobSDK.getContext(), "Cancel Share", Toast.LENGTH_LONG).show();
			} catch (Throwable e) {
				Log.e("QQQ", " ShareTypeManager  onCancel===> " + e);
			}
		}

		/**
		 * Runs the success work on the UI thread; any Throwable from the toast or the post is
		 * logged, not thrown.
		 */
		@Override
		public void onComplete(Platform platform, int i, final HashMap<String, Object> hashMap) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ToastUtils.showTextToast("");
						// Posts a ResultData carrying 329 on the default EventBus, where
						// subscribers registered for ResultData receive it.
						EventBus.getDefault().post(new ResultData<>(329));
					} catch (Throwable e) {
						Log.e("QQQ", " ShareTypeManager  onComplete===> " + e);
					}
				}
			});
		}

		@Override
		public void onError(Platform platform, int i, Throwable error) {
			error.printStackTrace();
			// Kept in a final local so the Runnable can read it later on the UI thread.
			final String message = error.toString();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Toast.makeText(MobSDK.getContext(), "" + message, Toast.LENGTH_LONG).show();
					} catch (Throwable e) {
						Log.e("QQQ", " ShareTypeManager  onError===> " + e);
					}
				}
			});
		}

	}

}
