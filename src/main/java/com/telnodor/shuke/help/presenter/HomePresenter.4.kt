package com.telnodor.shuke.help.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.amap.api.maps.model.LatLng
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.net.AppContextProvider as MyApplication
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.JsonUtils as JsonUtil
import com.base.library.util.ToastUtils
import com.base.library.weight.AppDialog
import com.luck.picture.lib.entity.LocalMedia
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity as BaseAppActivity
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.kpBean.KpMyBean
import com.telnodor.shuke.help.bean.person.ChartBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.bean.person.NickNameAvatrBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.bean.person.UserNameBean
import com.telnodor.shuke.help.data.db.chat.ChatHelper
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.login.ScheduleCache
import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.util.ToastUtils as ToastHelper
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.RedPacketReportActivity
import com.telnodor.shuke.help.view.activity.person.HelpOrderDetailActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyHelpActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyHelpBiActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyLingQianPacketActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyMoneyPacketActivity
import com.telnodor.shuke.help.view.fragment.home.HomePresonFragment
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFiveFragment
import com.telnodor.shuke.help.view.wight.PayPsdInputView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

import n.d0
import n.w

open class HomePresenter<V : KpView> : OssUploadPresenter<V>(), View.OnClickListener, Handler.Callback {

    private var chatHelper: ChatHelper? = null

    private var payPsdInputView: PayPsdInputView? = null

    private var passwordDialog: AppDialog? = null

    private var integralBean: IntegralBean? = null

    private var signInList: MutableList<QianDaoBean.Data?>? = null

    private var easemobStatus: CheckEasemobStatusBean.Data? = null

    private var paramMap: MutableMap<String, Any> = LinkedHashMap()

    private var orderSn: String = ""

    @SuppressLint("HandlerLeak")
    private val handler: Handler = Handler(this)

