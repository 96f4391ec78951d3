/*
 * Fetches a data list and hands its data to the view. On success the view gets the response's
 * data, which may be null. On failure it gets null, so showKpData must handle null. Loading
 * display goes through this presenter, passed as the loader.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpDataListBean
import com.telnodor.shuke.help.contract2.KpListView
import com.telnodor.shuke.help.contract2.MainApi
import java.util.LinkedHashMap

class DataListPresenter : BasePresenter<KpListView?>() {
    fun loadDataList() {
        // Left empty, so the request carries no parameters, not even the token.
        val params = LinkedHashMap<String, Any>()
        var apiService = retrofit.create(MainApi::class.java).getFestivalDataInfo(params)
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(KpDataListBean::class.java)
            .setLoader(this).setApiService(apiService).requestData(object :
            ResponseCallback<KpDataListBean?> {
            override fun onSuccess(protocol: KpDataListBean?) {
                view!!.showKpData(protocol?.data)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                view?.showKpData(null)
            }
        })
    }

    override fun handleEvent(event: ResultData<*>?) {}
}
