/*
 * Loads and shows the detail screens for dynamics, photos, help posts, red packets and
 * evaluations, together with their comment pages. It also sends likes, comments, replies,
 * deletions, follows and shield requests, and opens the popups for writing comments and for the
 * more-info and member menus. Every request goes through the same steps. A parameter map is built,
 * and a token is often added through UserHelper.addTokenParam. Then an ApiService observable is
 * created and handed to ApiRequest with the class to parse into and a callback that reports to
 * getView2(). The show methods store target, isReply, targetMember and the popup reference before
 * the popup opens; bindDialogView and sendComment read those fields later, so a show method must
 * run first. Many success callbacks chain into a refresh: a like or a comment reloads the detail,
 * and the detail reload asks for page 1 of the comments again.
 */
package com.telnodor.shuke.help.presenter

import android.text.Editable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.AppDialog
import com.base.library.weight.ClearEditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.ContentTextAdapter
import com.telnodor.shuke.help.bean.home.DynamicDetailBean
import com.telnodor.shuke.help.bean.home.GetRedPacketUsersBean
import com.telnodor.shuke.help.bean.home.HelpDetailBean
import com.telnodor.shuke.help.bean.home.KpDynamicDetailCommentBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.PublishComment
import com.telnodor.shuke.help.bean.home.QianRedPacketBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.kpBean.DianZanBean
import com.telnodor.shuke.help.bean.kpBean.KpDynamicDetailBean
import com.telnodor.shuke.help.bean.kpBean.PhotoDetailBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.DynamicDetailView
import com.telnodor.shuke.help.view.activity.home.KpJubaoActivity as JubaoActivity
import com.telnodor.shuke.help.view.activity.home.KpJubaoActivity
import com.telnodor.shuke.help.view.activity.kp_login.KpDynamicDetailActivity
import de.greenrobot.event.EventBus

/**
 * Presenter for views of type DynamicDetailView. getView2(), retrofit, showLoading(), onClick and
 * bindDialogView come from the inherited presenter. The view reached through getView2() is cast to
 * BaseActivity in the menus, so for those paths it must be an activity.
 */
open class CommentPresenter<T : DynamicDetailView> : HomePresenter<T>() {
    /**
     * Menu entries for the more-info popup, with ids "0" to "3". bindDialogView replaces this list
     * with six entries every time that layout binds and then trims it. Clicks pick their action by
     * the entry id, not by list position.
     */
    private var menuItems: MutableList<ContentBean> = mutableListOf(
        ContentBean("不感兴趣", "", false, "0"),
        ContentBean("取消关注", "", false, "1"),
        ContentBean("内容质量差", "", false, "2"),
        ContentBean("不看此用户", "", false, "3"),
    )
    /**
     * Drop-down opened by showMemberMenu; both of its menu actions close it.
     */
    private var moreDialog: AppDialog? = null
    /**
     * Set by each show method before its popup opens. It is lateinit, so reading it in sendComment
     * or bindDialogView before any show method has run throws
     * UninitializedPropertyAccessException. Its runtime type decides the request keys and the
     * endpoint.
     */
    private lateinit var target: Any
    /**
     * Null until showMemberMenu runs; the report and block actions check it for null before use.
     */
    private var targetMember: MyBean? = null
    /**
     * Only showReplyDialog writes this. It switches the input hint to the reply form and picks the
     * success toast in sendComment.
     */
    private var isReply: Boolean = false

    /**
     * One reference shared by showMoreInfoDialog, showReplyDialog and showCommentDialog. Opening
     * any of them overwrites it, and sendComment and the menu actions close whatever it holds at
     * that moment.
     */
    private var commentDialog: AppDialog? = null

