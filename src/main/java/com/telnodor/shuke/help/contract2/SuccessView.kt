/*
 * Declares one abstract, argument-free callback that every implementing view must define.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface SuccessView : MvpView {
    fun showSuccess()
}
