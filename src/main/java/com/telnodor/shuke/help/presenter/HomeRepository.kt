/*
 * Home presenter that loads album lists, more-lists and album header data for a ChaKanView. Each
 * loader builds an ordered parameter map, appends the user token and wraps the matching ApiService
 * call in an ApiRequest, with this presenter as loader. The parsed bean is then routed to the
 * view. On failure, showLoading2 is called only when the view also implements KpView.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.kpBean.ChaKanAlumBean
import com.telnodor.shuke.help.bean.kpBean.ChaKanMoreBean
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.ChaKanView
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.util.UserHelper
import java.util.LinkedHashMap

class HomeRepository : HomePresenter<ChaKanView>() {

    /**
     * Events from the base presenter are ignored, because results arrive through the request
     * callbacks instead.
     */
    override fun handleEvent(m: ResultData<*>?) {

    }

    fun loadAlbum(visible: String?, page: Int, member_id: String) {
        // LinkedHashMap keeps insertion order, so the fields go out as visible, page, member_id
        // and then the token added by addTokenParam.
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["visible"] = visible
        params["page"] = page
        params["member_id"] = member_id
        UserHelper.addTokenParam(params)
        // A service proxy is created from the inherited retrofit instance on every call. The same
        // instance is also passed as the converter factory.
        var observable = retrofit.create(ApiService::class.java).getAlbumList(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(ChaKanAlumBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<ChaKanAlumBean> {
                // A view that does not implement KpView gets no failure signal at all.
                override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
                    (view as? KpView)?.showLoading2()
                }

                override fun onSuccess(bean: ChaKanAlumBean) {
                    view?.onChaKanAlum(bean)
                }

            })
    }

    /**
     * Sends only type and page plus the token, with no member id.
     */
    fun loadMoreList(type: String?, page: Int) {
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["type"] = type
        params["page"] = page
        UserHelper.addTokenParam(params)
        var observable = retrofit.create(ApiService::class.java).getFamily(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(ChaKanMoreBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<ChaKanMoreBean> {
                override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
                    (view as? KpView)?.showLoading2()
                }

                override fun onSuccess(bean: ChaKanMoreBean) {
                    view?.onChaKanMore(bean)
                }

            })
    }

    fun loadHomeHeader(page: Int, visible: Int, memberId: String) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["page"] = page
        params["visible"] = visible
        params["member_id"] = memberId
        UserHelper.addTokenParam(params)
        var observable = retrofit.create(ApiService::class.java).getAlbumIndexData(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(HomeTwoHeaderBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<HomeTwoHeaderBean> {
                override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
                    (view as? KpView)?.showLoading2()
                }

                // A null header bean is dropped, so onHomeTwoHeader is called only with a non-null
                // bean.
                override fun onSuccess(bean: HomeTwoHeaderBean?) {
                    if (bean != null) {
                        view?.onHomeTwoHeader(bean)
                    }
                }

            })
    }

}
