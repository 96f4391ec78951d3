/*
 * View contract for an address screen: a nullable address list, plus a separate callback for the
 * empty state.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.KpAddressBean

interface AddressView : MvpView {
    fun showAddresses(dataList: List<KpAddressBean.Data.Data1>?)
    fun showEmptyAddress()
}
