/*
 * Drives the feed, home and message screens: it fetches index, album and dynamic-list data for the
 * attached view, builds ViewPager tab sets whose titles must match the fragment list, and runs the
 * comment and more-actions popups for a single dynamic. The popup methods store the clicked item
 * in target, and the comment popup also stores the reply flag, before a dialog opens;
 * bindDialogView then wires that dialog from the item, and sendComment or the menu actions read it
 * again. Follow, like and comment requests reload the dynamic detail on success, and detail,
 * deletion and shield results are broadcast on EventBus as ResultData codes 320, 327 and 321
 * instead of being handed to the view. Every request adds the token through UserHelper and passes
 * this presenter as the loader.
 */
package com.telnodor.shuke.help.presenter

import android.app.Activity
import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.AppDialog
import com.base.library.weight.ClearEditText
import com.flyco.tablayout.SlidingScaleTabLayout
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.ContentTextAdapter
import com.telnodor.shuke.help.adapter3.FragmentTabsAdapter
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.home.KpDynamicDetailCommentBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.KpHomeFirstBean
import com.telnodor.shuke.help.bean.kpBean.DianZanBean
import com.telnodor.shuke.help.bean.kpBean.KpDynamicDetailBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpHomeFirstView
import com.telnodor.shuke.help.easeui.section.conversation.ConversationListFragment
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.KpJubaoActivity
import com.telnodor.shuke.help.view.fragment.kpHome.ContactListFragment
import com.telnodor.shuke.help.view.fragment.kpHome.KpFeedFragment
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeTwoItemFragment
import com.telnodor.shuke.help.view.fragment.kpHome.KpRenmaiFragment
import com.telnodor.shuke.help.view.wight.TabWidget
import de.greenrobot.event.EventBus

/**
 * Implements View.OnClickListener so that the comment dialog's send button, registered in
 * bindDialogView, reaches sendComment through onClick.
 */
class DynamicPresenter: BasePresenter<KpHomeFirstView>(), View.OnClickListener {

