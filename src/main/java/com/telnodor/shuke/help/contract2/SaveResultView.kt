/*
 * One abstract callback takes a state string and a message, both non-null.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface SaveResultView : MvpView {
    fun showSaveResult(state: String, msg: String)
}
