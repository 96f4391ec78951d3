package com.telnodor.shuke.help.util

import android.content.Context

/** The installed app's version, as the about screen shows it. */
object VersionUtils {
    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
