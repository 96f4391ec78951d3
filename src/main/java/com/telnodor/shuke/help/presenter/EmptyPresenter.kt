package com.telnodor.shuke.help.presenter

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter

/**
 * A presenter that ignores every event, for screens that need one but do no work.
 */
class EmptyPresenter : BasePresenter<com.base.library.mvp.view.MvpView>() {
    override fun handleEvent(bean: ResultData<*>?) {

    }
}
