/*
 * All three methods are abstract, and only showShareFailed accepts null; the dialog strings are
 * non-null.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

/** 分享对话框展示能力。 */
interface ShareView : MvpView {
    fun showShareFailed(message: String?)
    fun showShareDialog(title: String, address: String, sharePath: String, imageUrl: String)
    fun hideDialog()
}
