/*
 * Declares two abstract callbacks that every implementer must supply: one takes a nullable money
 * list, the other a nullable message.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.KpMoneyListBean

interface MoneyListView  :MvpView{
    fun showMoneyList(list: List<KpMoneyListBean.Data.Data1>?)
    fun showMessage(msg : String?)
}
