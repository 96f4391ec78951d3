package com.telnodor.shuke.help.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import com.amap.api.maps.model.LatLng
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.AppDialog
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.bean.kpBean.UserInfoListBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.common.account.cache.UserInfoCache
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.data.chat.helper.ChatHelper
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity
import com.telnodor.shuke.help.view.activity.home.KpPresonDetailActivity
import com.telnodor.shuke.help.view.activity.kpHome.ChatDetailActivity
import com.telnodor.shuke.help.view.activity.person.PresonQiandaoActivity
import com.telnodor.shuke.help.view.fragment.home.PersonFragment
import com.telnodor.shuke.help.view.wight.PayPsdInputView
import de.greenrobot.event.EventBus
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Presenter for the home, profile, chat and sign-in screens. Each request sends its result to the
 * attached KpView, and some requests check the view's concrete type to choose between updating the
 * current screen and opening a new one.
 */
open class HomePresenter<V> : OssUploadPresenter<V>(), View.OnClickListener, Handler.Callback where V : KpView {

    private var progressDialog: AppDialog? = null
    private var confirmDialog: AppDialog? = null
    private var dialog: AppDialog? = null
    private var loadingDialog2: AppDialog? = null
    private var payPsdInput: PayPsdInputView? = null
    private var params: MutableMap<String, Any> = mutableMapOf()

    private var album: HomeTwoHeaderBean.Data.Album? = null

    private var cacheHolder: ChatHelper? = null

    private var easemobStatus: CheckEasemobStatusBean.Data? = null

    /**
     * Titles for the tabs; the last two entries are identical.
     */
    private var tabTitles: List<String> = mutableListOf("help", "动态", "动态")

    @SuppressLint("HandlerLeak")
    private val handler: Handler

    fun getLoadingDialog(): AppDialog? {
        return loadingDialog2
    }

