/*
 * Declares one abstract callback receiving a possibly null money detail record.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.person.MoneyBean

interface MoneyDetailView :MvpView{
    fun showMoneyDetail(detail: MoneyBean.Data.Detail?)
}
