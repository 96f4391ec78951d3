/*
 * Shows one chat member's detail page, with the member's name and avatar, a do-not-disturb switch,
 * a report entry and a clear-history action. The member id arrives as the "id" extra from start
 * and is read in initView, and initData and the click handlers skip their id-based work when it is
 * null. The switch's selected state mirrors whether any MessageMainDaRaoBean row with that
 * member_id exists in LitePal. initData reads that state once, and each click flips the switch and
 * deletes or saves rows to match.
 */
package com.telnodor.shuke.help.view.activity.kpHome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.MessageMainDaRaoBean
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.easeui.chat.viewmodel.ChatViewModel
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.view.activity.home.KpJubaoActivity
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import org.litepal.LitePal

class ChatDetailActivity : BaseActivity<KpView, HomePresenter<KpView>>(),KpView {

    var chatId: String? = null  //成员ID
        /**
         * Only this activity assigns it, in initView; other code can only read it.
         */
        private set

    private lateinit var viewModel: ChatViewModel


    companion object ChatDetailLauncher {
        /**
         * The "id" key must stay the same as the one read in initView.
         */
        fun start(context: Context, chatId: String) {
            val intent = Intent(context, ChatDetailActivity::class.java).apply {
                putExtra("id", chatId)
            }
            context.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.chat_detail_activity_layout;
    }

    override fun getTitleRes(): Int {
        return R.string.liaotianjilu
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    public override fun initView(bundle: Bundle?) {
        // Null when the extra is absent.
        chatId = intent.getStringExtra("id")
    }

    override fun initData() {
        // Asks the presenter for this member's details, passing this activity as the context.
        chatId?.let { presenter.openMemberDetail(this, it) }

        // The clear-history handler reads this lateinit field, so reading it before this line runs
        // throws.
        viewModel = ViewModelProvider(this,).get(ChatViewModel::class.java)

        chatId?.let {
            // For example, if one saved row has member_id "42" and chatId is "42", the list has
            // one entry, so iv_1 starts selected.
            val List = LitePal.where("member_id = ?", it).find(MessageMainDaRaoBean::class.java)
            findViewById<ImageView>(R.id.iv_1).isSelected = List.isNotEmpty()
        }

    }

    override fun initListener() {
        //举报
        findViewById<LinearLayout>(R.id.linearLayoutjubao).apply {
            setOnClickListener {
                if (chatId==null)return@setOnClickListener
                KpJubaoActivity.start(this@ChatDetailActivity, 1, chatId.toString())
            }
        }
        //免扰
        findViewById<ImageView>(R.id.iv_1).apply {
            setOnClickListener {
                // A new bean for this member is built on each click. It is the row saved below;
                // turning off deletes the stored rows of this member.
                val data = chatId?.let { it1 -> MessageMainDaRaoBean(it1) }

                // The branch follows the view's current selected state, not a fresh query.
                // Deleting removes every row for the member, duplicates included, and saving adds
                // one row.
                chatId?.let { it1 ->
                    if (findViewById<ImageView>(R.id.iv_1).isSelected) {
                        findViewById<ImageView>(R.id.iv_1).isSelected = false
                        LitePal.deleteAll(MessageMainDaRaoBean::class.java, "member_id = ?", it1)
                    }else{
                        findViewById<ImageView>(R.id.iv_1).isSelected = true
                        data?.save()
                    }
                }

            }
        }
//        清空聊天记录
        findViewById<TextView>(R.id.textView510).apply {
            setOnClickListener {
                // The history clear runs from onCancel, and onConfirm is empty.
                DialogUtils.showConfirmDialog(this@ChatDetailActivity,getString(R.string.wenxingtishi),"确定要清空聊天记录吗？",getString(R.string.quxiao),getString(R.string.queding),
                    object : DialogUtils.DialogClickListener {
                        override fun onCancel() {
                            viewModel.clearChatHistory(chatId)

                        }

                        override fun onConfirm() {
                        }
                    })
            }
        }

    }

    /**
     * Loads the avatar URL as a circular image into imageView154 and puts the name into
     * textView509.
     */
    fun showMember(member: OtherUserInfoBean.Data.Member) {
        findViewById<ImageView>(R.id.imageView154).loadCircleImage(this, member.head_img_url)
        findViewById<TextView>(R.id.textView509).apply {
            text = member.name
        }
    }


    /**
     * Events are ignored on this screen.
     */
    override fun handleEvent(event: ResultData<Any>) {

    }





}
