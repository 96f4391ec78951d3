/*
 * Final step of a password reset: the user types a new password twice, and the screen sends it to
 * RegisterPresenter.register2 together with the phone number and code carried in the launching
 * Intent. The confirm field's watcher toggles the submit button, and the click handler checks both
 * fields before submitting. showLoading is overridden to show a toast and close this screen along
 * with ForgetPasswordCodeActivity and ForgetPasswordActivity. Launcher.start is the entry point
 * that puts in the phone and code extras that the click handler later reads.
 */
package com.telnodor.shuke.help.view.activity.login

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
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.mvp.LoadingView
import com.telnodor.shuke.help.presenter.login.RegisterPresenter
import kotlinx.android.synthetic.main.login_forget_password_login_reset_activity.*

/**
 * 忘记密码-重置密码
 */
class ForgetPasswordResetActivity : BaseActivity<LoadingView, RegisterPresenter>(), LoadingView {

    // Serves as the completion callback rather than a spinner: it shows a toast and finishes all
    // three screens of the reset flow by class.
    override fun showLoading() {
        ToastUtils.show("修改成功")
        AppActivityStack.finishActivityByClass(ForgetPasswordResetActivity::class.java)
        AppActivityStack.finishActivityByClass(ForgetPasswordCodeActivity::class.java)
        AppActivityStack.finishActivityByClass(ForgetPasswordActivity::class.java)
    }

    override fun getLayoutRes() = R.layout.login_forget_password_login_reset_activity
    override fun getCustomToolbar(): View? = null
    override fun initSavedState(bundle: Bundle?) {}

    override fun getTitleRes() = R.string.forget_password

    override fun createPresenter() = RegisterPresenter()

    override fun initData() {
        // Only the confirm field, editTextPhone3, drives the button state; the first field is
        // checked again when the button is clicked.
        findViewById<ClearEditText>(R.id.editTextPhone3).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                if (EmptyCheckUtils.isNotEmpty(editable.toString())) {
                    textView32.isEnabled = true
                    findViewById<TextView>(R.id.textView32).setBackgroundResource(R.drawable.button_selector)
                } else {
                    textView32.isEnabled = false
                    findViewById<TextView>(R.id.textView32).setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
                }
            }
        })
    }

    override fun initListener() {
        findViewById<TextView>(R.id.textView32).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Both fields are trimmed before the empty and equality checks, so " abc" and "abc
                // " count as matching, and "abc" is the value sent.
                if (editTextPhone.text.toString().trim().isNotEmpty() && editTextPhone3.text.toString()
                        .trim().isNotEmpty()
                ) {
                    if (editTextPhone.text.toString().trim() == editTextPhone3.text.toString().trim()) {
                        // The extras are cast with as String, so this screen must be opened
                        // through Launcher.start; a missing extra would make the cast throw.
                        presenter.register2(
                            phone = intent.getStringExtra("phone") as String,
                            password = editTextPhone3.text.toString().trim(),
                            code = intent.getStringExtra("code") as String
                        )
                    } else {
                        ToastUtils.show("密码不一致")
                    }
                } else
                    ToastUtils.show("请输入密码")
            }
        })
    }

    override fun injectComponent(event: ResultData<*>?) {

    }

    // Sole helper for opening this screen; it stores phone and code under the same keys the click
    // handler reads back.
    companion object Launcher {
        fun start(context: Context, phone: String, code: String) {
            val intent = Intent(context, ForgetPasswordResetActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("code", code)
            context.startActivity(intent)
        }
    }
}
