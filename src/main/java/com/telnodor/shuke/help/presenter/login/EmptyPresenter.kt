package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.mvp.view.MvpView

/**
 * A presenter for screens with no requests of their own: it ignores all events.
 */
class EmptyPresenter : BasePresenter<MvpView>() {
    public override fun handleEvent(event: ResultData<*>?) {}
}
