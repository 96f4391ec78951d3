package com.telnodor.shuke.help.common.util

import android.content.Context
import java.io.File

/** The app's cache files (the settings screen's "clear cache"). */
object CacheHelper {
    /** Deletes everything under the internal and external cache directories; true when all went. */
    @JvmStatic
    fun clearCache(context: Context): Boolean {
        var cleared = clearDir(context.cacheDir)
        context.externalCacheDir?.let { cleared = clearDir(it) && cleared }
        return cleared
    }

    private fun clearDir(dir: File): Boolean {
        var cleared = true
        dir.listFiles()?.forEach { child ->
            if (child.isDirectory) cleared = clearDir(child) && cleared
            cleared = child.delete() && cleared
        }
        return cleared
    }
}
