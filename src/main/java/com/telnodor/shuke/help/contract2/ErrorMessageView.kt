/*
 * Both methods are abstract and the error message may be null.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

/** 错误信息展示能力。 */
interface ErrorMessageView : MvpView {
    fun showErrorMessage(msg: String?)
    fun hideEmptyView()
}
