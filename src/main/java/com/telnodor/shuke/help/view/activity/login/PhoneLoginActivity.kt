/*
 * Lets the user enter a phone number and enables the send button only when the number is non-empty
 * and passes PhoneValidator. A click asks PhoneLoginPresenter to send a code to the trimmed
 * number. When refreshData() is called, the screen moves on to PhoneLoginCodeActivity with that
 * same trimmed number, and a "phone" extra from start() can pre-fill the field.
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
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.mvp.HomeListView
import com.telnodor.shuke.help.presenter.login.PhoneLoginPresenter
import com.telnodor.shuke.help.util.PhoneValidator
import kotlinx.android.synthetic.main.login_phone_login_layout.*

/**
 * 手机号登录界面
 */
class PhoneLoginActivity : BaseActivity<HomeListView, PhoneLoginPresenter>(),
    View.OnClickListener, HomeListView {
    companion object {
        fun start(context: Context, phone: String) {
            context.startActivity(Intent(context, PhoneLoginActivity::class.java).also { intent ->
                intent.putExtra("phone",phone)
            })
        }
    }

    override fun createPresenter(): PhoneLoginPresenter {
        return PhoneLoginPresenter()
    }

    override fun onEventMessage(message: ResultData<*>?) {
    }

    override fun getLoadingView(): View? {
        return null
    }



    override fun initSavedState(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int
        = R.layout.login_phone_login_layout

    override fun initData() {
        // The button starts disabled and stays so until the watcher sees a valid number.
        textView32.isEnabled = false
    }

    override fun initListener() {
        textView32.setOnClickListener(this)
        editTextPhone1.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateButtonState(s!!)
            }
        })
        val stringExtra = "${intent.getStringExtra("phone")}"
        if (EmptyCheckUtils.isNotEmpty(stringExtra)) {
            // The field is filled after the watcher is attached, so setText runs updateButtonState
            // and a valid pre-filled number enables the button at once.
            editTextPhone1.setText(stringExtra)
        }
    }

    fun updateButtonState(s: Editable) {
        // Both checks must pass; an empty field, or one that PhoneValidator rejects, gets the
        // disabled background.
        if (EmptyCheckUtils.isNotEmpty(s.toString()) && PhoneValidator.isValid(s.toString())) {
            textView32.isEnabled = true
            textView32.setBackgroundResource(R.drawable.button_selector)
        } else {
            textView32.isEnabled = false
            textView32.setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
        }
    }

    override fun onClick(v: View?) {
        // Only textView32 is handled; every other id falls into the empty branch.
        when (v!!.id) {
            textView32.id -> {
                presenter.sendPhoneCode(editTextPhone1.text.toString().trim())
            }
            else -> {}
        }
    }

    override fun refreshData() {
        // Reads the field again, trimmed as in onClick, so the next screen gets the number the
        // code was sent to unless the field was edited in between.
        PhoneLoginCodeActivity.start(this,editTextPhone1.text.toString().trim())
    }
}
