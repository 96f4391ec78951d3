package com.telnodor.shuke.help.presenter

import android.annotation.SuppressLint
import android.os.Handler
import android.util.Log
import android.view.View
import com.amap.api.maps.model.LatLng
import com.base.library.event.ResponseCallback
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.AppDialog
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.kpBean.GroupCreateBean
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.ui.chat.list.ChatHelper
import com.telnodor.shuke.help.view.activity.kpHome.ChaKanAlumActivity
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity
import com.telnodor.shuke.help.view.wight.PayPsdInputView
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

open class HomePresenter<V : KpView> : OssUploadPresenter<V>(), View.OnClickListener, Handler.Callback {

    private var tabTitles: MutableList<String> = mutableListOf("help", "动态", "动态")

    private var params = mutableMapOf<String, Any>()


    private var payPsdInput: PayPsdInputView? = null
    private var easemobStatus: CheckEasemobStatusBean.Data? = null

    private var progressDialog: AppDialog? = null

    private var passwordDialog: AppDialog? = null

    private var cacheHolder: ChatHelper? = null

    /**
     * Handler(this) routes messages to this presenter's handleMessage and binds to the looper of
     * the thread that constructs the presenter. That thread must have a looper.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = Handler(this)

    fun loadIntegralInfo() {
        // This is the only request here that returns quietly when there is no data source. The
        // other methods use !! and throw instead.
        if (mRemoteDataSource == null) {
            return
        }
        val params = LinkedHashMap<String, Any?>()
        UserHelper.addTokenParam(params)
        val api = mRemoteDataSource!!.create(PersonApi::class.java)
        val apiObservable = api.countNoRead(params)
        ApiRequest.create<IntegralBean>()!!
            .setRemoteDataSource(mRemoteDataSource)
            .build(this)
            .setBeanClass(IntegralBean::class.java)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<IntegralBean> {
                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {
                    attachedView?.onLoadFailed()
                }

                override fun onSuccess(t: IntegralBean?) {
                    t?.data?.let { id -> attachedView?.showIntegral(id) }

                }

            })
    }

    /**
     * The success path casts attachedView to KpHomeActivity, so this may only be called while that
     * activity is attached. Any other view throws ClassCastException when the response arrives.
     */
    fun createGroup(hx_chatids: String?) {
        showLoading()
        val params = LinkedHashMap<String, Any?>()
        params["ids"] = hx_chatids
        val apiService = mRemoteDataSource!!.create(ApiService::class.java)
        val apiObservable = apiService.createGroup(params)
        ApiRequest.create<GroupCreateBean>()!!
            .setRemoteDataSource(mRemoteDataSource)
            .setBeanClass(GroupCreateBean::class.java)
            .build(this)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<GroupCreateBean> {
                override fun onSuccess(mGsonBaseProtocol: GroupCreateBean) {
                    // 启动对话页面
                    ChatActivity.Companion.start(
                        attachedView as KpHomeActivity, mGsonBaseProtocol.data.hx_groupid.toString(),
                        2
                    )
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {
                    attachedView?.onLoadFailed()

                }

            })
    }


    /**
     * Each attached view type is handled in its own branch. ChatActivity only shows the first URL,
     * and only when the list is non-empty. KpHomeActivity and ChaKanAlumActivity receive the full
     * list, and its ids are then joined and saved. The superclass call runs for every view type,
     * including unknown ones.
     */
    override fun onUploadFinished(lists: MutableList<String>) {
        if (attachedView is ChatActivity) {
            if (EmptyCheckUtils.isNotEmpty(lists)) {
                attachedView?.showToast(lists[0])
            }
        } else if (attachedView is KpHomeActivity) {
            Log.e("url", lists.size.toString())
            (attachedView as KpHomeActivity).onUploadSuccess(lists)

            this.joinAndSaveIds(lists)
        } else if (attachedView is ChaKanAlumActivity) {
            Log.e("url", lists.size.toString())
            (attachedView as ChaKanAlumActivity).onUploadSuccess(lists)

            this.joinAndSaveIds(lists)
        }
        super.onUploadFinished(lists)
    }

    fun recharge(type: Int, money: String, name: String?) {
        showLoading()
        val params = mutableMapOf<String, Any?>("type" to type, "money" to money, "rmb" to name)
        UserHelper.addTokenParam(params)
        val apiObservable = mRemoteDataSource!!.create(ApiService::class.java)
            .createWithdrawMoneyOrder(params)
        ApiRequest.create<CheckEasemobStatusBean>()!!
            .setRemoteDataSource(mRemoteDataSource)
            .setBeanClass(CheckEasemobStatusBean::class.java)
            .build(this)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<CheckEasemobStatusBean> {
                // The returned data is stored before the password dialog opens, because the dialog
                // flow reads easemobStatus. A failed request leaves the previous value in place
                // and shows no dialog.
                override fun onSuccess(bean: CheckEasemobStatusBean?) {
                    easemobStatus = bean?.data
                    showWithdrawPasswordDialog()
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {

                }

            })
    }

