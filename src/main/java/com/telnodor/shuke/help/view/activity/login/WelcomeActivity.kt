/*
 * Welcome screen that offers the login routes and a browse-only entry into the home screen. When a
 * stored user exists, initData shows that user's avatar and nickname, and one_key_login sends the
 * stored cellphone to the presenter. With no stored user, one_key_login opens phone login instead.
 * initData also turns the agreement sentence into two tappable links that open web pages.
 * initParams registers this activity as the delegate of the shared session holder, and wx_login
 * starts WeChat authorization through the platform auth manager.
 */
package com.telnodor.shuke.help.view.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View

import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.base.library.event.ResultData
import com.base.library.net.CommonUrl
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.SharedPrefs
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.map.SessionHolder
import com.telnodor.shuke.help.map.PlatformAuthManager
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.mvp.ItemListener
import com.telnodor.shuke.help.listener.MapListener
import com.telnodor.shuke.help.presenter.login.WelcomePresenter
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.wight.span.ClickSpan

import kotlinx.android.synthetic.main.login_welcome_activity.*

class WelcomeActivity : BaseActivity<ItemListener, WelcomePresenter>(), ItemListener, View.OnClickListener,
    MapListener {
    override fun getLayoutId(): Int= R.layout.login_welcome_activity

    override fun getLayoutView(): View? = null

    override fun isFullScreen(): Boolean = true

    override fun createPresenter(): WelcomePresenter= WelcomePresenter()


    override fun initData() {
        // getUserInfo is called again for each field instead of once, so the !! calls assume it
        // stays non-null during this block.
        if (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo())) {
            imagelinearlayout.visibility = View.VISIBLE
            UserHelper
                .loadAvatar(imageView2, UserHelper.getUserInfo()!!.header_pic, UserHelper.getUserInfo()!!.sexCode)
            textView14.text = UserHelper.getUserInfo()?.nick_name
            textView4.text = getString(R.string.login_this_account)
        } else
            imagelinearlayout.visibility = View.GONE
        // Each link phrase must appear word for word inside the sentence resource, because its
        // position is found with indexOf on the built text.
        var spannableStringBuilder = SpannableStringBuilder(getString(R.string.denglujitongyiyonghuxieyi))
        val xieyi = getString(R.string.yonghuxieyi)
        val start = spannableStringBuilder.indexOf(xieyi)
        val yszc = getString(R.string.yingsixieyi)
        val yszc_start = spannableStringBuilder.indexOf(yszc)
        //用户协议
        val userXY = object : ClickSpan(getColor(R.color.white)) {
            override fun onClick(widget: View) {
                WebActivity.launcher.start(
                    this@WelcomeActivity,
                    getString(R.string.user_agreement),
                    CommonUrl.HELP_USER_AGREEMENT
                )
            }
        }
        //隐私政策
        val yszcXY = object : ClickSpan(getColor(R.color.white)) {

            override fun onClick(widget: View) {
                WebActivity.launcher.start(
                    this@WelcomeActivity,
                    getString(R.string.private_agreement),
                    CommonUrl.HELP_PRIVATE_AGREEMENT
                )
            }
        }
        // A span covers from the phrase start to start plus the phrase length, so a phrase at
        // index 7 with length 4 covers 7 to 11. EXCLUSIVE_EXCLUSIVE keeps text typed at either
        // edge outside the link.
        spannableStringBuilder.setSpan(
            userXY, start,
            start + getString(R.string.yonghuxieyi).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            yszcXY,
            yszc_start,
            yszc_start + getString(R.string.yingsixieyi).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView13.text = spannableStringBuilder
        // Without LinkMovementMethod the spans are drawn but taps never reach their onClick.
        textView13.movementMethod = LinkMovementMethod.getInstance()
    }


    override fun initListener() {
        look_tv.setOnClickListener(this)
        textView91.setOnClickListener(this)
    }

    override fun initParams(savedInstanceState: Bundle?) {
        // The safe call skips registration when getOrCreate returns null.
        SessionHolder.getOrCreate()?.setDelegate(this)
    }

    override fun onEvent(result: ResultData<*>?) {

    }

    override fun onClick(v: View?) {
        // Both views lead to the same browse-mode branch.
        when (v?.id) {
            //标记为浏览模式并进入首页
            R.id.look_tv, com.kp5000.Main.R.id.textView91 -> {
                // The flag is stored as the string "true" under "is_look". finish removes this
                // screen, so Back from home does not return here.
                SharedPrefs.putPreference(this, "is_look", "true")
                HomeActivity.start(this)
                finish()
            }

        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
    //账号密码登录
    fun account_password_login(view: View){
        AccountPasswordLoginActivity.launcher.start(this)
    }
    //一键登录，无本地用户信息时跳转手机号登录
    fun one_key_login(view: View){
        if(EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo())){
            val cellphone = UserHelper.getUserInfo()?.cellphone
            // If a stored user has no cellphone, the tap does nothing and shows no fallback.
            if(cellphone!=null) {
                mPresenter?.loginByPhone(cellphone)
            }
        }else{
            // Opens phone login with an empty string argument.
            PhoneLoginActivity.start(this,"")
        }
    }
    //其他账号登录
    fun other_acount_login(view: View){
        OtherAccountLoginActivity.launcher.start(this)
    }
    //微信登录
    fun wx_login(view: View){
        // The loading indicator is shown before authorization starts, and nothing in this method
        // hides it.
        mPresenter?.showLoading()
        val weChat = ShareSDK.getPlatform(Wechat.NAME)
        PlatformAuthManager.getOrCreate(this).authorize(weChat)
    }

    // The companion is named launcher, so callers can write
    // WelcomeActivity.launcher.start(context) or WelcomeActivity.start(context).
    companion object launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, WelcomeActivity::class.java))
        }
    }


}
