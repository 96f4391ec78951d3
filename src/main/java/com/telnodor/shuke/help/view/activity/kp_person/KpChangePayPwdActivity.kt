/*
 * Collects a payment password typed twice, checks it on the device, and sends it to
 * PasswordResetPresenter.bindAccount along with the code and phone carried in the launching
 * Intent. start() puts both extras, and onClick reads them back. The presenter's dialog opens
 * before the request. The view callback showLoading closes that dialog and finishes the screen, so
 * that callback ends the flow. The layout is shared with the login-password screen, so initData
 * relabels it.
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

class KpChangePayPwdActivity : BaseActivity<PageLoadingView, PasswordResetPresenter>(), PageLoadingView,
    View.OnClickListener {

    companion object {
        /**
         * onClick reads "code" with a null check and "phone" with !!, so any other way of
         * launching this screen must supply both extras as well.
         */
        fun start(context: Context, code: String, phone: String) {
            val intent = Intent(context, KpChangePayPwdActivity::class.java)
            intent.putExtra("code", code)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }

    override fun createPresenter() = PasswordResetPresenter()

    override fun initData() {
        initTitle("设置/修改支付密码","")
        // The shared layout's tip label is overwritten so the page reads as the set/change payment
        // password screen.
        findViewById<TextView>(R.id.tvTiptp).text = "设置/修改支付密码"
        intent.getIntExtra("type", 0)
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
     * Runs through the PageLoadingView contract. Here it dismisses the dialog opened in onClick
     * and closes this activity, returning to the previous screen.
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
                // Both inputs are trimmed, so whitespace-only input counts as empty and " abc "
                // matches "abc". The checks run in order (first field, second field, then
                // equality), and each one stops at its first failure with a toast.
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
                if (s != s2) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show()
                    return
                }
                // The presenter's dialog opens before the request. In this class, only showLoading
                // closes it.
                getPresenter().showLoading()
                // If the code extra is absent, no request is sent. If the phone extra is absent,
                // !! throws. The arguments go in the order password, code, phone.
                intent.getStringExtra("code")?.let { getPresenter().bindAccount(s, it, intent.getStringExtra("phone")!!) }
            }
        }
    }
}
