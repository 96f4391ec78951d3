package com.telnodor.shuke.help.common.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** Snapshots of views (e.g. the QR card saved to the gallery). */
object BitmapUtils {
    /** The view as drawn now, at its laid-out size. */
    @JvmStatic
    fun getViewBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
