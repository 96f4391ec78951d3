/*
 * Checks the server for a newer app version and, if the user agrees, downloads the APK and opens
 * the installer. checkUpdate resets the static download state and runs CheckUpdateTask, which
 * fetches the version info in the background and hands it to handleVersionInfo on the UI thread.
 * compareVersion then chooses between no action, an optional dialog and a forced one. The upgrade
 * buttons call downloadApp, which shows a progress notification and streams the file on a worker
 * thread. That thread posts progress and completion messages to the handler, and it shares the
 * static cancelled, apkFile and progress fields with the handler and with cancelUpdate.
 */
package com.kp5000.Main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import android.widget.RemoteViews;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.face.InfoAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class AppUpdate {

	/**
	 * Static so that the static cancelUpdate can remove the notification; only
	 * showProgressNotification sets it.
	 */
	private static NotificationManager notificationManager;

	private Notification notification;

	private final int progressMessageWhat = 1;
	private final int completeMessageWhat = 2;


	private BaseActivity activity;
	/**
	 * The download loop checks this before each chunk, and cancelUpdate sets it to stop the
	 * download at the next read.
	 */
	static boolean cancelled;
	static File apkFile;
	/**
	 * Counts downloaded bytes during the loop and is then set to 100 on completion or 0 on
	 * cancellation; cancelUpdate deletes the file only when this is not 100.
	 */
	static int progress;

	public void checkUpdate(final BaseActivity activity, final boolean showDialog) {
		// Clears the shared state left by any earlier download before a new check starts.
		cancelled = false;
		progress = 0;
		apkFile = null;
		this.activity = activity;
		if (showDialog) {
			activity.showLoadingDialog("正在检查更新...");
		}
		new CheckUpdateTask(showDialog).execute(activity);
	}

	class CheckUpdateTask extends AsyncTask<BaseActivity, Void, InfoAPI.VersionInfo> {


		private BaseActivity activity;

		private boolean showDialog;

		public CheckUpdateTask(boolean showDialog){
			this.showDialog = showDialog;
		}


		@Override
		protected InfoAPI.VersionInfo doInBackground(BaseActivity... params) {
			activity = params[0];
			InfoAPI.VersionInfo versionInfo = null;
			try {
				// Any of the three exceptions is printed and leaves versionInfo null, which
				// handleVersionInfo below treats as a failed check.
				versionInfo = InfoAPI.checkVersion(activity, "靠谱");
			} catch (JSONException e) {
                e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return versionInfo;
		}


		@Override
		protected void onPostExecute(InfoAPI.VersionInfo versionInfo) {
			handleVersionInfo(versionInfo);
		}

		protected void handleVersionInfo(InfoAPI.VersionInfo versionInfo){
			// Without version info or an activity, a failure toast appears only for a check that
			// showed the loading dialog; exceptions thrown while handling the info are printed and
			// dropped.
			if(versionInfo != null && activity != null){
				try {
					AppUpdate.this.handleVersionInfo(activity, versionInfo, showDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (showDialog && activity != null) {
				activity.dismissLoadingDialog();
				AppToast.showShort("检查更新失败");
			}
		}
	}

	/**
	 * The three results of compareVersion: up to date, optional update and forced update.
	 */
	static final int appUpToDate = 0x100;
	static final int appSoftUpdate = 0x101;
	static final int appForceUpdate = 0x102;

	/**
	 * 内部调用，请勿使用
	 */
	public void handleVersionInfo(final BaseActivity activity, final InfoAPI.VersionInfo versionInfo, boolean showDialog) throws PackageManager.NameNotFoundException {

		{
			String nowVersion = ComomUtils.getVersionName(activity);
			// Without a local version name there is nothing to compare, so the check stops after
			// closing the loading dialog.
			if(StringUtils.isBlank(nowVersion)) {
				activity.dismissLoadingDialog();
				return;
			}
			int appUpdateState;
			appUpdateState = compareVersion(nowVersion.trim(), versionInfo.type, versionInfo.version.trim());
			if (appUpdateState == appUpToDate) {
				if (showDialog) {
					AppToast.showShort("已经是最新版");
					activity.dismissLoadingDialog();
				}
			} else if (appUpdateState == appForceUpdate) {
				activity.dismissLoadingDialog();
				// The forced dialog has only the upgrade button and is made non-cancelable after
				// it is shown; choosing it starts the download and finishes the activity.
				if(!activity.isFinished()) {
					new AlertDialog.Builder(activity)
							.setMessage("有新版本啦~")
							.setNegativeButton("立即升级", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									downloadApp(versionInfo, activity);
									//强制升级完成后执行退出操作
									activity.finish();
								}
							}).show().setCancelable(false);
				}
			} else if (appUpdateState == appSoftUpdate) {
				// In the optional case the loading dialog is closed only by the decline button,
				// and choosing update starts the download without finishing the activity.
				if(!activity.isFinished()) {
					new AlertDialog.Builder(activity)
							.setMessage("有新版本啦~")
							.setPositiveButton("暂不更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									activity.dismissLoadingDialog();
									dialog.dismiss();
								}
							})
							.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									downloadApp(versionInfo, activity);
								}
							})
							.show();
				}
			}
		}

	}

	/**
	 * 版本校验
	 */
	@SuppressWarnings("deprecation")
	public static int compareVersion(String localVersion, Integer serverVerionType, String serverVersion) {
		// A blank server version means up to date. A negative StringUtils.compareVersion result
		// counts as an update: forced when the server type is 1, optional for any other type or
		// null. A zero or positive result stays up to date.
		int appUpdateState = appUpToDate;
		if (!StringUtils.isBlank(serverVersion)) {
			if (serverVerionType != null && serverVerionType.intValue() == 1
					&& !StringUtils.isBlank(serverVersion)
					&& StringUtils.compareVersion(localVersion, serverVersion) < 0) {
				//有更新
				appUpdateState = appForceUpdate;
			} else if (!StringUtils.isBlank(serverVersion)
					&& StringUtils.compareVersion(localVersion, serverVersion) < 0) {
				//有更新
				appUpdateState = appSoftUpdate;
			}
		}

		return appUpdateState;
	}

	/**
	 * 下载文件
	 */
	@SuppressWarnings("deprecation")
	private void downloadApp(final InfoAPI.VersionInfo versionInfo, final BaseActivity activity) {
		// The notification is created first because the handler updates it for every message the
		// download thread posts.
		showProgressNotification(activity);
		new Thread("downloadApp") {
			public void run() {
				CloseableHttpClient httpClient = HttpClients.createDefault();
				HttpGet get = new HttpGet(versionInfo.url);
				try {
					CloseableHttpResponse response = httpClient.execute(get);
					HttpEntity res = response.getEntity();
					long total = res.getContentLength();
					File downLoadDir = new File(App.getAppContext().getFilesDir() + "/apk");
					if (!downLoadDir.exists())
						downLoadDir.mkdirs();
					apkFile = new File(downLoadDir, "Spinach.apk");
					{
						// The file is downloaded again unless it exists and the part of its name
						// between index 7 and the extension equals the server version; on a match,
						// the else branch reports completion at once.
						if (!apkFile.exists() || !versionInfo.version.equals(apkFile.getName().substring(7, apkFile.getName().length() - 4))) {
							int count = 0;
							byte[] b = new byte[1024];
							apkFile.delete();
							apkFile.createNewFile();
							InputStream is = res.getContent();
							OutputStream os = new FileOutputStream(apkFile);
							try {
								// Reads in 1024-byte chunks and posts a percentage after each one,
								// computed as bytes so far over the content length, so 512000 of
								// 1024000 bytes gives 50.
								while (!cancelled && (count = is.read(b)) != -1) {
									if (!cancelled) {
										os.write(b, 0, count);
										progress += count;
										handler.sendMessage(handler.obtainMessage(progressMessageWhat,
												(int) (progress * 100.0 / total), 0));
									}
								}
								// Setting 100 marks the file as complete so cancelUpdate keeps it;
								// a cancelled download gets 0 and no completion message.
								progress = cancelled ? 0 : 100;
								if (!cancelled) {
									handler.sendMessage(handler.obtainMessage(completeMessageWhat, 100, 0));
								}
							} catch (Exception e) {
								// Rethrown so the outer catch prints it, once the finally block
								// has closed the response and both streams.
								throw e;
							} finally {
								response.close();
								is.close();
								os.close();
							}
						} else {
							progress = 100;
							handler.sendMessage(handler.obtainMessage(completeMessageWhat, 100, 0));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// The client is closed whether the download succeeded, was skipped or
						// failed.
						httpClient.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}.start();

	}

	private void showProgressNotification(Activity activity) {
		new NotificationCompat.Builder(activity);
		notification = new Notification(R.drawable.noti_icon, "靠谱e家更新", System.currentTimeMillis());
		notification.icon = R.drawable.noti_icon;
		notification.contentView = new RemoteViews(activity.getApplication().getPackageName(), R.layout.update_process_bar);
		notification.contentView.setProgressBar(R.id.downApp_process, 100, 0, false);
		notification.contentView.setTextViewText(R.id.process_detail, progress + "%");
		notification.contentView.setTextViewText(R.id.notice_titile, "靠谱e家更新，点击取消");
		notification.contentView.setTextColor(R.id.process_detail, android.graphics.Color.BLACK);
		notification.contentView.setTextColor(R.id.notice_titile, android.graphics.Color.BLACK);
		// Tapping the progress notification sends a one-shot broadcast with this action;
		// FLAG_NO_CLEAR keeps the notification from being cleared while the download runs.
		notification.contentIntent = PendingIntent.getBroadcast(activity,
				3, new Intent("com.android.packageinstaller.CLEAR_CACHE"),
				PendingIntent.FLAG_ONE_SHOT);
		notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notificationManager.notify(1, notification);
	}

	/**
	 * Stops the download at its next chunk, removes notification 1 and deletes the APK unless
	 * progress shows the download finished.
	 */
	public static void cancelUpdate() {
		cancelled = true;
		if (notificationManager != null) {
			notificationManager.cancel(1);
		}
		if (progress != 100 && apkFile != null && apkFile.exists()) {
			apkFile.delete();
		}
		notificationManager = null;
		progress = 0;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the AppUpdate; in both messages arg1 carries the percentage.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case progressMessageWhat:
					notification.contentView.setProgressBar(R.id.downApp_process, 100, msg.arg1, false);
					notification.contentView.setTextViewText(R.id.process_detail, msg.arg1 + "%");
					notificationManager.notify(1, notification);
					break;
				case completeMessageWhat:
					notification.contentView.setTextViewText(R.id.notice_titile, "靠谱e家更新完成，请点击安装");
					notification.contentView.setTextViewText(R.id.process_detail, msg.arg1 + "%");
					if (activity != null && apkFile != null) {
						// The install intent uses a FileProvider content Uri from API 24 on, and a
						// plain file Uri below that.
						Intent myIntent = new Intent(Intent.ACTION_VIEW);
						if (android.os.Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
							myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
							myIntent.setDataAndType(FileProvider.getUriForFile(activity, "com.kp5000.Main.fileprovider", apkFile),
									"application/vnd.android.package-archive");
						} else {
							myIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
						}
						notification.contentIntent = PendingIntent.getActivity(activity, 3, myIntent, 0);
						// Assigning AUTO_CANCEL replaces NO_CLEAR, so the finished notification
						// goes away when tapped; the installer is also started at once.
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						notificationManager.notify(1, notification);
						activity.startActivity(myIntent);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
}
