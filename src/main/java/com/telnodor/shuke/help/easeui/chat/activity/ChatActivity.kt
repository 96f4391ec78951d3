/*
 * Hosts one chat conversation. The intent's conversation id and chat type are stored, passed to a
 * ChatFragment placed in the layout, and used to pick the title and the title bar's right icon.
 * For single chats the id is parsed as a numeric user id, and the presenter loads that user's
 * profile, which showOtherUserInfo caches in the local user table. initData wires view-model
 * observers that close the screen when the conversation is deleted, when the group or chat room is
 * left, or when the conversation is gone after a contact change. A settings dialog, the image
 * picker result and the typing callbacks feed back into the title, the presenter and the chat
 * background.
 */
package com.telnodor.shuke.help.easeui.chat.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.net.AppContextProvider
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.AppDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.snackbar.Snackbar
import com.hyphenate.chat.EMChatRoom
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.EaseIM
import com.hyphenate.easeui.constants.EaseConstant
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.model.EaseEvent
import com.hyphenate.easeui.widget.EaseTitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.ToastManage
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.im.DemoHelper
import com.telnodor.shuke.help.common.base.callback.ResultCallback
import com.telnodor.shuke.help.common.base.net.Resource
import com.telnodor.shuke.help.common.base.utils.ConversationNames
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.easeui.chat.fragment.ChatFragment
import com.telnodor.shuke.help.easeui.chat.viewmodel.ChatRoomViewModel
import com.telnodor.shuke.help.easeui.chat.viewmodel.MessageViewModel
import com.telnodor.shuke.help.easeui.common.db.DemoDbHelper
import com.telnodor.shuke.help.easeui.common.db.entity.UserEntity
import com.telnodor.shuke.help.easeui.section.base.DelegateActivity
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.home.KpJubaoActivity as JubaoActivity
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import com.telnodor.shuke.help.view.activity.kpHome.ChatDetailActivity
import java.util.ArrayList
import io.reactivex.Observer as RequestObserver
import io.reactivex.disposables.Disposable

/**
 * 聊天界面
 */
