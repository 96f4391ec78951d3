package com.telnodor.shuke.help.mvp

import com.telnodor.shuke.help.contract.KpView

/**
 * Extends KpView with one extra failure callback for detail screens.
 */
interface DetailView : KpView {

    /**
     * Implementers must handle this themselves, since it has no default body.
     */
    fun showFailure()
}
