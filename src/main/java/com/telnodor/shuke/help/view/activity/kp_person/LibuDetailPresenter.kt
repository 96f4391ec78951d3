/*
 * Loads and deletes a gift-book record through PersonApi and hands the results to a
 * LibuDetailView. Each method builds a parameter map, turns it into a service call with retrofit,
 * and passes it to an ApiRequest chain. That chain parses the response with the given protocol
 * class and reports back through a ResponseCallback. loadLibuDetail sends two requests and feeds
 * their parsed data to two separate view methods.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.LibuDetailBean
import com.telnodor.shuke.help.contract2.PersonApi

class LibuDetailPresenter : BasePresenter<LibuDetailView>() {

    /**
     * Sends only the id; on success the view gets onDeleteSuccess, and nothing from the response
     * body is read.
     */
    fun deleteLibu(id: Int) {
        val map = LinkedHashMap<String, Any>()
        map["id"] = id
        val observable = retrofit.create(PersonApi::class.java).deleteGiftbook(map)
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<GsonBaseProtocol?> {
                override fun onSuccess(data: GsonBaseProtocol?) {
                    view?.onDeleteSuccess()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, mErrorProtocal: String?) {

                }
            })
    }

    /**
     * The pageSize argument is sent under the key page, next to the id. The same map object backs
     * both the list request and the event-detail request, so both carry identical parameters. Each
     * response is parsed as LibuDetailBean, and only its data field reaches the view.
     */
    fun loadLibuDetail(event_id: Int, pageSize: Int) {
        var map = LinkedHashMap<String, Any>()
        map["id"] = event_id
        map["page"] = pageSize
        val observable = retrofit.create(PersonApi::class.java).getGiftbookDetailList(map)
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(LibuDetailBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<LibuDetailBean?> {
                override fun onSuccess(data: LibuDetailBean?) {
                    // view is read with a safe call, so the result is dropped when no view is
                    // attached.
                    view?.showLibuDetail(data?.data)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, mErrorProtocal: String?) {

                }
            })
        val observable1 = retrofit.create(PersonApi::class.java).getGiftbookEventDetail(map)
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(LibuDetailBean::class.java)
            .setLoader(this)
            .setApiService(observable1)
            .requestData(object : ResponseCallback<LibuDetailBean?> {
                override fun onSuccess(data: LibuDetailBean?) {
                    view?.showLibuDetailList(data?.data)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, mErrorProtocal: String?) {

                }
            })
    }

    override fun handleEvent(result: ResultData<Any>?) {

    }
}
