/*
 * Asks for a phone number and enables the next button only while the text passes PhoneValidator.
 * Tapping the button passes the trimmed number to SendCodePresenter.sendSmsCode. The presenter
 * reports back through NetworkErrorView, and its showNetworkError callback opens
 * OtherAccountLoginCodeActivity with the same trimmed number.
 */
package com.telnodor.shuke.help.view.activity.login

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.mvp.NetworkErrorView
import com.telnodor.shuke.help.presenter.login.SendCodePresenter
import kotlinx.android.synthetic.main.login_bind_phone_activity.*

class BindPhoneActivity : BaseActivity<NetworkErrorView, SendCodePresenter>(), NetworkErrorView,
    View.OnClickListener {

    override fun onPrepareCreate(bundle: Bundle?) {

    }

    override fun getLayoutRes(): Int {
        return R.layout.login_bind_phone_activity
    }

    override fun getToolbarView(): View? {
        return null
    }


    override fun createPresenter(): SendCodePresenter {
        return SendCodePresenter()
    }

    override fun initData() {
        // The button stays disabled until the text watcher sees a valid number.
        textView32.isEnabled = false
    }

    // Reads the field again at callback time, so the number passed on is whatever the field holds
    // when the presenter responds.
    override fun showNetworkError() {
        OtherAccountLoginCodeActivity.start(this, editTextPhone1.text.toString().trim())
    }

    override fun initListener() {
        textView32.setOnClickListener(this)
        editTextPhone1.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateNextButtonState(s!!)
            }
        })
    }

    // The background is swapped along with the enabled flag so the look matches the state. Because
    // && short-circuits, empty text fails the first check and PhoneValidator is not called.
    fun updateNextButtonState(s: Editable) {
        if (EmptyCheckUtils.isNotEmpty(s.toString()) && PhoneValidator.isPhoneNumber(s.toString())) {
            textView32.isEnabled = true
            textView32.setBackgroundResource(R.drawable.button_selector)
        } else {
            textView32.isEnabled = false
            textView32.setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
        }
    }

    override fun onClick(v: View?) {
        // Only textView32 registers this listener, so its id is the only case handled. Validation
        // uses the raw text, while the number sent is trimmed.
        when (v!!.id) {
            textView32.id -> {
                presenter.sendSmsCode(editTextPhone1.text.toString().trim())
            }
        }
    }

    override fun onEvent(event: ResultData<*>?) {

    }
}
