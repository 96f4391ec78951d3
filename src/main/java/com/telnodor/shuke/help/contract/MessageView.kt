package com.telnodor.shuke.help.contract

import com.base.library.mvp.view.MvpView

/**
 * Extends MvpView, not KpView, and both methods default to no-ops.
 */
interface MessageView: MvpView {
    fun showMessage(text: String?) { }
    fun hideLoading() { }
}
