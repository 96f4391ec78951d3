package com.telnodor.shuke.help.mvp

import com.base.library.mvp.view.MvpView

/**
 * onResume and onPause have empty default bodies, so only showRetry and showEmpty must be
 * implemented.
 */
interface ContentView : MvpView {

    /**
     * 请求失败
     */
    fun showRetry()

    /**
     * 请求空的数据
     */
    fun showEmpty()

    /**
     * 显示
     */
    fun onResume() {}

    /**
     * 隐藏
     */
    fun onPause() {}
}
