/*
 * Broadcast receiver that starts LeanCloud's PushService on every broadcast it gets and checks
 * whether the action is the app's UPDATE_STATUS action. It also holds a helper that posts a
 * notification with sound and vibration which opens a given intent.
 */
package com.kp5000.Main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.avos.avoscloud.LogUtil;
import com.avos.avoscloud.PushService;

public class CustomReceiver extends BroadcastReceiver {
	  private static final String TAG = "CustomReceiver";
	  private Context context;
	  private Intent receivedIntent;
	  private Integer id;
	  private String name;
	  private String message;
	  
	  @Override
	  public void onReceive(Context context, Intent intent) {
	    context.startService(new Intent(context, PushService.class));
	    this.context = context;
	    LogUtil.log.d(TAG, "Get Broadcat");
	    try {
	      // A null action throws NullPointerException here; the catch logs it, so the receiver
	      // does not crash.
	      if (intent.getAction().equals("com.kp5000.com.UPDATE_STATUS")) {
	        //你可以在这里面收到推送的消息,自定义你的代码
	        //你可以启动另外一个Activity
	      }
	    } catch (Exception e) {
	      Log.d(TAG, "JSONException: " + e.getMessage());
	    }
	  }
	  
	  /**
	   * R.string.app_name is both the PendingIntent request code and the notification id, so each
	   * call replaces the previous notification. FLAG_UPDATE_CURRENT puts the new intent's extras
	   * into the existing PendingIntent.
	   */
	  private void sendMessge(Context context, Intent intent, String title, String message) {
		  NotificationManager notificationManager = (NotificationManager) context
				  .getSystemService(Context.NOTIFICATION_SERVICE);
		  Notification.Builder builder=new Notification.Builder(context);
		  builder.setContentInfo("亲友汇");
		  builder.setContentText(message);
		  builder.setContentTitle(title);
		  builder.setSmallIcon(R.drawable.noti_icon);
		  builder.setTicker("亲友汇");
		  builder.setAutoCancel(true);
		  builder.setWhen(System.currentTimeMillis());  
	     builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
	      PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, intent, 
			      PendingIntent.FLAG_UPDATE_CURRENT);
	     builder.setContentIntent(contentIntent);
	     	notificationManager.notify(R.string.app_name, builder.getNotification());
	  }
}
