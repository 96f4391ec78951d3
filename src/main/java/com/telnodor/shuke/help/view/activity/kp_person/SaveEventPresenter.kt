/*
 * Saves a gift-book event and relays finished uploads to an UploadView. onUploadFinished overrides
 * the OssUploadPresenter hook, receives the resulting strings and gives the view a mutable copy.
 * saveEvent sends the event fields, an optional qrcode URL and the token parameter to
 * modifyGiftbookEvent, and it reports success through saveSuccess.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.util.Log
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.util.UserHelper

class SaveEventPresenter() : OssUploadPresenter<UploadView>() {
    /**
     * Logs only the number of strings, then gives the view a new mutable list so the view can
     * change it without touching lists.
     */
    override fun onUploadFinished(lists: List<String>) {
        Log.e("url", lists.size.toString())
        view?.showUrls(lists.toMutableList())
    }

    fun saveEvent(id:Int,type:Int,name: String, time: String, remark: String,qrcodeUrl:String?) {
        var map = LinkedHashMap<String,Any?>()
        map?.put("id", id)
        map?.put("event_theme", name)
        map?.put("event_date", time)
        map?.put("remark", remark)
        map?.put("qrcode", qrcodeUrl)
        map?.put("type", type)
        UserHelper.addTokenParam(map)
        var observable= retrofit.create(PersonApi::class.java).modifyGiftbookEvent(map)
        // Inside apply, this refers to the ApiRequest, so the loader has to be named explicitly as
        // this@SaveEventPresenter.
        ApiRequest.create().apply {
            setConverterFactory(retrofit)
            setProtocolClass(GsonBaseProtocol::class.java)
            setLoader(this@SaveEventPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<GsonBaseProtocol?> {
                override fun onSuccess(data: GsonBaseProtocol?) {
                    view?.saveSuccess()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, mErrorProtocal: String?) {

                }
            })
        }
    }

    override fun handleEvent(result: ResultData<Any>?) {

    }


}
