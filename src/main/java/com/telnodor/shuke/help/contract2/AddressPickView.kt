/*
 * View contract for an address picker: it shows an address list, which may be null, or hides it.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.KpAddressBean

interface AddressPickView : MvpView {
    fun showAddressList(dataList: List<KpAddressBean.Data.Data1>?)
    fun hideAddressList()
}
