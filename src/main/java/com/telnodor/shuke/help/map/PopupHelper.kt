/*
 * Shows AppDialog popups built from a layout resource. Each method fills a builder with the same
 * steps: background alpha, animation, size, lifecycle listener, layout and cancelability.
 * showPopupAtLocation spans the window width and anchors to the decor view at a gravity, and
 * showCenterDialog reuses it with centered gravity and a fade. showDropDown sizes to its content
 * and hangs below a given view.
 */
package com.telnodor.shuke.help.map

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.base.library.activity.BaseActivity
import com.base.library.net.AppContextProvider
import com.base.library.weight.AppDialog
import com.telnodor.shuke.help.R
import net.lucode.hackware.magicindicator.buildins.UIUtil

object PopupHelper {
    @JvmStatic
    fun showPopupAtLocation(
        activity: AppCompatActivity,
        layoutRes: Int,
        presenter: AppDialog.DialogLifecycleListener,
        gravity: Int = Gravity.BOTTOM,
        animStyle: Int = R.style.AnimBottom,
        alpha: Float = 0.5f,
        cancelable: Boolean = true
    ): AppDialog {
        // The defaults of bottom gravity, AnimBottom and 0.5 alpha give a bottom sheet that is as
        // wide as the window and as tall as its content.
        val builder = AppDialog.Builder(activity)
        builder.setBackgroundAlpha(alpha)
        builder.setAnimationStyle(animStyle)
        builder.setWidthAndHeight(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        builder.setLifecycleListener(presenter)
        builder.setLayoutRes(layoutRes)
        builder.setCancelable(cancelable)

        val dialog = builder.build()
        // The decor view serves only as a window token and reference. The 0, 0 offsets leave the
        // placement to gravity alone.
        dialog.showAtLocation(activity.window.decorView, gravity, 0, 0)
        return dialog
    }

    /** A popup in the middle of the window, under the name the screens call it by. */
    @JvmStatic
    fun showCenterDialog(
        activity: AppCompatActivity,
        layoutRes: Int,
        presenter: AppDialog.DialogLifecycleListener,
        gravity: Int = Gravity.CENTER,
        animStyle: Int = R.style.AnimFade
    ): AppDialog = showPopupAtLocation(activity, layoutRes, presenter, gravity, animStyle)

    /**
     * Takes no defaults, so every caller has to state the gravity, animation, alpha and
     * cancelability.
     */
    fun showDropDown(
        view: View,
        activity: BaseActivity,
        layoutRes: Int,
        presenter: AppDialog.DialogLifecycleListener,
        gravity: Int,
        animStyle: Int,
        alpha: Float,
        cancelable: Boolean
    ): AppDialog {
        val builder = AppDialog.Builder(activity)
        builder.setBackgroundAlpha(alpha)
        builder.setAnimationStyle(animStyle)
        builder.setWidthAndHeight(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        builder.setLifecycleListener(presenter)
        builder.setLayoutRes(layoutRes)
        builder.setCancelable(cancelable)

        val dialog = builder.build()
        // The x offset is minus 10 dp converted to pixels with the application context, which
        // moves the popup 10 dp left of the anchor's edge.
        dialog.showAsDropDown(
            view,
            -UIUtil.dip2px(
                AppContextProvider.getAppContext(),
                10.0
            ), 0, gravity
        )
        return dialog
    }
}
