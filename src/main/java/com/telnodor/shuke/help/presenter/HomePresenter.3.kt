package com.telnodor.shuke.help.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.AppDialog
import com.hyphenate.chat.EMClient
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.im.chat.helper.ChatHelper
import com.telnodor.shuke.help.easeui.chat.activity.GroupDetailActivity
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity
import com.telnodor.shuke.help.view.activity.kpHome.ChaKanAlumActivity
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity
import com.telnodor.shuke.help.view.activity.kpHome.XiugaiXiangceXinxiActivity
import com.telnodor.shuke.help.view.activity.person.PresonQiandaoActivity
import com.telnodor.shuke.help.view.wight.PayPsdInputView

open class HomePresenter<V : KpView> : OssUploadPresenter<V>(),Handler.Callback, View.OnClickListener {

    private var easemobStatus: CheckEasemobStatusBean.Data? = null

    private var payPsdInput: PayPsdInputView?=null

    private var signInList: List<QianDaoBean.Data>? = null

    @SuppressLint("HandlerLeak")
    private val handler=object : Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                Constants.HX_NET_ERROR_CODE->{
                    getView2()?.logout()
                }
                Constants.KICKED_BY_OTHER->{//环信账号在其他地方登录提示弹框操作
                    //向后台请求该用户的状态是否有效
                    checkEasemobStatus()
                }
            }
        }
    }

    /**
     * Tab titles by position. The second and third entries are the same.
     */
    var tabTitles= listOf("help","动态","动态")
    var incomeTabs= listOf("我的收入","我的支出")

    private var confirmDialog: AppDialog?=null


    private var progressDialog: AppDialog?=null

    /**
     * After a rename succeeds, the group detail is reloaded so the view shows the new name. A
     * failure leaves the loading state for the loader to clear.
     */
    fun renameGroup(name:String?,groupId:String) {
        showLoading()
        val apiService=retrofit.create(ApiService::class.java)
        val param= mutableMapOf<String,Any?>()
        param["name"]=name
        param["group_id"]=groupId
        val observable=apiService.editGroup(param)
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)

        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
            }

            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                loadGroupDetail(groupId)
            }

        })
    }

    /**
     * Binds the push alias only when a user is stored locally. With no user it does nothing.
     */
    open fun loadUserInfo(){
        val dataBean=UserHelper.getUserInfo()
        dataBean?.let {
            bindAlias(it)
        }
    }

    /**
     * Pages are fixed at 10 rows. The size is sent as the string "10" while page is sent as an
     * Int. A failure falls back to showLoading2 on the view.
     */
    fun loadJifenPage(page:Int,type:Int){
        val params= mutableMapOf<String,Any?>("page" to page, "pageSize" to "10")
        params["type"]=type
        UserHelper.addTokenParam(params)
        val apiService=retrofit.create(PersonApi::class.java)
        val observable=apiService.getMoneyDetail(params)

        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(JifenBean::class.java)
        apiRequest.setApiService(observable)

        apiRequest.requestData(object : ResponseCallback<JifenBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: JifenBean) {
                // Reads the inner data.data list of the reply. The callback is typed non-null, so
                // a null body is not expected here.
                val list= mGsonBaseProtocol.data.data
                getView2()?.showJifenList(list)
            }

        })

    }


    /**
     * Where the result goes depends on the caller. A non-null activity of type KpHomeActivity or
     * ChaKanAlumActivity opens the detail page. Any other non-null activity opens the edit page,
     * but only if the view itself is one of those two types. A null activity hands the detail to
     * the view instead.
     */
    fun loadAlumDetail(activity: Activity?, id: Int) {
        showLoading()
        val params= mutableMapOf<String,Any?>("id" to id)
        UserHelper.addTokenParam(params)
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.getAlbumDetail(params)
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(AlumDetailBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<AlumDetailBean>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(bean: AlumDetailBean?) {
                bean?.let {
                    activity?.let {mActivity->
                        if(mActivity is KpHomeActivity||mActivity is ChaKanAlumActivity){
                            KpAlumDetailActivity.start(mActivity,id.toString(),bean.data.album_detail)
                        }else if(getView2() is KpHomeActivity){
                            XiugaiXiangceXinxiActivity.start((getView2() as KpHomeActivity),bean.data.album_detail)
                        }else if(getView2() is ChaKanAlumActivity) {
                                XiugaiXiangceXinxiActivity.start((getView2() as ChaKanAlumActivity), bean.data.album_detail)
                        }
                    }?:let{
                        getView2()?.showAlbumDetail(bean.data.album_detail)
                    }


                }
            }

        })

    }

    /**
     * The parameter named get is the background image value sent as "background_img". Nothing on
     * the view changes on success.
     */
    fun updateBackground(get: String, easemobUsername: String?) {
        val param= mutableMapOf<String,Any?>()
        param["easemob_username"]=easemobUsername
        param["background_img"]=get
        UserHelper.addTokenParam(param)
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.setChatBackgroundImg(param)

        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)

        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
            }

        })
    }





    /**
     * A successful sign-in requires the view to be a PresonQiandaoActivity, because the cast
     * throws otherwise. The success dialog is shown first, then loadSignIntegral refreshes the
     * points.
     */
    fun loadIntegral() {
        val params = mutableMapOf<String,Any?>()
        UserHelper.addTokenParam(params)
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.signIn(params)

        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(IntegralBean::class.java)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<IntegralBean> {
            override fun onSuccess(mGsonBaseProtocol: IntegralBean?) {
                val activity=getView2() as PresonQiandaoActivity
                integralBean = mGsonBaseProtocol as IntegralBean
                withdrawDialog = PopupHelper.showCenterDialog(activity,R.layout.dialog_qiandao_success_layout,this@HomePresenter,Gravity.CENTER,R.style.AnimFade)

                loadSignIntegral(null)
            }

            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
            }
        })

    }





    /**
     * Sets "id" only when data is non-empty. With no anchor item, only "radius" and "filtrate"
     * remain after the clear.
     */
    fun setFilterParams(data: HomeBean.Data?, radius: Double, order: String) {
        params.clear()
        if(EmptyCheckUtils.isNotEmpty(data)){
            params["id"]=data?.id
        }
        params["radius"]=radius
        params["filtrate"]=order

    }

    fun loadData() :HomeTwoHeaderBean.Data.Album? {
        return album
    }

    private var album: HomeTwoHeaderBean.Data.Album ?= null
    /**
     * The owner is changed on the backend first. Only on success is the chat-group owner changed
     * to match. A null group detail sends a null group_id and turns the chat id into the text
     * "null".
     */
    fun transferGroupOwner(stringExtra: String, data: GroupDetailBean.Data?) {
        showLoading()
        val apiService=retrofit.create(ApiService::class.java)
        val param= mutableMapOf<String,Any?>()
        param["member_id"]=stringExtra
        param["group_id"]=data?.group_detail?.group_id
        val observable=apiService.setGroupNewOwner(param)
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)

        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {

            }

            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                // The cast fails unless this presenter is attached to a GroupDetailActivity.
                val activity=getView2() as GroupDetailActivity
                val emGroup=EMClient.getInstance().groupManager()
                emGroup.changeOwner(data?.group_detail?.hx_group_id.toString(),stringExtra)
                activity.updateGroupState()
            }

        })
    }

    private var cacheHolder: ChatHelper? = null
    /**
     * Caches the sign-in rules in signInList. A failure leaves the earlier value in place.
     */
    fun loadQianDao() {
        val params = mutableMapOf<String,Any?>()
        UserHelper.addTokenParam(params)
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.signInRule(params)

        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(QianDaoBean::class.java)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<QianDaoBean> {
            override fun onSuccess(mGsonBaseProtocol: QianDaoBean?) {
                signInList = mGsonBaseProtocol?.data
            }

            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
            }
        })
    }

    /**
     * The reply is parsed as CheckEasemobStatusBean and handled by EasemobStatusCallback, which
     * may log out, store the status or log in again.
     */
    fun checkEasemobStatus() {
        //检查后台环信账号是否有效
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.getAndroidVersion()
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(CheckEasemobStatusBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(EasemobStatusCallback())

    }

    /**
     * A failed status check is treated as an invalid account, so the chat session is logged out
     * whenever it is still logged in.
     */
    private inner class EasemobStatusCallback : ResponseCallback<CheckEasemobStatusBean>{
        override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
            if(ChatHelper.instance().logined()){
                ChatHelper.instance().logout(true,null)
            }
        }

        /**
         * Checks run in order: is_auth == -1 logs out first, then easemob_status == 0 stores the
         * status on the presenter, and any other status logs back in with the stored user id. A
         * null body or null data does nothing.
         */
        override fun onSuccess(mGsonBaseProtocol: CheckEasemobStatusBean?) {
            mGsonBaseProtocol?.let {
                easemobStatus=it.data
                easemobStatus?.let {
                    if(it.is_auth==-1){
                        if(ChatHelper.instance().logined()){
                            ChatHelper.instance().logout(true,null)
                        }
                    }else if(it.easemob_status==0){
                        this@HomePresenter.setEasemobStatus(it)
                    }else{//环信账号正常的，则重新登录环信
                        ChatHelper.instance().login(UserHelper.getUserId(),false,null)
                    }
                }
            }
        }

    }
    /**
     * Posts message what=1 to this Handler.Callback after 2000 ms. The activity argument is not
     * used.
     */
    fun startDelayedRefresh(baseAppActivity: BaseActivity) {
        UIHandler.sendEmptyMessageDelayed(1,2000,this) //发送延迟2秒的消息
    }

    fun getPayPsdInput(): PayPsdInputView? {
       return payPsdInput
    }
    /**
     * This friend search uses the group-list endpoint with a page size of 10 and sends no token
     * parameter.
     */
    fun searchFriends2(page:Int,keyWord:String){
        val params = mutableMapOf<String,Any?>()
        params["page"]=page
        params["keyword"]=keyWord
        params["pageSize"]="10"
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.getGroupList(params)
        showLoading2()
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(KpFriendBean::class.java)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<KpFriendBean>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: KpFriendBean) {
               getView2()?.showFriendInfo(mGsonBaseProtocol.data)
            }

        })
    }

    fun loadGroupDetail(groupId: String) {
        val apiService=retrofit.create(ApiService::class.java)
        val map= mutableMapOf<String,Any?>()
        UserHelper.addTokenParam(map)
        map["group_id"]=groupId
        val observable=apiService.getGroupDetail(map)
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(GroupDetailBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)

        apiRequest.requestData(object : ResponseCallback<GroupDetailBean>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(bean: GroupDetailBean?) {
                bean?.let {
                    it.data?.let { data ->
                        getView2()?.showGroupDetail(data)
                    }
                }
            }

        })

    }

    private var loadingDialog2: AppDialog? = null

    /**
     * user_id.toString() is never empty for a non-null value and gives "null" for a null one, so
     * the tag set always holds that same string. The alias and the single tag are the same id. The
     * view must be a Context, or the cast throws.
     */
    fun bindAlias(loginBean: UserInfoBean.Data) {
        val set= HashSet<String>()
        if(!TextUtils.isEmpty(loginBean.user_id.toString())){
            set.add(loginBean.user_id.toString())
        }

        JPushInterface.setAliasAndTags(getView2() as Context,loginBean.user_id.toString(),set,aliasCallback)
    }

    /**
     * Shared filter map for the list query. setFilterParams clears it before refilling, so a
     * filter left out of a new call is dropped instead of carrying over from the last one.
     */
    private val params= mutableMapOf<String,Any?>()




}
