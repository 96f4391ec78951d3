/*
 * Account-and-password login screen that also links to password reset, registration, phone-code
 * login and WeChat authorization. Views are reached through the layout's synthetic properties.
 * initData builds the tappable agreement text and prefills the phone field from stored user info.
 * initListener sends the clicks of five views to onClick, which dispatches on the view id.
 * Password login hands the trimmed fields to the presenter, and onResume refills the phone field
 * only while it is empty.
 */
package com.telnodor.shuke.help.view.activity.kp_login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.mob.MobSDK
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.map.PlatformAuthManager
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.mvp.HomeView
import com.telnodor.shuke.help.presenter.login.LoginPresenter
import com.telnodor.shuke.help.view.wight.span.ClickSpan
import kotlinx.android.synthetic.main.kp_login_account_password_login_layout.*

class KpLoginActivity : BaseActivity<HomeView, LoginPresenter>(), HomeView, View.OnClickListener {
    companion object {
        /**
         * Starts the screen with a bare intent carrying no extras.
         */
        fun launch(context: Context) {
            val intent = Intent(context, KpLoginActivity::class.java)
            context.startActivity(intent)
        }
    }


    // Wraps the R.string.dianjizhuce part of R.string.haimeizhanghao in a ClickSpan and a
    // main_color span, so the highlight string must occur inside the full text.
    private fun buildAgreementText(): SpannableStringBuilder {
        val text = getString(R.string.haimeizhanghao)
        val builder = SpannableStringBuilder(text)
        val highlight = getString(R.string.dianjizhuce)
        val highlightIndex = text.indexOf(highlight)
        val span: ClickSpan = object : ClickSpan() {

            // Does nothing itself; registration is opened by textView450's own click listener in
            // onClick.
            override fun onClick(widget: View) {
            }
        }
        // Both spans cover exactly four characters from the match whatever the highlight's length,
        // e.g. a match at index 5 spans 5 up to 9 (end exclusive).
        builder.setSpan(span, highlightIndex, highlightIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Reads the colour through MobSDK's context, not through this activity.
        val color: Int = MobSDK.getContext().getResources().getColor(R.color.main_color)
        builder.setSpan(ForegroundColorSpan(color), highlightIndex, highlightIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.kp_login_account_password_login_layout
    }


    // Ignores every presenter result, so nothing on this screen reacts to the login outcome here.
    override fun bindPresenter(result: ResultData<*>?) {
    }

    override fun initData() {
        textView450.text=buildAgreementText()

        // Without LinkMovementMethod the ClickSpan would get no touch events.
        textView450.movementMethod = LinkMovementMethod.getInstance()
        //自动填充账号
        if (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo())) {
            // Runs once at setup; onResume leaves a non-empty field as it is.
            kp_login_phone_cet.setText(UserHelper.getUserInfo()?.accounts.toString())
        }
    }

    override fun initListener() {
        textView449.setOnClickListener(this)
        textView448.setOnClickListener(this)
        kp_login_phone_icon_iv.setOnClickListener(this)
        kp_login_wx_iv.setOnClickListener(this)
        textView450.setOnClickListener(this)
    }

    override fun initBundle(bundle: Bundle?) {

    }

    override fun getLoadingView(): View? {
        return null
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch and falls to else.
        val viewId = v?.id
        when (viewId) {
            textView448.id -> {
                //忘记密码
                KpForgetPasswordActivity.start(this, kp_login_phone_cet.text.toString().trim())
            }
            textView450.id -> {
                //注册
                KpReigsterActivity.launch(this)
            }
            textView449.id -> {
                //登录
                val userName: String = kp_login_phone_cet.getText().toString()
                // Whitespace-only input counts as empty; the toast and return stop before the
                // presenter is called.
                if (EmptyCheckUtils.isEmpty2(userName.trim())) {
                    ToastUtils.showTextToast(getString(R.string.qingshurushoujihao))
                    return
                }
                val password: String = kp_login_password_cet.getText().toString()
                if (EmptyCheckUtils.isEmpty2(password.trim())) {
                    ToastUtils.showTextToast(getString(R.string.qingshurumima))
                    return
                }
                // Re-reads both fields and trims them, so surrounding spaces are never sent.
                presenter.login(kp_login_phone_cet.text.toString().trim(),kp_login_password_cet.text.toString().trim())
            }
            kp_login_phone_icon_iv.id -> {
                //手机验证码登录
                KpPhoneCodeLoginActivity.launch(this)
            }
            kp_login_wx_iv.id -> {
                //微信登录
                //同意隐私权协议
                MobSDK.submitPolicyGrantResult(true, null)
                // Loading is shown before authorization starts; its outcome is handled by
                // PlatformAuthManager, not in this class.
                presenter?.showLoading()
                val platform = ShareSDK.getPlatform(Wechat.NAME)
                PlatformAuthManager.getOrCreate(this).authorize(platform)
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //自动填充手机号
        if (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()) && kp_login_phone_cet.text.isNullOrEmpty()) {
            // Runs on every resume but only fills an empty field, so the account name set in
            // initData and any text the user typed are kept; a null mobile is skipped.
            UserHelper.getUserInfo()?.mobile?.let { kp_login_phone_cet.setText(it.toString()) }
        }


    }

}
