package com.telnodor.shuke.help.contract

import com.base.library.mvp.view.MvpView

/**
 * Extends MvpView, not KpView. showMessage comes from the screens' base activity; hideLoading
 * defaults to a no-op.
 */
interface MessageView: MvpView {
    fun showMessage(text: String?)
    fun hideLoading() { }
}
