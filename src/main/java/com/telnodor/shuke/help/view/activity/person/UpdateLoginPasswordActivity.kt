/*
 * Lets the user prove control of their phone before a login password change: the phone and code
 * fields must both be filled before the submit view is enabled, and the code request only goes
 * ahead for a phone number that passes PhoneValidator. Sending a code and verifying it are both
 * handed to AccountSecurityPresenter. Its answers come back through the MineDataView callbacks.
 * dismissDialog starts the resend countdown, showNoData opens UpdateLoginPasswordSureActivity, and
 * showRefresh clears the code field and shows an error.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.ClearEditText
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.util.ResendCodeTimer
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.MineDataView
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.presenter.person.AccountSecurityPresenter

/**
 * 修改登录密码
 */

class UpdateLoginPasswordActivity : BaseActivity<MineDataView, AccountSecurityPresenter>(), MineDataView,
    View.OnClickListener {
    override fun initViewState(savedInstanceState: Bundle?) {
    }

    override fun createPresenter(): AccountSecurityPresenter {
        return AccountSecurityPresenter()
    }



    /**
     * Submit starts disabled because both inputs begin empty, and it stays disabled until the text
     * watchers enable it; the account line is left blank if no user info is stored.
     */
    override fun initData() {
        val submitButton = findViewById<TextView>(R.id.textView96)
        submitButton.setEnabled(false)
        findViewById<TextView>(R.id.textView).text = UserHelper.getUserInfo()?.accounts
    }

    override fun getEmptyView(): View? {
        return null
    }

    override fun initListener() {
        findViewById<TextView>(R.id.textView96).setOnClickListener(this)
        findViewById<TextView>(R.id.textView99).setOnClickListener(this)
        // 手机号输入框监听
        findViewById<ClearEditText>(R.id.clearEditText2).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Each watcher passes its own text plus the other field, so the submit state is
                // rechecked whichever field changes.
                updateSubmitButton(s!!, findViewById(R.id.clearEditText3))
            }
        })

        // 验证码输入框监听
        findViewById<ClearEditText>(R.id.clearEditText3).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateSubmitButton(s!!, findViewById(R.id.clearEditText2))
                // Typing any code clears the error text set by showRefresh.
                if(EmptyCheckUtils.isNotEmpty(s.toString())){
                    findViewById<TextView>(R.id.textView101).text = ""
                }
            }
        })

    }

    /**
     * Both texts must be non-empty; the order of the two arguments doesn't matter. For example,
     * phone "13800000000" with code "" disables submit, and adding "1234" enables it. Only
     * emptiness is checked here; the phone format is checked when a code is requested.
     */
    fun updateSubmitButton(s: Editable, editText: ClearEditText) {
        val isCodeValid = EmptyCheckUtils.isNotEmpty(s.toString())
        val isPhoneValid = EmptyCheckUtils.isNotEmpty(editText.getText().toString())
        val submitButton = findViewById<TextView>(R.id.textView96)

        if (isCodeValid && isPhoneValid) {
            submitButton.isEnabled = true
            findViewById<TextView>(R.id.textView96).setBackgroundResource(R.drawable.button_selector)
        } else {
            submitButton.isEnabled = false
            findViewById<TextView>(R.id.textView96).setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
        }
    }


    /**
     * 点击事件监听处理
     */
    override fun onClick(v: View?) {
        when(v?.id){
            com.kp5000.Main.R.id.textView96->{
                presenter.verifyPhone(findViewById<ClearEditText>(R.id.clearEditText2).text.toString().trim(),findViewById<ClearEditText>(R.id.clearEditText3).text.toString().trim())
            }
            com.kp5000.Main.R.id.textView99->{
                // A code is only requested while the label reads one of these two strings, so taps
                // are ignored whenever the label shows anything else.
                if (findViewById<TextView>(R.id.textView99).text.toString().trim()=="获取验证码"||findViewById<TextView>(R.id.textView99).text.toString().trim()=="重新获取") {
                    if (PhoneValidator.isValidPhone(findViewById<ClearEditText>(R.id.clearEditText2).text.toString().trim())) {
                        presenter.sendSmsCode(findViewById<ClearEditText>(R.id.clearEditText2).text.toString().trim())
                    } else {
                        ToastUtils.showTextToast(getString(R.string.qingshuruzhengquedeshoujihao))
                    }
                }
            }
        }
    }


    private var countDownTimer: ResendCodeTimer? = null

    /**
     * 启动倒计时
     */
    private fun startCountDown() {
        val tvCodeBtn = findViewById<TextView>(R.id.textView99)
        // 60000 ms total with 1000 ms ticks gives a 60-second countdown shown on the resend label.
        countDownTimer = ResendCodeTimer(60000, 1000, tvCodeBtn)
        countDownTimer?.start()
    }

    override fun onDestroy() {
        // Stops the countdown so it doesn't keep running against this screen after it is
        // destroyed.
        super.onDestroy()
        // 取消倒计时
        countDownTimer?.cancel()
    }

    /**
     * The empty-data callback is used as the success signal and moves on to the next step.
     */
    override fun showNoData() {
        UpdateLoginPasswordSureActivity.start(this)
    }
    /**
     * Every time this callback fires, a new 60-second countdown starts on the resend label.
     */
    override fun dismissDialog() {
        startCountDown()
    }
    /**
     * Failure path: the wrong code is wiped and the error text is shown, which also disables
     * submit through the code field's watcher.
     */
    override fun showRefresh() {
        super.showRefresh()
        findViewById<ClearEditText>(R.id.clearEditText3).setText("")
        findViewById<TextView>(R.id.textView101).text = "验证码错误"
    }

    override fun getLayoutId(): Int {
        return R.layout.person_update_login_passowr_layout
    }
    companion object {
        val launcher get() = this
        fun start(context: Context) {
            val intent = Intent(context, UpdateLoginPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onEvent(resultData: ResultData<*>?) {

    }

    override fun onCustomToolbarInit(toolbarView: View?) {
        super.onCustomToolbarInit(toolbarView)
        val titleTv = toolbarView?.findViewById<TextView>(com.kp5000.Main.R.id.toolbar_title)
        val userInfo = UserHelper.getUserInfo()

        // The "set password" title is shown only when user info exists and set_password is 0; a
        // missing user falls through to the "change password" title.
        if (userInfo != null && userInfo.set_password == 0) {
            titleTv?.text = getString(R.string.shezhidenglumima)
        } else {
            titleTv?.text = getString(R.string.xiugaidenglumima)
        }
    }

}
