/*
 * Both methods are abstract, so implementers must supply both show and hide.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

/** Loading 动画显示/隐藏能力。 */
interface PageLoadingView : MvpView {
    fun showLoading()
    fun hideLoading()
}
