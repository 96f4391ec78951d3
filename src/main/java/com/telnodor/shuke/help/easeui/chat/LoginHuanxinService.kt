package com.telnodor.shuke.help.easeui.chat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * Foreground service that LoginManager starts with the IM user id: type 1 when the IM session
 * starts (the service stays in front while the user is logged in), type 2 when it ends.
 */
class LoginHuanxinService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_MIN))
            Notification.Builder(this, CHANNEL_ID)
        } else {
            Notification.Builder(this)
        }
        val userId = intent?.getStringExtra("userId")
        startForeground(1, builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentText(userId).build())
        if (intent?.getIntExtra("type", 1) == 2) {
            stopForeground(true)
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "login_im"
    }
}
