/*
 * Loads data for a RenmaiView: Rm records, summary and overview, city data, an address book,
 * follow and fan lists, a more-tools category list and a city search. It also sends one unbinding
 * call. Every method fills a map, creates the matching MainApi call and runs it through an
 * ApiRequest set up with the shared retrofit, the bean class to parse and this presenter as
 * loader. On success each method passes one nested part of the bean to a single view method, and
 * that part is null if any link is missing. Every failure callback is empty, so the view hears
 * nothing when a request fails.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpCityBean
import com.telnodor.shuke.help.bean.kpBean.KpCityMoreBean
import com.telnodor.shuke.help.bean.kpBean.KpContactBean
import com.telnodor.shuke.help.bean.kpBean.KpGzFsBean
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.bean.kpBean.KpRmBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.RenmaiView
import com.telnodor.shuke.help.util.UserHelper

class MemberPresenter : BasePresenter<RenmaiView>() {
    /**
     * 加载人脉记录
     */
    fun loadRmRecords(type: Int) {
        val map = mutableMapOf<String, Any>(
            "type" to type
        )
        // Of the three methods that fetch KpRmBean, only this one adds the token; loadRmSummary
        // and loadRmOverview send type alone.
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(MainApi::class.java).getFamilyGateList(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpRmBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpRmBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpRmBean?) {
                // All three Rm loaders pass their result to showRm, so the view cannot tell which
                // request answered.
                view2.showRm(bean?.data)
            }
        })
    }

    /**
     * 解除绑定bd
     */
    fun removeBandMember(band_member_id: String) {
        val map = mutableMapOf<String, Any>(
            "band_member_id" to band_member_id
        )
        UserHelper.addTokenParam(map)
        // The band_member_id is sent with the token to the addFriend endpoint. Success is reported
        // as showEmpty, and the reply bean is not read.
        val observable = retrofit.create(MainApi::class.java).addFriend(
            map
        )
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpNullBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpNullBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpNullBean?) {
                view2.showEmpty()
            }

        })
    }

    /**
     * 加载人脉基础数据
     */
    fun loadRmSummary(type: Int) {
        val map = mutableMapOf<String, Any>(
            "type" to type
        )
        val observable = retrofit.create(MainApi::class.java).getRelativeData(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpRmBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpRmBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpRmBean?) {
                // Same view call as loadRmRecords, but the result comes from getRelativeData.
                view2.showRm(bean?.data)
            }
        })
    }

    /**
     * 获取城市数据
     */

    fun loadCities() {
        // The request carries only the token, which names the member whose city is listed.
        val map = mutableMapOf<String, Any>()
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(MainApi::class.java).getCityData(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpCityBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpCityBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpCityBean?) {
                view2.showCity(bean?.data)
            }
        })
    }


    /**
     * 加载通讯录
     */

    fun loadContacts() {
        val map = mutableMapOf<String, Any>()
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(MainApi::class.java).getAddressbookListData(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpContactBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpContactBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpContactBean?) {
                // The contact list sits three levels down, at data.datalist.data. If any level is
                // null, showContacts gets null.
                val data1 = bean?.data?.datalist?.data
                view2.showContacts(data1)
            }
        })
    }

    /**
     * 关注粉丝列表
     */

    fun loadFollowList(page: Int, type: Int, member_id: String) {
        // No token is added, so this request carries only page, type and member_id.
        val map = mutableMapOf<String, Any>(
            "page" to page,
            "type" to type,
            "member_id" to member_id
        )
        val observable = retrofit.create(MainApi::class.java).getGuanzhuList(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpGzFsBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpGzFsBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpGzFsBean?) {
                view2.showGzFs(bean?.data?.data)
            }
        })
    }

    /**
     * 加载人脉总览
     */
    fun loadRmOverview(type: Int) {
        val map = mutableMapOf<String, Any>(
            "type" to type
        )
        val observable = retrofit.create(MainApi::class.java).getRandomData(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpRmBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpRmBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpRmBean?) {
                // Same view call as the other two Rm loaders, with the result taken from
                // getRandomData.
                view2.showRm(bean?.data)
            }
        })
    }

    /**
     * 更多工具
     */
    fun loadCityMoreList() {
        // Sent with an empty map and no token.
        val map = mutableMapOf<String, Any>()
        val observable = retrofit.create(MainApi::class.java).getMoreInfoData(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpCityMoreBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpCityMoreBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpCityMoreBean?) {
                // Only the category part of the reply reaches the view.
                view2.showCityMore(bean?.data?.category)
            }
        })
    }
    /**
     * 更多的搜索。
     */
    fun searchCityMore(city_name:String,page: Int,type_id:Int) {
        val map = mutableMapOf<String, Any>(
            "type_id" to type_id,
            "page" to page,
            "city_name" to city_name
        )
        val observable = retrofit.create(MainApi::class.java).getMoreInfoDataList(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpCityMoreBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpCityMoreBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpCityMoreBean?) {
                // Parsed with the same KpCityMoreBean as loadCityMoreList, but this reads
                // data.data instead of data.category and sends it to showCityList.
                view2.showCityList(bean?.data?.data)
            }
        })
    }


    /**
     * No events are handled here; every result in this class arrives through its own request
     * callback.
     */
    override fun handleEvent(resultData: ResultData<*>) {
    }
}