    /***获取好友列表*/
    fun loadFriendList(page: Int) {
        val map = mutableMapOf<String, Any>(
            "page" to page,
            "pageSize" to "10"
        )
        val observable = retrofit.create(ApiService::class.java).getFriendList(map)
        // This hides any loading indicator before the friend list request starts, so this call
        // never shows a loading dialog itself.
        hideLoading()
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(KpFriendBean::class.java)
            .setApiService(observable)
            .requestData(object : ResponseCallback<KpFriendBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    // On failure the view's showLoading2 is called; nothing else is reported to
                    // the view.
                    getView()?.showLoading2()
                }

                override fun onSuccess(mGsonBaseProtocol: KpFriendBean) {
                    getView()?.showFriendList(mGsonBaseProtocol.data)
                }
            })
    }

    /***获取任务详情*/
    fun loadOrderDetail(id: Int, orderType: Int) {
        val map = mutableMapOf<String, Any>(
            "id" to id,
            "longitude" to LocationCache.getLongitude(AppContextProvider.getContext()),
            "latitude" to LocationCache.getLatitude(AppContextProvider.getContext())
        )
        UserHelper.instance.addTokenParam(map);
        // orderType 0 requests the detail of an order the user published, and any other value
        // requests the detail of an order the user joined. Both requests send the same id,
        // location and token.
        val service = if (orderType == 0) {
            //发布详情
            retrofit.create(ApiService::class.java).helpOrderDetail(map)
        } else {
            //加入详情
            retrofit.create(ApiService::class.java).joinHelpOrderDetail(map)
        };
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(OrderDetailBean::class.java)
            .setLoader(this)
            .setApiService(service)
            .requestData(object : ResponseCallback<OrderDetailBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, errStatus: String?) {

                }

                override fun onSuccess(orderBean: OrderDetailBean?) {
                    orderBean?.let {
                        it.data?.let { data ->
                            getView()?.showOrderDetail(data);
                        }
                    }

                }
            })

    }

    fun loadHelpList(page: Int, orderType: String) {
        val params: MutableMap<String, Any?> =
            mutableMapOf(
                "page" to page,
                "order" to orderType,
                "uid" to if (EmptyCheckUtils.isEmpty2(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id,
                "pageSize" to "10",
                "longitude" to LocationCache.getLongitude(AppContextProvider.getContext()),
                "latitude" to LocationCache.getLatitude(AppContextProvider.getContext())
            )
        var observable = retrofit.create(ApiService::class.java).circlesHelp(params);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(HelpBean::class.java)
            .setApiService(observable)
            .requestData(object : ResponseCallback<HelpBean> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {
                    getView()?.showLoading2()
                }

                override fun onSuccess(bean: HelpBean?) {
                    getView()?.showHelpList(bean?.data?.data)
                }
            });
    }

    /*****点赞****/
    fun toggleLike(uid: Int, publish_id: Int, operator: Int) {
        val params : MutableMap<String,Any> = mutableMapOf(
            "uid" to uid,
            "publish_id" to publish_id)
        UserHelper.instance.addTokenParam(params);
        val service = retrofit.create(ApiService::class.java)
        // operator 0 calls agreeApply and any other value calls refuseApply. Success handling is
        // the same for both.
        var observable = if (operator == 0) {
            service.agreeApply(params);
        } else {
            service.refuseApply(params);
        };
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

                override fun onSuccess(bean: GsonBaseProtocol?) {
                    // The like state is always updated with 1 regardless of operator, and then
                    // event code 290 is posted so that other screens can refresh.
                    updateLikeState(1, publish_id);
                    EventBus.getDefault().post(ResultData<Any>(290))
                }
            });
    }

    /***查看用户信息*/
    fun loadUserInfoList(ids: String) {
        val p : MutableMap<String, Any> = mutableMapOf("ids" to ids);
        val observable = retrofit.create(PersonApi::class.java).getUserInfoById(p);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(UserInfoListBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<UserInfoListBean> {
                override fun onSuccess(bean: UserInfoListBean?) {
                    bean?.let {
                        // Only code 200 with non-null data reaches the view; any other code is
                        // ignored without a message.
                        if (it.code == 200) {
                            var lists = it.data;
                            lists?.let { temBeans ->
                                getView()?.showUserInfoList(temBeans)
                            }
                        }
                    }
                }

                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

            })
    }

    /***获取我的分享信息*/
    fun loadShareInfo() {
        var service = retrofit.create(ApiService::class.java);
        val params  : MutableMap<String, Any?> = mutableMapOf();
        // Both values come from the share bean held by ShareManager and are null if no bean is
        // set, so the request is then sent with null type and id.
        params["type"] = ShareManager.getInstance()?.getShareBean()?.shapeType;
        params["id"] = ShareManager.getInstance()?.getShareBean()?.id;
        var observable = service.addShare(params);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(ShareEventCallback())
    }


    /**
     * Despite its name, this calls addGroupUser. On success it reloads the member list of the same
     * group so the view reflects the change.
     */
    fun removeGroupMembers(ids: String, groupId: String) {
        showLoading();
        val service = retrofit.create(ApiService::class.java)
        val params  : MutableMap<String, Any> =
            mutableMapOf( "ids" to ids, "group_id" to groupId)
        val observable = service.addGroupUser(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

                override fun onSuccess(bean: GsonBaseProtocol?) {
                    loadGroupMembers(groupId);
                }
            })
    }

    /**
     * Despite its name, this sends the request through the addFriend endpoint, using the friend's
     * member_id plus the reason and remark.
     */
    fun reportFriend(friendBean: KpFriendBean.Data.DataX, reason: String, remark: String) {
        showLoading();
        val service = retrofit.create(ApiService::class.java)
        val params  : MutableMap<String, Any> =
            mutableMapOf(
                "band_member_id" to friendBean.member_id,
                "reason" to reason,
                "remark" to remark
            )
        val observable = service.addFriend(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(AddFriendSuccessCallback())
    }

    /***按 token 获取登录用户信息并保存*/
    fun loadUserInfo(token: String) {
        // PersonFragment refreshes without the loading dialog; every other view shows it.
        if (getView() !is PersonFragment) {
            showLoading()
        }
        val params: MutableMap<String, Any> = mutableMapOf("token" to token)
        val observable = retrofit.create(UserApi::class.java).getUserInfo(params)
        ApiRequest.create()
            .setLoader(this)
            .setProtocolClass(UserInfoBean::class.java)
            .setApiService(observable)
            .handleResponse(this, object : ResponseCallback<UserInfoBean?> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {
                    getView()?.showLoading2()
                }

                override fun onSuccess(bean: UserInfoBean?) {
                    // The returned data is written both to UserHelper and to UserInfoCache before
                    // the update hook runs, so listeners see the new values in both stores.
                    UserHelper.instance.saveUserInfo(bean?.data)
                    UserInfoCache.update(bean?.data)
                    onUserInfoUpdated()
                }
            })
    }


    fun showPopup(
        with: Int,
        type: Int,
        gravity: Int,
        anchorView: androidx.appcompat.app.d_2?,
        dimensionRatio: Float
    ) {
        // The dimensionRatio argument is ignored; the popup always uses an alpha of 0.5 and its
        // returned dialog replaces the stored one.
        dialog = showPopupWindowAlpha(with, type, gravity, anchorView, .5f, true);
    }


    /**显示个人详情*/
    fun loadUserDetail(uid: Int) {
        val params  : MutableMap<String, Any> =
            mutableMapOf("member_id" to uid)
        val observable = retrofit.create(UserApi::class.java).getMemberCenter(params);
        ApiRequest.create()
            .setLoader(this)
            .setProtocolClass(OtherUserInfoBean::class.java)
            .setApiService(observable)
            .handleResponse(this, object : ResponseCallback<OtherUserInfoBean?> {
                override fun onSuccess(response: OtherUserInfoBean?) {
                    if (response != null) {
                        response.data?.let { getView()?.showOtherUserInfo(it) }
                    }
                }

                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {
                    getView()?.showLoading2()
                }

            });

    }

    /*****获取个人详情 */
    fun openMemberDetail(context: Context, memberId: String) {
        // showLoading is called here and the request also uses this presenter as its loader.
        showLoading()
        val data: MutableMap<String, Any> = mutableMapOf("member_id" to memberId);
        UserHelper.instance.addTokenParam(data);
        val api = retrofit.create(PersonApi::class.java).getMemberCenter(data)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(OtherUserInfoBean::class.java)
            .setLoader(this)
            .setApiService(api)
            .requestData(object : ResponseCallback<OtherUserInfoBean> {
                override fun onSuccess(bean: OtherUserInfoBean?) {
                    bean?.data?.let {
                        it.member?.let { member ->
                            if (getView() is ChatDetailActivity) {
                                (getView() as ChatDetailActivity).showMember(member)
                            } else {
                                KpPresonDetailActivity.start(context, memberId, member)
                            }
                        }
                    }
                }

                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }
            })
    }

    fun showSignRuleDialog(baseActivity: BaseActivity) {
        PopupHelper.showCenter(
            baseActivity,
            R.layout.dialog_preson_sign_rule_layout,
            this,
            Gravity.CENTER,
            R.style.dialogAnim
        )
    }

    /***获取积分明细 type 为 0 时与其他值时请求不同接口*/
    fun loadPointDetail(id: Int, type: Int) {
        val params: MutableMap<String, Any> = mutableMapOf("id" to id)
        val service = retrofit.create(ApiService::class.java)
        // type 0 requests the general point detail, and any other value requests the current
        // user's own point detail.
        val observable = if (type == 0) service.getPointDetail(params) else service.getMyPointDetail(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(PointBean::class.java)
            .setApiService(observable)
            .requestData(object : ResponseCallback<PointBean?> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

                override fun onSuccess(bean: PointBean?) {
                    bean?.data?.let { data ->
                        getView()?.showPointDetail(data)
                    }
                }
            })
    }


    /*****上传相册图片*/
    fun uploadAlbumPhoto(mutableMapOf: MutableMap<String, Any>, id: Int) {
        // The token is added to the map the caller passed in, so the caller's map is modified.
        UserHelper.instance.addTokenParam(mutableMapOf)
        var service = retrofit.create(ApiService::class.java);
        var observable = service.upPhotos(mutableMapOf);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<GsonBaseProtocol?> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

                override fun onSuccess(obj: GsonBaseProtocol?) {
                    ToastUtils.showSuccessToast("上传成功")
                    // After a successful upload, only an album detail screen is told to remove the
                    // entry with this id; other views only get the toast.
                    if (getView() is KpAlumDetailActivity) {
                        (getView() as KpAlumDetailActivity).deleteAlbum(id)
                    }
                }

            });

    }


    fun confirmHelpOrder(publishId: Int) {
        showLoading()
        val params  : MutableMap<String, Any> = mutableMapOf("id" to publishId)
        UserHelper.instance.addTokenParam(params);
        // The request goes to the toTop endpoint with the publish id and token, and the response
        // is handled by ReloadNotifierTwo.
        val service = retrofit.create(ApiService::class.java).toTop(params);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(service)
            .requestData(ReloadNotifierTwo())
    }


    //坐标偏移
    open fun randomOffsetPoint(point: LatLng, offsetRadius: Double): LatLng {

        val lat = point.latitude
        val lng = point.longitude
        // The radius is offsetRadius divided by 300000, scaled by the square root of a uniform
        // random value so that points spread evenly over the disc's area instead of clustering
        // near the centre. For example, offsetRadius 300 gives at most 0.001 added to each
        // coordinate.
        val radius = offsetRadius / 300000 * Math.sqrt(Math.random())
        // The angle is a whole number below 3600000 times 0.0001, so it lies in [0, 360) and is
        // then passed to sin and cos, which take radians. Because 360 radians covers many full
        // turns, directions still spread around the circle.
        val angle = Random.nextInt(3600000) * 0.0001

        // The same degree offset is added to both latitude and longitude without any correction
        // for latitude, so the shifted area is a circle in degree space, not a circle on the
        // ground.
        val offsetLat = radius * sin(angle)
        val offsetLng = radius * cos(angle)

// 加上偏移量即可得到糊化后的坐标
        val newLat = lat + offsetLat
        val newLng = lng + offsetLng

        return LatLng(newLat, newLng)
    }


    //获取积分
    fun loadSignIntegral(activity: Activity?) {
        val mapParams: MutableMap<String, Any> = mutableMapOf()
        UserHelper.instance.addTokenParam(mapParams);
        var service = retrofit.create(ApiService::class.java).getRunningDays(mapParams);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(IntegralBean::class.java)
            .setApiService(service)
            .requestData(object : ResponseCallback<IntegralBean?> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

                override fun onSuccess(observable: IntegralBean?) {
                    // On the sign-in screen the data refreshes in place. From any other view the
                    // sign-in screen is opened, but only when an activity was passed and the
                    // response has data.
                    if (getView() is PresonQiandaoActivity) {
                        (getView()as PresonQiandaoActivity).refreshSignInfo(observable?.getData());
                    } else {
                        activity?.let { act ->
                            observable?.getData()?.let { data ->
                                PresonQiandaoActivity.start(act,data);
                            }
                        }
                    }


                }

            })

    }

}
