/*
 * Presenter typed to a nullable ContentView that performs no requests and ignores every event
 * passed to handleEvent.
 */
package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.telnodor.shuke.help.mvp.ContentView

class SignUpPresenter : BasePresenter<ContentView?>() {
    public override fun handleEvent(event: ResultData<*>?) {}
}
