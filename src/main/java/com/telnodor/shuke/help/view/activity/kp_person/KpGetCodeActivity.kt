/*
 * Verifies a phone number by SMS code before changing the phone number, the login password or the
 * payment password. The "type" extra (4, 7 or 8, default 7) picks the title, the presenter call
 * used on submit and where showRetryView goes next. tvCode requests an SMS and starts a countdown
 * driven by delayed handler messages, and tvSubmit checks both fields before calling the
 * presenter. When the presenter reports success through showRetryView, the screen opens the
 * matching password screen (or shows a toast for type 4) and finishes.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract2.RetryView
import com.telnodor.shuke.help.presenter.person.AccountPresenter
import com.telnodor.shuke.help.util.UserHelper
import com.base.library.event.ResultData

class KpGetCodeActivity : BaseActivity<RetryView, AccountPresenter>(), RetryView,
    View.OnClickListener {

    companion object Launcher {
        fun start(cxt: Context, type: Int) = launch(cxt, type)
        fun launch(cxt: Context, type: Int) {
            var intent = Intent(cxt, KpGetCodeActivity::class.java)
            intent.putExtra("type", type)
            cxt.startActivity(intent)
        }
    }

    //4：修改手机号，7：修改登录密码，8：修改支付密码
    private var type: Int = 7

    /**
     * 61 is the idle value: tvCode only reacts when num is 61, and the first tick lowers it to 60,
     * so the button counts 60 down to 0 before resetting.
     */
    private var num = 61

    override fun getLayoutId(): Int {
        return R.layout.activity_get_code
    }

    override fun initData() {
        // Type 4 clears the prefilled mobile so a new number can be typed; any value other than 4,
        // 7 or 8 keeps the prefill and sets no title.
        type = intent.getIntExtra("type", 7)
        findViewById<EditText>(R.id.etPhone).setText(UserHelper.getUserInfo()?.mobile)
        if (type == 7) {
            setupTitleBar("修改登录密码", "")
            findViewById<TextView>(R.id.tvTip).text = "修改登录密码"
        } else if (type == 4) {
            findViewById<EditText>(R.id.etPhone).setText("")
            setupTitleBar("修改手机号", "")
            findViewById<TextView>(R.id.tvTip).text = "修改手机号"
        } else if (type == 8) {
            setupTitleBar("修改支付密码", "")
            findViewById<TextView>(R.id.tvTip).text = "修改支付密码"
        }

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvCode).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
    }

    override fun onPreCreate(savedInstanceState: Bundle?) {

    }

    override fun getTitleBar(): View? {
        return null
    }

    override fun createPresenter(): AccountPresenter {
        return AccountPresenter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvSubmit -> {
                val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show()
                    return
                }

                var code = findViewById<EditText>(R.id.etCode).text.toString().trim()
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "验证码", Toast.LENGTH_LONG).show()
                    return
                }
                this@KpGetCodeActivity.getPresenter().showLoading()
                // Type 4 binds the typed number directly, while other types send the extra re-read
                // from the intent as a string, such as "8", with the code and phone.
                if (type == 4) {
                    this@KpGetCodeActivity.getPresenter().bindPhone(code, phone)
                } else {
                    this@KpGetCodeActivity.getPresenter().submitVerification(
                        intent.getIntExtra(
                            "type",
                            7
                        ).toString(), code, phone
                    )
                }
            }
            com.kp5000.Main.R.id.tvCode -> {
                // Any value other than 61 means a countdown is running, so repeated taps neither
                // resend nor start a second tick chain.
                if (num != 61) {
                    return
                }
                val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show()
                    return
                }

                // The first tick is posted before requestSms is called, so the countdown starts as
                // soon as the phone field passes the check.
                handler.sendEmptyMessage(1)
                this@KpGetCodeActivity.getPresenter().requestSms(
                    intent.getIntExtra(
                        "type",
                        7
                    ).toString(), phone
                )
            }
        }
    }


    /**
     * Code and phone are read from the fields again at callback time, and finish() runs after
     * every branch, so this screen always closes on success.
     */
    override fun showRetryView() {
        this@KpGetCodeActivity.getPresenter().dismissDialog()
        if (type == 7) {
            KpChangePwdActivity.start(
                this,
                findViewById<EditText>(R.id.etCode).text.toString().trim(),
                findViewById<EditText>(R.id.etPhone).text.toString().trim()
            )
        } else if (type == 4) {

            Toast.makeText(this, "手机号码修改成功", Toast.LENGTH_LONG).show()

        } else if (type == 8) {

            KpChangePayPwdActivity.start(
                this,
                findViewById<EditText>(R.id.etCode).text.toString().trim(),
                findViewById<EditText>(R.id.etPhone).text.toString().trim()
            )
        }

        finish()
    }


    // 验证码倒计时，每秒刷新一次按钮文字
    private var handler = object : Handler() {
        // Tick trace: num 61 becomes 60 with the text "60(s)后重发", and so on down to 0; the next
        // tick finds num at 0, restores 61 and the "重新获取" text, and schedules nothing more.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    if (num > 0) {
                        num--
                        findViewById<TextView>(R.id.tvCode).text = num.toString() + "(s)后重发"
                        tickOver()
                    } else {
                        num = 61
                        findViewById<TextView>(R.id.tvCode).text = "重新获取"
                    }
                }
            }
        }
    }


    /**
     * Only handleMessage calls this, so each tick schedules exactly one follow-up one second later
     * until num reaches 0.
     */
    fun tickOver() {
        handler.sendEmptyMessageDelayed(1, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing pending ticks stops the handler from updating tvCode after the activity is
        // destroyed.
        handler.removeMessages(1)
    }


    override fun onEvent(result: ResultData<*>) {

    }

    /**
     * The empty body means a showLoading call on this view displays nothing; onClick calls the
     * presenter's showLoading instead.
     */
    override fun showLoading() {
    }

}
