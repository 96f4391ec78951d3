package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

/**
 * showRetryView is abstract; showLoading2 (a failed request) does nothing unless a screen
 * overrides it.
 */
interface RetryView : MvpView {
    /** 刷新失败，显示重试按钮 */
    fun showRetryView()
    /** 刷新时，显示中间加载 */
    fun showLoading2() {}
}
