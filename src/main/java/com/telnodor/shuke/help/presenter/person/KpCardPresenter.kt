/*
 * Drives CardView2 through three requests: unbinding a card by id, listing birthdays and listing
 * cards. Each request builds a parameter map, creates the MainApi call and hands it to apiRequest
 * with the bean class to parse into. requestData then routes the parsed bean to one view method on
 * success. Every failure callback is empty, so the view keeps whatever it last showed.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpBrithdayBean
import com.telnodor.shuke.help.bean.kpBean.KpCardBean
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.CardView2
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.util.UserHelper

class KpCardPresenter : BasePresenter<CardView2>() {
    override fun handleEvent(event: ResultData<out Any>) {
    }

    /**
     * Sends only the id to unbindBankcard, with no token added. On success the view just hides
     * cards; the card list is not reloaded.
     */
    fun loadKpCard(id:Int){
        val map = mutableMapOf<String, Any>()
        map.put("id",id)
        val calback = retrofit.create(MainApi::class.java).unbindBankcard(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            // The reply is parsed as KpNullBean, since success alone is what this call acts on.
            this.setProtocolClass(KpNullBean::class.java)
            this.setLoader(this@KpCardPresenter)
            // The call object is created before apiRequest and passed in here; the builder
            // receives the converter, parse class, loader and call in turn.
            this.setApiService(calback)

        }.requestData(object : ResponseCallback<KpNullBean> {
            override fun onSuccess(bean: KpNullBean?) {
               view2.hideCards()
            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
            }
        })
    }

    /**
     * Requests with the token only. A null bean or null data reaches showBirthdays as null, so the
     * view must accept null.
     */
    fun loadBirthdayCards() {
        val map = mutableMapOf<String, Any>()
        UserHelper.addTokenParam(map)
        val calback = retrofit.create(MainApi::class.java).getBirthdayListData(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setProtocolClass(KpBrithdayBean::class.java)
            this.setLoader(this@KpCardPresenter)
            this.setApiService(calback)

        }.requestData(object : ResponseCallback<KpBrithdayBean> {
            override fun onSuccess(bean: KpBrithdayBean?) {
               view2.showBirthdays(bean?.data?.data?.toMutableList())
            }

            // A failed birthday request shows no empty state and leaves the view unchanged.
            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
            }
        })
    }


    fun loadKpCards() {
        val map = mutableMapOf<String, Any>()
        UserHelper.addTokenParam(map)
        // Token-only request. As with birthdays, a null bean, data or list reaches showCards as
        // null, so CardView2 must accept null here too.
        val calback = retrofit.create(MainApi::class.java).getBankList(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setProtocolClass(KpCardBean::class.java)
            this.setLoader(this@KpCardPresenter)
            this.setApiService(calback)

        }.requestData(object : ResponseCallback<KpCardBean> {
            override fun onSuccess(bean: KpCardBean?) {
               view2.showCards(bean?.data?.data?.toMutableList())
            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
            }
        })
    }
}
