/*
 * Presenter over the base MvpView whose handleEvent ignores every event it receives.
 */
package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter

class ObjectPresenter : BasePresenter<com.base.library.mvp.view.MvpView>() {
    public override fun handleEvent(event: ResultData<*>?) {}
}
