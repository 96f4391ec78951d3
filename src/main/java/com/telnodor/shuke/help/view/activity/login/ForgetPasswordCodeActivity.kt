/*
 * Second step of password recovery, driven by the phone number passed in the "phone" extra. On
 * open it starts a resend countdown on again_get_code and asks PhoneVerifyPresenter for a code.
 * The next button enables as soon as any code is typed, and tapping it sends the phone and trimmed
 * code to verifyPhone. The presenter answers through ContentView callbacks: showEmpty moves on to
 * ForgetPasswordResetActivity, and showRetry restarts the countdown. The timer is kept in a field
 * so that a restart or onDestroy can cancel it.
 */
package com.telnodor.shuke.help.view.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.ResendLabelTimer
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.mvp.ContentView
import com.telnodor.shuke.help.presenter.login.PhoneVerifyPresenter
import kotlinx.android.synthetic.main.login_forget_password_code_layout.*

class ForgetPasswordCodeActivity : BaseActivity<ContentView, PhoneVerifyPresenter>(),
    ContentView,
    View.OnClickListener {

    // On success the phone and the code as currently typed are forwarded, so the reset screen
    // receives both.
    override fun showEmpty() {
        ForgetPasswordResetActivity.start(
            this,
            intent.getStringExtra("phone") as String,
            editTextCode.text.toString().trim()
        )
    }

    override fun showRetry() {
        startCountdown()
    }

    override fun createPresenter(): PhoneVerifyPresenter {
        return PhoneVerifyPresenter()
    }

    companion object Launcher {
        /**
         * Callers must supply the phone. Every read casts getStringExtra to String, and a missing
         * extra yields null, which makes that cast throw.
         */
        fun startWithPhone(context: Context, phone: String) {
            val intent = Intent(context, ForgetPasswordCodeActivity::class.java)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }

    override fun onPrepareCreate(bundle: Bundle?) {

    }

    override fun getTitleRes(): Int {
        return R.string.forget_password
    }

    override fun getLayoutRes(): Int {
        return R.layout.login_forget_password_code_layout
    }

    override fun getToolbarView(): View? {
        return null
    }

    // Holds the running timer so a new countdown can replace it and onDestroy can stop it.
    private var countDownTimer: ResendLabelTimer? = null
    override fun initData() {
        editTextCode.requestFocus()
        textView32.isEnabled = false
        // The countdown is started before the request goes out, so the resend label is already in
        // its timed state.
        startCountdown()
        presenter.requestVerifyCode(intent.getStringExtra("phone") as String)

    }

    private fun startCountdown() {
        // Cancelling first stops two timers from updating again_get_code at once. The arguments
        // 60000 ms total with 1000 ms steps give 60 ticks.
        countDownTimer?.cancel()
        countDownTimer = ResendLabelTimer(60000, 1000, again_get_code).also {
            it.start()
        }
    }

    override fun initListener() {
        textView32.setOnClickListener(this)
        again_get_code.setOnClickListener(this)
        editTextCode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateNextButtonState(s!!)
            }
        })

    }

    fun updateNextButtonState(s: Editable) {
        // Any non-empty text enables the button, with no check on length or format.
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
            com.kp5000.Main.R.id.textView32 -> {
                // The trimmed text is checked again because the watcher tests untrimmed text. A
                // code of only spaces enables the button but is caught here.
                if (EmptyCheckUtils.isEmpty2(
                        editTextCode.text.toString().trim()
                    )
                ) {
                    ToastUtils.showResToast(R.string.qingshuruyanzhengma)
                } else {
                    presenter.verifyPhone(
                        intent.getStringExtra("phone") as String,
                        editTextCode.text.toString().trim()
                    )
                }
            }
            com.kp5000.Main.R.id.again_get_code -> {
                // The label's own text decides whether a resend is allowed. A request is made only
                // when it equals the chongxinhuoqu string, and any other label text leaves the
                // click ignored.
                if (again_get_code.text.toString().trim() == getString(R.string.chongxinhuoqu)) {
                    presenter.requestVerifyCode(intent.getStringExtra("phone") as String)
                }
            }
        }
    }

    override fun onEvent(event: ResultData<*>?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it no longer ticks against this activity's views after destruction.
        countDownTimer?.cancel()
    }
}
