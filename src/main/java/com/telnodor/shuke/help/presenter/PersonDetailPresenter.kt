/*
 * Acts as the presenter for a member's detail screen: each loader builds a parameter map (usually
 * with the user's token added by UserHelper), creates a Retrofit service, wraps the call in an
 * ApiRequest with the class its response is parsed into, and hands results to view2 through a
 * ResponseCallback. Some successes chain into a second request, as when loadDynamicDetail and
 * updateField both end in loadMemberInfo so the shown member is refreshed. The popup menus share
 * state: showMessageDialog and showMemberMenu store the chosen bean, member and relationType
 * before the popup is shown, and bindDialogView and its click listeners read those fields later.
 * So these fields must be set before a dialog opens, or the handlers act on a stale or null
 * selection.
 */
package com.telnodor.shuke.help.presenter

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.AppDialog
import com.flyco.tablayout.SlidingScaleTabLayout
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.ContentTextAdapter
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.bean.home.VideoPicBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailItemBean
import com.telnodor.shuke.help.bean.kpBean.ArticleBean
import com.telnodor.shuke.help.bean.kpBean.ArticleTwoBean
import com.telnodor.shuke.help.bean.kpBean.KpDynamicDetailBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.bean.kpBean.PhotoDetailBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.BlackListBean
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpHomeView
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.KpJubaoActivity as JubaoActivity
import com.telnodor.shuke.help.view.activity.home.KpAddFriendTwoActivity
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity
import com.telnodor.shuke.help.view.activity.home.KpJubaoActivity
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import com.telnodor.shuke.help.view.activity.home.PresonPingjiaActivity
import com.telnodor.shuke.help.view.activity.kpHome.BianJiQinRenActivity
import com.telnodor.shuke.help.view.activity.kpHome.JiBenXinXiActivity
import com.telnodor.shuke.help.view.activity.kp_login.KpPhotoDetailActivity
import com.telnodor.shuke.help.view.activity.kp_person.AddContactActivity
import com.telnodor.shuke.help.view.wight.TabWidget
import com.google.gson.JsonObject
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * Uses retrofit, view2, showLoading and the dialog-binding hooks, which this class does not
 * declare but uses or overrides. The view type is KpHomeView, yet several handlers cast view2 to a
 * concrete activity.
 */
class PersonDetailPresenter : HomePresenter<KpHomeView>() {
    /**
     * Kept as a field so the click handlers inside bindDialogView can dismiss the dropdown after
     * an item is chosen.
     */
    private var itemDialog: AppDialog? = null
    /**
     * The centre menu from showMemberMenu, kept so every menu branch can dismiss it before
     * navigating.
     */
    private var moreInfoDialog: AppDialog? = null
    /**
     * Set by showMessageDialog and read later by the report and block handlers. While it is null,
     * report does nothing, and blockUser sends a null uid.
     */
    private var selectedBean: MyBean? = null
    /**
     * Chooses the menu built in bindDialogView: 1 gives two add entries, 2 gives four
     * relation-management entries and 3 gives four visibility entries. It starts at 1. Any other
     * value leaves menuItems as it was.
     */
    private var relationType = 1
    /**
     * Default entries, replaced whenever relationType is 1, 2 or 3. The fourth field is the string
     * id that the click listener switches on, so labels may change freely but the ids carry the
     * behaviour.
     */
    private var menuItems: List<ContentBean> = listOf(
        ContentBean("不感兴趣", "", false, "0"),
        ContentBean("取消关注", "", false, "1"),
        ContentBean("内容质量差", "", false, "2"),
        ContentBean("不看此用户", "", false, "3")
    )
    /**
     * Three titles; bindTabs uses their count to wrap pager positions onto tabs.
     */
    private val tabTitles2 = listOf("动态", "收藏", "文章")
    /**
     * The member passed to showMemberMenu, used by the menu actions to fill screens for adding,
     * editing, viewing or reporting.
     */
    private var selectedMember: OtherUserInfoBean.Data.Member? = null