    /**
     * Fetches the index data with only the token as its parameter; the possibly null bean goes
     * straight to showKpHomeFirst, and a failure asks the view for showCurrentPage(1).
     */
    fun loadHomeFirst(){
        val param = mutableMapOf<String,Any>()
        UserHelper.addTokenParam(param)
        ApiRequest
            .create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpHomeFirstBean::class.java)
            .setLoader(this)
            .setApiService(retrofit.create(ApiService::class.java).getIndexData(param))
            .requestData(object :ResponseCallback<KpHomeFirstBean>{
                override fun onFailure(error: GsonBaseProtocol?, errMsg: String?) {
                    getView()?.showCurrentPage(1)
                }

                override fun onSuccess(data: KpHomeFirstBean?) {
                    getView()?.showKpHomeFirst(data)
                }

            })
    }

    /**
     * Requests one page of album index data for a visibility value and member id. Success is
     * delivered only while a view is attached, and that view is then cast to
     * KpHomeTwoItemFragment, so this call belongs to presenters bound to that fragment.
     */
    fun loadHomeTwo(page:Int,visible:Int,memberId:String){

        val param = mutableMapOf<String,Any>()
        param["page"] = page
        param["visible"] = visible
        param["member_id"] = memberId
        UserHelper.addTokenParam(param)
        ApiRequest
            .create()
            .setConverterFactory(retrofit)
            .setProtocolClass(HomeTwoHeaderBean::class.java)
            .setLoader(this)
            .setApiService(retrofit.create(ApiService::class.java).getAlbumIndexData(param))
            .requestData(object :ResponseCallback<HomeTwoHeaderBean>{
                override fun onFailure(error: GsonBaseProtocol?, errMsg: String?) {
                    getView()?.showCurrentPage(1)
                }

                override fun onSuccess(data: HomeTwoHeaderBean?) {

                    if (getView() == null){
                        return
                    }

                    (getView() as KpHomeTwoItemFragment).showHomeTwoHeader(data)

                }

            })
    }

    /**
     * Loads one page of the dynamic list for the given type; unlike the two loaders above, a
     * failure reports showCurrentPage(2).
     */
    fun loadDynamicList(type:Int,page:Int){
        val param = mutableMapOf<String,Any>("type" to type, "page" to page)
        UserHelper.addTokenParam(param)
        ApiRequest
            .create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpDynamicList::class.java)
            .setLoader(this)
            .setApiService(retrofit.create(ApiService::class.java).getDynamicList(param))
            .requestData(object:ResponseCallback<KpDynamicList>{
                override fun onFailure(error: GsonBaseProtocol?, errMsg: String?) {
                    getView()?.showCurrentPage(2)
                }

                override fun onSuccess(data: KpDynamicList?) {
                    getView()?.showDynamicList(data)
                }

            })
    }

    /**
     * The popup opened by showCommentDialog or showMoreDialog. Menu actions and a successful
     * comment dismiss it through this field, and sendComment reads the typed text from its content
     * view.
     */
    private var dialog: AppDialog?=null

    /**
     * The item the open popup acts on: a KpDynamicList.Data.DataX for a dynamic, or a
     * KpDynamicDetailCommentBean.Data.DataX when replying to a comment. Being lateinit, it must be
     * set by a show*Dialog call before bindDialogView or sendComment read it.
     */
    private lateinit var target:Any

    //是否是回复
    private var replyMode = false

    fun isReply():Boolean{
        return replyMode
    }

    /**
     * Fragments given to the current ViewPager adapter; the page listener in bindTabs walks this
     * list with !!, so one of the setup*Tabs methods must set it before a page is selected.
     */
    private var fragments:List<Fragment>? = null
    /**
     * Titles of the current tab set, replaced by bindTabs; its size is the modulus the page
     * listener uses to map pager positions onto tabs.
     */
    private var tabTitles: List<String> = mutableListOf("动态","关注")

    fun getTabTitles():List<String>{
        return tabTitles
    }

    //关注用户
    fun followUser(memberId:Int,dynamicId:String){
        // Sends band_member_id to the attention endpoint. On success the dynamic detail is
        // reloaded, so a fresh detail is broadcast through DetailEventCallback; a failure does
        // nothing here.
        showLoading()

        val parameters = mutableMapOf<String,Any>()
        parameters["band_member_id"]=memberId
        UserHelper.addTokenParam(parameters)
        val api = retrofit.create(ApiService::class.java)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpDynamicDetailBean::class.java)
            .setLoader(this)
            .setApiService(api.memberAttention(parameters))
            .requestData(object :ResponseCallback<KpDynamicDetailBean>{
                override fun onSuccess(data: KpDynamicDetailBean?) {
                    loadDynamicDetail(dynamicId)
                }

                override fun onFailure(error: GsonBaseProtocol?, errMsg: String?) {
                }

            })

    }


    /**
     * Builds the two-page feed from KpFeedFragment instances with startPage 1 and 2, matching the
     * two titles bindTabs sets for type "0". The pages are children of the host fragment, and an
     * offscreen limit of 3 keeps both alive.
     */
    fun setupDefaultTabs(activity:BaseActivity,slidingScaleTabLayout:SlidingScaleTabLayout,viewPager:ViewPager,fragment:Fragment){
        fragments = mutableListOf(KpFeedFragment().apply { startPage = 1 },KpFeedFragment().apply { startPage = 2 })
        val adapter = FragmentTabsAdapter(fragment.childFragmentManager, fragments)
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = adapter
        bindTabs("0",activity,slidingScaleTabLayout,viewPager)
    }

    /**
     * Builds the home pager from three KpHomeTwoItemFragment pages with page sizes 2, 3 and 1,
     * paired with the three titles that bindTabs chooses in its else branch for "1".
     */
    fun setupHomeTabs(activity:BaseActivity, slidingScaleTabLayout:SlidingScaleTabLayout, viewPager:ViewPager,fragment:Fragment){
            fragments = mutableListOf(KpHomeTwoItemFragment().apply { setPageSize(2) },KpHomeTwoItemFragment().apply { setPageSize(3) },KpHomeTwoItemFragment().apply { setPageSize(1) })
            val adapter = FragmentTabsAdapter(fragment.childFragmentManager, fragments)
            viewPager.offscreenPageLimit = 3
            viewPager.adapter = adapter
            bindTabs("1",activity,slidingScaleTabLayout,viewPager)
    }
