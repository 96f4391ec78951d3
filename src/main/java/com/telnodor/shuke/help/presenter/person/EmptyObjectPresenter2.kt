/*
 * Presenter typed to the base MvpView whose handleEvent ignores every result.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter

class EmptyObjectPresenter2 : BasePresenter<com.base.library.mvp.view.MvpView>() {

	override fun handleEvent(result: ResultData<*>?) {

	}
}
