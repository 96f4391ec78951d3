package com.telnodor.shuke.help.contract

import com.telnodor.shuke.help.bean.home.HistoryAddressBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.bean.home.KpSearchBean
import com.telnodor.shuke.help.bean.home.SearchRedBean
import com.telnodor.shuke.help.bean.home.SearchUserBean

/**
 * All callbacks but showMessage (which the screens' base activity implements) default to empty
 * bodies, so a screen reacts only to what it overrides.
 */
interface SearchView :KpView{
    fun showMessage(message: String?)

    fun showJubaoList(data: MutableList<JubaoBean.Data>) { }

    /**
     * Reports an upload outcome by code together with the item position and file name, letting the
     * screen update the matching entry.
     */
    fun showUploadResult(code: Int, position: Int, fileName: String) { }

    fun showKpSearchResult(data: KpSearchBean.Data?) { }

    fun showSearchUserResult(it: SearchUserBean.Data?) { }

    fun showHistoryAddresses(data: MutableList<HistoryAddressBean.Data.DataX>?) { }

    fun showSearchRedResult(it: SearchRedBean.Data?) { }

    /**
     * Unlike showJubaoList, this takes a nullable list, so overriders must handle null.
     */
    fun showJubaoItems(list: MutableList<JubaoBean.Data>?) { }
    fun showTip(msg: String?) {}

    /**
     * Has no parameters and an empty default, so it does nothing unless overridden.
     */
    fun showEmpty2() {}

    fun showIntegralDetail(integral: IntegralBean.Data?){
    }

}