    fun deletePost(id: Int, position: Int, type: Int) {
        val params = LinkedHashMap<String, Any?>()
        // type 1 means a notice, so the id goes under notice_id and the notice endpoint is used.
        // Any other value uses publish_id and the publish endpoint. The two checks below must stay
        // in agreement.
        if (type == 1) {
            params["notice_id"] = id
        } else {
            params["publish_id"] = id
        }
        UserHelper.addTokenParam(params)
        val apiService = mRemoteDataSource!!.create(ApiService::class.java)
        val apiObservable = if (type == 1)
            apiService.noticePraise(params)
        else
            apiService.praise(params)
        ApiRequest.create<GsonBaseProtocol>()!!
            .setRemoteDataSource(mRemoteDataSource)
            .build(this)
            .setBeanClass(GsonBaseProtocol::class.java)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                    // The list position is handed back to the view unchanged on success. Nothing
                    // is reported to the view on failure.
                    attachedView?.showDistance(position)
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {

                }

            })
    }

    fun blockUser(users: Int, id: String?) {
        showLoading()
        val params = LinkedHashMap<String, Any?>()
        // defriend = 1 marks this as a block request for the given uid.
        params["defriend"] = 1
        params["uid"] = users
        UserHelper.addTokenParam(params)
        val apiService = mRemoteDataSource!!.create(ApiService::class.java)
        val apiObservable = apiService.defriend(params)
        ApiRequest.create<GsonBaseProtocol>()!!
            .setRemoteDataSource(mRemoteDataSource)
            .setBeanClass(GsonBaseProtocol::class.java)
            .build(this)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                    ToastUtils.showSuccessToast("屏蔽成功，可在黑名单中移除")
                    // The local conversation is only removed when an id was given. If cacheHolder
                    // was never set, the server-side block still happens, but no local chat is
                    // removed.
                    if (EmptyCheckUtils.isNotEmpty(id)) {
                        cacheHolder?.removeChat(id)
                    }
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {

                }

            })
    }

    fun quitGroup(groupModel: GroupDetailBean.Data?) {
        showLoading()
        val apiService = mRemoteDataSource!!.create(ApiService::class.java)
        val params = LinkedHashMap<String, Any?>()
        params["group_id"] = groupModel?.group_detail?.group_id
        val apiObservable = apiService.quitGroup(params)
        ApiRequest.create<GsonBaseProtocol>()!!
            .setRemoteDataSource(mRemoteDataSource)
            .setBeanClass(GsonBaseProtocol::class.java)
            .build(this)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                    // The local chat is removed by the group's hx_group_id, not by the group_id
                    // sent to the server.
                    cacheHolder?.removeChat(groupModel?.group_detail?.hx_group_id.toString())
                    ToastUtils.showTextToast("已退出群聊")
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {

                }

            })
    }

    // Converts a BD-09 coordinate to GCJ-02.
    open fun bdToGcj02(bd: LatLng): LatLng? {
        val PI = 3.14159265358979324
        val x = bd.longitude - 0.0065
        val y = bd.latitude - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * PI)
        val theta = kotlin.math.atan2(y, x) - 0.000003 * cos(x * PI)
        val gg_lng = z * cos(theta)
        val gg_lat = z * sin(theta)
        // LatLng takes latitude first, so the order here is swapped relative to how x and y were
        // computed.
        return LatLng(gg_lat, gg_lng)
    }


    /**
     * Returning true asks the base presenter to use sticky registration, so events posted before
     * registration are still delivered.
     */
    override fun isStickyRegistration(): Boolean {
        return true

    }


    fun collect(id: Int?) {
        showLoading()
        val params = mutableMapOf<String, Any?>("id" to id)
        UserHelper.addTokenParam(params)
        val api = mRemoteDataSource!!.create(PersonApi::class.java)
        val apiObservable = api.delAlbum(params)
        ApiRequest.create<GsonBaseProtocol>()!!
            .setRemoteDataSource(mRemoteDataSource)
            .setBeanClass(GsonBaseProtocol::class.java)
            .build(this)
            .setApiService(apiObservable)
            .requestData(ReloadNotifier())
    }

    fun loadRecommendUsers(page: Int, order: String) {
        val params = LinkedHashMap<String, Any?>()
        params["page"] = page
        // Guests without a member_id are sent as uid "0", so the request still succeeds for
        // logged-out users.
        params["uid"] =
            if (EmptyCheckUtils.isEmpty(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        // The page size is fixed at 10, so callers step `page` one at a time.
        params["pageSize"] = "10"
        // The location is read from the cache, not freshly fixed. It may be whatever was last
        // stored.
        params["longitude"] =
            LocationCache.getLongitude(AppContextProvider.getAppContext())
        params["latitude"] =
            LocationCache.getLatitude(AppContextProvider.getAppContext())
        params["order"] = order
        val apiObservable = mRemoteDataSource!!.create(ApiService::class.java)
            .recommendUser(params)
        ApiRequest.create<RecommandUserBean>()!!
            .setRemoteDataSource(mRemoteDataSource)
            .build(this)
            .setBeanClass(RecommandUserBean::class.java)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<RecommandUserBean> {
                override fun onSuccess(t: RecommandUserBean?) {
                    attachedView?.showRecommendUserList(t?.data?.data, t?.msg)
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {
                    attachedView?.onLoadFailed()

                }
            })
    }


}
