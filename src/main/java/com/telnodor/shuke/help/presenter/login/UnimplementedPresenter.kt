/*
 * Presenter over the base MvpView that adds only a handleEvent override and has no request
 * methods.
 */
package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter

public class UnimplementedPresenter : BasePresenter<com.base.library.mvp.view.MvpView>() {
    public override fun handleEvent(event: ResultData<*>?) {
        TODO("Not yet implemented")
    }
}
