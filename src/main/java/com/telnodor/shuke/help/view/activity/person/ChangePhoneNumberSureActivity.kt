/*
 * Runs the second step of changing the account phone number: it shows the current number, takes a
 * new number and an SMS code, and passes them to AccountSecurityPresenter. Two text watchers keep
 * the submit button enabled only while both fields hold text. Tapping the textView99 label asks
 * the presenter for a code, and the submit button asks it to change the number. The presenter's
 * callbacks then drive the screen: dismissDialog starts the resend countdown, showRefresh marks
 * the code as wrong, and saveSuccess closes this screen and ChangePhoneNumberActivity. The only
 * state held is the countdown timer, which onDestroy cancels.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.ClearEditText
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract2.MineDataView
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.presenter.person.AccountSecurityPresenter
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.util.ResendCodeTimer
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper

/**
 * 更换手机号（验证码确认）
 */
class ChangePhoneNumberSureActivity : BaseActivity<MineDataView, AccountSecurityPresenter>(),
    MineDataView, View.OnClickListener {
    override fun injectComponent(result: ResultData<*>) {
    }

    override fun createPresenter() = AccountSecurityPresenter()
    override fun getTitleRes() = R.string.genghuanshoujihao

    /**
     * Stays null until the first countdown starts, so the cancel in onDestroy uses a safe call.
     */
    private var countDownTimer: ResendCodeTimer? = null

    /**
     * 60000 ms ticking every 1000 ms gives sixty one-second steps on the textView99 label, and
     * onClick only sends a code while that label shows one of its two idle texts.
     */
    private fun startCountdown() {
        countDownTimer = ResendCodeTimer(
            60000L, 1000L, findViewById(R.id.textView99)
        ).also {
            it.start()
        }
    }

    override fun initData() {
        val userInfo = UserHelper.getUserInfo()
        // If there is no stored user info, the value is null and the TextView shows nothing.
        findViewById<TextView>(R.id.person_change_phone_current_tv).text =
            userInfo?.cellphone
    }

    override fun initListener() {

        findViewById<TextView>(R.id.textView99).setOnClickListener(this)
        findViewById<TextView>(R.id.textView96).setOnClickListener(this)

        // Each watcher passes its own text plus the other field, so the button reflects both
        // fields whichever one changed.
        findViewById<ClearEditText>(R.id.clearEditText2).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                updateSubmitButton(editable!!, findViewById(R.id.clearEditText3))
            }
        })

        findViewById<ClearEditText>(R.id.clearEditText3).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                updateSubmitButton(editable!!, findViewById(R.id.clearEditText2))
            }
        })
    }

    /**
     * Enabled only when both fields are non-empty. For example, a typed number with a blank code
     * leaves the button disabled with the non-enabled background.
     */
    fun updateSubmitButton(editable: Editable, editText2: ClearEditText) {
        val allFilled =
            EmptyCheckUtils.isNotEmpty(editable.toString()) && EmptyCheckUtils.isNotEmpty(editText2.text.toString())

        findViewById<TextView>(R.id.textView96).isEnabled =
            allFilled

        if (allFilled) findViewById<TextView>(R.id.textView96).setBackgroundResource(R.drawable.button_selector)
        else            findViewById<TextView>(R.id.textView96).setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangePhoneNumberSureActivity::class.java))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textView99 -> {
                val text = findViewById<TextView>(R.id.textView99).text.toString()
                // 仅在按钮显示可获取状态（非倒计时中）时发送验证码
                if (text.trim()=="获取验证码"||text.trim()=="重新获取") {

                    val text1 = findViewById<ClearEditText>(R.id.clearEditText2).text.toString()
                    // The number is trimmed both before it is validated and before it is sent, so
                    // spaces around a valid number do not cause a rejection.
                    if (PhoneValidator.isValidPhone(text1.trim())) {
                        val toString =
                            findViewById<ClearEditText>(R.id.clearEditText2).text.toString()
                        mPresenter.sendSmsCode(toString.trim())
                    } else {
                        ToastUtils.showTextToast(getString(R.string.qingshuruzhengquedeshoujihao))
                    }


                }
            }

            // Only the number is validated here, because the button can only be tapped once
            // updateSubmitButton has seen a non-empty code.
            R.id.textView96 -> {

                val text1 = findViewById<ClearEditText>(R.id.clearEditText2).text.toString()
                if (PhoneValidator.isValidPhone(text1.trim())) {

                    mPresenter.changePhoneNumber(findViewById<ClearEditText>(R.id.clearEditText2).text.toString().trim(),
                        findViewById<ClearEditText>(R.id.clearEditText3).text.toString()
                        .trim())
                } else {
                    ToastUtils.showResToast(R.string.qingshuruzhengquedeshoujihao)
                }

            }
            else -> {}
        }
    }

    override fun getLayoutResId() = R.layout.person_change_phone_number_suer_layout

    override fun initBundle(bundle: Bundle?) {
    }

    override fun getCustomToolbar(): android.view.View? {
        return null
    }

    /**
     * Cancelling the timer stops it from updating the label after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }


    override fun saveSuccess() {
        super.saveSuccess()
        ToastUtils.showSuccessToast(getString(R.string.xiugaichenggong))
        // Finishing both screens by class means the user does not land back on the first step
        // after a successful change.
        AppActivityStack.finishActivityByClass(ChangePhoneNumberSureActivity::class.java)
        AppActivityStack.finishActivityByClass(ChangePhoneNumberActivity::class.java)
    }

    /**
     * Clearing the code field fires its watcher, which disables the submit button until a new code
     * is typed.
     */
    override fun showRefresh() {
        super.showRefresh()
        findViewById<TextView>(R.id.textView101).text = "验证码错误"
        findViewById<ClearEditText>(R.id.clearEditText3).setText("")
    }

    override fun dismissDialog() {
        // Each call replaces countDownTimer with a fresh 60-second timer.
        startCountdown()
    }

}
