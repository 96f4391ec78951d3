/*
 * Runs the second step of a phone-based password reset or registration, with the mode picked by
 * the `type` extra (1 for reset, 2 for registration). `Launcher.start` packs `code`, `phone` and
 * `type` into the intent, and `readIntentExtras` reads them back. `initData` then sets the title
 * and an agreement line for that mode. On submit, the two password fields are checked and the
 * presenter is called with the stored `code` and `phone`. Views are fetched through a small lazily
 * created cache.
 */
package com.telnodor.shuke.help.view.activity.kp_login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.ClearEditText
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.home.OnPageChangeListener
import com.telnodor.shuke.help.mvp.DetailView
import com.telnodor.shuke.help.presenter.login.CodeLoginPresenter
import com.telnodor.shuke.help.view.wight.span.ClickSpan

import java.util.HashMap

class KpReigsterTwoActivity : BaseActivity<DetailView, CodeLoginPresenter>(), DetailView, View.OnClickListener, OnPageChangeListener {

    /**
     * Nullable because `getStringExtra` returns null when the extra is absent.
     */
    private var code:String? = null
    private var phone:String? = null
    private var type = 1
    override fun getLayoutId(): Int {
        return R.layout.kp_login_reigster_two_layout
    }

    override fun getTitleRes(): Int {
        return R.string.kongzifu
    }

    override fun createPresenter(): CodeLoginPresenter {
        return CodeLoginPresenter()
    }

    override fun readIntentExtras(bundle: Bundle?) {
        code = intent.getStringExtra("code")
        phone = intent.getStringExtra("phone")
        // A missing extra falls back to 1, so the screen then behaves as password reset.
        type = intent.getIntExtra("type",1)
    }



    override fun initData() {
        findCachedView<TextView>(R.id.textView454).text = buildXieYi()
        findCachedView<TextView>(R.id.textView448).movementMethod = LinkMovementMethod.getInstance()
        // A type other than 1 or 2 keeps the layout's default title, and submit then validates but
        // sends nothing.
        when(type){
            1 ->{
                findCachedView<TextView>(R.id.textView452).text = resources.getString(R.string.zhaohuimima)
                // Hidden in reset mode, so its click handler can only fire during registration.
                findCachedView<TextView>(R.id.textView454).visibility = View.GONE
            }
            2 ->{
                findCachedView<TextView>(R.id.textView452).text = resources.getString(R.string.zhuceyonghu)
            }
        }

    }

    companion object Launcher{
        val launcher get() = this
        /**
         * The extra keys here must match those read in `readIntentExtras`.
         */
        fun start(context: Context,code:String,phone:String,type:Int){
            val intent = Intent(context,KpReigsterTwoActivity::class.java)
            intent.putExtra("code",code)
            intent.putExtra("type",type)
            intent.putExtra("phone",phone)
            context.startActivity(intent)
        }
    }

    override fun initListener() {
        findCachedView<TextView>(R.id.textView449).setOnClickListener(this)
        findCachedView<TextView>(R.id.textView454).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Closes this screen and `KpReigsterActivity` through the shared activity stack,
            // leaving the whole flow.
            R.id.textView454 ->{
                AppActivityStack.finishActivityByClass(KpReigsterTwoActivity::class.java)
                AppActivityStack.finishActivityByClass(KpReigsterActivity::class.java)
            }
            R.id.textView449 ->{
                // Each check shows its own toast and returns, so one tap shows at most one
                // message, in field order.
                val password1 = findCachedView<ClearEditText>(R.id.kp_login_phone_cet).text.toString()
                if (EmptyCheckUtils.isEmpty2(password1.trim())) {
                    ToastUtils.showTextToast(resources.getString(R.string.qingshezhixinmima))
                    return
                }
                val password2 = findCachedView<ClearEditText>(R.id.kp_login_password_cet).text.toString()
                if (EmptyCheckUtils.isEmpty2(password2.trim())) {
                    ToastUtils.showTextToast(resources.getString(R.string.zaiciquerenmima))
                    return
                }
                // Compared after trimming, so "abc " and "abc" count as equal, and the trimmed
                // values are what get sent.
                if(findCachedView<ClearEditText>(R.id.kp_login_phone_cet).text.toString().trim() != findCachedView<ClearEditText>(R.id.kp_login_password_cet).text.toString().trim()){
                    ToastUtils.showTextToast(resources.getString(R.string.liangcimimabuyizhi))
                    return
                }
                when(type){
                    1 ->{//忘记密码

                        // `code` and `phone` are passed as read from the intent and may be null if
                        // the extras were missing.
                        getPresenter().resetPassword(code, phone,
                            findCachedView<ClearEditText>(R.id.kp_login_phone_cet).text.toString().trim(),
                            findCachedView<ClearEditText>(R.id.kp_login_password_cet).text.toString().trim())
                    }
                    2 -> {//注册
                        getPresenter().register3(code, phone,
                            findCachedView<ClearEditText>(R.id.kp_login_phone_cet).text.toString().trim(),
                            findCachedView<ClearEditText>(R.id.kp_login_password_cet).text.toString().trim())

                    }
                }
            }

        }
    }

    /**
     * The event, page-change and failure callbacks have empty bodies, so these notifications do
     * nothing on this screen.
     */
    override fun onMessageEvent(result: ResultData<*>?) {
    }

    override fun onPageChanged(position: Int) {
    }

    override fun getEmptyView(): View? {
        return null
    }

    override fun showFailure() {
    }

    private var viewCache64: HashMap<Int, View?>? = null

    /**
     * On a cache miss it calls `findViewById`. Only non-null results are stored, so an id that
     * isn't found is looked up again on every call. The cast to `T` is unchecked, so callers must
     * ask for the view's real type.
     */
    fun <T: View?>findCachedView(viewId: Int): T {
        if (viewCache64 == null) viewCache64 = hashMapOf()
        var view = viewCache64!!.get(viewId)
        if (view == null) view = findViewById<T>(viewId)
        if (view != null) viewCache64!!.put(viewId, view)
        return view as T
    }

    /**
     * Returns the `yihouzhanghao` text with a clickable span, placed where `qudenglu` first
     * occurs, that finishes this activity.
     */
    private fun buildXieYi(): SpannableStringBuilder {
        val message = resources.getString(R.string.yihouzhanghao)
        val builder = SpannableStringBuilder(message)
        val zuFangStr = resources.getString(R.string.qudenglu)
        val indexZuFang: Int = message.indexOf(zuFangStr)
        val spanZuFang = object : ClickSpan() {
            override fun onClick(widget: View) {
                this@KpReigsterTwoActivity.finish()
            }
        }
        // The span always covers three characters from the match start: a match at index 10 gives
        // the range 10 until 13, whatever the length of `qudenglu`.
        builder.setSpan(spanZuFang, indexZuFang - 0, indexZuFang + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return builder
    }
}
