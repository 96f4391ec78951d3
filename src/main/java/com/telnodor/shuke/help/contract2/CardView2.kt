/*
 * View contract for showing or hiding a card list, with an optional birthday-list callback.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.KpBrithdayBean
import com.telnodor.shuke.help.bean.kpBean.KpCardBean

interface CardView2 : MvpView {
    fun showCards(dataList: MutableList<KpCardBean.Data.Data1>?)
    fun hideCards()
    /**
     * The body is empty by default, so implementers that show no birthdays need not override it.
     */
    fun showBirthdays(dataList:MutableList<KpBrithdayBean.Data.Data1>?){

    }
}