    fun loadIntegral(type: Int) {
        // The sync flag is reset to "0" before the request. Only the PresonMyHelpActivity and
        // HelpOrderDetailActivity branches with a type other than 1 overwrite it with the returned
        // money.
        ScheduleCache.setSyncFlag("0")
        val params = mutableMapOf("token" to UserHelper.getToken())
        val call = retrofit.create(ApiService::class.java).getMoneyAndIntegral(params)
        val apiRequest = ApiRequest.create<IntegralBean>()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(IntegralBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(call)
        apiRequest.requestData(object : ResponseCallback<IntegralBean> {
            override fun onSuccess(protocol: IntegralBean?) {
                // The result is routed by the concrete type of the current view, and the meaning
                // of type depends on that view. A view not listed here gets nothing, and failures
                // are dropped.
                when (getView2()) {
                    is PresonMyLingQianPacketActivity -> {
                        protocol?.data?.let {
                            val view = getView2()
                            view?.showIntegral(it)
                        }
                    }
                    is RedPacketReportActivity -> {
                        // Both chart queries are keyed by today's date in yyyy-MM-dd form, for
                        // example 2024-01-05.
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        val currentTime = DateUtils2.formatDate(DateUtils2.now(), simpleDateFormat)
                        loadChartData(currentTime, protocol?.data)
                    }
                    is HomePresonFragment -> {
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        val currentTime = DateUtils2.formatDate(DateUtils2.now(), simpleDateFormat)
                        // Only the fragment path shows a loading indicator before the chart
                        // requests start.
                        showLoading()
                        loadChartData(currentTime, protocol?.data)
                    }
                    is PresonMyHelpActivity -> {
                        if (type == 1) {
                            val activity = getView2() as PresonMyHelpActivity
                            protocol?.data?.let { PresonMyHelpBiActivity.start(activity, it) }
                        } else {
                            ScheduleCache.setSyncFlag(protocol?.data?.money)
                        }
                    }
                    is HelpOrderDetailActivity -> {
                        if (type == 1) {
                            val activity = getView2() as HelpOrderDetailActivity
                            protocol?.data?.let { PresonMyHelpBiActivity.start(activity, it) }
                        } else {
                            ScheduleCache.setSyncFlag(protocol?.data?.money)
                        }
                    }
                    is PresonMyMoneyPacketActivity -> {
                        val activity = getView2() as PresonMyMoneyPacketActivity
                        // For the money packet screen, 0 opens the help coin page, 1 opens the
                        // change packet page, and 2 refreshes this screen in place. Any other
                        // value does nothing.
                        when (type) {
                            0 -> protocol?.data?.let { PresonMyHelpBiActivity.start(activity, it) }
                            // The change packet page is started even when data is null, unlike
                            // branch 0.
                            1 -> PresonMyLingQianPacketActivity.start(activity, protocol?.data)
                            2 -> {
                                (getView2() as PresonMyMoneyPacketActivity?)?.setData(protocol?.data)
                            }
                        }
                    }
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }
        })
    }

    /**
     * 获取收入和支出的图表数据，两份都返回后打开钱包页面
     */
    fun loadChartData(date: String, data: IntegralBean.Data?) {
        val dataList = ArrayList<ChartBean.Data>()
        val observables = ArrayList<Observable<d0>>()
        val params1 = mutableMapOf("type" to "in", "date" to date)
        UserHelper.addTokenParam(params1)
        val userApi = retrofit.create(UserApi::class.java)
        val call1 = userApi.getSevenDaysData(params1)
        observables.add(call1)
        val params2 = mutableMapOf("type" to "out", "date" to date)
        UserHelper.addTokenParam(params2)
        val call2 = userApi.getSevenDaysData(params2)
        observables.add(call2)
        // Two requests for the "in" and "out" series are merged, so replies arrive in whichever
        // order the server answers and each one lands on the main thread. There is no error
        // handler on this subscription.
        Observable.merge(observables)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val responseBody = it.string()
                    val chartBean = JsonUtil.parseJsonToBean(responseBody, ChartBean::class.java)
                    // An empty or unparseable body ends this emission quietly, so the page waits
                    // for a second reply that will never come.
                    if (EmptyCheckUtils.isEmpty(chartBean)) return@subscribe
                    if (chartBean.code == "200") {
                        // dataList holds the replies in arrival order, not in in/out order, so
                        // nothing downstream can assume index 0 is income.
                        dataList.add(chartBean.data)
                        // The wallet page opens only once both series have arrived. If either
                        // reply fails or is not code "200", the count never reaches 2, nothing
                        // opens, and only a toast is shown for the non-200 case.
                        if (dataList.size == 2) {
                            val activity = when (getView2()) {
                                is HomePresonFragment -> {
                                    val mView = getView2() as HomePresonFragment
                                    mView.activity
                                }
                                is RedPacketReportActivity -> {
                                    val mView = getView2() as RedPacketReportActivity
                                    mView
                                }
                                else -> null

                            }
                            // The chart list is written into the IntegralBean that loadIntegral
                            // passed in. When that data is null, the page is still started, with
                            // null.
                            data?.list = dataList
                            activity?.let { it1 ->
                                PresonMyMoneyPacketActivity.start(it1, data)
                            }
                        }
                    } else {
                        ToastHelper.showTextToast(chartBean.msg)
                    }
                }
    }


    /**
     * 弹出地图导航选择对话框
     */
    open fun showMapNavigationDialog(v: View, baseAppActivity: BaseAppActivity<V, HomePresenter<V>>, pointBean: PointBean.Data) {
        val baiduName = MyApplication.getContext().getString(R.string.baiduditu)
        val gaodeName = MyApplication.getContext().getString(R.string.gaodeditu)
        val items = arrayOf(baiduName, gaodeName)
        val builder = AlertDialog.Builder(baseAppActivity)
        builder.setTitle(R.string.xuanzetidu)
        builder.setCancelable(true)
        builder.setItems(items) { dialog, which ->
            dialog.dismiss()
            // The chosen label is compared to the AMap string resource, and every other choice
            // falls through to Baidu. The two labels must therefore stay distinct.
            when (items[which]) {
                baseAppActivity.getString(R.string.gaodeditu) -> {
                    // The app is checked by package name first, so the explicit-package intent is
                    // not sent when the client is missing.
                    if (!isAppInstalled("com.autonavi.minimap")) {
                        ToastUtils.showToast(baseAppActivity, "请先安装高德地图客户端", Toast.LENGTH_LONG)
                        return@setItems
                    }
                    // 高德地图导航，坐标先经过转换
                    val latLng = bdToGcj02(LatLng(pointBean.getLatitude().toDouble(), pointBean.getLongitude().toDouble()))
                    val gaodeUri = Uri.parse("androidamap://navi?sourceApplication=" + "amap" +
                            "&lat=" + latLng?.latitude +
                            "&lon=" + latLng?.longitude +
                            "&keywords=" + pointBean.getArea() +
                            "&dev=" + 0 +
                            "&style=" + 2)
                    val intent = Intent(Intent.ACTION_VIEW, gaodeUri)
                    // Pinning the package makes the navi URI open in AMap only.
                    intent.setPackage("com.autonavi.minimap")
                    baseAppActivity.startActivity(intent)
                }

                else -> {
                    // 百度地图导航
                    if (!isAppInstalled("com.baidu.BaiduMap")) {
                        ToastUtils.showToast(baseAppActivity, "请先安装百度地图客户端", Toast.LENGTH_LONG)
                        return@setItems
                    }
                    val intent = Intent()
                    // The destination is written as latitude,longitude followed by the area as its
                    // name, in driving mode, with this app's package as the source.
                    intent.data = Uri.parse("baidumap://map/direction?destination=latlng:" + pointBean.getLatitude() + "," + pointBean.getLongitude() + "|name:" + pointBean.getArea() + "&mode=driving&" + "src=" + baseAppActivity.packageName)
                    baseAppActivity.startActivity(intent)
                }
            }
        }
        builder.show()
    }


    /**
     * These lists are returned as they are, not copied, so a caller that edits one changes what
     * later callers see.
     */
    private var tabTitles: MutableList<String> = mutableListOf("help", "动态", "动态")
    private var dynamicTabs: MutableList<String> = mutableListOf("我发布的", "我参与的")
    private var incomeTabs: MutableList<String> = mutableListOf("我的收入", "我的支出")

    fun getHomeTabs(): MutableList<String> {
        return tabTitles
    }

    /**
     * 延迟弹出支付密码输入框
     */
    fun showPayPasswordDialog(payMoney: String, orderSn: String) {
        // The order number and amount are stored before the dialog appears, so the click handling
        // for the password popup can read them.
        this.orderSn = orderSn
        ScheduleCache.setPayMoney(payMoney)
        // This cast requires that the current view is a BaseActivity, and it throws otherwise.
        val activity = getView2() as BaseActivity<*, *>
        // The password popup is shown 500 ms later through UIHandler rather than at once. The
        // activity is captured now, at call time.
        UIHandler.sendEmptyMessageDelayed(1, 500L) {
            passwordDialog = PopupHelper.showPopupAtLocation(activity, R.layout.dialog_input_pay_password_layout, this, Gravity.TOP, R.style.dialogAnim, 0.5f, true)
            true
        }
    }

    fun getPublishTabs(): MutableList<String> {
        return dynamicTabs
    }

    /**
     * 延迟弹出提现密码输入框
     */
    fun showWithdrawPasswordDialog() {
        val activity = getView2() as BaseActivity<*, *>
        UIHandler.sendEmptyMessageDelayed(1, 500L) {
            passwordDialog = PopupHelper.showPopupAtLocation(activity, R.layout.dialog_tixian_input_pay_password_layout, this, Gravity.TOP, R.style.dialogAnim, 0.5f, true)
            true
        }
    }

    fun getFlowTabs(): MutableList<String> {
        return incomeTabs
    }

    fun showInvitationRuleDialog(baseAppActivity: BaseActivity<*, *>) {
        PopupHelper.showPopupAtLocation(baseAppActivity, R.layout.dialog_invitation_rule_layout, this, Gravity.CENTER, R.style.dialogAnim)
    }

    private var album: HomeTwoHeaderBean.Data.Album? = null
    private var albumInfoDialog: AppDialog? = null


    fun loadKpMyData(token: String) {
        // The token parameter passed in is not used. The token comes from UserHelper instead.
        val params = mutableMapOf<String?, Any?>()
        UserHelper.addTokenParam(params)
        val call = retrofit.create(PersonApi::class.java).getMemberHome(params)
        val apiRequest = ApiRequest.create<KpMyBean>()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(KpMyBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(call)
        apiRequest.requestData(object : ResponseCallback<KpMyBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                (getView2() as KpHomeFiveFragment).bindMyData(null)
            }

            override fun onSuccess(protocol: KpMyBean?) {
                if (getView2() is KpHomeFiveFragment) {
                    (getView2() as KpHomeFiveFragment).bindMyData(protocol)
                }
            }

        })
    }

