/*
 * Shows a screen where the user types an SMS code for the phone number passed in by start, then
 * logs in through PhoneLoginPresenter. The number travels as the "phone" intent extra. initData
 * masks it for the prompt, and onClick reads it again for both the login and the resend requests.
 * A ResendLabelTimer bound to textView35 is started from initListener and refreshData and
 * cancelled in onDestroy. textView35 only asks for a new code while its label equals
 * R.string.chongxinhuoqu.
 */
package com.telnodor.shuke.help.view.activity.login

import android.annotation.SuppressLint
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
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.mvp.HomeListView
import com.telnodor.shuke.help.presenter.login.PhoneLoginPresenter
import kotlinx.android.synthetic.main.login_phone_login_code_layout.*

class PhoneLoginCodeActivity : BaseActivity<HomeListView, PhoneLoginPresenter>(), View.OnClickListener,
    HomeListView {

    // Assigned only by startCountDownTimer; onDestroy calls cancel on it, so one of the starting
    // paths must have run before the activity is destroyed.
    private lateinit var countDownTimer: ResendLabelTimer

    private fun startCountDownTimer() {
        // Built from 60000, 1000 and textView35; each call creates a new timer and overwrites the
        // field, so onDestroy cancels only the latest one.
        countDownTimer = ResendLabelTimer(60000, 1000, textView35)
        countDownTimer.start()

    }

    override fun refreshData() {
        startCountDownTimer()
    }

    override fun createPresenter(): PhoneLoginPresenter {
        return PhoneLoginPresenter()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val phone = intent.getStringExtra("phone")
        // The prompt is the two string resources with the masked number between them, using the
        // same extra that start writes.
        textView33.text = getString(R.string.has_been_send_to) + StringUtils2.maskPhone(phone) + getString(R.string.send_verification_code)
    }

    override fun initListener() {
        startCountDownTimer()
        editTextPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // Runs after every edit so the submit control always matches the current field
                // contents.
                updateSubmitButton(editable!!)
            }
        })

        textView32.setOnClickListener(this)
        textView35.setOnClickListener(this)//重新发送验证码
        editTextPhone.requestFocus()
        // Starts disabled because the field is empty; updateSubmitButton enables it once text is
        // typed.
        textView32.isEnabled = false
    }

    override fun onEventReceived(resultData: ResultData<*>?) {

    }

    fun updateSubmitButton(s: Editable) {
        // Enabled state and background are switched together, so the button's look always matches
        // whether taps on it are accepted.
        if (EmptyCheckUtils.isNotEmpty(s.toString())) {
            textView32.isEnabled = true
            textView32.setBackgroundResource(R.drawable.button_selector)
        } else {
            textView32.isEnabled = false
            textView32.setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
        }
    }


    override fun onCreateExtra(bundle: Bundle?) {

    }

    override fun onClick(view: View?) {
        val id = view?.id
        when {
            id == textView32.id -> {
                // If the extra is missing, let skips the call and the tap does nothing; the typed
                // code is trimmed before it is sent.
                intent.getStringExtra("phone")?.let {
                    val phone: String = it
                    getPresenter().loginWithCode(phone, editTextPhone.text.toString().trim())
                }
            }
            id == textView35.id -> {
                val code = textView35.text.toString()
                // A resend happens only when the trimmed label equals R.string.chongxinhuoqu; taps
                // while it shows any other text are ignored.
                if (code.trim() == getString(R.string.chongxinhuoqu)) {
                    intent.getStringExtra("phone")?.let {
                        val phone: String = it
                        getPresenter().sendPhoneCode(phone)
                    }
                }

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.login_phone_login_code_layout
    }

    override fun getRefreshView(): View? {
        return null
    }

    companion object {
        /**
         * Writes the same "phone" key that initData and onClick read back.
         */
        fun start(context: Context, phone: String) {
            val intent = Intent(context, PhoneLoginCodeActivity::class.java)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }
}
