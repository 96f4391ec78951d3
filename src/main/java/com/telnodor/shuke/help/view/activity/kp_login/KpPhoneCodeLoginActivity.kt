/*
 * Logs the user in with a phone number and SMS verification code. initData fills textView448 with
 * the agreement text, initListener wires textView449 and textView453 to onClick, and onClick
 * checks the input fields before passing them to CodeLoginPresenter. Each showFailure call
 * restarts a 60-second countdown shown on textView453. At most one timer is held in codeTimer, and
 * onDestroy cancels it.
 */
package com.telnodor.shuke.help.view.activity.kp_login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import com.base.library.event.ResultData
import com.base.library.net.CommonUrl
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.home.OnPageChangeListener
import com.telnodor.shuke.help.mvp.DetailView
import com.telnodor.shuke.help.presenter.login.CodeLoginPresenter
import com.telnodor.shuke.help.map.CodeCountDownTimer
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.login.WebActivity
import com.telnodor.shuke.help.view.wight.span.ClickSpan
import kotlinx.android.synthetic.main.kp_phone_code_layout.*

/**
 * 手机验证码登录界面
 */
class KpPhoneCodeLoginActivity: BaseActivity<DetailView, CodeLoginPresenter>(), DetailView, View.OnClickListener,
    OnPageChangeListener {
    private var codeTimer: CodeCountDownTimer?=null

    // Rebuilt on every read. Each link phrase is found in the full text with indexOf, and its span
    // covers the six characters starting there.
    private val agreementSpannable: SpannableStringBuilder
        get() {
            val fullText = getString(R.string.zhucejidaibiaoninyiyuedu)
            val ssb = SpannableStringBuilder(fullText)
            //******* 用户协议 *******//
            val ut = getString(R.string.shiyongtiaokuan)
            var st = fullText.indexOf(ut)
            ssb.setSpan(object : ClickSpan() {
                override fun onClick(widget: View) {
                    // Opens WebActivity with the user agreement title and URL.
                    WebActivity.start(this@KpPhoneCodeLoginActivity, getString(R.string.yonghuxieyi), CommonUrl.HELP_USER_AGREEMENT)

                }
            }, st, st + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            //******* 隐私政策 *******//
            val pt = getString(R.string.yingsixieyi)
            // Reuses st as the start index of the privacy phrase.
            st = fullText.indexOf(pt)
            ssb.setSpan(object : ClickSpan() {
                override fun onClick(widget: View) {
                    WebActivity.start(this@KpPhoneCodeLoginActivity, getString(R.string.yingsixieyi), CommonUrl.HELP_PRIVATE_AGREEMENT)
                }
            }, st, st + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return ssb
        }
    companion object {
        /**
         * Same as start, which opens this screen from any Context.
         */
        fun launch(context: Context) = start(context)
        fun start(context: Context) {
            val intent = Intent(context, KpPhoneCodeLoginActivity:: class.java)
            context.startActivity(intent)
        }
    }


    override fun showFailure() {
        // The presenter's showFailure callback starts the code countdown.
        startCountdown()

    }

    private fun startCountdown() {
        // Cancels any running timer first, so two timers never update textView453 at once.
        if (codeTimer != null) {
            codeTimer!!.cancel()
            codeTimer = null
        }
        // 60 * 1000 = 60000 ms in total with a tick every 1000 ms, which gives 60 one-second steps
        // on textView453.
        codeTimer = CodeCountDownTimer(60 * 1000, 1000, textView453)
        // This activity is passed as the listener, and its onPageChanged does nothing.
        codeTimer?.setListener(this)
        codeTimer?.start()
    }

    override fun createPresenter(): CodeLoginPresenter {
        return CodeLoginPresenter()
    }
    override fun getRefreshView(): View? {
        return null
    }
    override fun getLayoutResId(): Int {
        return R.layout.kp_phone_code_layout
    }
    override fun getTitleRes(): Int {
        return R.string.kongzifu
    }
    override fun handleEvent(resultData: ResultData<*>?) {
    }


    override fun initData() {
        textView448.text = agreementSpannable
        // Without LinkMovementMethod, taps never reach the ClickSpan handlers.
        textView448.movementMethod = LinkMovementMethod.getInstance()

    }


    override fun onRestoreState(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
        textView449.setOnClickListener(this)
        textView453.setOnClickListener(this)

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Code request: the trimmed phone number goes to sendCode with type 1, unless it is
            // blank, in which case a toast is shown and nothing is sent.
            com.kp5000.Main.R.id.textView453 -> {
                val phoneNum = kp_login_phone_cet.text.toString()
                if (EmptyCheckUtils.isEmpty2(phoneNum.trim())) {
                    ToastUtils.showTextToast(getString(R.string.qingshurushoujihao))
                    return
                }
                mPresenter.sendCode(kp_login_phone_cet.text.toString().trim(), 1)

            }
            // Login: needs both a non-blank phone number and a non-blank code, checked in that
            // order, and the first missing one shows its toast.
            com.kp5000.Main.R.id.textView449 -> {
                val phoneNum = kp_login_phone_cet.text.toString()
                if (EmptyCheckUtils.isEmpty2(phoneNum.trim())) {
                    ToastUtils.showTextToast(getString(R.string.qingshurushoujihao))
                    return
                }
                val code = kp_login_password_cet.text.toString()
                if (EmptyCheckUtils.isEmpty2(code.trim())) {
                    ToastUtils.showTextToast(getString(R.string.qingshuruyanzhengma))
                    return
                }
                // Both values are trimmed again here before being sent.
                mPresenter.loginByPhoneCode(kp_login_phone_cet.text.toString().trim(), kp_login_password_cet.text.toString().trim())
            }

        }
    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy so it stops updating the view of a
        // destroyed activity.
        codeTimer?.cancel()
        codeTimer = null
        super.onDestroy()
    }

    // Callbacks from the countdown timer are ignored.
    override fun onPageChanged(position: Int) {

    }



}
