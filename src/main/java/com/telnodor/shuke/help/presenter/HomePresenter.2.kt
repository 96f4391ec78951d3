package com.telnodor.shuke.help.presenter

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import com.base.library.event.ResponseCallback
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.JsonUtils as JsonUtil
import com.base.library.util.NetworkUtils
import com.base.library.util.ToastUtils
import com.base.library.weight.AppDialog
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.home.GetMoneyBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.im.chat.helper.ChatHelper
import com.telnodor.shuke.help.easeui.chat.activity.GroupDetailActivity
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.ToastUtils as ToastHelper
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import com.telnodor.shuke.help.view.activity.home.RedPacketReportActivity
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity
import com.telnodor.shuke.help.view.fragment.home.HomeMapFragment
import com.telnodor.shuke.help.view.fragment.home.HomePresonFragment
import com.telnodor.shuke.help.view.wight.PayPsdInputView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

open class HomePresenter<T:KpView> : OssUploadPresenter<T>(), View.OnClickListener, Handler.Callback {

    @SuppressLint("HandlerLeak")
    private lateinit var handler: Handler
    private var easemobStatus: CheckEasemobStatusBean.Data? = null
    private var integralBean: IntegralBean? = null
    private var signInList: List<QianDaoBean.Data>? = null
    private var confirmDialog: AppDialog? = null
    private var loadingDialog2: AppDialog? = null
    private var promptDialog: AppDialog? = null
    private var payPsdInput: PayPsdInputView? = null
    private var cacheHolder: ChatHelper? = null
    private var tabTitles: List<String> = listOf("help", "动态", "动态")
    private var paramMap: MutableMap<String, Any?> = LinkedHashMap()
    private var cachedValue: String = ""

    /**
     * 完成订单
     * 请求参数：   order_sn
     */
    fun finishOrder(orderSn: String, num:Int, conversationId:String) {
        // The loader is shown before the request, and setLoader(this) hands this presenter to
        // ApiRequest as its loader.
        showLoading()
        val params: MutableMap<String, Any> = mutableMapOf()
        params["order_sn"] = orderSn
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(HelpOrderBean::class.java)
        mApiRequest.setApiService(apiService.delPublish(params))
        mApiRequest.requestData(object : ResponseCallback<HelpOrderBean> {
            // A failure is ignored on purpose. The view is not updated and the conversation is
            // left in place.
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {
            }
            override fun onSuccess(mGsonBaseProtocol: HelpOrderBean?) {
                getView2()?.showCommentCount(num)
                // The conversation is removed and the group detail screen closed only when a
                // conversation id is given. An empty id just updates the count.
                if (EmptyCheckUtils.isNotEmpty(conversationId)){
                    // cacheHolder is never set in this class. While it stays null, this delete
                    // call does nothing.
                    cacheHolder?.deleteConversation(conversationId)
                    AppActivityStack.finishActivityByClass(GroupDetailActivity::class.java)

                }
            }
        })
    }

    open fun openUserPage() {
        val tmp = getView2()
        // When the view is the person fragment, only its user info is refreshed. No login check
        // runs in that case.
        if (tmp is HomePresonFragment) {
            tmp.refreshUserInfo()
        } else {
            // A logged-out user is sent to the profile setup screen, but only from HomeActivity or
            // PresonDetailActivity. Any other view does nothing.
            if (!LoginManager.isLoggedIn()) {
                when (tmp) {
                    is HomeActivity -> {
                        BasicMessageSexActivity.launcher.start(tmp)
                    }
                    is PresonDetailActivity -> {
                        BasicMessageSexActivity.launcher.start(tmp)
                    }
                }
            } else {
                // A logged-in user only starts HomeActivity when the view is HomeActivity itself.
                // Any other view does nothing.
                if (tmp is HomeActivity) {
                    HomeActivity.start(tmp)
                }
            }
        }
    }


