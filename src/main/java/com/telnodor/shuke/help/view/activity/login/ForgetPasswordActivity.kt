/*
 * First step of password recovery, where a phone number is entered. A text watcher enables
 * textView32 only while the number is non-empty and accepted by PhoneValidator. A click then
 * passes the trimmed number straight to ForgetPasswordCodeActivity.startWithPhone, which carries
 * it on as an intent extra.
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
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.mvp.ContentView
import com.telnodor.shuke.help.presenter.login.SignUpPresenter
import kotlinx.android.synthetic.main.login_forget_password_layout.*

class ForgetPasswordActivity : BaseActivity<ContentView, SignUpPresenter>(), ContentView,
    View.OnClickListener {

    override fun createPresenter(): SignUpPresenter {
        return SignUpPresenter()
    }

    companion object Launcher {
        /**
         * Opens the screen with no extras, because the phone number is typed in here.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ForgetPasswordActivity::class.java))
        }
    }

    override fun onPrepareCreate(bundle: Bundle?) {

    }

    override fun getTitleRes(): Int {
        return R.string.forget_password
    }

    override fun getLayoutRes(): Int {
        return R.layout.login_forget_password_layout
    }

    override fun getToolbarView(): View? {
        return null
    }

    override fun initData() {
        // The button starts disabled so nothing can be submitted before valid input arrives.
        textView32.isEnabled = false
    }

    override fun initListener() {
        textView32.setOnClickListener(this)
        editTextPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateNextButtonState(s!!)
            }
        })
    }

    // Example: an empty field fails the isNotEmpty check, so PhoneValidator is not consulted and
    // the disabled background is applied. A number the validator accepts enables the button and
    // switches to button_selector.
    fun updateNextButtonState(s: Editable) {
        if (EmptyCheckUtils.isNotEmpty(s.toString()) && PhoneValidator.isPhoneNumber(s.toString())) {
            textView32.isEnabled = true
            textView32.setBackgroundResource(R.drawable.button_selector)
        } else {
            textView32.isEnabled = false
            textView32.setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
        }
    }


    // The view is not checked, because in this file only textView32 registers this listener. Any
    // click here therefore means the next button was tapped.
    override fun onClick(v: View?) {
        ForgetPasswordCodeActivity.startWithPhone(this, editTextPhone.text.toString().trim())
    }

    override fun onEvent(event: ResultData<*>?) {
    }
}
