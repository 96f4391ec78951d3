/*
 * View contract whose single callback reports that there is no network.
 */
package com.telnodor.shuke.help.mvp

import com.base.library.mvp.view.MvpView

interface NetworkErrorView : MvpView {

    /**
     * 没有网络
     */
    fun showNetworkError()
}
