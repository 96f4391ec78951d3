/*
 * Shows a chat screen for one conversation. The conversation id and chat type come from the
 * launching intent, and they are passed on as arguments to a ChatFragment placed in fl_fragment.
 * The toolbar is made transparent, with a visible right-side image and a title taken from the
 * intent. initView must run before initData, because conversationId is lateinit and
 * showChatFragment reads it.
 */
package com.telnodor.shuke.help.easeui.chat.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.mvp.view.MvpView
import com.hyphenate.chat.EMClient
import com.kp5000.Main.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.easeui.chat.fragment.ChatFragment
import com.telnodor.shuke.help.presenter.person.EmptyObjectPresenterB

class HelpChatActivity: BaseActivity<Any, EmptyObjectPresenterB>(), MvpView {

    private lateinit var conversationId: String
    /**
     * Defaults to 1, the same fallback initView uses when the intent has no "chatType" extra.
     */
    private  var chatType=1

    override fun initView(savedInstanceState: Bundle?) {
        conversationId = intent.getStringExtra("conversationId").toString()
        chatType = intent.getIntExtra("chatType",1)
    }
    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun createPresenter():EmptyObjectPresenterB {
        return EmptyObjectPresenterB()
    }


    override fun initData() {
        showChatFragment()
        // The conversation returned by the Hyphenate chat manager is not stored here.
        EMClient.getInstance().chatManager()
            .getConversation(conversationId)
    }


    /**
     * The fragment reads the same "conversationId" and "chatType" keys. replace() swaps out
     * whatever fragment is already in fl_fragment and tags the new one "chat".
     */
    private fun showChatFragment() {
        val chatFragment = ChatFragment()
        val bundle = Bundle()
        bundle.putString("conversationId",conversationId)
        bundle.putInt("chatType", chatType)
        chatFragment.arguments = bundle
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_fragment, chatFragment, "chat")
            .commit()
    }

    override fun getRefreshView(): View {
        return findViewById(com.telnodor.shuke.help.R.id.fl_fragment)
    }

    override fun initListener() {
    }
    override fun getLayoutId(): Int {
        return com.telnodor.shuke.help.R.layout.help_chat_layout_activity
    }


    override fun onEvent(resultData: ResultData<*>?) {
    }

    override fun onCustomToolbarInit(customView: View?) {
        super.onCustomToolbarInit(customView)
        // toolbar and customView may be null, so every access uses a safe call and is skipped when
        // the view is absent.
        toolbar?.setBackgroundColor(getColor(com.telnodor.shuke.help.R.color.transparent))

        val searchRight = customView?.findViewById<ImageView>(com.telnodor.shuke.help.R.id.toolbar_search_right)
        searchRight?.let { it.visibility = View.VISIBLE }
        searchRight?.setImageResource(com.telnodor.shuke.help.R.mipmap.more_img)

        val titleView = customView?.findViewById<TextView>(R.id.toolbar_title)
        // The title comes from the "extra_user_server_name" extra. If that extra is missing, the
        // title is set to null.
        titleView?.text = intent.getStringExtra("extra_user_server_name")
        titleView?.let { it.visibility = View.VISIBLE }

    }
}