class ChatActivity : DelegateActivity<KpView, HomePresenter<KpView>>(), EaseTitleBar.OnBackPressListener,
    EaseTitleBar.OnRightClickListener,
    ChatFragment.ChatListener, AppDialog.DialogLifecycleListener, KpView{

    /**
     * Set once in initData from the read-storage grant; onRightClick uses it to decide whether to
     * open the chat detail screen directly or to ask for storage permission first.
     */
    private var hasStoragePermission = false

    private var titleBar: EaseTitleBar? = null

    /**
     * Filled by initIntent from EXTRA_CONVERSATION_ID; for single chats it must parse as an Int,
     * because updateRightIcon converts it with toInt.
     */
    private var conversationId: String? = null
    /**
     * Defaults to CHATTYPE_SINGLE when the intent carries no type; it selects the title source,
     * the right icon and what a right click opens.
     */
    private var chatType = 0
    private var chatFragment: ChatFragment?=null
    private var historyMsgId: String? = null
    private var chatViewModel: ChatRoomViewModel? = null
    /**
     * Numeric form of conversationId for single chats; it stays 0 for other chat types, and the
     * dialog's profile, report and block actions pass it on.
     */
    private var userId = 0
    /**
     * Path of the last image picked in onActivityResult; onStart loads it as the chat background.
     */
    private var lastImagePath:String?=null
    /**
     * Cached by updateTitle from the user provider in single chats; the dialog's home-page entry
     * runs only when this is non-null.
     */
    private var user: EaseUser? = null
    private var permissions: RxPermissions? = null
    private var dialog: AppDialog? = null
    private var adapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    /**
     * Readable from outside but set only here, when the presenter delivers the other member's
     * profile through showOtherUserInfo.
     */
    var otherUserInfo: OtherUserInfoBean.Data? = null
        private set

    /**
     * 选中图片路径
     */
    private var selectedPaths: MutableList<String>? = null

    /**
     * Chooses the title by chat type: the group name from ConversationNames, the chat room's name
     * (or the id when the name is empty), or the provider's nickname for single chats, falling
     * back to conversationId. If the chat room is not known locally yet, it asks chatViewModel to
     * load it and returns without setting a title; the chat room observer in initData then calls
     * this method again.
     */
    private fun updateTitle(){
        var title: String?
        if(chatType == EaseConstant.CHATTYPE_GROUP){
            title = ConversationNames.getGroupName(conversationId)
        }else if(chatType == EaseConstant.CHATTYPE_CHATROOM){
            val chatRoom = EMClient.getInstance().chatroomManager().getChatRoom(conversationId)
            if(chatRoom == null){
                // chatViewModel is assigned in initData before that method first calls
                // updateTitle, so this branch depends on initData having run.
                chatViewModel!!.loadChatRoom(conversationId)
                return
            }
            title =  if(TextUtils.isEmpty(chatRoom.name)) conversationId else chatRoom.name
        }else{
            val userProvider = EaseIM.getInstance().userProvider
            title = if (userProvider != null) {
                // Side effect: the looked-up user is kept in the user field, which the dialog's
                // home-page entry reads.
                user = userProvider.getUser(conversationId)
                if (user != null) user!!.nickname else conversationId
            } else {
                conversationId
            }
        }
        titleBar!!.title = title
    }

    /**
     * For a single chat, e.g. conversationId "1024", userId becomes 1024 and loadUserDetail(1024)
     * is requested; the profile later arrives in showOtherUserInfo. Groups and chat rooms only get
     * the group icon.
     */
    private fun updateRightIcon(){
        if(chatType == EaseConstant.CHATTYPE_SINGLE){
            titleBar!!.setRightImageResource(R.drawable.chat_user_info)
            userId = conversationId!!.toInt()
            homePresenter()!!.loadUserDetail(userId)
        }else{
            titleBar!!.setRightImageResource(R.drawable.chat_group_info)
        }
    }

    /**
     * Casts the base class's presenter to the concrete type; most callers use a safe call on the
     * result.
     */
    private fun homePresenter(): HomePresenter<KpView>? = getPresenter() as HomePresenter<KpView>?

    override fun getStatusView(): View?{
        return null
    }

    override fun applyThemeFit(){
        super.applyThemeFit()
    }

    override fun getLayoutId(): Int {
        return R.layout.demo_activity_chat
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    /**
     * Only rebinds the settings dialog's rows; the follow state value itself is not stored here.
     */
    override fun showFollowState(i: Int) {
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Keeps the profile and mirrors it into the local user table. The member id, avatar and name
     * fill a new UserEntity, and any existing row under the same id is deleted before the insert.
     */
    override fun showOtherUserInfo(dataBean: OtherUserInfoBean.Data) {
        otherUserInfo = dataBean
        val dbHelper = DemoDbHelper.getInstance(BaseApplication.getInstance())
        val userDao = dbHelper.userDao
        if (EmptyCheckUtils.isNotEmpty(userDao)) {
            val userEntity = UserEntity()
            userEntity.setAvatar(dataBean.member.head_img_url)
            // The member id is saved as text because it is also the username key that loadUserById
            // and deleteUser look up.
            userEntity.setUsername(dataBean.member.id.toString())
            userEntity.setNickname(dataBean.member.name)
            if (EmptyCheckUtils.isNotEmpty(userDao.loadUserById(dataBean.member.id.toString()))) {
                userDao.deleteUser(dataBean.member.id.toString())
            }
            userDao.insertUser(userEntity)
        }
    }

    /**
     * Each link in the chain chatFragment, chatLayout, chatMessageListLayout, img_bg is checked
     * before the background view is loaded, with the transparent color as placeholder.
     */
    override fun showLoading2() {
        //设置聊天背景图片
        if (chatFragment != null) {
            if (chatFragment!!.chatLayout != null) {
                if (chatFragment!!.chatLayout.chatMessageListLayout != null) {
                    if (chatFragment!!.chatLayout.chatMessageListLayout.img_bg != null) {
                        with(me.bzcoder.easyglide.EasyGlide) {
                            chatFragment!!.chatLayout.chatMessageListLayout.img_bg.loadImage(this@ChatActivity, "", R.color.transparent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: chatViewModel must exist before its observers are registered and before the
     * final updateTitle, whose chat-room branch calls it.
     */
    override fun initData() {
        super.initData()
        handleDeleteResultsInit()
        //权限请求类
        permissions = RxPermissions(this)
        //判断是否有读取存储权限
        if (permissions!!.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            hasStoragePermission = true
        }
        //获取会话
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        // Both view models are scoped to this activity through ViewModelProvider(this), so the
        // delete and chat-room observables belong to the same ChatRoomViewModel instance.
        val viewModel: MessageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        chatViewModel = ViewModelProvider(this).get(ChatRoomViewModel::class.java)
        // A successful delete closes the screen and then posts a conversation_delete message event
        // to other observers of MessageViewModel.
        chatViewModel!!.getDeleteObservable().observe(this) { response: Resource<Boolean> ->
            handleResult(
                response,
                object : ResultCallback<Boolean>() {
                    override fun onSuccess(data: Boolean?) {
                        finish()
                        viewModel.setMessageChange(EaseEvent.create("conversation_delete", EaseEvent.TYPE.MESSAGE))
                    }
                })
        }

        // Answers the loadChatRoom request made by updateTitle; on success the title is computed
        // again.
        chatViewModel!!.getChatRoomObservable().observe(this,Observer<Resource<EMChatRoom>>(){ response: Resource<EMChatRoom> ->
            handleResult(response,object :ResultCallback<EMChatRoom>(){
                override fun onSuccess(data: EMChatRoom?) {
                    updateTitle()
                }

            })
        })

        //群变更
        viewModel.getMessageChange().with("group_change",
            EaseEvent::class.java)
            .observe(this) { event: EaseEvent? ->
                if (event == null) {
                    return@observe
                }
                if (event.isGroupLeave && TextUtils.equals(conversationId, event.message)) {
                    finish()
                }
            }
        //聊天室变更
        viewModel.getMessageChange().with(
            "chat_room_change",
            EaseEvent::class.java
        ).observe(this) { event: EaseEvent? ->
            if (event == null) {
                return@observe
            }
            if (event.isChatRoomLeave && TextUtils.equals(conversationId, event.message) ) {
                finish()
            }
        }
        //消息转发
        viewModel.getMessageChange().with(
            "message_forward",
            EaseEvent::class.java
        ).observe(this) { event: EaseEvent? ->
            if (event == null) {
                return@observe
            }
            // Only events flagged as a message change show their event text in a snackbar.
            if (event.isMessageChange) {
                showSnackbar(event.event)
            }
        }
        //联系人发生变化
        viewModel.getMessageChange().with(
            "contact_change",
            EaseEvent::class.java
        ).observe(this) { event: EaseEvent? ->
            if (event == null) {
                return@observe
            }
            // The conversation is read again here, so this check reflects the state when the
            // contact event arrives.
            if (EMClient.getInstance().chatManager().getConversation(conversationId) == null) {
                finish()
            }
        }
        // Sets the first title after the chat room observer is registered, so a chat room that
        // still has to be loaded gets its title through that observer.
        updateTitle()
    }

    /**
     * This view callback does not display the text; it sends it into this conversation through the
     * presenter's sendText.
     */
    override fun showToast(text: String) {
        homePresenter()?.sendText(text, conversationId)
    }

    /**
     * Anchored on titleBar, so it needs initView to have run.
     */
    private fun showSnackbar(message: String) {
        Snackbar.make(titleBar!!, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Also called from onNewIntent. The chat type defaults to single, and history_msg_id may be
     * absent and so null.
     */
    override fun initIntent(intent: Intent) {
        super.initIntent(intent)
        conversationId = intent.getStringExtra(EaseConstant.EXTRA_CONVERSATION_ID)
        chatType = intent.getIntExtra(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE)
        historyMsgId = intent.getStringExtra("history_msg_id")
    }

    //绑定监听
    override fun initListener() {
        // Uses titleBar and chatFragment, which initView creates, so it must run after initView.
        super.initListener()
        titleBar!!.setOnBackPressListener(this)
        titleBar!!.setOnRightClickListener(this)
        chatFragment!!.setChatListener(this)
    }

    /**
     * Builds the fragment arguments from the fields set by initIntent, so those must already be
     * filled. The fragment replaces whatever is in fl_fragment, under the tag "chat".
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        /**
         * view
         */
        titleBar = findViewById(R.id.title_bar_message)

        /**
         * chat fragment
         */

        chatFragment = ChatFragment()
        //pass parameters to chat fragment
        val bundle = Bundle()
        bundle.putString(EaseConstant.EXTRA_CONVERSATION_ID, conversationId)
        bundle.putInt(EaseConstant.EXTRA_CHAT_TYPE, chatType)
        bundle.putString("history_msg_id", historyMsgId)
        bundle.putBoolean("isRoaming", DemoHelper.getInstance().getModel().isRoaming())
        chatFragment!!.setArguments(bundle)
        supportFragmentManager.beginTransaction()
            .replace(com.kp5000.Main.R.id.fl_fragment, chatFragment!!, "chat")
            .commit()
        // Runs after the fragment transaction is committed; for single chats it also starts the
        // user profile load.
        updateRightIcon()
    }

    //设置弹窗显示布局以及设置弹窗控件点击时间
    override fun bindDialogView(dialogView: View, layoutId: Int) {
        // Only the chat settings layout is bound; other layout ids are ignored. The five row
        // labels map to positions 0 to 4 in the click handler below, so reordering the list means
        // changing the when branches as well.
        if (layoutId == R.layout.dialog_chat_setting_layout) {
            //点击关闭dialog
            (dialogView.findViewById<View>(R.id.cancle_tv) as TextView).setOnClickListener { v -> dialog?.dismiss() }
            val recyclerView: RecyclerView = dialogView.findViewById<View>(com.kp5000.Main.R.id.recyclerView) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(this)
            val liststring: MutableList<String> = ArrayList()
            liststring.add("自定义聊天背景") //选取图片
            liststring.add("查看TA的主页") //去他主页
            liststring.add("关注")
            liststring.add("举报")
            liststring.add("屏蔽")
            adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_chat_text_layout, liststring) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    holder.setText(R.id.text, item)
                    if (EmptyCheckUtils.isNotEmpty(otherUserInfo)) {
                        holder.adapterPosition
                    }
                    // Each tap closes the dialog first, then dispatches on the row's adapter
                    // position.
                    holder.itemView.setOnClickListener {
                        dialog?.dismiss()
                        when (holder.adapterPosition) {
                            // Opens the gallery for a single image; onActivityResult handles the
                            // picker result under request code 188.
                            0 -> PictureSelectHelper.openGallery(this@ChatActivity, 1, false, 1)
                            // Opens the profile only when updateTitle has cached a user; MyBean
                            // receives the avatar, nickname and userId.
                            1 ->                                 //去他的主页
                                if (EmptyCheckUtils.isNotEmpty(user)) PresonDetailActivity.start(
                                    context, MyBean(user!!.avatar, user!!.nickname, "1","1", userId, "",1))
                            2 ->
                                if (EmptyCheckUtils.isNotEmpty(otherUserInfo)) {
                                }
                            // Reports with type 1 and userId as text; outside single chats userId
                            // is still 0.
                            3 -> JubaoActivity.start(this@ChatActivity, 1, userId.toString())
                            // The block request is sent from the dialog's onCancel callback with
                            // userId and conversationId; onConfirm does nothing.
                            4 -> DialogUtils.showConfirmDialog(this@ChatActivity, AppContextProvider.getAppContext().getString(R.string.tishi), AppContextProvider.getAppContext().getString(R.string.pingbihou), AppContextProvider.getAppContext().getString(R.string.quxiao), AppContextProvider.getAppContext().getString(R.string.queding), object : DialogUtils.DialogClickListener {
                                override fun onCancel(){
                                    homePresenter()?.blockUser(userId, conversationId)
                                }

                                override fun onConfirm() {
                                }
                            })
                        }
                    }
                }
            }
            recyclerView.adapter = adapter
        }
    }

    /**
     * Acts only on a successful result for code 188. Each picked item's path starts as the
     * original, is replaced by the crop path if cut, then by the compressed path if compressed, so
     * an item that is both cut and compressed yields its compressed path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188：图片选择请求码
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {

            if (requestCode == 188) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (i in selectList.indices) {
                    Log.i("图片-----》", selectList[i].path)
                }
                //图片选择结果回调
                selectedPaths = ArrayList()
                var path = ""
                for (localMedia in selectList) {
                    path = localMedia.path
                    if (localMedia.isCut) {
                        path = localMedia.cutPath
                    }
                    if (localMedia.isCompressed) {
                        path = localMedia.getCompressPath()
                    }
                    selectedPaths?.add(path)
                }
                // The presenter receives the raw LocalMedia list rather than selectedPaths.
                homePresenter()?.uploadImages(selectList)
                // Keeps only the last item's path; picking three images leaves the third one's
                // path as the background for onStart.
                lastImagePath = path
            }
        }
    }


    override fun onBackPress(view: View) {
        // The title bar's back arrow follows the same path as the system back button.
        onBackPressed()
    }

    override fun onChatError(code: Int, errorMsg: String?) {
        // Errors from the chat fragment are shown as a toast with the message only; the code is
        // not used.
        ToastUtils.show(errorMsg)
    }

    /**
     * Only refreshes the stored intent fields through initIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    /**
     * Replaces the title with the typing hint on TypingBegin and restores it through updateTitle
     * on TypingEnd; other actions leave the title as it is.
     */
    override fun onOtherTyping(action: String?) {
        if (TextUtils.equals(action, "TypingBegin")) {
            titleBar!!.title = getString(R.string.alert_during_typing)
        } else if (TextUtils.equals(action, "TypingEnd")) {
            updateTitle()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Single chats open the chat detail screen, first asking for read and write storage when the
     * permission was not granted at initData. Group chats open the group detail screen; chat rooms
     * do nothing.
     */
    override fun onRightClick(view: View) {
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            //对方消息详情
            if (hasStoragePermission) {
                if (conversationId != null) ChatDetailActivity.start(mContext, conversationId!!)
            } else {
                DialogUtils.showConfirmDialog(this, getString(R.string.tishi), "需要获取存储权限以读写聊天记录到本地", getString(R.string.picture_confirm), getString(R.string.cancel), object : DialogUtils.DialogClickListener {
                    override fun onConfirm() {
                        permissions!!.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(object : RequestObserver<Boolean> {
                                override fun onSubscribe(d: Disposable) {}
                                // true opens the detail screen for this conversation, false shows
                                // a denial toast, and errors and completion are ignored.
                                override fun onNext(aBoolean: Boolean) {
                                    if (aBoolean) {
                                        if (conversationId != null) ChatDetailActivity.start(mContext, conversationId!!)
                                    } else {
                                        ToastManage.s(mContext, "获取读写存储权限被拒绝")
                                    }
                                }

                                override fun onError(e: Throwable) {}
                                override fun onComplete() {}
                            })
                    }

                    override fun onCancel() {}

                })
            }
        } else if (chatType == EaseConstant.CHATTYPE_GROUP) {
            //群组详情
            GroupDetailActivity.start(mContext, conversationId!!)
        }


    }

    /**
     * On every start, reloads the background from lastImagePath, which is null until an image is
     * picked, with the transparent color as placeholder. It uses the same null checks as
     * showLoading2.
     */
    override fun onStart() {
        super.onStart()
        if (chatFragment != null) {
            if (chatFragment!!.chatLayout != null) {
                if (chatFragment!!.chatLayout.chatMessageListLayout != null) {
                    if (chatFragment!!.chatLayout.chatMessageListLayout.img_bg != null) {
                        with(me.bzcoder.easyglide.EasyGlide) {
                            chatFragment!!.chatLayout.chatMessageListLayout.img_bg.loadImage(this@ChatActivity, lastImagePath, R.color.transparent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Launcher that packs the conversation id and chat type into the extras that initIntent reads
     * back.
     */
    companion object Starter{
        /**
         * Lets callers reach this companion under the name Companion even though it is named
         * Starter.
         */
        val Companion get() = this
        fun start(context: Context, conversationId: String?, chatType: Int) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(EaseConstant.EXTRA_CONVERSATION_ID, conversationId)
            intent.putExtra(EaseConstant.EXTRA_CHAT_TYPE, chatType)
            context.startActivity(intent)
        }
    }


}
