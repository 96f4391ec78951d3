/*
 * Validates a new phone number and a password, then passes the password to
 * PasswordResetPresenter.resetPassword while the presenter's dialog is shown. The screen needs no
 * extras, so start() only builds the Intent. When the view callback showLoading runs, the dialog
 * is dismissed, KpGetCodeActivity is opened, and this screen finishes.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract2.PageLoadingView
import com.telnodor.shuke.help.presenter.person.PasswordResetPresenter

class KpChangePhoneActivity : BaseActivity<PageLoadingView, PasswordResetPresenter>(), PageLoadingView,
    View.OnClickListener {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, KpChangePhoneActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createPresenter() = PasswordResetPresenter()

    override fun initData() {
        initTitle("修改手机号","")
    }

    override fun onPreCreate(savedInstanceState: Bundle?) {
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_changephone
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
    }

    override fun onEvent(result: ResultData<*>) {
    }

    override fun getTitleBar(): View? = null

    override fun showLoading() {
        getPresenter().dismissDialog()

        // The next screen starts first and then this one is removed from the back stack, so
        // pressing Back there does not return here. The argument 4 is passed through as given.
        KpGetCodeActivity.start(this,4)
        finish()
    }

    override fun hideLoading() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvSubmit -> {
                // The phone is checked before the password. Both are trimmed, so whitespace-only
                // input is rejected with a toast and nothing is sent.
                val s = findViewById<EditText>(R.id.etPhone).text.toString().trim()
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                val s2 = findViewById<EditText>(R.id.etPwd).text.toString().trim()
                if (TextUtils.isEmpty(s2)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show()
                    return
                }

                getPresenter().showLoading()
                // Only the password value goes to the presenter here.
                getPresenter().resetPassword(s2)
            }
        }
    }
}
