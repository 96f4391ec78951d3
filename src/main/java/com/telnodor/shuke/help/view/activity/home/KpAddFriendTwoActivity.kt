/*
 * Shows a chosen search result and sends it a friend request with a message the user can edit. The
 * launcher puts the DataX into the "info" extra, initExtras reads it back into friend, and
 * initData then uses it, so initExtras has to run first. The message box starts with a
 * self-introduction built from the logged-in user's name. The send button hands the trimmed text
 * to the presenter's reportFriend.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.ToastUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean.Data.DataX
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.UserHelper
import kotlinx.android.synthetic.main.kp_add_friend_two_layout_activity.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class KpAddFriendTwoActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {
    /**
     * Set only in initExtras from the intent extra; reading it before that throws.
     */
    private lateinit var friend: DataX
    override fun getLayoutRes(): Int {
        return R.layout.kp_add_friend_two_layout_activity
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getTitleRes(): Int {
        return R.string.tianjiapengyou
    }

    override fun initData() {
        imageView152.loadCircleImage(this, friend.head_img_url)
        // With no logged-in user the box stays empty, so the user must type a message before
        // sending.
        if (UserHelper.getUserInfo() != null) {
            input_keyword_cet.setText("我是${UserHelper.getUserInfo()?.name}")
        }
    }

    override fun initListener() {
        textView449.setOnClickListener {
            val result = input_keyword_cet.text.toString()
            // Whitespace-only text counts as empty, so a toast asks for a reason and nothing is
            // sent.
            if (EmptyCheckUtils.isEmpty2(result.trim())) {
                ToastUtils.showTextToast("请输入申请原因")
                return@setOnClickListener
            }
            // The same trimmed text is passed as both message arguments.
            presenter.reportFriend(
                friend,
                input_keyword_cet.text.toString().trim(),
                input_keyword_cet.text.toString().trim()
            )
        }
    }

    override fun getRefreshView(): View {
        return refresh_view
    }

    override fun handleEvent(event: ResultData<*>) {

    }

    override fun initExtras(arguments: Bundle?) {
        friend = intent.getSerializableExtra("info") as DataX
    }

    companion object Launcher {

        fun start(context: Context, friendBean: DataX) {
            // The DataX travels as a Serializable under "info", the same key that initExtras
            // reads.
            context.startActivity(Intent(context, KpAddFriendTwoActivity::class.java).apply {
                putExtra("info", friendBean)
            })
        }
    }
}
