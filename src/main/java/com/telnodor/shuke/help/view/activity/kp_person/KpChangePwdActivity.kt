/*
 * Lets the user type a new login password twice, checks it, and submits it through
 * PasswordResetPresenter.register4 with the code and phone from the Intent. It shares
 * activity_changepwd and the same two-field validation with the payment-password screen. It
 * differs only in its title and its presenter call. The dialog opens before the call, and the view
 * callback showLoading dismisses it and finishes the activity.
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

class KpChangePwdActivity : BaseActivity<PageLoadingView, PasswordResetPresenter>(), PageLoadingView,
    View.OnClickListener {

    companion object {
        /**
         * Puts the two extras onClick depends on. A missing code skips the request, and a missing
         * phone makes !! throw.
         */
        fun start(context: Context, code: String, phone: String) {
            val intent = Intent(context, KpChangePwdActivity::class.java)
            intent.putExtra("code", code)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }

    override fun createPresenter() = PasswordResetPresenter()

    override fun initData() {
        initTitle("修改登录密码","")
    }

    override fun onPreCreate(savedInstanceState: Bundle?) {
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_changepwd
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
    }

    override fun onEvent(result: ResultData<*>) {
    }

    override fun getTitleBar(): View? = null

    /**
     * Ends the flow by closing the presenter's dialog and this screen. hideLoading does nothing.
     */
    override fun showLoading() {
        getPresenter().dismissDialog()

        finish()
    }

    override fun hideLoading() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvSubmit -> {
                // For example, "pw1 " and "pw1" count as equal after trimming, while "" or "  "
                // stops with the empty-password toast.
                val s = findViewById<EditText>(R.id.etPwd1).text.toString().trim()
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                val s2 = findViewById<EditText>(R.id.etPwd2).text.toString().trim()
                if (TextUtils.isEmpty(s2)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                // A mismatch shows a toast and leaves the typed text in place, so the user can
                // correct it.
                if (s != s2) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show()
                    return
                }
                getPresenter().showLoading()
                // register4 receives the new password, the code, then the phone, in that order.
                intent.getStringExtra("code")?.let { getPresenter().register4(s, it, intent.getStringExtra("phone")!!) }
            }
        }
    }
}
