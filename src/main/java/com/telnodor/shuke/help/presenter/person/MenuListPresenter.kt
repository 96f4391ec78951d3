/*
 * Loads the menu list from PersonApi without parameters and passes the response's data to the
 * view. Loading is tied to this presenter. A failed request produces no call on the view, so the
 * view keeps what it showed before.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.MenuListBean
import com.telnodor.shuke.help.contract2.MenuView
import com.telnodor.shuke.help.contract2.PersonApi

class MenuListPresenter : BasePresenter<MenuView?>() {
    fun loadMenuList() {
        val apiService = retrofit.create(
            PersonApi::class.java
        ).getMenuList()
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(MenuListBean::class.java).setLoader(this)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<MenuListBean?> {
                override fun onSuccess(protocol: MenuListBean?) {
                    // The response can arrive after the view has detached; in that case nothing is
                    // shown.
                    if (view != null) {
                        view!!.showMenuList(protocol?.data)
                    }
                }

                override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
            })
    }

    override fun handleEvent(event: ResultData<*>?) {}
}
