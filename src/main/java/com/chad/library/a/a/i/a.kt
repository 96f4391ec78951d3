@file:JvmName("a")

package com.chad.library.a.a.i

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * 描述：加载ViewGroup扩展类
 */
fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View {
    // attachToRoot is false so the parent supplies layout params, but the caller must add the view
    // itself.
    return LayoutInflater.from(this.context).inflate(layoutResId, this, false)
}