    /**
     * 加载朋友圈动态列表
     * 请求参数：page、uid、longitude、latitude
     */
    fun loadDynamicList(page: Int, lable_type: Int, to_member_id: Int) {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["page"] = page
        // A missing or empty member id is sent as "0", so a guest still gets a valid uid.
        // Otherwise the same member id is read a second time.
        params["uid"] = if (EmptyCheckUtils.isEmpty2(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        // The page size is always sent as the string "10", while page is sent as an Int.
        params["pageSize"] = "10"
        // 添加朋友圈类型参数
        params["lable_type"] = lable_type
        // 添加目标会员ID
        params["to_member_id"] = to_member_id
        //地址参数
        params["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        params["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())


        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(HomeCircleDynamicBean::class.java)
        mApiRequest.setApiService(apiService.estimateList(params))
        mApiRequest.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {
                // On failure, showLoading2 is called on the view and no list is passed.
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: HomeCircleDynamicBean?) {
                // 传递动态列表给View
                getView2()?.showCircleDynamicList(mGsonBaseProtocol?.data?.data)
            }
        })
    }

    /**
     * 搜索朋友
     * 请求参数：page、keyword、pageSize
     */
    fun searchFriends(page: Int, keyWord: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["page"] = page
        params["keyword"] = keyWord
        params["pageSize"] = "10"


        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        // showLoading2 is called on the presenter itself before the request. On failure, the
        // view's showLoading2 is called.
        showLoading2()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(KpFriendBean::class.java)
        mApiRequest.setApiService(apiService.searchAddressBook(params))
        mApiRequest.requestData(object : ResponseCallback<KpFriendBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {
                getView2()?.showLoading2()
            }

            // The parameter is non-null here, so the ?. on the next line never changes the result.
            override fun onSuccess(mGsonBaseProtocol: KpFriendBean) {
                getView2()?.showFriendInfo(mGsonBaseProtocol?.data)
            }
        })
    }


    fun requestEstimate(estimateId: Int, unreadCount: Int) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["estimate_id"] = estimateId
        UserHelper.addTokenParam(params)

        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(HomeCircleDynamicBean::class.java)
        mApiRequest.setApiService(apiService.estimatePraise(params))
        mApiRequest.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {

            }

            override fun onSuccess(mGsonBaseProtocol: HomeCircleDynamicBean?) {

                // The reply body is not used. The view is only given the unread count the caller
                // passed in.
                getView2()?.showUnreadCount(unreadCount)

            }
        })
    }

    /**
     * 按排序和类型加载朋友圈动态列表
     * 请求参数：page、uid、pageSize、longitude、latitude、order、type
     */
    fun loadDynamicsByOrder(page: Int, order: String, type: String) {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["page"] = page
        // Same uid rule as in loadDynamicList: an empty member id becomes "0".
        params["uid"] = if (EmptyCheckUtils.isEmpty2(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        params["pageSize"] = "10"
        //地址参数
        params["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        params["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        params["order"] = order
        params["type"] = type
        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(HomeCircleDynamicBean::class.java)
        // This does the same job as loadDynamicList, but order and type are sent as strings to
        // circlesDynamic.
        mApiRequest.setApiService(apiService.circlesDynamic(params))
        mApiRequest.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: HomeCircleDynamicBean?) {
                // 传递动态列表给View
                getView2()?.showCircleDynamicList(mGsonBaseProtocol?.data?.data)
            }
        })
    }

    /**
     * 获取红包数据并跳转红包报告页面
     */
    fun loadRedPacketReport() {
        val context = AppContextProvider.getAppContext()
        //判断网络是否连接
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showResToast(R.string.meiyouwangluo)
            return
        }
        val params: MutableMap<String, Any> = mutableMapOf()
        UserHelper.addTokenParam(params)
        val bases = ArrayList<GsonBaseProtocol>()
        val apiService = retrofit.create(ApiService::class.java)
        // 使用merge操作符同时执行两个请求
        val requests = listOf(
            apiService.gotMoney(params),
            apiService.sendRedPacketMoney(params)
        )
        // 使用Observable.merge合并请求
        Observable.merge(requests)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ResponseBody> {
                // Both endpoints answer with the same shape, so each body is parsed as
                // GetMoneyBean no matter which request produced it. The code never checks which
                // request produced a body.
                override fun accept(mResponseBody: ResponseBody) {
                    // The body stream can only be read once, so it is turned into a string a
                    // single time here and passed straight to the parser.
                    val protocol = JsonUtil.parseJsonToBean(mResponseBody.string(), GetMoneyBean::class.java) as GsonBaseProtocol
                    // If parsing gives nothing, that response is dropped without a toast. It never
                    // reaches the list, so the report page is never opened for this call.
                    if (EmptyCheckUtils.isEmpty2(protocol)) {
                        //直接返回
                        return
                    } // 解析返回数据
                    // Only successful replies are kept. If either request fails, the list never
                    // gets to two entries, so the report page stays closed and a toast shows the
                    // server message.
                    if (protocol.code == "200") {
                        bases.add(protocol)
                        // merge gives no fixed order, so bases[0] and bases[1] hold whichever
                        // reply came first. For example, if the send reply comes first, it sits at
                        // index 0. The list is local to this call, so a second tap starts again
                        // from empty.
                        if (bases.size>=2) {
                            //跳转红包页面
                            when(val tmp = getView2()){
                                is HomeMapFragment ->{
                                    // A fragment may have been detached by the time the reply
                                    // comes in. If it has, activity is null and nothing is opened.
                                    tmp?.activity?.let {
                                        RedPacketReportActivity.launcher.start(it,bases.get(0),bases.get(1))
                                    }
                                }
                                is HomePresonFragment ->{
                                    tmp?.activity?.let {
                                        RedPacketReportActivity.launcher.start(it,bases.get(0),bases.get(1))
                                    }
                                }
                                is HomeActivity ->{
                                    // HomeActivity is itself a Context, so it can open the page
                                    // without going through a host activity.
                                    RedPacketReportActivity.launcher.start(tmp,bases.get(0),bases.get(1))
                                }
                            }
                        }
                    } else {
                        // 失败处理
                        ToastHelper.showTextToast(protocol.msg)
                    }
                }
            })
    }

    /**
     * 请求参数：order_sn
     */
    fun sendOrderAction(orderSn: String) {
        showLoading()
        val params: MutableMap<String, Any> = mutableMapOf()
        params["order_sn"] = orderSn
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        // Only the common response fields are parsed. The result is handled by RefreshNotifier.
        mApiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        // This calls the finishOrder endpoint, not delPublish, which is the one used by the
        // finishOrder() method above.
        mApiRequest.setApiService(apiService.finishOrder(params))
        mApiRequest.requestData(RefreshNotifier())
    }

    /**
     * 加载其他会员的朋友圈动态列表
     * 请求参数：page、uid、longitude、latitude、other_member_id
     */
    fun loadOtherMemberDynamics(page: Int, otherMemberId:Int) {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["page"] = page
        // Same uid rule as in loadDynamicList: an empty member id becomes "0".
        params["uid"] = if (EmptyCheckUtils.isEmpty2(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        params["pageSize"] = "10"
        //地址参数
        params["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        params["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        // 添加其他会员ID参数
        params["other_member_id"] = otherMemberId

        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(HomeCircleDynamicBean::class.java)
        mApiRequest.setApiService(apiService.getDynamic(params))
        mApiRequest.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: HomeCircleDynamicBean?) {
                // 传递动态列表给View
                getView2()?.showCircleDynamicList(mGsonBaseProtocol?.data?.data)
            }
        })
    }

    /**
     * 请求参数：order_sn
     */
    fun removeOrder(orderSn: String) {
        showLoading()
        val params: MutableMap<String, Any> = mutableMapOf()
        params["order_sn"] = orderSn
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        // This calls servicesToRemind. The result is handled by RefreshNotifierTwo.
        mApiRequest.setApiService(apiService.servicesToRemind(params))
        mApiRequest.requestData(RefreshNotifierTwo())
    }

    /**
     * 加载签到数据
     * 请求参数：token
     */
    fun loadSignInData() {
        val params: MutableMap<String, Any> = mutableMapOf()
        // The token is the only parameter sent.
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(QianDaoBean::class.java)
        mApiRequest.setApiService(apiService.integralTask(params))
        mApiRequest.requestData(object : ResponseCallback<QianDaoBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {

            }

            override fun onSuccess(mGsonBaseProtocol: QianDaoBean?) {
                // The list may be null, and the view receives it as is.
                getView2()?.showSignInList(mGsonBaseProtocol?.data)
            }
        })
    }
}
