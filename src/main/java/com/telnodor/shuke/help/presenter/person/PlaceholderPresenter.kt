/*
 * Presenter for the base MvpView that sends no requests and ignores every event.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter

class PlaceholderPresenter : BasePresenter<com.base.library.mvp.view.MvpView>() {
    override fun handleEvent(event: ResultData<*>) {

    }
}
