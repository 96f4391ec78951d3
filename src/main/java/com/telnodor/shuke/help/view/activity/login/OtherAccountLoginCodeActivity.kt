/*
 * Collects a verification code for the phone number passed in the launch intent. It then either
 * logs in by phone code through CodeLoginPresenter or, in binding mode, passes the phone and code
 * to PlatformAuthBindManager along with ShareSDK's Wechat platform. The mode is held in a
 * companion-level loginType, which start() or setLoginType() set; the title and the click branch
 * both read it. A ResendLabelTimer runs on the resend label from initListener onward, restarts on
 * showFailure(), and is cancelled on destroy.
 */
package com.telnodor.shuke.help.view.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.listener.MapListener
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.mvp.DetailView
import com.telnodor.shuke.help.presenter.login.CodeLoginPresenter
import com.telnodor.shuke.help.map.SessionHolder
import com.telnodor.shuke.help.util.PlatformAuthBindManager
import com.telnodor.shuke.help.util.ResendLabelTimer
import kotlinx.android.synthetic.main.login_other_account_login_code_activity.*

class OtherAccountLoginCodeActivity : BaseActivity<DetailView, CodeLoginPresenter>(),
    DetailView, View.OnClickListener,MapListener {
    companion object {
        // 1: opened from phone binding, 0: opened from other account login
        private var loginType = 0
        /**
         * Picks the mode from the caller's class before launching: a BindPhoneActivity caller
         * gives 1 and an OtherAccountLoginActivity caller gives 0. The phone travels as the
         * "phone" extra, which initData reads back.
         */
        fun start(context: Context, phone: String) {
            if (context is BindPhoneActivity) {
                loginType = 1
            }else if (context is OtherAccountLoginActivity){
                loginType = 0
            }
            context.startActivity(
                Intent(context, OtherAccountLoginCodeActivity::class.java).apply {
                    putExtra("phone",phone)
                }
            )
        }

        /**
         * start() only changes the mode for those two callers, so any other caller has to set the
         * mode here before the confirm button is clicked.
         */
        fun setLoginType(type: Int) {
            this.loginType = type
        }
    }

    override fun onEventMessage(message: ResultData<*>?) {

    }

    override fun getTitleRes(): Int {
        // Any value other than 1, including 0, shows the other-account title.
        return if (loginType == 1) R.string.shoujihaobangding else R.string.other_account_login
    }

    override fun getLoadingView(): View? {
        return null
    }

    override fun getLayoutId(): Int
        = R.layout.login_other_account_login_code_activity
    private lateinit var phone: String

    override fun initSavedState(savedInstanceState: Bundle?) {
        // Registers this activity, a MapListener, as the delegate of the shared session; the safe
        // call skips registration when getOrCreate() returns null.
        SessionHolder.getOrCreate()?.setDelegate(this)
    }

    private var countDownTimer: ResendLabelTimer? = null
    // A failed request restarts the countdown from the full 60000 value used in startCountDown.
    override fun showFailure() {
        startCountDown()
    }

    override fun createPresenter(): CodeLoginPresenter {
        return  CodeLoginPresenter()
    }

    override fun initData() {
         // The string template always yields a non-null String, so the lateinit phone is
         // initialised even when the extra is absent.
         phone ="${intent.getStringExtra("phone")}"

    }

    override fun initListener() {
        textView32.setOnClickListener(this)
        again_get_code.setOnClickListener(this)
        editTextCode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateButtonState(s!!)
            }
        })
        editTextCode.requestFocus()
        // The button starts disabled because the code field starts empty; only the watcher below
        // re-enables it.
        textView32.isEnabled = false
        // The countdown starts as soon as the screen opens, so resending has to wait for the first
        // countdown to end.
        startCountDown()
    }

    fun updateButtonState(s: Editable) {
        // Any non-empty text, even a single character, enables the button; the code's length is
        // not checked here.
        if (EmptyCheckUtils.isNotEmpty(s.toString())) {
            textView32.isEnabled = true
            textView32.setBackgroundResource(R.drawable.button_selector)
        } else {
            textView32.isEnabled = false
            textView32.setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            textView32?.id -> {
                when (loginType) {
                    0 -> {
                        presenter.loginByPhoneCode(
                            phone,
                            editTextCode.text.toString().trim()
                        )
                    }

                    1 -> {
                        // Loading is shown explicitly here because this path goes through
                        // PlatformAuthBindManager rather than a presenter request.
                        presenter.showLoading()
                        val wechat = ShareSDK.getPlatform(Wechat.NAME)
                        PlatformAuthBindManager.obtain(this)
                            .authorize(
                                wechat,
                                phone,
                                editTextCode.text.toString().trim()
                            )
                    }

                    else -> {
                        // Any loginType other than 0 or 1 falls back to the same phone-code login
                        // as 0.
                        presenter.loginByPhoneCode(
                            phone,
                            editTextCode.text.toString().trim()
                        )


                    }
                }
            }
            again_get_code?.id -> {
                // Resend only once the countdown has finished
                if (again_get_code.text.toString()
                        .trim() == getString(R.string.chongxinhuoqu)
                ) {
                    // Reads the extra again rather than the phone field, so when the extra is
                    // missing nothing is sent instead of the text "null".
                    val stringExtra = intent.getStringExtra("phone")
                    if (stringExtra != null) presenter.sendCode(stringExtra)
                }
            }
        }
    }

    private fun startCountDown() {
        // Cancelling the old timer first means only one timer drives the label when showFailure()
        // restarts the countdown.
        countDownTimer?.cancel()
        countDownTimer = ResendLabelTimer(60000, 1000, again_get_code)
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

}
