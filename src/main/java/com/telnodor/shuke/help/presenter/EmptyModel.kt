package com.telnodor.shuke.help.presenter

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter

/**
 * Same as EmptyPresenter: every event passed to handleEvent is ignored.
 */
class EmptyModel : BasePresenter<com.base.library.mvp.view.MvpView>() {
    override fun handleEvent(bean: ResultData<*>?) {

    }
}
