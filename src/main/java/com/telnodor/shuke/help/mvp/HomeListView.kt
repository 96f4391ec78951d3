package com.telnodor.shuke.help.mvp

import com.telnodor.shuke.help.contract.KpView

/**
 * Implementations must supply refreshData; clearContent already has an empty default body.
 */
interface HomeListView : KpView {
    fun refreshData()

    // Does nothing unless an implementation overrides it.
    fun clearContent() {}
}
