package com.telnodor.shuke.help.mvp

import com.base.library.mvp.view.MvpView

/**
 * showEmpty has an empty default body, so only showRetry must be implemented. (No onResume or
 * onPause here: an activity implementing this view has its own lifecycle methods of those names.)
 */
interface ContentView : MvpView {

    /**
     * 请求失败
     */
    fun showRetry()

    /**
     * 请求空的数据
     */
    fun showEmpty() {}
}