    fun showAlbumMoreInfo(context1: BaseActivity<*, *>, item: HomeTwoHeaderBean.Data.Album) {
        // The album is kept so that click handling for the more-info popup can act on it.
        this.album = item
        albumInfoDialog = PopupHelper.showPopupAtLocation(context1, R.layout.dialog_alum_more_info_layout, this@HomePresenter, Gravity.BOTTOM, R.style.AnimBottom, 0.5f, true)
    }


    /**
     * 按 id 获取昵称和头像
     */
    fun deleteSelectedIds(eventData: UserNameBean) {
        val call = retrofit.create(ApiService::class.java)
        val builder = w.a().g(w.f)
        // Each id is sent as a repeated "ids[]" form field in the multipart body, followed by the
        // token.
        eventData.getData().forEach { builder.a("ids[]", it) }
        // Adding "" makes a null token become the text "null" rather than a missing field.
        builder.a("token", UserHelper.getToken() + "")
        val apiService = call.getNickNameAndHeaderPic(builder.f().b())
        val apiRequest = ApiRequest.create<NickNameAvatrBean>()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(NickNameAvatrBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(apiService)
        apiRequest.requestData(object : ResponseCallback<NickNameAvatrBean> {
            override fun onSuccess(protocol: NickNameAvatrBean?) {
                val data = protocol?.getData()
                // The nicknames and avatars that come back are stored as local chat contacts.
                // Failures are ignored.
                data?.let { ChatHelper.getInstance().saveOrUpdateContact(it) }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }
        })
    }

    private var loadingDialog2: AppDialog? = null
    fun showSelectPicTypeDialog(list: List<LocalMedia>) {
        // The media list argument is not used here. Only the bottom selection popup is shown.
        loadingDialog2 = showPopupWindow(R.layout.dialog_select_pic_type_layout, Gravity.BOTTOM, R.style.AnimBottom, getView2() as BaseActivity<*, *>)
    }


}
