/*
 * Presenter for MoneyDetailView whose handleEvent ignores every result and which adds nothing
 * else.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.telnodor.shuke.help.contract2.MoneyDetailView

class EmptyStatePresenter : BasePresenter<MoneyDetailView>() {

	override fun handleEvent(result: ResultData<*>?) {

	}
}
