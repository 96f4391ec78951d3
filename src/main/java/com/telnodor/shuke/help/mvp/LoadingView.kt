/*
 * View contract whose single callback tells the screen to show loading.
 */
package com.telnodor.shuke.help.mvp

import com.base.library.mvp.view.MvpView

interface LoadingView : MvpView {

    /**
     * 显示加载
     */
    fun showLoading()
}
