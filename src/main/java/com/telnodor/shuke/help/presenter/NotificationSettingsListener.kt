/*
 * Dialog listener whose cancel action opens the system notification settings for this app,
 * choosing the intent form by Android version. Confirm does nothing.
 */
package com.telnodor.shuke.help.presenter

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.base.library.activity.BaseActivity
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.util.DialogUtils

class NotificationSettingsListener(private val activity: BaseActivity) : DialogUtils.DialogClickListener {

    override fun onCancel() {
        val intent = Intent()
        val sdkVersion = Build.VERSION.SDK_INT
        // Branches are checked newest first. API 26 or later uses the official action with
        // EXTRA_APP_PACKAGE, while API 21 to 25 use the string action with app_package and app_uid
        // extras.
        if (sdkVersion >= Build.VERSION_CODES.O) { // Android 8.0及以上
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, BaseApplication.getInstance().packageName)
        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) { // Android 5.0及以上
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", BaseApplication.getInstance().packageName)
            intent.putExtra("app_uid", BaseApplication.getInstance().applicationInfo.uid)
        } else if (sdkVersion == Build.VERSION_CODES.KITKAT) { // Android 4.4
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:${BaseApplication.getInstance().packageName}")
        } else if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // Android 4.0.3
            // This branch is the only one that adds FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", BaseApplication.getInstance().packageName, null)
        }
        activity.startActivity(intent)
    }

    override fun onConfirm() {

    }
}
