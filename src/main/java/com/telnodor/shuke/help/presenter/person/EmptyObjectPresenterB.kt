/*
 * A second presenter for the base view type with no requests; every event it receives is ignored.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter

class EmptyObjectPresenterB : BasePresenter<com.base.library.mvp.view.MvpView>() {
    override fun handleEvent(event: ResultData<*>?) {}
}
