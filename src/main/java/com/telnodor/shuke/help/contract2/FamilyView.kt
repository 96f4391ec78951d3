/*
 * Declares display callbacks that each have an empty default body, so an implementing view
 * overrides only the ones it reacts to and any other call does nothing. Every list or bean
 * parameter is nullable, so overrides must handle null as well as an empty list.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.BirthdayCardBean
import com.telnodor.shuke.help.bean.kpBean.KpAllCallBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean
import com.telnodor.shuke.help.bean.kpBean.KpSplashBean

interface FamilyView : MvpView {
    fun showLoading() {}
    fun hideLoading2() {}
    fun showSplash(data: KpSplashBean.Data?) {}
    fun showCallList(list: List<KpFamilyCallBean.Data.Call_list>?) {}
    fun showMessage(msg : String?) {}
    fun showNames(lists : List<String>) {}
    fun showFamily(list: List<KpFamilyBean.Data.DataList>?) {}
    fun showBirthdayCards(list: List<BirthdayCardBean.Data>?) {}
    fun showAllCalls(list: List<KpAllCallBean.Data>?) {}
    fun updateState(state: Int, flag: Boolean) {}
    fun showFamilyCalls(list: List<KpFamilyCallBean.Data.Datalist>?) {}
}
