/*
 * Shows one chat group's settings screen, built from two sources that are kept in separate fields:
 * a server-side detail object loaded by the presenter and delivered to showGroupDetail, and the
 * chat SDK's group object from the group manager or the view model. showGroupDetail fills a
 * five-column member grid, and updateGroupState sets the owner row, the no-push toggle and the
 * read mark. View model streams and bus events reload or close the screen. Row clicks open other
 * screens with request codes 666 and 667, and onActivityResult uses those codes to rename the
 * group, transfer ownership or handle newly picked members.
 */
package com.telnodor.shuke.help.easeui.chat.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.base.library.event.ResultData as BaseEvent
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.util.ToastUtils as ToastHelper
import com.chad.library.adapter.base.BaseBinderAdapter
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMGroup
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binder.GroupMemberBinder
import com.telnodor.shuke.help.binder.SelectContactBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.im.DemoHelper
import com.telnodor.shuke.help.common.base.net.Resource
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.easemob.common.callback.ResponseCallback
import com.telnodor.shuke.help.easemob.common.utils.GroupOwnerUtils
import com.telnodor.shuke.help.easeui.chat.viewmodel.GroupViewModel
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.activity.home.RedPacketDetailActivity
import com.telnodor.shuke.help.view.activity.kp_person.EditTextInfoActivity
import com.telnodor.shuke.help.view.activity.kp_person.SelectGroupContactActivity
import com.telnodor.shuke.help.view.activity.person.GroupSecondMaActivity
import kotlinx.android.synthetic.main.message_group_detail_setting_activity_layout.*

class GroupDetailActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener {
    // SDK group. It comes from the view model's groupResult or, when still null, from the group
    // manager's cache, and showGroupDetail uses it for the owner check.
    private var group: EMGroup? = null
    // Server detail set by showGroupDetail. It stays null until the first load arrives, and the
    // click handlers do nothing while it is null.
    private var groupDetailData: GroupDetailBean.Data? = null
    private lateinit var adapter: BaseBinderAdapter
    private lateinit var viewModel: GroupViewModel
    private var easemobStatus: CheckEasemobStatusBean.Data? = null


    // Set by initExtras and read by initData and the retry action, so reading it before initExtras
    // throws UninitializedPropertyAccessException.
    private lateinit var groupId: String


    companion object {
        /**
         * Stores the id under the "id" key, which is the key initExtras reads back.
         */
        fun start(context: Context, id: String) {
            val starter = Intent(context, GroupDetailActivity::class.java)
                .putExtra("id", id)
            context.startActivity(starter)


        }
    }

    override fun initExtras(args: Bundle?) {
        // Calling toString on a nullable String turns a missing extra into the text "null" instead
        // of throwing.
        groupId = intent.getStringExtra("id").toString()
    }

    override fun createPresenter() = HomePresenter<KpView>()

    override fun getLayoutId() = R.layout.message_group_detail_setting_activity_layout

    private fun initRetryListener() {
        // Retrying repeats the same presenter request that initData makes.
        setRetryAction { presenter.loadGroupDetail(groupId) }
    }

