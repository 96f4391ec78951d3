/*
 * Process-wide crash hook: install registers it as the default uncaught-exception handler and
 * keeps the previous handler. On a crash it shows a toast, gathers the app version and the Build
 * fields, and writes them with the stack traces of the whole cause chain into the syslog table. It
 * then passes the crash to the previous handler, or kills the process when there was none.
 */
package com.kp5000.Main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Syslog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler {
	/**
	 * Filled on each crash; keys that repeat are overwritten, not duplicated.
	 */
	private Map<String, String> deviceInfo = new HashMap<>();
	private UncaughtExceptionHandler defaultHandler;

	private Context context;

	/**
	 * Must run before crashes are to be caught. The context is kept for the toast and for the
	 * package lookup.
	 */
	public void install(Context context) {
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.d(this.getClass().getName(), "自己处理");
		handleException(ex);
		if (defaultHandler != null) {
			Log.d(this.getClass().getName(), "交给系统处理");
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			Log.d(this.getClass().getName(), "退出程序");
			System.exit(1);
		}
	}

	/**
	 * Returns false only for a null throwable; the caller ignores the return value.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		new Thread() {
			public void run() {
				// A Toast needs a Looper on a non-main thread. loop() keeps that thread alive so
				// the toast can show while the crashing thread goes on logging.
				Looper.prepare();
				Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG)
						.show();
				Looper.loop();
			};
		}.start();

		collectDeviceInfo(context);
		saveCrashLog(ex);
		return true;
	}

	public void collectDeviceInfo(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (info != null) {
				String versionName = info.versionName == null ? "null"
						: info.versionName;
				String versionCode = info.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (NameNotFoundException e) {
			Log.e(this.getClass().getName(),
					"an error occured when collect package info", e);
		}

		Field[] fields = Build.class.getDeclaredFields(); // 反射机制
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Build's fields are static, so get(null) reads them. Any field that throws,
				// including a null value on toString, is logged and skipped.
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d(this.getClass().getName(),
						field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(this.getClass().getName(),
						"an error occured when collect crash info", e);
			}
		}
	}

	private void saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// The do-while prints the outer throwable and then each cause until getCause returns null.
		// handleException has already excluded null, so the first pass is always safe.
		do {
		    ex.printStackTrace(printWriter);
			ex = ex.getCause();
		}while(ex != null);
		printWriter.close();

		sb.append(writer.toString());
		DAOFactory.getSyslogDAO().add(Syslog.LevelEnum.e, "error", sb.toString() + " | "+ App.getMemberId());
	}

}
