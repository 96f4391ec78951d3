/*
 * One abstract callback with no arguments, so every implementer must define it.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

/** 无网络页展示能力。 */
interface NoNetworkView : MvpView {
    fun showNoNetwork()
}
