package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

/**
 * Both methods are abstract; implementers cannot skip the retry or loading state.
 */
interface RetryView : MvpView {
    /** 刷新失败，显示重试按钮 */
    fun showRetryView()
    /** 刷新时，显示中间加载 */
    fun showLoading2()
}
