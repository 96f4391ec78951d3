package com.telnodor.shuke.help.contract2

import com.telnodor.shuke.help.contract.KpView

/**
 * All its methods have empty defaults, so implementers override only what they use.
 */
interface MineDataView : KpView {
    fun dismissDialog() {}
    fun showNoData() {}
    fun showRefresh() {}
    fun saveSuccess() {}
}
