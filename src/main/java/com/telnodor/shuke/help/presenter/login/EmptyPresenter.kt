package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter

/**
 * A presenter with a nullable untyped view that ignores all events.
 */
class EmptyPresenter : BasePresenter<com.base.library.mvp.view.MvpView>() {
    public override fun handleEvent(event: ResultData<*>?) {}
}
