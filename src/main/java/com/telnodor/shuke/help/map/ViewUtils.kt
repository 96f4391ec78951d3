/*
 * Converts dp to pixels with the system display density, where 8 dp at density 2.0 gives 16f. Also
 * hides views, offered as top-level functions and on ViewUtils.
 */
package com.telnodor.shuke.help.map

import android.content.res.Resources
import android.view.View

fun dpToPx(int: Int): Float {
    val density = Resources.getSystem().displayMetrics.density
    return int * density
}

fun View.hide() {
    visibility = View.GONE
}

/** The same helpers called as ViewUtils.dpToPx / ViewUtils.hide. */
object ViewUtils {
    fun dpToPx(int: Int): Float = com.telnodor.shuke.help.map.dpToPx(int)

    fun hide(view: View) = view.hide()
}
