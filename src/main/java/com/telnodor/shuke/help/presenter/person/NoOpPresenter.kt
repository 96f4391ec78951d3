package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.telnodor.shuke.help.contract2.MoneyDetailView

/**
 * A presenter for the money-detail view type that adds no requests and ignores every event.
 */
class NoOpPresenter : BasePresenter<MoneyDetailView?>() {
    override fun handleEvent(event: ResultData<*>?) {}
}
