package com.telnodor.shuke.help.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

object ActivityFinder {
    /** The callers reach the object also as `instance`. */
    val instance: ActivityFinder get() = this


    /**
     * 从给定 View 的 Context 开始，沿 ContextWrapper 链查找并返回第一个 Activity 实例。
     * 如果未找到 Activity，返回 null。
     */
    fun findActivity(view: View?): Activity? {
        view?.let {
            var context: Context = it.context
            // 向上遍历 ContextWrapper 链, 直到找到 Activity 或者遍历完所有 Context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context // 找到 Activity，返回
                }
                // Following baseContext unwraps wrapper layers, such as a theme wrapper, until an
                // Activity is reached.
                context = context.baseContext // 获取下一个 Context
            }
        }
        return null // 未找到 Activity
    }
}
