package com.telnodor.shuke.help.contract2

import com.telnodor.shuke.help.contract.KpView

/**
 * All three methods have empty defaults, so implementers override only what they use.
 */
interface MineDataView : KpView {
    fun dismissDialog() {}
    fun showNoData() {}
    fun showRefresh() {}
}
