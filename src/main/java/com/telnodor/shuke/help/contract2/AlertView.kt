/*
 * View contract with one callback that shows a message string as an alert.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface AlertView:MvpView{
    fun showAlert(msg: String)
}
