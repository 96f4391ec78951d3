/*
 * Binds a SearchView to PaymentPresenter without adding behaviour; handleEvent only forwards to
 * the superclass.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResultData
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.presenter.PaymentPresenter

class DefaultPersonPresenter : PaymentPresenter<SearchView>() {

    override fun handleEvent(event: ResultData<*>?) {
        super.handleEvent(event)
    }
}
