/*
 * First screen of signing in with another account: it collects a phone number and asks
 * CodeLoginPresenter to send a verification code for it. The submit button starts disabled, and a
 * text watcher enables it only while the field holds a number that PhoneValidator accepts. After
 * the click, showFailure is the callback that moves on, opening OtherAccountLoginCodeActivity with
 * the same trimmed number.
 */
package com.telnodor.shuke.help.view.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.mvp.DetailView
import com.telnodor.shuke.help.presenter.login.CodeLoginPresenter
import kotlinx.android.synthetic.main.login_other_account_login_activity.*

/**
 * 其他账号登录：输入手机号并获取验证码
 */
class OtherAccountLoginActivity : BaseActivity<DetailView, CodeLoginPresenter>(), DetailView, View.OnClickListener {

    override fun getLayoutRes() = R.layout.login_other_account_login_activity
    override fun getCustomToolbar(): View? = null
    override fun initSavedState(bundle: Bundle?) {}

    override fun getTitleRes() = R.string.other_account_login

    override fun createPresenter() = CodeLoginPresenter()

    override fun initData() {
        // Disabled up front so the button stays off until the watcher has seen a valid number.
        textView32.isEnabled = false
    }

    override fun initListener() {
        textView32.setOnClickListener(this)
        editTextPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // The !! assumes a non-null Editable; the state is re-evaluated on every edit.
                updateLoginButtonState(editable!!)
            }
        })
    }

    fun updateLoginButtonState(editable: Editable) {
        // Both checks use the untrimmed text, while the click handler and showFailure pass on the
        // trimmed value.
        if (EmptyCheckUtils.isNotEmpty(editable.toString()) && PhoneValidator.isValid(editable.toString())) {
            textView32.isEnabled = true
            findViewById<TextView>(R.id.textView32).setBackgroundResource(R.drawable.button_selector)
        } else {
            textView32.isEnabled = false
            findViewById<TextView>(R.id.textView32).setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            textView32.id -> {
                presenter.sendCode(editTextPhone.text.toString().trim())
            }
        }
    }

    override fun showFailure() {
        // Reads the field again when the callback runs, so the number passed on is whatever the
        // field holds at that moment.
        OtherAccountLoginCodeActivity.start(this, editTextPhone.text.toString().trim())
    }

    override fun injectComponent(event: ResultData<*>?) {

    }

    companion object Launcher {
        /**
         * Returns the companion object itself.
         */
        val launcher get() = this
        fun start(context: Context) {
            val intent = Intent(context, OtherAccountLoginActivity::class.java)
            context.startActivity(intent)
        }
    }
}
