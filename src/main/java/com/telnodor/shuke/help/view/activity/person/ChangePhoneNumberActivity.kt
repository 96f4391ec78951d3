/*
 * Lets the user enter a new phone number and an SMS code, request the code, and submit both
 * through AccountSecurityPresenter. The presenter's view callbacks are reused for this flow. When
 * it calls dismissDialog, a 60-second resend countdown starts. showNoData opens
 * ChangePhoneNumberSureActivity, and showRefresh clears the code and shows an error. The submit
 * button stays enabled only while both fields hold text, which each field's watcher re-checks. The
 * countdown timer lives in a field and is cancelled in onDestroy.
 */
package com.telnodor.shuke.help.view.activity.person

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.ClearEditText
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.util.ResendCodeTimer
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.MineDataView
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.presenter.person.AccountSecurityPresenter
import kotlinx.android.synthetic.main.person_change_phone_number_layout.*

class ChangePhoneNumberActivity : BaseActivity<MineDataView, AccountSecurityPresenter>(),
    MineDataView, View.OnClickListener {
    // Stays null until the first countdown starts, and each new countdown replaces it.
    private var countDownTimer: ResendCodeTimer ?= null

    override fun initParams(bundle: Bundle?) {
    }

    override fun handleEvent(resultData: ResultData<*>?) {

    }

    override fun getTitleRes(): Int {
        return R.string.genghuanshoujihao
    }

    override fun createPresenter(): AccountSecurityPresenter {
        return AccountSecurityPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.person_change_phone_number_layout
    }

    override fun showNoData() {
       // This no-data callback does not show an empty state; it moves on to the confirmation
       // screen.
       ChangePhoneNumberSureActivity.start(this)
    }

    override fun dismissDialog() {
        // Closing the dialog is what starts the resend countdown here.
        startCountDown()
    }

    private fun startCountDown() {
        // 60000 ms in 1000 ms steps gives 60 ticks, and textView99 is passed to the timer.
        countDownTimer = ResendCodeTimer(60000, 1000, textView99)
        countDownTimer!!.start()
    }

    override fun getEmptyView(): View? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Both fields are empty at launch, so the button starts disabled until the watchers see
        // text in both.
        textView100.isEnabled = false

        clearEditText3.setHint(resources.getString(R.string.yanzhengma))

        // When there is no stored user info, formatPhone receives null.
        textView92.text = "当前绑定手机号：${StringUtils2.formatPhone(UserHelper.getUserInfo()?.cellphone)}"
    }

    override fun initListener() {
        textView99.setOnClickListener(this)
        textView100.setOnClickListener(this)


        clearEditText2.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Each watcher checks its own text together with the other field, so typing in
                // either order ends in the same button state.
                updateSubmitButton(s!!, clearEditText3)

            }
        })

        clearEditText3.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateSubmitButton(s!!, clearEditText2)
                // Typing a new code clears the error label that showRefresh sets.
                if (EmptyCheckUtils.isNotEmpty(s.toString())) {
                    textView101.setText("")
                }
            }
        })
    }

    // For example, a phone entered with an empty code leaves the button disabled with the
    // non-enabled background. Once both are non-empty, it is enabled with button_selector. Only
    // emptiness is checked here.
    fun updateSubmitButton(s: Editable, otherEditText: ClearEditText) {
        if (EmptyCheckUtils.isNotEmpty(s.toString()) && EmptyCheckUtils.isNotEmpty(otherEditText.text.toString())) {
            textView100.isEnabled = true
            textView100.setBackgroundResource(R.drawable.button_selector)
        } else {
            textView100.isEnabled = false
            textView100.setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textView99 -> {
                // A code is only requested while the button is not counting down
                val btString = textView99.text.toString().trim()
                // Any label other than these two exact trimmed texts makes the click do nothing.
                // The phone number is validated only at this point.
                if (btString == "获取验证码" || textView99.text.toString().trim() == "重新获取") {
                    val phoneNo = clearEditText2.text.toString().trim()
                    if (PhoneValidator.isPhoneNumber(phoneNo)) {
                        mPresenter.sendSmsCode(phoneNo)
                    } else {
                        ToastUtils.showTextToast(getString(R.string.qingshuruzhengquedeshoujihao))
                    }
                }
            }
            R.id.textView100 -> {
                // Sends both trimmed fields without validating the phone number again.
                mPresenter.verifyPhone(
                    clearEditText2.text.toString().trim(),
                    clearEditText3.text.toString().trim())
            }
        }
    }

    override fun showRefresh() {
        super.showRefresh()
        // Clearing the code fires its watcher, which disables the submit button until a new code
        // is typed.
        clearEditText3.setText("")
        textView101.text = "验证码错误"
    }


    companion object {
        val launcher get() = this
        fun start(context: Context) {
            val intent = Intent(context, ChangePhoneNumberActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call is needed because the timer exists only once a countdown has started.
        countDownTimer?.cancel()
    }
}