//消息
    fun setupMessageTabs(activity:BaseActivity, slidingScaleTabLayout:SlidingScaleTabLayout, viewPager:ViewPager, fragment:Fragment){
        // Three message pages (conversations, contacts, KpRenmaiFragment) paired with the three
        // titles of type "2"; with an offscreen limit of 3, every page stays alive while
        // switching.
        fragments = mutableListOf(ConversationListFragment(),ContactListFragment(), KpRenmaiFragment())
        val adapter = FragmentTabsAdapter(fragment.childFragmentManager, fragments)
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = adapter
        bindTabs("2",activity,slidingScaleTabLayout,viewPager)
    }

    /**
     * Chooses titles by type string, pushes them and the styling into the tab layout, then links
     * both directions: tab clicks move the pager through TabPageSyncListener, and pager movement
     * drives the tabs through a local listener. Any type other than "0" or "2" gets the three home
     * titles, so the title count must match the fragments the caller gave the adapter.
     */
    fun bindTabs(type:String,activity:BaseActivity,slidingScaleTabLayout:SlidingScaleTabLayout,viewPager:ViewPager){
        if(type.equals("0")){
            tabTitles = mutableListOf("动态","关注")
        }else if(type.equals("2")){
            tabTitles = mutableListOf("消息","通讯录", "人脉")
        }else{
            tabTitles = mutableListOf("家庭","家族","个人")
        }

        slidingScaleTabLayout.setTitle(tabTitles.toTypedArray())
        slidingScaleTabLayout.setTextUnselectColor(AppContextProvider.getAppContext().getColor(R.color.text_color_999))
        // The indicator width is 5 dp converted to pixels with the application context.
        slidingScaleTabLayout.setIndicatorWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(AppContextProvider.getAppContext(), 5.0).toFloat())
        slidingScaleTabLayout.setOnTabSelectListener(TabPageSyncListener(viewPager))

        // Declared locally so it can capture slidingScaleTabLayout. Positions are reduced modulo
        // the title count before reaching the tabs; for example, pager position 4 with three
        // titles maps to tab 1.
        class PageChangeListener : TabWidget.PageChangeCallback, ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                slidingScaleTabLayout.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                slidingScaleTabLayout.onPageScrolled(position % getTabTitles().size, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                slidingScaleTabLayout.onPageSelected(position % getTabTitles().size)

                // On each page change, every KpHomeTwoItemFragment in the list receives the newly
                // selected position as its mode, so all home pages learn which tab is active;
                // other fragment types are skipped.
                fragments!!.forEach {
                    if (it is KpHomeTwoItemFragment){
                        it.setMode(position)
                    }
                }
            }
        }
        viewPager.addOnPageChangeListener(PageChangeListener())
    }

    /**
     * Moves the pager to the tapped tab with a smooth scroll; reselecting the current tab does
     * nothing.
     */
    class TabPageSyncListener(private val pager: ViewPager) : com.flyco.tablayout.listener.OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            pager.setCurrentItem(position, true)
        }

        override fun onTabReselect(position: Int) {
        }
    }


    /**
     * This presenter handles no ResultData events.
     */
    override fun handleEvent(result: ResultData<*>?) {

    }


    //弹出评论
    fun showCommentDialog(any: Any, rootLayout:View, isReply:Boolean){

        // The target and reply flag are stored before the dialog opens, because bindDialogView
        // reads both to set the hint and sendComment reads them to build the request.
        this.target = any
        this.replyMode = isReply

        // The presenter is passed as the third argument, and its bindDialogView has the branch
        // that wires R.layout.dialog_pinglun_layout.
        dialog = PopupHelper.showCenterDialog(
            rootLayout.context as BaseActivity,
            R.layout.dialog_pinglun_layout,
            this
        )

    }
