/*
 * Declares one abstract callback, onRetry, that every implementer must provide.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface RetryView2 :MvpView{
    fun onRetry()
}