    /**
     * 初始化adapter
     */
    private fun setupRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false)
        adapter = BaseBinderAdapter()
        // Two item types: member entries, plus a plain String that showGroupDetail appends as the
        // owner's add entry.
        adapter.addItemBinder(GroupDetailBean.Data.Datalist::class.java, GroupMemberBinder())
        adapter.addItemBinder(String::class.java, SelectContactBinder())

        recyclerView.adapter = adapter
    }


    /**
     * 初始化数据
     */
    override fun initData() {
        setupRecyclerView()
        initRetryListener()
        // The result comes back asynchronously through showGroupDetail.
        presenter.loadGroupDetail(groupId)
        viewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        // This first call runs before any detail arrives, so is_owner is not 1 and the owner row
        // starts hidden.
        updateGroupState()
        // Every emission shows the success toast and posts a MESSAGE event on the
        // "conversation_delete" channel, without reading the response value.
        viewModel.deleteResult.observe(this) { response ->
            ToastUtils.showSuccessToast(getString(R.string.shanchuchenggong))
            RxBus.getDefault().channel("conversation_delete")
                .post(EaseEvent("contact_decline", EaseEvent.TYPE.MESSAGE))
        }
        // Only a SUCCESS resource replaces group and refreshes the state. Errors show a toast
        // through handleResponse.
        viewModel.groupResult.observe(this) { b ->
            handleResponse(b, object : ResponseCallback<EMGroup> {
                    override fun onSuccess(group: EMGroup?) {
                        this@GroupDetailActivity.group = group
                        updateGroupState()
                    }
                })
        }
        // A leave event whose message equals this groupId closes the screen. Any other group
        // change reloads the SDK group.
        viewModel.messageChange.with("group_change", EaseEvent::class.java)
            .observe(this) { event ->
                if (event.isGroupLeave && TextUtils.equals(groupId, event.message)) {
                    finish()
                } else if (event.isGroupChange) {
                    loadGroupDetail()
                }
            }
        viewModel.getMemberChanged()
            .observe(this) { b ->
                if (b) {
                    loadGroupDetail()
                }
            }
    }

    // Reloads only the SDK group through the view model. The member grid is refreshed only by the
    // presenter's detail load.
    private fun loadGroupDetail() {
        viewModel.loadGroup(groupId)
    }

    @SuppressLint("SetTextI18n")
    override fun showGroupDetail(data: GroupDetailBean.Data) {
        groupDetailData = data

            presenter.dismissDialog()
            groupName.text = groupDetailData?.group_detail?.name

            val list: MutableList<GroupDetailBean.Data.Datalist> = java.util.ArrayList()
            if (EmptyCheckUtils.isNotEmpty(data)){
                list.addAll(data.datalist)
            }

            // Counts server members only. For example, an owner with 8 members sees 8 in the
            // title, while the grid holds 9 cells because of the add entry.
            val size: Int = data.datalist.size
            titleView?.text = "群聊消息（$size）"

            adapter.run {
                setList(list)
            }
            // Uses the SDK group for the owner check. If that group is still null, no add entry is
            // appended.
            if (EmptyCheckUtils.isNotEmpty(group)){
                if (GroupOwnerUtils.isOwner(group)) {
                    adapter.addData("群主添加")
                }
            }
            updateGroupState()
        }

    /**
     * 更新群组状态
     */
    fun updateGroupState() {
        val groupManager = DemoHelper.getInstance().groupManager
        // Keeps an existing group and falls back to the manager's cached group only when the field
        // is null.
        group = group ?: groupManager.getGroup(groupId)
        // The owner row follows the server flag is_owner == 1, whereas the grid's add entry
        // follows the SDK owner check.
        if (groupDetailData?.is_owner == 1){
            qunzhu_ll.visibility = View.VISIBLE
            line3.visibility = View.VISIBLE
        }else{
            qunzhu_ll.visibility = View.GONE
            line3.visibility = View.GONE
        }

        // The toggle is selected when this groupId appears in the SDK's no-push group list.
        val groups: List<String>? =
            DemoHelper.getInstance().pushManager.noPushGroups
        iv_1.isSelected =
            EmptyCheckUtils.isNotEmpty(groups) && groups!!.contains(groupId)

        // Runs on every call, so each detail load and each group refresh marks the conversation
        // read.
        DemoHelper.getInstance()
            .markConversationRead(groupId, EMConversation.EMConversationType.GroupChat, true)


    }

    /**
     * 初始化view事件
     */
    override fun initListener() {
        // Request code 667 is returned to onActivityResult, and 666 on the owner row marks an
        // ownership transfer.
        qunguanli_ll.setOnClickListener{
            if (groupDetailData != null) {
                SelectGroupContactActivity.start(this, groupDetailData!!,667)
            }
        }

        qunzhu_ll.setOnClickListener {
            if (groupDetailData != null) {
                SelectGroupContactActivity.start(this, groupDetailData!!, 666)
            }
        }
        qunerweima_ll.setOnClickListener {
            if (groupDetailData != null) {
                GroupSecondMaActivity.start(this, groupDetailData!!)

            }
        }
        iv_1.setOnClickListener(this)
        textView395.setOnClickListener(this)
        textView394.setOnClickListener(this)
        // This screen is started with the name and code 4. Any OK result carrying a non-empty
        // "text" extra leads to a rename in onActivityResult.
        redpaceket_content_ll.setOnClickListener {
            if (groupDetailData != null) {
                groupDetailData!!.group_detail?.name?.let {
                    EditTextInfoActivity.start(this, it,4)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.redpaceket_content_ll -> {
                RedPacketDetailActivity.start(this, MyBean("", "", easemobStatus?.publish_id.toString(), "1", 0))
            }
            // Asks the view model to set the opposite of the toggle's current selection.
            com.kp5000.Main.R.id.iv_1 -> viewModel.setGroupNotDisturb(groupId, !iv_1.isSelected)
            // The deletion is attached to the listener's onCancel callback, and onConfirm does
            // nothing.
            com.kp5000.Main.R.id.textView394 -> DialogUtils.showConfirmDialog(
                this,
                getString(R.string.wenxingtishi),
                getString(R.string.ninquerenyaoqingkongsuoyou),
                getString(R.string.quxiao),
                getString(R.string.queding),
                object : DialogUtils.DialogClickListener {
                    override fun onConfirm() {}
                    override fun onCancel() {
                        viewModel.deleteGroup(groupId)
                    }
                })
            // Same dialog wiring: onCancel passes the current detail, which may be null, to the
            // presenter's quitGroup.
            com.kp5000.Main.R.id.textView395 -> DialogUtils.showConfirmDialog(
                this,
                getString(R.string.tishi),
                getString(R.string.quedingshanchuhongbao),
                getString(R.string.quxiao),
                getString(R.string.queding),
                object : DialogUtils.DialogClickListener {
                    override fun onConfirm() {}
                    override fun onCancel() {
                        presenter.quitGroup(groupDetailData)
                    }
                })
        }
    }


    fun getGroupDetailData(): GroupDetailBean.Data? {
        return groupDetailData
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            val ids = data?.getStringExtra("ids")
            val idList =
                ids?.split(",")
            val text = data?.getStringExtra("text")
            // The rename runs before the id checks, so a result with text but no ids still renames
            // the group.
            if (EmptyCheckUtils.isNotEmpty(text)) {
                presenter.renameGroup(
                    text,
                    groupDetailData?.group_detail?.group_id.toString()
                )
            }
            if (EmptyCheckUtils.isEmpty(idList)) {
                return
            }
            // For 666, the raw comma-joined ids string goes to the presenter as the new owner.
            if (requestCode == 666) {
                if (data != null) {
                    //新群主
                    data.getStringExtra("ids")
                        ?.let { presenter.transferGroupOwner(it, groupDetailData) }
                }
                return
            }
            if (requestCode == 667) {
                return
            }

            // 找到新增的成员
            var newMembers = ""
            // For each picked id, the loop scans the current members. Example: ids "a,b" against
            // members [a, c]. "a" matches at once. "b" fails against both members, so memberId
            // becomes "b" and newMembers becomes "b".
            for (i in idList!!.indices) {
                var exist = false
                // only set after comparing against a member that did not match
                var memberId = ""
                // The !! throws if a result arrives before the first detail load has set
                // groupDetailData.
                for (detail in groupDetailData!!.datalist) {
                    if (idList!![i] == detail.member_id.toString()) {
                        exist = true
                        break
                    }
                    memberId = idList[i]
                }
                if (!exist) {
                    // Joins ids with commas and adds no separator before the first one.
                    newMembers = if (newMembers!!.isEmpty()) {
                        newMembers + memberId
                    } else {
                        newMembers + "," + memberId
                    }
                }
            }
            // An empty string means every picked id was already a member. Otherwise the joined ids
            // and the group id go to the presenter's removeGroupMembers.
            if (EmptyCheckUtils.isEmpty(newMembers)) {
                ToastHelper.showTextToast("您选择的成员已经存在，请重新选择")
            } else {
                presenter.removeGroupMembers(newMembers,groupDetailData?.group_detail?.group_id.toString() )
            }
        }
    }

    // Hands the member grid to the base class as its refresh view.
    override fun getRefreshView() = recyclerView

    fun onRequestSuccess(type: Int) {}

    /** A view model's Resource: the data on success, else its message and code. */
    private fun <T> handleResponse(response: Resource<T>?, callback: ResponseCallback<T>) {
        if (response == null) return
        // A null response or LOADING does nothing. ERROR shows the message as a toast before
        // calling onError.
        when (response.status) {
            Resource.Status.SUCCESS -> callback.onSuccess(response.data)
            Resource.Status.ERROR -> {
                ToastUtils.show(response.message)
                callback.onError(response.code, response.message)
            }
            Resource.Status.LOADING -> {}
        }
    }

    override fun handleEvent(event: BaseEvent<*>?) {}

}
