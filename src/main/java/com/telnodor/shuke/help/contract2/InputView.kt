/*
 * View contract with two required callbacks: show a loading state and show a toast message.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface InputView:MvpView{
    fun showLoading()
    fun showToast(msg: String)
}
