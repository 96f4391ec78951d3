/*
 * Shows the message centre tab, where each of six entries opens its own list screen. It also sizes
 * the status strip to the status bar height and sets the toolbar title. Whenever the tab is shown
 * again after being hidden, the host activity's status bar style is reapplied, so the host must be
 * HomeActivity. View lookups go through requireView, so initData and initListener only work once
 * the fragment's view exists.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.im.chat.viewmodel.ChatListViewModel
import com.telnodor.shuke.help.util.StatusBarUtil
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.home.MessageCommentMessageActivity
import com.telnodor.shuke.help.view.activity.home.MessageFouseMessageActivity
import com.telnodor.shuke.help.view.activity.home.MessageGuanfangGongGaoMessageActivity
import com.telnodor.shuke.help.view.activity.home.MessageInvateMessageActivity
import com.telnodor.shuke.help.view.activity.home.MessagePraiseMessageActivity
import com.telnodor.shuke.help.view.activity.home.MessageSystemMessageActivity

class MessageFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView {
    override fun hideLoading() = super<BaseFragment>.hideLoading()

    override fun getLayoutId() = R.layout.home_message_fragment

    override fun loadData() {
    }

    override fun isEventBusEnabled() = true

    override fun initListener() {
        // The message centre's lists: nothing else starts them.
        requireView().findViewById<View>(R.id.message_comment_tv).setOnClickListener { MessageCommentMessageActivity.start(requireContext()) }
        requireView().findViewById<View>(R.id.message_praise_tv).setOnClickListener { MessagePraiseMessageActivity.start(requireContext()) }
        requireView().findViewById<View>(R.id.message_fouse_tv).setOnClickListener { MessageFouseMessageActivity.start(requireContext()) }
        requireView().findViewById<View>(R.id.message_system_tv).setOnClickListener { MessageSystemMessageActivity.start(requireContext()) }
        requireView().findViewById<View>(R.id.message_invate_tv).setOnClickListener { MessageInvateMessageActivity.start(requireContext()) }
        requireView().findViewById<View>(R.id.message_gonggao_tv).setOnClickListener { MessageGuanfangGongGaoMessageActivity.start(requireContext()) }
    }

    override fun getRootView(): View? {
        return null
    }

    override fun getPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun initData() {
        val statusTop: View = requireView().findViewById(R.id.status)
        // The new layout params carry only width and height, so any constraints set on this view
        // in the layout file are dropped.
        statusTop.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
            StatusBarUtil.getStatusBarHeight(context))
        // It is also called here because onHiddenChanged does not fire when the fragment is first
        // displayed.
        showHomeTab()
        val title: TextView = requireView().findViewById(R.id.toolbar_title)
        title.text = "消息"
        initViewModel()
    }

    private fun initViewModel() {
        val model = ViewModelProvider(this).get(ChatListViewModel::class.java)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This only fires when a fragment transaction hides or shows this fragment, and only the
        // showing direction needs the style reapplied.
        if(!hidden) {
            showHomeTab()
        }
    }

    // 切换首页tab
    private fun showHomeTab() {
        // When the fragment is detached, activity is null and nothing happens. Any host other than
        // HomeActivity makes the cast throw a ClassCastException.
        activity?.let {
            (it as HomeActivity).setStatusBarStyle(1, true)
        }
    }

    // 接收自定义的消息
    override fun onMessageEvent(event: ResultData<*>?) {

    }
}