    fun getTabTitles(): List<String> {
        return tabTitles2
    }
    /**
     * Both flag values call the same endpoint with the same parameters. Only the response class
     * and the view method differ: flag 1 parses ArticleBean and calls showArticleList, and any
     * other flag parses ArticleTwoBean and calls showArticleTwoList.
     */
    fun loadArticles(memberId: String, page: Int, flag: Int) {
        val params = mutableMapOf<String, Any?>(
            "flag" to flag,
            "page" to page,
            "member_id" to memberId
        )
        UserHelper.addTokenParam(params)
        val apiService: UserApi = retrofit.create(UserApi::class.java)
        val observable = apiService.getUserSelfArticle(params)
        // The class chosen here decides how the response is parsed, so it must match the cast made
        // with the same flag in onSuccess. If they disagree, the cast throws at runtime.
        val protocolClass: Class<out GsonBaseProtocol> = if (flag == 1) {
            ArticleBean::class.java
        } else {
            ArticleTwoBean::class.java
        }
        val request = ApiRequest.create()
        request.setLoader(this)
        request.setProtocolClass(protocolClass)
        request.setApiService(observable)

        request.requestWithLoader(this, object : ResponseCallback<GsonBaseProtocol?> {
            override fun onSuccess(bean: GsonBaseProtocol?) {
                if (flag == 1) {
                    // Safe only because protocolClass was chosen from the same flag; the inner
                    // data.data is the page's list.
                    val data = (bean as ArticleBean).data
                    val list = data.data
                    view2.showArticleList(list)
                } else {
                    val data = (bean as ArticleTwoBean).data
                    val list = data.data
                    view2.showArticleTwoList(list)
                }
            }

            // Any failure just calls the view's showLoading2. No error text reaches the view.
            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                view2.showLoading2()
            }
        })
    }

    /**
     * Sends tab taps to the pager with a smooth scroll. A tap on the selected tab does nothing, so
     * tapping it again does not reload or scroll.
     */
    private class TabSelectListener(private val pager: ViewPager) : com.flyco.tablayout.listener.OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            pager.setCurrentItem(position, true)
        }

        override fun onTabReselect(position: Int) {}
    }

    /**
     * Opens the photo screen only when the response carries a photo. A missing photo or a failed
     * request closes nothing and shows nothing.
     */
    private class PhotoDetailCallback(private val activity: KpAlumDetailActivity) : ResponseCallback<PhotoDetailBean> {
        override fun onSuccess(bean: PhotoDetailBean?) {
            val photo = bean?.data?.photo
            if (photo != null) {
                KpPhotoDetailActivity.start(activity, photo)
            }
        }

        override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
        }
    }
    /**
     * Both outcomes are ignored, so the readVisitor request below matters only for its effect on
     * the server.
     */
    private class VideoPicCallback : ResponseCallback<VideoPicBean?> {
        override fun onSuccess(bean: VideoPicBean?) {
        }

        override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
            // No-op
        }
    }
    /**
     * Sends visit_member_id with the token. Nothing from the response is shown; the call only
     * records the visit.
     */
    fun loadVideoPics(visitMemberId: Int) {
        val params = mutableMapOf<String, Any?>("visit_member_id" to visitMemberId)
        UserHelper.addTokenParam(params)

        val apiService: UserApi = retrofit.create(UserApi::class.java)
        val observable = apiService.readVisitor(params)

        val request = ApiRequest.create()
        request.setLoader(this)
        request.setProtocolClass(VideoPicBean::class.java)
        request.setApiService(observable)

        request.requestWithLoader(this, VideoPicCallback())
    }

    /**
     * Shows a success toast when blocking works; failures are silent.
     */
    private class BlockCallback : ResponseCallback<GsonBaseProtocol?> {
        override fun onSuccess(bean: GsonBaseProtocol?) {
            ToastUtils.showSuccessToast("屏蔽成功，可在黑名单中移除")
        }

        override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
            // No-op
        }
    }
    /**
     * Sends the current user's id and the other member's id b to getEstimateLabel. On success it
     * opens PresonPingjiaActivity with the returned labels. Unlike most loaders here, no token is
     * added and requestData is used instead of requestWithLoader.
     */
    fun reportMember(b: Int) {
        val paramMap = mutableMapOf<String, Any?>()
        // When the stored member_id counts as empty to EmptyCheckUtils.isEmpty2, the string "0" is
        // sent. Otherwise the id is sent as it is, so uid may be a string or the id's own type.
        val uid: Any? = if (EmptyCheckUtils.isEmpty2(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        paramMap["uid"] = uid
        paramMap["other_member_id"] = b
        val apiService = retrofit.create(ApiService::class.java)
        val call = apiService.getEstimateLabel(paramMap)
        val protocol = ApiRequest.create()
        protocol.setConverterFactory(retrofit)
        protocol.setLoader(this)
        protocol.setProtocolClass(JubaoBean::class.java)
        protocol.setApiService(call)
        val callback: ResponseCallback<JubaoBean> = object : ResponseCallback<JubaoBean> {
            override fun onSuccess(data: JubaoBean?) {
                if (data == null) return
                // view2 must be a PresonDetailActivity here; from any other view the cast throws a
                // ClassCastException.
                PresonPingjiaActivity.start(
                    view2 as PresonDetailActivity,
                    data,
                    b
                )
            }

            override fun onFailure(resultDto: GsonBaseProtocol?, errorMsg: String?) {}
        }
        protocol.requestData(callback)
    }
    /**
     * Fetches one page of an album's items by album id and passes the whole bean to
     * showAlumDetailItem; on failure it calls showLoading2.
     */
    fun loadAlumDetail(id: Int, page: Int) {
        val params = mutableMapOf<String, Any?>("page" to page, "id" to id)
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(UserApi::class.java)
        val observable = apiService.getAlbumDetailList(params)
        val request = ApiRequest.create()
        request.setLoader(this)
        request.setProtocolClass(AlumDetailItemBean::class.java)
        request.setApiService(observable)
        request.requestWithLoader(this, object : ResponseCallback<AlumDetailItemBean> {
            override fun onSuccess(bean: AlumDetailItemBean) {
                view2.showAlumDetailItem(bean)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                view2.showLoading2()
            }
        })
    }

    /**
     * str is the id of the photo or photos to delete and goes out unchanged as "id". showLoading
     * runs before the request so the view shows progress while the deletion runs.
     */
    fun deleteItem(str: String, articleId: Int) {
        showLoading()
        val params = mutableMapOf<String, Any?>("id" to str)
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(ApiService::class.java)
        val observable = apiService.delPhoto(params)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(bean: GsonBaseProtocol?) {
                // After a deletion the album is loaded again (its count, cover and photos), so the
                // list no longer shows the removed items.
                loadAlumDetail(null, articleId)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
            }
        })
    }
    /**
     * toString is the photo id, not a conversion. showLoading runs first, and PhotoDetailCallback
     * opens the detail screen from the given activity when a photo comes back.
     */
    fun loadPhotoDetail(activity: KpAlumDetailActivity, toString: String) {
        showLoading()
        val params = mutableMapOf<String, Any?>("id" to toString)
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(ApiService::class.java)
        val call = apiService.getPhotoDetail(params)
        val protocol = ApiRequest.create()
        protocol.setConverterFactory(retrofit)
        protocol.setProtocolClass(PhotoDetailBean::class.java)
        protocol.setLoader(this)
        protocol.setApiService(call)
        val callback: ResponseCallback<PhotoDetailBean> = PhotoDetailCallback(activity)
        protocol.requestData(callback)
    }

    /**
     * Posts band_member_id to memberAttention. The parsed KpDynamicDetailBean is not read. Success
     * only triggers loadMemberInfo with the same id, so the view gets the member's current state
     * after the change.
     */
    fun loadDynamicDetail(band_member_id: String) {
        showLoading()
        // LinkedHashMap keeps keys in insertion order, with band_member_id first and the token
        // after it.
        val params = LinkedHashMap<String, Any?>()
        params["band_member_id"] = band_member_id
        UserHelper.addTokenParam(params)

        val apiService = retrofit.create(ApiService::class.java)
        val call = apiService.memberAttention(params)

        val protocol = ApiRequest.create()
        protocol.setConverterFactory(retrofit)
        protocol.setProtocolClass(KpDynamicDetailBean::class.java)
        protocol.setLoader(this)
        protocol.setApiService(call)

        val callback: ResponseCallback<KpDynamicDetailBean> = object : ResponseCallback<KpDynamicDetailBean> {
            override fun onSuccess(bean: KpDynamicDetailBean?) {
                loadMemberInfo(band_member_id)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
            }
        }

        protocol.requestData(callback)
    }

    /**
     * Links the tab strip and the pager both ways: TabSelectListener moves the pager when a tab is
     * tapped, and the page listener below moves the tab indicator while the pager scrolls. It
     * should be called once per pager, because every call adds one more page listener.
     */
    fun bindTabs(activity: BaseActivity, slidingScaleTabLayout: SlidingScaleTabLayout, viewPager: ViewPager) {
        slidingScaleTabLayout.setTitle(tabTitles2.toTypedArray())
        slidingScaleTabLayout.setTextUnselectColor(
            AppContextProvider.getAppContext().getColor(R.color.text_color_999)
        )
        // Converts 5 dp to pixels for the indicator width using the app context's density.
        slidingScaleTabLayout.setIndicatorWidth(
            UIUtil.dip2px(AppContextProvider.getAppContext(), 5.0)
        )
        slidingScaleTabLayout.setOnTabSelectListener(TabSelectListener(viewPager))

        // The object also implements TabWidget.PageChangeCallback, but it is registered only as a
        // ViewPager listener.
        val callback = object : TabWidget.PageChangeCallback, ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
                slidingScaleTabLayout.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The modulo keeps the tab index within the three titles. For example, pager
                // position 4 maps to tab 1, and position 2 maps to tab 2.
                slidingScaleTabLayout.onPageScrolled(position % getTabTitles().size, positionOffset, positionOffsetPixels)
            }


            override fun onPageSelected(position: Int) {
                // Uses the same wrapping, so the selected tab always exists even if the pager has
                // more pages than titles.
                slidingScaleTabLayout.onPageSelected(position % getTabTitles().size)
            }


        }
        viewPager.addOnPageChangeListener(callback)
    }
    /**
     * Requests a page of ten entries from getMyVisitMember and parses it as BlackListBean. If the
     * bean, its data or its list is null, it returns without telling the view. A failure calls
     * showLoading2.
     */
    fun loadBlackList(page: Int) {
        val params = mutableMapOf<String, Any?>(
            "page" to page,
            "pageSize" to 10
        )
        UserHelper.addTokenParam(params)
        val apiService: UserApi = retrofit.create(UserApi::class.java)
        val observable = apiService.getMyVisitMember(params)
        val request = ApiRequest.create()
        request.setLoader(this)
        request.setProtocolClass(BlackListBean::class.java)
        request.setApiService(observable)
        request.requestWithLoader(this, object : ResponseCallback<BlackListBean?> {
            override fun onSuccess(bean: BlackListBean?) {
                val data = bean?.data ?: return
                val list = data.data ?: return
                // The view receives a mutable copy, so it can edit its list without touching the
                // parsed response.
                view2.showBlackList(list.toMutableList())
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                view2.showLoading2()
            }
        })
    }

    /**
     * Sends one field as a key/value pair to modifyBaseInfo; no token is added here. On success it
     * reloads the current user's member info so the edited value appears. Failures are silent.
     */
    fun updateField(key: String, value: String) {
        showLoading()
        val params = mutableMapOf<String, Any?>(key to value)

        val apiService = retrofit.create(ApiService::class.java)
        val observable = apiService.modifyBaseInfo(params)

        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpNullBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)

        val callback = object : ResponseCallback<KpNullBean?> {
            override fun onSuccess(bean: KpNullBean?) {
                // If getUserInfo() returns null, the nullable toString() produces the text "null",
                // and that string is sent as member_id.
                loadMemberInfo(UserHelper.getUserInfo()?.user_id.toString())
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
            }
        }

        request.requestData(callback)
    }
    /**
     * Fetches member-centre data for memberId and shows the member only when both data and member
     * are present. Failures and empty responses leave the view unchanged. It is the shared refresh
     * step for loadDynamicDetail and updateField.
     */
    fun loadMemberInfo(memberId: String) {
        val param = mutableMapOf<String, Any?>("member_id" to memberId)
        UserHelper.addTokenParam(param)
        val apiService = retrofit.create(PersonApi::class.java)
        val call = apiService.getMemberCenter(param)
        val protocol = ApiRequest.create()
        protocol.setConverterFactory(retrofit)
        protocol.setProtocolClass(OtherUserInfoBean::class.java)
        protocol.setLoader(this)
        protocol.setApiService(call)
        val callback: ResponseCallback<OtherUserInfoBean?> = object : ResponseCallback<OtherUserInfoBean?> {
            override fun onSuccess(data: OtherUserInfoBean?) {
                val member = data?.data?.member
                if (member != null) {
                    view2?.showOtherUserMember(member)
                }
            }

            override fun onFailure(resultDto: GsonBaseProtocol?, errorMsg: String?) {}
        }
        protocol.requestData(callback)
    }

    /**
     * Asks the server to block the member in selectedBean, with defriend set to 1. showLoading
     * runs before the request, and BlockCallback shows the toast on success.
     */
    private fun blockUser() {
        showLoading()
        val params = mutableMapOf<String, Any?>(
            "defriend" to 1,
            "uid" to selectedBean?.member_id
        )
        UserHelper.addTokenParam(params)

        val apiService = retrofit.create(ApiService::class.java)
        val call = apiService.defriend(params)
        val protocol = ApiRequest.create()
        protocol.setConverterFactory(retrofit)
        protocol.setLoader(this)
        protocol.setProtocolClass(GsonBaseProtocol::class.java)
        protocol.setApiService(call)
        val callback: ResponseCallback<GsonBaseProtocol?> = BlockCallback()
        protocol.requestData(callback)
    }

    /**
     * Configures the two popup layouts shown from this class; any other layout only gets the
     * superclass binding. Because the handlers read selectedBean, selectedMember and relationType
     * when they run, those must still hold the values set when the popup opened.
     */
    override fun bindDialogView(view: View, layoutId: Int) {
        super.bindDialogView(view, layoutId)
        if (layoutId == R.layout.dialog_message_add_icon_layout) {
            // The report entry dismisses the dropdown and opens the report screen with type 1 and
            // the selected member's id; with no selection it stops after dismissing.
            view.findViewById<TextView>(R.id.textView196)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        itemDialog?.dismiss()
                        val bean = selectedBean ?: return
                        val activity = view2 as BaseActivity
                        JubaoActivity.start(activity, 1, bean.member_id.toString())
                    }
                })

            // The block entry asks for confirmation with resource strings, and dismissing the
            // dropdown and calling blockUser are both done inside the dialog listener.
            view.findViewById<TextView>(R.id.textView198)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val activity = view2 as BaseActivity
                        DialogUtils.showConfirmDialog(
                            activity,
                            AppContextProvider.getAppContext().getString(R.string.tishi),
                            AppContextProvider.getAppContext().getString(R.string.pingbihou),
                            AppContextProvider.getAppContext().getString(R.string.quxiao),
                            AppContextProvider.getAppContext().getString(R.string.queding),
                            object : DialogUtils.DialogClickListener {
                                override fun onConfirm() {
                                }

                                override fun onCancel() {
                                    itemDialog?.dismiss()
                                    blockUser()
                                }
                            })
                    }
                })
        } else if (layoutId == R.layout.dialog_more_info_layout) {
            val recyclerView = view.findViewById<RecyclerView?>(R.id.recyclerView11)
            // Resolves an Activity from the view. A Fragment gives its host activity, and `!!`
            // throws if the fragment is detached. A BaseActivity is used directly, and anything
            // else gives null, which turns off the branches that check context.
            val context: Activity? = if (view2 is Fragment) (view2 as Fragment).activity!! else if (view2 is BaseActivity) view2 as BaseActivity else null
            // The menu entries depend on how the shown member relates to the user
            when (relationType) {
                1 -> {
                    menuItems = listOf(ContentBean("加亲人", "", false, "0"), ContentBean("加好友", "", false, "1"))
                }
                2 -> {
                    menuItems = listOf(
                        ContentBean("编辑亲人", "", false, "0"),
                        ContentBean("解除关系", "", false, "1"),
                        ContentBean("查看基本信息", "", false, "2"),
                        ContentBean("举报", "", false, "3")
                    )
                }
                3 -> {
                    menuItems = listOf(
                        ContentBean("所有人可见", "", false, "0"),
                        ContentBean("家族成员可见", "", false, "1"),
                        ContentBean("家庭成员可见", "", false, "2"),
                        ContentBean("仅自己可见", "", false, "2")
                    )
                }
            }
            recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The adapter gets a copy of the current menuItems, and each row's id decides what a
            // tap does.
            val adapter = ContentTextAdapter(R.layout.item_text_layout, menuItems.toMutableList())
            recyclerView?.adapter = adapter
            adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
                override fun onItemClick(baseQuickAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The same id means different actions per relationType. For example, "0" adds
                    // a contact under type 1 but edits a relative under type 2.
                    val id = adapter.data[position].id
                    when (id) {
                        "0" -> {
                            moreInfoDialog?.dismiss()
                            when (relationType) {
                                1 -> {
                                    if(selectedMember!=null){
                                        // Passes the member to AddContactActivity as a JSON string
                                        // with name, head image and phone number; birthday is
                                        // always sent empty.
                                        val json = JsonObject()
                                        json.addProperty("name", selectedMember?.name)
                                        json.addProperty("head_img_url", selectedMember?.head_img_url)
                                        json.addProperty("phone_num", selectedMember?.phone_num)
                                        json.addProperty("birthday", "")

                                        if (context != null) {
                                            AddContactActivity.start(
                                                context,
                                                json.toString(),
                                                ""
                                            )
                                        }
                                    }

                                }
                                2 -> {
                                    if (context == null) return
                                    BianJiQinRenActivity.start(context, selectedMember ?: return)
                                }
                            }
                        }
                        "1" -> {
                            moreInfoDialog?.dismiss()
                            when (relationType) {
                                1 -> {
                                    if (context == null) return
                                    val member = selectedMember ?: return
                                    // Only the avatar, id and name come from the member; every
                                    // other DataX field is filled with an empty string.
                                    KpAddFriendTwoActivity.start(
                                        context,
                                        KpFriendBean.Data.DataX(
                                            member.head_img_url,
                                            "",
                                            member.id,
                                            member.name,
                                            "",
                                            "",
                                            "",
                                            "",
                                            ""
                                        )
                                    )
                                }
                                2 -> {
                                    // Both dialog buttons only dismiss the menu; this branch sends
                                    // no request.
                                    DialogUtils.showConfirmDialog(
                                        context,
                                        context?.getString(R.string.jiechuguanxi),
                                        "解除与这位好友的关系后，你们将不再是通讯录好友关系，需要重新添加",
                                        context?.getString(R.string.quxiao),
                                        context?.getString(R.string.queding),
                                        object : DialogUtils.DialogClickListener {
                                            override fun onConfirm() {
                                                moreInfoDialog?.dismiss()
                                            }

                                            override fun onCancel() {
                                                moreInfoDialog?.dismiss()
                                            }
                                        }
                                    )
                                }
                            }
                        }
                        "2" -> {
                            moreInfoDialog?.dismiss()
                            // "2" and "3" act only under relationType 2. Under types 1 and 3,
                            // tapping them just closes the menu.
                            if (relationType != 2) return
                            if (context == null) return
                            JiBenXinXiActivity.start(context, selectedMember ?: return)
                        }
                        "3" -> {
                            moreInfoDialog?.dismiss()
                            if (relationType != 2) return
                            if (context == null) return
                            KpJubaoActivity.start(context, 1, selectedMember!!.id.toString())
                        }
                        else -> {
                            // No-op
                        }
                    }
                }
            })
        }
    }

    /**
     * Stores the item first so the dropdown's report and block handlers see it, then shows the
     * dropdown anchored to v with this presenter as binder and keeps the dialog for later
     * dismissal.
     */
    fun showMessageDialog(v: View, redPacketDetailActivity: BaseActivity, item: MyBean) {
        selectedBean = item
        itemDialog = PopupHelper.showDropDown(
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
     * relationType and the member are stored before the popup is created, so bindDialogView builds
     * the matching menu. view.context must be a BaseActivity, or the cast throws.
     */
    fun showMemberMenu(view: View, relationType: Int, memberId: String, item: OtherUserInfoBean.Data.Member) {
        this.relationType = relationType
        this.selectedMember = item
        moreInfoDialog = PopupHelper.showCenterDialog(
            view.context as BaseActivity,
            R.layout.dialog_more_info_layout, this
        )
    }
    /**
     * Logs how many URLs arrived, shows them as tags, calls joinAndSaveIds with the same list, and
     * then runs the superclass handling.
     */
    override fun onUploadFinished(lists: List<String>) {
        Log.e("url",lists.size.toString())
        view2.showTags(lists)
        joinAndSaveIds(lists)
        super.onUploadFinished(lists)
    }
    /**
     * Events reaching this presenter are ignored.
     */
    override fun handleEvent(event: ResultData<*>?) {
        // No-op
    }
}