    /**
     * Loads the red packet detail, or the evaluation detail when estimate is true. The request
     * carries location, uid and id but no token. When the user is logged out, uid is "0". When
     * logged in, uid is the stored member_id, which is null if UserHelper has no user info.
     */
    fun loadRedPacketDetail(id: String, estimate: Boolean = false) {
        var params = mutableMapOf<String, Any?>()
        params["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        params["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        var uid: Any? = "0"
        if (LoginManager.isLoggedIn()) {
            var userinfo = UserHelper.getUserInfo()
            uid = userinfo?.member_id
        }
        params["uid"] = uid
        params["id"] = id

        // An evaluation (PingjiaDetailActivity) loads its own detail in the same shape.
        var observable = if (estimate) retrofit.create(ApiService::class.java).estimateDetail(params)
        else retrofit.create(ApiService::class.java).redPacketDetail(params)
        // The request pattern used throughout: the retrofit converter, the class the response is
        // parsed into, this presenter as loader, and then the observable. requestData comes last
        // because it starts the call with those settings.
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(RedpacketDetailBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<RedpacketDetailBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    // On failure this loader reports nothing except showLoading2, as the other
                    // detail and page loaders do.
                    getView2()?.showLoading2()
                }

                override fun onSuccess(data: RedpacketDetailBean?) {
                    // data, or its data field, may be null here, and the null is passed straight
                    // to the view.
                    getView2()?.showRedPacketSummary(data?.data)
                }
            })
        }
    }

    /**
     * Loads a photo by id. On success it shows the photo, broadcasts it and then asks for page 1
     * of its comments, so this method is the refresh step after likePhoto and after comments on
     * photos.
     */
    fun loadPhotoDetail(dynamicId: String) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params.put("id", dynamicId)
        UserHelper.addTokenParam(map_params)
        var observable = retrofit.create(ApiService::class.java).getPhotoDetail(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(PhotoDetailBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<PhotoDetailBean> {
                override fun onSuccess(data: PhotoDetailBean) {
                    getView2()?.showPhoto(data.data.photo)
                    // 320: the comment count of this item changed
                    EventBus.getDefault().post(ResultData(320, data.data.photo))
                    // Comments are fetched only after the photo itself has loaded, always from
                    // page 1.
                    loadPhotoComments(dynamicId, 1)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

                }

            })
        }

    }

    /**
     * Comment page of a photo, sent with the key "id". It shares showDynamicComment with
     * loadKpComments; the two differ only in that key and the endpoint.
     */
    fun loadPhotoComments(dynamicId: String, page: Int) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params.put("id", dynamicId)
        map_params.put("page", page)
        UserHelper.addTokenParam(map_params)

        var observable = retrofit.create(ApiService::class.java).getPhotoComment(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(KpDynamicDetailCommentBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<KpDynamicDetailCommentBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2().showError()
                }

                override fun onSuccess(data: KpDynamicDetailCommentBean?) {
                    // A null body or null data field reaches the view as null.
                    getView2().showDynamicComment(data?.data)
                }
            })
        }
    }

    /**
     * Comment page of a dynamic, sent with the key "dynamic_id" plus page and token.
     */
    fun loadKpComments(dynamicId: String, page: Int) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params.put("dynamic_id", dynamicId)
        map_params.put("page", page)
        UserHelper.addTokenParam(map_params)

        var observable = retrofit.create(ApiService::class.java).getDynamicComment(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(KpDynamicDetailCommentBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<KpDynamicDetailCommentBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2().showError()
                }

                override fun onSuccess(data: KpDynamicDetailCommentBean?) {
                    getView2().showDynamicComment(data?.data)
                }
            })
        }
    }

    /**
     * Reloads one dynamic by dynamic_id and token into KpDynamicDetailBean. loadDynamicDetail
     * calls the same getDynamicDetail method with id, uid and location, parsed as
     * DynamicDetailBean. Success shows the item, posts 320 and then loads page 1 of its comments.
     */
    fun refreshKpDynamic(dynamicId: String) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params.put("dynamic_id", dynamicId)
        UserHelper.addTokenParam(map_params)
        var observable = retrofit.create(ApiService::class.java).getDynamicDetail(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(KpDynamicDetailBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<KpDynamicDetailBean> {
                override fun onSuccess(data: KpDynamicDetailBean) {
                    getView2()?.showDynamicItem(data.data.detail)
                    // 320: the comment count of this item changed
                    EventBus.getDefault().post(ResultData(320, data.data.detail))
                    // This chain is why every dynamic refresh, after a like, follow or comment,
                    // restarts the comment list at page 1.
                    loadKpComments(dynamicId, 1)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

                }

            })
        }
    }

    /**
     * Red packet request keyed by publish_id, with the cached location and token. Failure goes to
     * showError, not showLoading2.
     */
    fun loadQianRedPacket(id: String) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params.put("publish_id", id)
        map_params.put("longitude", LocationCache.getLongitude(AppContextProvider.getAppContext()))
        map_params.put("latitude", LocationCache.getLatitude(AppContextProvider.getAppContext()))
        UserHelper.addTokenParam(map_params)

        var observable = retrofit.create(ApiService::class.java).getRedPacket(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(QianRedPacketBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<QianRedPacketBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2().showError()
                }

                override fun onSuccess(data: QianRedPacketBean?) {
                    getView2().showQianRedPacket(data?.data)
                }

            })
        }
    }

    /**
     * Shows loading, sends the like, and on success ignores the response body and refreshes the
     * whole dynamic. The new like state therefore comes from refreshKpDynamic, not from
     * DianZanBean.
     */
    fun likeDynamic(dynamicId: String) {
        showLoading()
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params.put("dynamic_id", dynamicId)
        UserHelper.addTokenParam(map_params)
        var observable = retrofit.create(ApiService::class.java).dynamicZan(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(DianZanBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<DianZanBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2().showError()
                }

                override fun onSuccess(data: DianZanBean?) {
                    refreshKpDynamic(dynamicId)
                }
            })
        }
    }

    /**
     * Receivers of a red packet, page by page. page goes in as an Int while pageSize is the string
     * "10".
     */
    fun loadRedPacketUsers(page: Int, id: String) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["page"] = page
        map_params.put("publish_id", id)
        map_params.put("pageSize", "10")
        UserHelper.addTokenParam(map_params)
        var observable = retrofit.create(ApiService::class.java).getRedPacketUsers(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(GetRedPacketUsersBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<GetRedPacketUsersBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2()?.showLoading2()
                }

                override fun onSuccess(data: GetRedPacketUsersBean?) {
                    getView2()?.showRedPacketUsers(data?.data)
                }

            })
        }
    }

    /**
     * Sends band_member_id to memberAttention; menu entry "1" calls it with the post's author. On
     * success the dynamic is refreshed so its follow state is read again. A failure shows nothing.
     */
    fun blockMember(memberId: Int, dynamicId: String) {
        showLoading()
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["band_member_id"] = memberId
        UserHelper.addTokenParam(map_params)
        var observable = retrofit.create(ApiService::class.java).memberAttention(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(KpDynamicDetailBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)

            requestData(object : ResponseCallback<KpDynamicDetailBean> {
                override fun onSuccess(data: KpDynamicDetailBean?) {
                    refreshKpDynamic(dynamicId)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

                }
            })
        }
    }

    /**
     * Same flow as likeDynamic, but for photos: success calls loadPhotoDetail, which in turn
     * reloads comment page 1.
     */
    fun likePhoto(dynamicId: String) {
        showLoading()
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params.put("id", dynamicId)
        UserHelper.addTokenParam(map_params)
        var observable = retrofit.create(ApiService::class.java).laudPhoto(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(DianZanBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<DianZanBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2().showError()
                }

                override fun onSuccess(data: DianZanBean?) {
                    loadPhotoDetail(dynamicId)
                }
            })
        }
    }

    /**
     * Help post detail, with the same uid rule as loadRedPacketDetail ("0" when logged out) and no
     * token.
     */
    fun loadHelpDetail(id: String) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        map_params["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        var uid: Any? = "0"
        if (LoginManager.isLoggedIn()) {
            var userinfo = UserHelper.getUserInfo()
            uid = userinfo?.member_id
        }
        map_params["uid"] = uid
        map_params["id"] = id
        var observable = retrofit.create(ApiService::class.java).helpDetail(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(HelpDetailBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<HelpDetailBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2()?.showLoading2()
                }

                override fun onSuccess(data: HelpDetailBean?) {
                    getView2()?.showHelpDetail(data?.data)
                }
            })
        }
    }


    /**
     * Dynamic detail in the DynamicDetailBean shape, shown through showDynamicDetail2. Its
     * parameters are the location plus uid and id, with no token.
     */
    fun loadDynamicDetail(id: String) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        map_params["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        var uid: Any? = "0"
        if (LoginManager.isLoggedIn()) {
            var userinfo = UserHelper.getUserInfo()
            uid = userinfo?.member_id
        }
        map_params["uid"] = uid
        map_params["id"] = id

        var observable = retrofit.create(ApiService::class.java).getDynamicDetail(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(DynamicDetailBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<DynamicDetailBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2()?.showLoading2()
                }

                override fun onSuccess(data: DynamicDetailBean?) {
                    getView2()?.showDynamicDetail2(data?.data)
                }
            })
        }

    }


    /**
     * The help, publish, dynamic and evaluation comment loaders all fill showPublishComment with a
     * PublishComment page of size "10". This one sends the key "id" to getHelpComments, without a
     * token.
     */
    fun loadHelpComments(page: Int, id: String) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["page"] = page
        map_params.put("id", id)
        map_params.put("pageSize", "10")
        var observable = retrofit.create(ApiService::class.java).getHelpComments(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(PublishComment::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<PublishComment> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2()?.showLoading2()
                }

                override fun onSuccess(data: PublishComment?) {
                    getView2()?.showPublishComment(data?.data)
                }
            })
        }
    }

    /**
     * Same as loadHelpComments, but keyed by publish_id and sent to getPublishComments.
     */
    fun loadPublishComments(page: Int, id: String) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["page"] = page
        map_params.put("publish_id", id)
        map_params.put("pageSize", "10")
        var observable = retrofit.create(ApiService::class.java).getPublishComments(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(PublishComment::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<PublishComment> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2()?.showLoading2()
                }

                override fun onSuccess(data: PublishComment?) {
                    getView2()?.showPublishComment(data?.data)
                }
            })
        }
    }

    /**
     * Same as loadHelpComments, but sent to dynamicCommentList.
     */
    fun loadDynamicComments(page: Int, id: String) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["page"] = page
        map_params.put("id", id)
        map_params.put("pageSize", "10")

        var observable = retrofit.create(ApiService::class.java).dynamicCommentList(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(PublishComment::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<PublishComment> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2()?.showLoading2()
                }

                override fun onSuccess(data: PublishComment?) {
                    getView2()?.showPublishComment(data?.data)
                }
            })
        }
    }

    /** Comments of an evaluation, page by page; sent like loadDynamicComments. */
    fun loadReplies(page: Int, id: String) {
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["page"] = page
        map_params.put("id", id)
        map_params.put("pageSize", "10")
        var observable = retrofit.create(ApiService::class.java).estimateCommentList(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(PublishComment::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<PublishComment> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2()?.showLoading2()
                }

                override fun onSuccess(data: PublishComment?) {
                    getView2()?.showPublishComment(data?.data)
                }
            })
        }
    }

    /**
     * Deletes a publish comment by item.id. On success the view removes the row at position, and
     * code 275 goes out with item.publish_id so other screens can react. A failure shows nothing.
     */
    fun deletePublishComment(item: PublishComment.Data.DataX, position: Int) {
        showLoading()
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["id"] = item.id
        UserHelper.addTokenParam(map_params)
        var observable = retrofit.create(ApiService::class.java).dynamicDelComment1(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(GsonBaseProtocol::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

                }

                override fun onSuccess(data: GsonBaseProtocol?) {
                    getView2()?.showIndex(position)
                    EventBus.getDefault()
                        .post(ResultData(275, item.publish_id))
                }
            })
        }
    }

    /**
     * The evaluation form of deletePublishComment: it sends to delEstimateComment and posts code
     * 295 with item.estimate_id.
     */
    fun deleteEstimateComment(item: PublishComment.Data.DataX, position: Int) {
        showLoading()
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["id"] = item.id
        UserHelper.addTokenParam(map_params)
        var observable = retrofit.create(ApiService::class.java).delEstimateComment(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(GsonBaseProtocol::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

                }

                override fun onSuccess(data: GsonBaseProtocol?) {
                    getView2()?.showIndex(position)
                    EventBus.getDefault()
                        .post(ResultData(295, item.estimate_id))
                }
            })
        }
    }

    /**
     * Here position is not a list index; it selects the endpoint for deleting a reply. On success
     * the deleted reply object goes to showCommentBack, so the view finds it by object, not by
     * index.
     */
    fun deleteCommentBack(commentBack: PublishComment.Data.DataX.CommentBack, position: Int) {
        showLoading()
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["id"] = commentBack.id
        UserHelper.addTokenParam(map_params)
        var apiService = retrofit.create(ApiService::class.java)
        // the position selects which kind of reply is deleted
        var observable = if (position == 0) {
            apiService.delCommentBack(map_params)
        } else if (position == 1) {
            apiService.dynamicDelCommentBack(map_params)
        } else if (position == 2) {
            apiService.delEstimateCommentBack(map_params)
        } else {
            null
        }

        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(GsonBaseProtocol::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

                }

                override fun onSuccess(data: GsonBaseProtocol?) {
                    getView2().showCommentBack(commentBack)
                }
            })
        }
    }

    /**
     * Deletes a comment through delComment. Success removes the row at position and posts code 265
     * with item.publish_id.
     */
    fun deleteComment(item: PublishComment.Data.DataX, position: Int) {
        showLoading()
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["id"] = item.id
        UserHelper.addTokenParam(map_params)
        var observable = retrofit.create(ApiService::class.java).delComment(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(GsonBaseProtocol::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                }

                override fun onSuccess(data: GsonBaseProtocol?) {
                    getView2()?.showIndex(position)
                    EventBus.getDefault().post(ResultData(265, item.publish_id))
                }
            })
        }
    }

    /**
     * This presenter does nothing with incoming events.
     */
    override fun handleEvent(ev: ResultData<*>?) {
    }

    /**
     * any must be a KpDynamicList.Data.DataX, because binding dialog_more_info_layout casts target
     * to that type. The context of rootLayout must be a BaseActivity.
     */
    open fun showMoreInfoDialog(any: Any, rootLayout: View) {
        target = any
        commentDialog =
            PopupHelper.showPopupAtLocation(rootLayout.context as BaseActivity, R.layout.dialog_more_info_layout, this)
    }

    /**
     * Called on every text change in the comment popup. The send view is enabled and drawn with
     * the main background only while EmptyCheckUtils finds text; otherwise it is disabled and
     * drawn with the disabled background.
     */
    fun updateSendButton(s: Editable, sendTv: TextView) {
        if (EmptyCheckUtils.isNotEmpty(s.toString())) {
            sendTv.isEnabled = true
            sendTv.setBackgroundResource(R.drawable.shape_projection_circle_main_bg)
        } else {
            sendTv.isEnabled = false
            sendTv.setBackgroundResource(R.drawable.shape_noenable_main_color_circle_button_bg)
        }
    }
    fun isReplyMode(): Boolean {
        return isReply
    }
    /**
     * With replyMode true, target must be a KpDynamicDetailCommentBean.Data.DataX, because binding
     * reads its name for the hint. replyMode stays set until the next call here.
     */
    open fun showReplyDialog(any: Any, rootLayout: View, replyMode: Boolean) {
        target = any
        isReply = replyMode
        commentDialog =
            PopupHelper.showPopupAtLocation(rootLayout.context as BaseActivity, R.layout.dialog_pinglun_layout, this)

    }

    /**
     * The parent handler runs first. After it, only send_tv is handled here, and it triggers
     * sendComment.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.send_tv -> sendComment()
        }
    }

    /**
     * Stores the member so the report and block entries can use it later, then opens the drop-down
     * anchored at v above it.
     */
    fun showMemberMenu(v: View, redPacketDetailActivity: BaseActivity, item: MyBean) {
        targetMember = item
        moreDialog =
            PopupHelper.showDropDown(
                v,
                redPacketDetailActivity,
                R.layout.dialog_message_add_icon_layout,
                this,
                Gravity.TOP,
                R.style.AnimFade,
                0.5f,
                true
            )
    }

    /**
     * The item becomes the target before the comment layout opens, so sending goes to it; isReply is
     * left as it is. The popup is kept as commentDialog, whose text sendComment reads and closes.
     */
    fun showCommentDialog(helpDetailActivity: BaseActivity, item: Any, position: Int) {
        target = item
        commentDialog =
            PopupHelper.showPopupAtLocation(helpDetailActivity, R.layout.dialog_pinglun_layout, this)
    }

    /**
     * Shows loading and builds the comment request from the runtime type of target. A dynamic list
     * item or a photo gets first_level_comment_id 0. A comment item gets its own id there, so the
     * new text becomes a reply under it. If target is any other type, no target keys are set,
     * targetId stays empty and the dynamic endpoint is used.
     */
    private fun sendComment() {
        showLoading()
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        var targetId = ""
        // Example: a KpDynamicDetailCommentBean.Data.DataX with isPhote false, dynamic_id "12",
        // member_id 7 and id 30 gives dynamic_id=12, band_member_id=7 and
        // first_level_comment_id=30. The request goes to addDynamicComment, and success then calls
        // refreshKpDynamic("12").
        if (target is KpDynamicList.Data.DataX) {
            val any = target as KpDynamicList.Data.DataX
            map_params["dynamic_id"] = any.dynamic_id ?: 0
            targetId = any.dynamic_id
            map_params["band_member_id"] = any.member_id
            map_params["first_level_comment_id"] = 0
        } else if (target is PhotoDetailBean.Data.Photo) {
            var photo = target as PhotoDetailBean.Data.Photo
            map_params["id"] = photo.id
            targetId = photo.id.toString()
            map_params["band_member_id"] = photo.member_id ?: 0
            map_params["first_level_comment_id"] = 0
        } else if (target is KpDynamicDetailCommentBean.Data.DataX) {
            val any = target as KpDynamicDetailCommentBean.Data.DataX
            // isPhote switches the key from "dynamic_id" to "id", matching what photo comments
            // expect in the photo branch above.
            if (any.isPhote) {
                map_params["id"] = any.dynamic_id ?: 0
                targetId = any.dynamic_id.toString()
                map_params["band_member_id"] = any.member_id
                map_params["first_level_comment_id"] = any.id
            } else {
                map_params["dynamic_id"] = any.dynamic_id ?: 0
                targetId = any.dynamic_id
                map_params["band_member_id"] = any.member_id
                map_params["first_level_comment_id"] = any.id
            }
        }
        // The text is read at send time from the popup currently held in commentDialog, then
        // trimmed before sending.
        var commentContent = commentDialog?.contentView?.findViewById<ClearEditText>(R.id.cet_input_content)?.text
        map_params["content"] = commentContent.toString().trim()
        UserHelper.addTokenParam(map_params)
        var apiService = retrofit.create(ApiService::class.java)
        // The endpoint follows the same type tests as the parameters: photo targets, including
        // comment items with isPhote, go to addPhotoComment, and everything else goes to
        // addDynamicComment.
        var observable = if (target is PhotoDetailBean.Data.Photo) {
            apiService.addPhotoComment(map_params)
        } else if (target is KpDynamicDetailCommentBean.Data.DataX
        ) {
            val any = target as KpDynamicDetailCommentBean.Data.DataX
            if (any.isPhote) {
                apiService.addPhotoComment(map_params)
            } else {
                apiService.addDynamicComment(map_params)
            }
        } else {
            apiService.addDynamicComment(map_params)
        }
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(GsonBaseProtocol::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

                }

                override fun onSuccess(data: GsonBaseProtocol?) {
                    // The toast wording is the only place where reply mode changes the outcome;
                    // the request is the same either way.
                    if (isReplyMode()) {
                        ToastUtils.showTextToast("回复成功")
                    } else {
                        ToastUtils.showTextToast("评论成功")
                    }

                    // The popup is closed before the refresh, so the view reloads without the
                    // input still open.
                    commentDialog?.run { dismiss() }

                    // A photo target reloads the photo detail, and anything else refreshes the
                    // dynamic. Either path ends by loading comment page 1.
                    if (target is PhotoDetailBean.Data.Photo) {
                        loadPhotoDetail(targetId)
                    } else if (target is KpDynamicDetailCommentBean.Data.DataX) {
                        val any = target as KpDynamicDetailCommentBean.Data.DataX
                        if (any.isPhote) {
                            loadPhotoDetail(targetId)
                        } else {
                            refreshKpDynamic(targetId)
                        }
                    } else {
                        refreshKpDynamic(targetId)
                    }
                }
            })
        }
    }

    /**
     * Wires the views of each layout opened by this presenter's popups, after the parent has done
     * its own binding. The branch is chosen by the layout id that was passed in.
     */
    override fun bindDialogView(view: View, layoutId: Int) {
        super.bindDialogView(view, layoutId)
        when (layoutId) {
            R.layout.dialog_message_add_icon_layout -> {
                // Report entry: it closes the drop-down, then opens the report screen with type 1
                // and the member id as a string. Nothing opens when targetMember is null.
                view.findViewById<TextView>(R.id.textView196).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            moreDialog?.run { dismiss() }
                            var any = targetMember
                            if (any != null) {
                                JubaoActivity.start(getView2() as BaseActivity, 1, any.member_id.toString())
                            }
                        }
                    }
                )
                // Block entry: it only shows a confirm dialog; the block itself happens in the
                // button callback below.
                view.findViewById<TextView>(R.id.textView198).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DialogUtils.showConfirmDialog(
                            getView2() as BaseActivity,
                            AppContextProvider.getAppContext().getString(R.string.tishi),
                            AppContextProvider.getAppContext().getString(R.string.pingbihou),
                            AppContextProvider.getAppContext().getString(R.string.quxiao),
                            AppContextProvider.getAppContext()
                                .getString(R.string.queding),
                            object : DialogUtils.DialogClickListener {
                                // 确定 sits on the right button, which calls onCancel. The
                                // drop-down menu is closed only after the user confirms. A
                                // cancel leaves it open.
                                override fun onCancel() {
                                    moreDialog?.run { dismiss() }
                                    var any = targetMember
                                    if (any != null) {
                                        // Runs only when targetMember is set, which showMemberMenu
                                        // does before the menu can appear.
                                        blockUser(any.member_id)
                                    }
                                }

                                override fun onConfirm() {
                                }

                            }
                        )
                    }
                })
            }
            // Comment input popup. Its hint and target come from the fields set by the show method
            // that opened it.
            R.layout.dialog_pinglun_layout -> {
                var commentContent = view.findViewById<ClearEditText>(R.id.cet_input_content)
                var sendTv = view.findViewById<TextView>(R.id.send_tv)
                if (!isReply) {
                    commentContent.hint = "请输入评论内容..."
                } else if (isReply) {
                    // In reply mode target must be a comment item; any other type fails this cast.
                    val any = target as KpDynamicDetailCommentBean.Data.DataX
                    commentContent.setHint("回复@" + any.name)
                }
                // Routes the send click through onClick, which calls sendComment.
                sendTv.setOnClickListener(this)
                // Starts disabled because the field is empty when it opens; the watcher below
                // enables it once text appears.
                sendTv.isEnabled = false
                commentContent.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable?) {
                        super.afterTextChanged(s)
                        s?.let { updateSendButton(it, sendTv) }
                    }
                })
            }
            // More-info menu for a dynamic list item. It rebuilds all six entries on every bind,
            // so removals from an earlier opening do not carry over.
            R.layout.dialog_more_info_layout -> {
                var recyclerview = view.findViewById<RecyclerView>(R.id.recyclerView11)
                var baseActivity = getView2() as BaseActivity
                recyclerview?.run { layoutManager = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false) }
                var deletePyq = ContentBean("删除动态", "", false, "4")
                var jubaoPyq = ContentBean("举报动态", "", false, "5")
                menuItems = mutableListOf(
                    ContentBean("不感兴趣", "", false, "0"),
                    ContentBean("取消关注", "", false, "1"),
                    ContentBean("内容质量差", "", false, "2"),
                    ContentBean("不看此用户", "", false, "3"),
                    deletePyq, jubaoPyq
                )
                var dynamic = target as KpDynamicList.Data.DataX

                // removeAt shifts the list. With is_guanzhu 0, the first removeAt(1) drops id "1",
                // and the second drops id "2", which has moved into index 1, leaving ids 0, 3, 4
                // and 5. Otherwise removeAt(2) drops id "2", leaving 0, 1, 3, 4 and 5.
                if (dynamic.is_guanzhu == 0) {
                    menuItems.removeAt(1)
                    menuItems.removeAt(1)
                } else {
                    menuItems.removeAt(2)
                }
                var memberId = dynamic.member_id
                var userInfo = UserHelper.getUserInfo()
                // only the author may delete the dynamic
                if (userInfo == null || memberId != userInfo.user_id) {
                    menuItems.remove(deletePyq)
                }

                var contentTextAdapter = ContentTextAdapter(
                    R.layout.item_text_layout,
                    menuItems
                )
                recyclerview?.run { adapter = contentTextAdapter }
                // position indexes the trimmed list, so the entry is looked up there and its id,
                // not the position, picks the action.
                contentTextAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        val any = target as KpDynamicList.Data.DataX
                        val contentBean = contentTextAdapter.data.get(position)
                        when (contentBean.id) {
                            "0" -> {
                                DialogUtils.showConfirmDialog(
                                    baseActivity,
                                    baseActivity.getString(R.string.wenxingtishi),
                                    "确定要屏蔽该动态吗？",
                                    baseActivity.getString(R.string.quxiao),
                                    baseActivity.getString(R.string.queding),
                                    object : DialogUtils.DialogClickListener {
                                        override fun onConfirm() {}
                                        override fun onCancel() {
                                            commentDialog?.dismiss()
                                            shieldDynamic(any.dynamic_id, contentTextAdapter.data.get(position).id)
                                        }
                                    }
                                )
                            }
                            "1" -> {
                                commentDialog?.run { dismiss() }
                                blockMember(any.member_id, any.dynamic_id)
                            }
                            "2" -> {
                                commentDialog?.run { dismiss() }
                            }
                            "3" -> {
                                DialogUtils.showConfirmDialog(
                                    baseActivity,
                                    baseActivity.getString(R.string.wenxingtishi),
                                    "确定要屏蔽该动态吗？",
                                    baseActivity.getString(R.string.quxiao),
                                    baseActivity.getString(R.string.queding),
                                    object : DialogUtils.DialogClickListener {
                                        override fun onConfirm() {}
                                        override fun onCancel() {
                                            commentDialog?.dismiss()
                                            shieldDynamic(any.dynamic_id, contentTextAdapter.data.get(position).id)
                                        }
                                    }
                                )
                            }
                            "4" -> {
                                DialogUtils.showConfirmDialog(
                                    baseActivity,
                                    baseActivity?.getString(R.string.wenxingtishi),
                                    "确定要删除该动态吗？",
                                    baseActivity?.getString(R.string.quxiao),
                                    baseActivity?.getString(R.string.queding),
                                    object : DialogUtils.DialogClickListener {
                                        override fun onConfirm() {
                                            commentDialog?.run { dismiss() }
                                        }

                                        override fun onCancel() {
                                            commentDialog?.run { dismiss() }
                                            loadKpDetail(any.dynamic_id)
                                        }
                                    }
                                )
                            }
                            "5" -> {
                                commentDialog?.run { dismiss() }
                                KpJubaoActivity.start(baseActivity, 0, any.dynamic_id)
                            }
                        }
                    }

                })
            }

        }
    }

    /**
     * Sends the dynamic id and token to delUserSelfDynamic. The result is handled by
     * DetailCallback, which carries the id so it can be broadcast afterwards.
     */
    fun loadKpDetail(dynamicId: String) {
        showLoading()
        var map: MutableMap<String, Any?> = mutableMapOf(Pair("id", dynamicId))
        UserHelper.addTokenParam(map)
        var observable = retrofit.create(ApiService::class.java).delUserSelfDynamic(map)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(KpDynamicDetailBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(DetailCallback(dynamicId))
        }
    }

    /**
     * A nested class, not an inner one, so it holds no reference to the presenter. It keeps only
     * the id it was built with.
     */
    class DetailCallback(val dynamicId: String) : ResponseCallback<KpDynamicDetailBean> {
        override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
        }

        override fun onSuccess(data: KpDynamicDetailBean?) {
            // Asks AppActivityStack to finish KpDynamicDetailActivity once the request succeeds,
            // so the user leaves the screen of the removed dynamic.
            AppActivityStack.finishActivityByClass(KpDynamicDetailActivity::class.java)
            // 327: the dynamic was removed
            EventBus.getDefault().post(ResultData(327, dynamicId))
        }
    }

    /**
     * action is the id of the menu entry that was chosen. "0" sends type "1", and any other value,
     * in practice "3", sends type "2". The same test picks the success toast.
     */
    private fun shieldDynamic(dynamicId: String, action: String) {
        showLoading()
        var map_params: MutableMap<String, Any?> = mutableMapOf()
        map_params["dynamic_id"] = dynamicId
        if (action == "0") {
            map_params["type"] = "1"
        } else {
            map_params["type"] = "2"
        }
        UserHelper.addTokenParam(map_params)
        var observable = retrofit.create(ApiService::class.java).shield(map_params)
        ApiRequest.create().run {
            setConverterFactory(retrofit)
            setProtocolClass(DianZanBean::class.java)
            setLoader(this@CommentPresenter)
            setApiService(observable)
            requestData(object : ResponseCallback<DianZanBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    getView2().showError()
                }

                override fun onSuccess(data: DianZanBean?) {
                    if (action == "0") {
                        ToastUtils.showTextToast("屏蔽成功")
                    } else {
                        ToastUtils.showTextToast("我们将不在推荐该用户内容给您")
                    }
                    // 321: a dynamic was shielded
                    EventBus.getDefault().post(ResultData(321, true))
                }
            })
        }
    }

}