//更多内容
    fun showMoreDialog(any: Any, rootLayout:View){

        // Only the target changes here; replyMode keeps its last value, which matters only to the
        // comment dialog.
        this.target = any

        dialog = PopupHelper.showCenterDialog(
            rootLayout.context as BaseActivity,
            R.layout.dialog_more_info_layout,
            this
        )

    }

    /**
     * Default four-entry menu. bindDialogView replaces it with a fresh six-entry list every time
     * the more dialog is bound, so removals never accumulate across openings.
     */
    private var menuItems:MutableList<ContentBean> = mutableListOf(ContentBean("不感兴趣","",false,"0"),
        ContentBean("取消关注","",false,"1"), ContentBean("内容质量差","",false,"2"),
        ContentBean("不看此用户","",false,"3"))
    /**
     * Wires whichever popup layout was inflated. For the more dialog it builds the action list
     * from the current target and the logged-in user; for the comment dialog it sets the hint and
     * keeps the send button disabled until text is present.
     */
    override fun bindDialogView(view: View, layoutId: Int) {
        super.bindDialogView(view, layoutId)

        when(layoutId){
            R.layout.dialog_more_info_layout ->{
                val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView11)

                val cancel_sheet_view = view.findViewById<TextView>(R.id.textView459)
                cancel_sheet_view.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        dialog?.dismiss()
                    }

                })

                // The host may be a Fragment or a BaseActivity. Any other view leaves activity
                // null, in which case the confirm dialogs receive null and the report action is
                // skipped.
                var activity:Activity? = null
                val host = getView()
                if (host is Fragment){
                    activity = host.activity!!
                }else if (host is BaseActivity){
                    activity = host
                }

                // These two entries are kept as references so that delete can later be removed by
                // object instead of by index, since positions shift after the removals below.
                val deleteItem = ContentBean("删除动态","",false,"4")
                val reportItem = ContentBean("举报动态","",false,"5")
                menuItems = mutableListOf(ContentBean("不感兴趣","",false,"0"), ContentBean("取消关注","",false,"1"),
                    ContentBean("内容质量差","",false,"2"), ContentBean("不看此用户","",false,"3"),
                    deleteItem, reportItem)

                // The index removals rely on the six-entry order. When not followed, removing
                // index 1 twice drops id "1" and then id "2", which has moved into index 1,
                // leaving 0, 3, 4, 5. When followed, removing index 2 drops only id "2", leaving
                // 0, 1, 3, 4, 5.
                val dynamic = target as KpDynamicList.Data.DataX
                //未关注时去掉"取消关注"和"内容质量差"，已关注时只去掉"内容质量差"
                if (dynamic.is_guanzhu == 0){
                    menuItems.removeAt(1)
                    menuItems.removeAt(1)
                }else{
                    menuItems.removeAt(2)
                }
                // Delete stays only when a user is logged in and their user_id equals the
                // dynamic's member_id; for example, an unfollowed dynamic by another member ends
                // up with ids 0, 3 and 5.
                val memberId = dynamic.member_id
                val userInfo: UserInfoBean.Data? = UserHelper.getUserInfo()
                //只有自己发布的动态才能删除
                if (userInfo == null || memberId != userInfo.user_id){
                    menuItems.remove(deleteItem)
                }

                recyclerView?.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL, false)

                val adapter = ContentTextAdapter(R.layout.item_text_layout,menuItems)
                recyclerView?.adapter = adapter
                // Clicks dispatch on the entry id rather than the position, because the visible
                // list varies with follow state and ownership.
                adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener{
                    override fun onItemClick(baseQuickAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                        val dynamic = target as KpDynamicList.Data.DataX

                        var header: String? = ""
                        var content: String? = ""
                        when(adapter.data.get(position).id){
                            "0"->{
                                // For ids "0" and "3", the shield request is sent from onCancel
                                // while onConfirm only closes the sheet; the entry id is passed on
                                // as the shield type.
                                header = activity?.getString(R.string.wenxingtishi)
                                content = activity?.getString(R.string.quxiao)
                                DialogUtils.showConfirmDialog(activity, header, "确定要屏蔽该动态吗？",
                                    content,activity?.getString(R.string.queding), object : DialogUtils.DialogClickListener{
                                        override fun onConfirm() {
                                            dialog?.dismiss()
                                        }

                                        override fun onCancel() {
                                            dialog?.dismiss()
                                            submitShield(dynamic.dynamic_id,adapter.data.get(position).id)
                                        }
                                    })

                            }

                            "1"->{
                                // The unfollow entry reuses followUser with the dynamic's member
                                // and id, which reloads the detail when it succeeds.
                                dialog?.dismiss()
                                followUser(dynamic.member_id,dynamic.dynamic_id)
                            }
                            "2"->{
                                dialog?.dismiss()
                            }

                            "3"->{
                                header = activity?.getString(R.string.wenxingtishi)
                                content = activity?.getString(R.string.quxiao)
                                DialogUtils.showConfirmDialog(activity, header, "确定要屏蔽该动态吗？",
                                    content,activity?.getString(R.string.queding), object : DialogUtils.DialogClickListener{
                                        override fun onConfirm() {
                                            dialog?.dismiss()
                                        }

                                        override fun onCancel() {
                                            dialog?.dismiss()
                                            submitShield(dynamic.dynamic_id,adapter.data.get(position).id)
                                        }
                                    })
                            }
                            "4"->{
                                // Delete uses the same confirm pattern, with deleteDynamic called
                                // from onCancel.
                                header = activity?.getString(R.string.wenxingtishi)
                                content = activity?.getString(R.string.quxiao)
                                DialogUtils.showConfirmDialog(activity, header, "确定要删除该动态吗？",
                                    content,activity?.getString(R.string.queding), object : DialogUtils.DialogClickListener{
                                        override fun onConfirm() {
                                            dialog?.dismiss()
                                        }

                                        override fun onCancel() {
                                            dialog?.dismiss()
                                            deleteDynamic(dynamic.dynamic_id)
                                        }
                                    })
                            }
                            "5"->{
                                dialog?.dismiss()
                                // Opens the report screen with 0 and the dynamic id, only when a
                                // host activity was found.
                                activity?.let { KpJubaoActivity.starter.start(it,0,dynamic.dynamic_id) }
                            }
                        }
                    }

                })

            }
            R.layout.dialog_pinglun_layout ->{

                val cet_input_content = view.findViewById<ClearEditText>(R.id.cet_input_content)
                val send_tv = view.findViewById<TextView>(R.id.send_tv)

                // Reply mode expects target to be a comment and puts its name in the hint;
                // otherwise the generic comment hint is used.
                if(replyMode == false){
                    cet_input_content.setHint("请输入评论内容...")
                }else{
                    if(replyMode == true){
                        val comment = target as KpDynamicDetailCommentBean.Data.DataX
                        cet_input_content.setHint("回复@" + comment.name)
                    }

                }

                // The send button routes clicks to this presenter's onClick and starts disabled,
                // since the input is empty when the dialog opens.
                send_tv.setOnClickListener(this)
                send_tv.isEnabled =false

                // Re-checks the button after every edit; a null Editable leaves it unchanged.
                cet_input_content.addTextChangedListener(object: SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable?) {
                        super.afterTextChanged(s)
                        if (s != null){
                            updateSendButton(s,send_tv)
                        }

                    }
                })
            }
        }

    }

    /**
     * Enables the send button with the active background when EmptyCheckUtils reports the text as
     * non-empty, and otherwise disables it with the inactive background.
     */
    fun updateSendButton(s: Editable, sendTv: TextView){
        if (EmptyCheckUtils.isNotEmpty(s.toString())){
            sendTv.isEnabled = true
            sendTv.setBackgroundResource(R.drawable.shape_projection_circle_main_bg)
        }else{
            sendTv.isEnabled = false
            sendTv.setBackgroundResource(R.drawable.shape_noenable_main_color_circle_button_bg)
        }
    }

    /**
     * Broadcasts the detail part of a loaded dynamic as ResultData code 320 instead of returning
     * it to the view, so any EventBus subscriber for that code can refresh; failures are dropped.
     */
    class DetailEventCallback : ResponseCallback<KpDynamicDetailBean>{
        override fun onSuccess(mGsonBaseProtocol: KpDynamicDetailBean) {
            EventBus.getDefault().post(ResultData(320,mGsonBaseProtocol.data.detail))
        }

        override fun onFailure(error: GsonBaseProtocol?, errMsg: String?) {
        }
    }

    /**
     * Reports a shield result: menu type "0" shows one toast and any other type shows the other,
     * then both post ResultData code 321 with true.
     */
    class ShieldResultCallback(private val type:String): ResponseCallback<DianZanBean> {
        override fun onSuccess(data: DianZanBean?) {
            if (type == "0"){
                ToastUtils.showTextToast("屏蔽成功")
            }else{
                ToastUtils.showTextToast("我们将不在推荐该用户内容给您")
            }
            EventBus.getDefault().post(ResultData(321,true))
        }

        override fun onFailure(error: GsonBaseProtocol?, errMsg: String?) {
        }
    }

    /**
     * Only the send button of the comment dialog is handled, since that is the view bindDialogView
     * registers this presenter on.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.send_tv->{

                sendComment()
            }
        }
    }


    /**
     * After a delete succeeds, posts ResultData code 327 carrying the deleted id, so subscribers
     * can tell which dynamic it was; failures post nothing.
     */
    class DynamicEventCallback(private val dynamicId:String) : ResponseCallback<KpDynamicDetailBean>{
        override fun onSuccess(data: KpDynamicDetailBean?) {
            EventBus.getDefault().post(ResultData(327,dynamicId))
        }

        override fun onFailure(error: GsonBaseProtocol?, errMsg: String?) {
        }
    }
    //动态详情
    fun loadDynamicDetail(dynamicId:String){

        // Fetches one dynamic by dynamic_id without showing loading; the result reaches listeners
        // only through DetailEventCallback on EventBus.
        val parameters = mutableMapOf<String,Any>()
        parameters["dynamic_id"]=dynamicId
        UserHelper.addTokenParam(parameters)
        val api = retrofit.create(ApiService::class.java)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpDynamicDetailBean::class.java)
            .setLoader(this)
            .setApiService(api.getDynamicDetail(parameters))
            .requestData(DetailEventCallback())

    }

    //动态删除
    fun deleteDynamic(dynamicId:String){
        // Sends the id under the key "id" to the self-delete endpoint; DynamicEventCallback
        // reports a success together with that same id.
        showLoading()
        val parameters = mutableMapOf<String,Any>("id" to dynamicId)
        UserHelper.addTokenParam(parameters)
        val api = retrofit.create(ApiService::class.java)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpDynamicDetailBean::class.java)
            .setLoader(this)
            .setApiService(api.delUserSelfDynamic(parameters))
            .requestData(DynamicEventCallback(dynamicId))

    }

    //点赞
    fun likeDynamic(dynamicId:String){

        // Likes the dynamic, then reloads its detail so the new state is broadcast; a failure does
        // nothing here.
        showLoading()
        val parameters = mutableMapOf<String,Any>()
        parameters["dynamic_id"]=dynamicId
        UserHelper.addTokenParam(parameters)
        val api = retrofit.create(ApiService::class.java)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(DianZanBean::class.java)
            .setLoader(this)
            .setApiService(api.dynamicZan(parameters))
            .requestData(object : ResponseCallback<DianZanBean>{
                override fun onSuccess(data: DianZanBean?) {
                    loadDynamicDetail(dynamicId)
                }

                override fun onFailure(error: GsonBaseProtocol?, errMsg: String?) {
                }

            })
    }


    /**
     * Builds the request from target. A dynamic item posts a top-level comment with
     * first_level_comment_id 0, while a comment item posts a reply whose first_level_comment_id is
     * that comment's id. dynamic_id falls back to 0 when null, and band_member_id is the member of
     * the targeted item.
     */
    private fun sendComment(){
        showLoading()

        var dynamicId:Any = ""
        val parameters = mutableMapOf<String,Any>()
        if (target is KpDynamicList.Data.DataX){
            parameters["dynamic_id"]=(target as KpDynamicList.Data.DataX).dynamic_id ?: 0
            dynamicId = (target as KpDynamicList.Data.DataX).dynamic_id
            parameters["band_member_id"] = (target as KpDynamicList.Data.DataX).member_id
            parameters["first_level_comment_id"] = 0
        }else if(target is KpDynamicDetailCommentBean.Data.DataX){
            parameters["dynamic_id"]=(target as KpDynamicDetailCommentBean.Data.DataX).dynamic_id ?: 0
            dynamicId = (target as KpDynamicDetailCommentBean.Data.DataX).dynamic_id
            parameters["band_member_id"] = (target as KpDynamicDetailCommentBean.Data.DataX).member_id
            parameters["first_level_comment_id"] = (target as KpDynamicDetailCommentBean.Data.DataX).id
        }

        // The text is read from the open dialog's content view and trimmed before sending.
        val cet_input_content = dialog?.getContentView()?.findViewById<ClearEditText>(R.id.cet_input_content)
        parameters["content"]=cet_input_content?.getText().toString().trim()
        UserHelper.addTokenParam(parameters)

        val api = retrofit.create(ApiService::class.java)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(api.addDynamicComment(parameters))
            .requestData(object : ResponseCallback<GsonBaseProtocol>{
                // isReply() still holds the flag stored by showCommentDialog and chooses between
                // the reply and comment toasts; afterwards the dialog closes and the detail
                // reloads.
                override fun onSuccess(data: GsonBaseProtocol?) {
                    if (isReply()){
                        ToastUtils.showTextToast("回复成功")
                    }else{
                        ToastUtils.showTextToast("评论成功")
                    }

                    dialog?.dismiss()
                    loadDynamicDetail(dynamicId as String)
                }

                override fun onFailure(error: GsonBaseProtocol?, errMsg: String?) {
                }

            })
    }

    //更多
    private fun submitShield(dynamicId:String,type:String){

        // Maps the menu id onto the server type: "0" becomes "1", and any other id, which from the
        // menu can only be "3", becomes "2"; ShieldResultCallback keeps the original menu id for
        // its toast.
        showLoading()

        val parameters = mutableMapOf<String,Any>()

        parameters["dynamic_id"]=dynamicId
        if (type.equals("0")){
            parameters["type"] = "1"
        }else{
            parameters["type"] = "2"
        }
        UserHelper.addTokenParam(parameters)

        val api = retrofit.create(ApiService::class.java)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(DianZanBean::class.java)
            .setLoader(this)
            .setApiService(api.shield(parameters))
            .requestData(ShieldResultCallback(type))

    }
}
