package com.telnodor.shuke.help.presenter

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.KeyboardUtils
import com.base.library.weight.AppDialog
import com.mob.secverify.datatype.VerifyResult
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.login.HelpLoginBean
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.im.chat.helper.ChatHelper
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.home.SendDynamicActivity
import com.telnodor.shuke.help.view.activity.home.SendHelpActivity
import com.telnodor.shuke.help.view.activity.home.SendRedPacketActivity
import com.telnodor.shuke.help.view.wight.PayPsdInputView
import de.greenrobot.event.EventBus

open class HomePresenter<V : KpView> : OssUploadPresenter<V>(), View.OnClickListener,
    Handler.Callback {

    private var dialog: AppDialog? = null
    private var loadingDialog2: AppDialog? = null
    private var payPsdInput: PayPsdInputView? = null
    private var tabTitles: List<String> = listOf("help", "动态", "动态")

    private var signInList: List<QianDaoBean.Data>? = null

    private var cacheHolder: ChatHelper? = null

    private var easemobStatus: CheckEasemobStatusBean.Data? = null
    private var progressDialog: AppDialog? = null

    @SuppressLint("HandlerLeak")
    private val handler: Handler

    fun loadMapHelp(page: Int, themeKey: Int) {
        // This writes into the shared params field, not a fresh map. Every call overwrites the
        // same six keys, but any other key put into params elsewhere stays and is sent too.
        params!!["page"] = page
        // Signed-out users are sent as uid "0", so the request still goes out and returns public
        // map items.
        params!!["uid"] = if (LoginManager.isLoggedIn()) UserHelper.getUserInfo()?.member_id else "0"
        params!!["pageSize"] = "10"
        params!!["theme_key"] = themeKey
        params!!["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        params!!["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        val service: ApiService = retrofit.create(ApiService::class.java)

        val observable =
            service!!.myMapDetail(params!!)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(MapHelpBean::class.java)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<MapHelpBean?> {
            override fun onSuccess(bean: MapHelpBean?) {
                view?.showMapHelpList(bean?.data?.data)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                view?.showLoading2()
            }
        })
    }

    /**
     * 按半径加载附近的数据
     */
    fun loadNearbyUsers(Radius: Double, type: String) {
        // 经度为空、不是数字或不大于 0 时不请求
        if (EmptyCheckUtils.isEmpty(
                LocationCache.getLongitude(
                    AppContextProvider.getAppContext()
                )
            )
        ) {

            return
        }
        if (!StringUtils2.isNumber(LocationCache.getLongitude(AppContextProvider.getAppContext())) || LocationCache.getLongitude(AppContextProvider.getAppContext()).toDouble() <= 0) {

            return
        }
        // LinkedHashMap keeps insertion order, so the query parameters go out in the order they
        // are put.
        val map = LinkedHashMap<String, Any?>()
        map["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        map["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        map["radius"] = Radius
        // Same signed-out fallback as loadMapHelp: uid "0" when not logged in.
        map["uid"] =
            if (LoginManager.isLoggedIn()) UserHelper.getUserInfo()?.member_id else "0"
        map["filtrate"] = type
        val service = retrofit.create(ApiService::class.java)
        val observable = service.myMap(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(HomeBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<HomeBean?> {
            // Failures are ignored here, so the view keeps its previous list and no loading state
            // is reset.
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

            }


            override fun onSuccess(bean: HomeBean?) {
                view?.showHomeList(bean?.data)
            }

        })
    }

    /**
     * This is shared by every call that uses params. Values from an earlier call stay until a
     * later call overwrites the same key.
     */
    private var params: MutableMap<String, Any?> = LinkedHashMap()

    /**
     * 加载我发布的帮、我参与的帮列表
     *
     * @param preloadPage 页码
     * @param position    0 为我发布的帮，其他为我参与的帮
     */
    fun loadOrderList(preloadPage: Int, position: Int) {
        val map: MutableMap<String,Any?> = LinkedHashMap()
        map["page"] = preloadPage
        // The page size is sent as the string "10", not an Int. Paging in the view assumes 10
        // items per page.
        map["pageSize"] ="10"
        UserHelper.addTokenParam(map)
        val service = retrofit.create(ApiService::class.java)
        // Only position 0 selects the published list. Any other value, including negatives,
        // selects the joined list.
        val observable =
            if (position == 0) service.myHelp(map) else service.myJoinHelp(
                map
            )
        val request: ApiRequest = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(HelpOrderBean::class.java)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<HelpOrderBean?> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                view?.showLoading2()
            }

            override fun onSuccess(bean: HelpOrderBean?) {
                view?.showHelpOrderList(bean?.data?.data)
            }
        })
    }

    /**
     * Each branch casts view to HomeActivity or BaseActivity. These clicks are only valid while
     * the attached view is that activity, otherwise the cast throws ClassCastException.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.send_help_rl ->
                SendHelpActivity.LAUNCHER.start((view as HomeActivity))
            R.id.send_dynamic_rl -> SendDynamicActivity.start(view as HomeActivity)
            R.id.send_red_packet_rl -> SendRedPacketActivity.launcher.start(view as HomeActivity)
            // The keyboard is hidden before the dialog is dismissed, while the password input is
            // still attached to the window.
            R.id.pay_delete_iv -> {
                KeyboardUtils.hideSoftInputFromView(payPsdInput, view as BaseActivity)
                progressDialog?.dismiss()
            }
            R.id.view ->
                dialog?.dismiss()
        }
    }

    fun markRead(id: Int, position: Int, type: Int) {
        val params2: MutableMap<String, Any?> = LinkedHashMap()
        // type 1 means a notice: it sends notice_id and calls cancelNoticePraise. Any other type
        // sends id and calls cancelPraise. The check below must stay in step with this one so the
        // key matches the endpoint.
        if (type == 1) {
            params2["notice_id"] = id
        } else {
            params2["id"] = id
        }


        UserHelper.addTokenParam(params2)
        val service = retrofit.create(ApiService::class.java)
        val observable =
            if (type == 1) service.cancelNoticePraise(params2) else service.cancelPraise(
                params2
            )
        val apiRequest: ApiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol?> {
            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                // position is the list index passed in by the caller, handed back so the view can
                // update that row.
                view?.showTotalCount(position)
            }

            // On failure the row is left unchanged.
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {}
        })
    }

    /**
     * 取消发布订单
     */
    fun cancelOrder(orderSn: String,preloadPage: Int) {
        // showLoading is called before the request. The loader set below is what clears it when
        // the request ends.
        showLoading()
        val map: MutableMap<String,Any> = LinkedHashMap()
        map["order_sn"] = orderSn
        // reason and desc are always sent as empty strings; this call never offers a cancel
        // reason.
        map["reason"] = ""
        map["desc"] = ""
        UserHelper.addTokenParam(map)
        val service: ApiService = retrofit.create(ApiService::class.java)
        val observable = service.cancelPublish(map)
        val request: ApiRequest? = ApiRequest.create()
        request?.setConverterFactory(retrofit)
        request?.setLoader(this)
        request?.setProtocolClass(GsonBaseProtocol::class.java)
        request?.setApiService(observable)
        request?.requestData(object : ResponseCallback<GsonBaseProtocol?> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {}
            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                // preloadPage is passed back so the view can reload the page the cancelled order
                // was on.
                view?.showPageCount(preloadPage)
            }
        })
    }

    fun loadJifenList(page: Int, type: Int) {
        // pageSize is the string "10", matching the other paged lists.
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to "10")
        map["type"] = type
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(PersonApi::class.java).jifenList(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(JifenBean::class.java)
        request.setApiService(observable)
        // The callback type is non-null JifenBean, so onSuccess dereferences data.data without
        // null checks. A response with a null data throws here instead of showing an empty list.
        request.requestData(object : ResponseCallback<JifenBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                view?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: JifenBean) {
                val data = mGsonBaseProtocol.data.data
                view?.showJifenList(data)
            }
        })
    }

    /**
     * The request is sent to confirmRefund. The shown code has no completion callback;
     * RefreshNotifierFive handles the response.
     */
    fun completeOrder(orderSn: String) {
        showLoading()
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["order_sn"] = orderSn
        UserHelper.addTokenParam(map)
        val service: ApiService = retrofit.create(ApiService::class.java)
        val observable = service.confirmRefund(map)
        val request: ApiRequest? = ApiRequest.create()
        request?.setConverterFactory(retrofit)
        request?.setProtocolClass(GsonBaseProtocol::class.java)
        request?.setLoader(this)
        request?.setApiService(observable)
        request?.requestData(RefreshNotifierFive())
    }

    private var currentOrderSn: String = ""

    /**
     * 一键登录
     */
    fun loginWithVerifyResult(verifyResult: VerifyResult) {
        showLoading()
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["token"] = verifyResult.token
        params["opToken"] = verifyResult.opToken
        params["operator"] = verifyResult.operator
        val service: UserApi =
            retrofit.create(UserApi::class.java)
        val observable = service.oneKeyLogin(params)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(HelpLoginBean::class.java)
        request.setApiService(observable)
        // requestWithLoader attaches this presenter as loader in the same call, instead of a
        // separate setLoader step.
        request.requestWithLoader(this, object : ResponseCallback<HelpLoginBean?> {
            override fun onSuccess(bean: HelpLoginBean?) {
                // The user is loaded with the new token before saveToken runs. If data or token is
                // null, no user load starts, but saveToken is still called with null.
                bean?.data?.token?.let { loadUserByToken(it) }
                UserHelper.saveToken(bean?.data?.token)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {}
        })
    }


    fun dealFriendRequest(dealFlag: Int, item: KpFriendBean.Data.DataX) {
        showLoading()
        val service = retrofit.create(ApiService::class.java)
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["member_id"] = item.member_id
        // type is always 3 for this endpoint. Only deal_flag carries the accept or reject choice.
        map["type"] = 3
        map["deal_flag"] = dealFlag
        val observable = service.confirmFriend(map)
        val apiRequest: ApiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol?> {
            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                // Event code 326 is posted before the reload, so subscribers hear of the change
                // before the new friend list arrives.
                EventBus.getDefault().post(ResultData<Any>(326))
                // Reloading restarts at page 1 because the handled request drops out of the list
                // and later pages shift.
                loadFriendList(1)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {}
        })
    }

    fun loadMemberFollows(page: Int, otherMemberId: Int) {
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["page"] = page
        map["other_member_id"] = otherMemberId
        // Falls back to uid "0" when there is no stored user or the member_id is empty, unlike
        // loadMapHelp, which checks login state.
        map["uid"] = if (EmptyCheckUtils.isEmpty(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        map["pageSize"] = "10"
        map["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        map["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(ApiService::class.java).memberFollows(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(RecommandUserBean::class.java)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<RecommandUserBean?> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                view?.showLoading2()
            }

            override fun onSuccess(bean: RecommandUserBean?) {
                // msg is passed along with the list so the view can show the server message when
                // the list is empty.
                view?.showUserList(bean?.data?.data, bean?.msg)
            }
        })
    }

    fun loadMemberFans(page: Int, otherMemberId: Int) {
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["page"] = page
        map["other_member_id"] = otherMemberId
        // Same uid fallback as loadMemberFollows. The two methods differ only in the endpoint they
        // call.
        map["uid"] = if (EmptyCheckUtils.isEmpty(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        map["pageSize"] = "10"
        map["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        map["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(ApiService::class.java).memberFans(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(RecommandUserBean::class.java)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<RecommandUserBean?> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                view?.showLoading2()
            }

            override fun onSuccess(bean: RecommandUserBean?) {
                view?.showUserList(bean?.data?.data, bean?.msg)
            }
        })
    }
}
