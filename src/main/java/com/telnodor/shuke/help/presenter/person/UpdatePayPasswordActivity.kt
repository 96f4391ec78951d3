/*
 * Screen that sets a first pay password or changes an existing one, sending the result through
 * PayPasswordPresenter. The mode comes from UserHelper.getUserInfo(): set_pay_pass equal to 0
 * means set mode. The same test is repeated in onCustomToolbarInit, updateSubmitButton and
 * onClick, so all three must stay in step. Each of the three fields has a watcher that calls
 * updateSubmitButton, which enables textView96 only once the fields needed for the mode are
 * non-empty. Clicking it checks that the two confirming entries match before any presenter call.
 */
package com.telnodor.shuke.help.presenter.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.util.StringUtils2 as StringUtils
import com.base.library.weight.ClearEditText
import com.kp5000.Main.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.contract2.KpDetailView
import kotlinx.android.synthetic.main.person_update_pay_password_activity_layout.*

/**
 *
 *    describe : 设置支付密码
 */
class UpdatePayPasswordActivity : BaseActivity<KpDetailView, PayPasswordPresenter>(), KpDetailView,
    View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.person_update_pay_password_activity_layout
    override fun getEmptyView(): View? = null

    override fun createPresenter(): PayPasswordPresenter = PayPasswordPresenter()

    override fun handleEvent(event: ResultData<*>) {
    }

    override fun initBundle(bundle: Bundle?) {

    }

    override fun initData() {
        // Only isEnabled is set here; the disabled background is applied by the first
        // updateSubmitButton call after an edit.
        textView96.isEnabled = false
    }

    override fun initListener() {
        textView96.setOnClickListener(this)
        // All three watchers call the same check with all three fields, so editing any one
        // re-evaluates the whole form; in set mode the third field's content is ignored.
        clearEditText1.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateSubmitButton(clearEditText1,clearEditText2,clearEditText3)
            }
        })
        clearEditText2.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateSubmitButton(clearEditText1,clearEditText2,clearEditText3)
            }
        })
        clearEditText3.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateSubmitButton(clearEditText1,clearEditText2,clearEditText3)
            }
        })
    }

    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        val tv = toolbar?.findViewById<TextView>(R.id.toolbar_title)
        val userInfo = UserHelper.getUserInfo()
        // When set_pay_pass is 0 (or user info exists with that value), the screen is in "set"
        // mode: the third field's row (constraintLayout9) is hidden and only two entries are
        // needed. A null user info falls into the "change" branch.
        if (userInfo != null && userInfo!!.set_pay_pass == 0){
            tv?.setText(getString(R.string.shezhizhifumima))
            constraintLayout9.visibility = View.GONE
            con7_tv.setText(R.string.qingshurumima)
            clearEditText1.setHint(R.string.qingshurumima)
            con8_tv.setText(R.string.qingquerenmima)
            clearEditText2.setHint(R.string.qingquerenmima)
        }else{
            // Change mode keeps all three fields: field 1 later becomes the first argument of
            // changePayPassword, and fields 2 and 3 must match.
            tv?.setText(getString(R.string.xiugaizhifumima))
            con7_tv.setText(R.string.qingshurunideyuanmima)
            clearEditText1.setHint(R.string.qingshurumima)
            con8_tv.setText(R.string.qingshuruxinqmima)
            clearEditText2.setHint(R.string.qingshurumima)
        }
    }
    //- 根据 输入内容 更新 确定按钮 是否可点击
    fun updateSubmitButton(
        editText1: ClearEditText,
        editText2: ClearEditText,
        editText3: ClearEditText,
    ) {
        // Any edit hides the mismatch message that onClick may have shown, so it disappears as
        // soon as the user corrects an entry.
        textView101.visibility = View.INVISIBLE
        val userInfo = UserHelper.getUserInfo()
        if (userInfo != null && userInfo.set_pay_pass == 0){
            // Example: field 1 "1234" and field 2 empty gives false, so the button is disabled
            // with the noenable background; typing one character into field 2 enables it.
            val enableSubmit: Boolean =
                (StringUtils.isNotEmpty(editText1.text.toString())
                        && StringUtils.isNotEmpty(editText2.text.toString()))
            textView96.isEnabled = enableSubmit
            textView96.setBackgroundResource(if (enableSubmit) R.drawable.button_selector else R.drawable.shape_noenable_main_color_button_bg)
        }else{
            // Change mode needs all three fields filled before submit is allowed.
            val enableSubmit: Boolean =
                (StringUtils.isNotEmpty(editText1.text.toString())
                        && StringUtils.isNotEmpty(editText2.text.toString())
                        && StringUtils.isNotEmpty(editText3.text.toString()))
            textView96.isEnabled = enableSubmit
            textView96.setBackgroundResource(if (enableSubmit) R.drawable.button_selector else R.drawable.shape_noenable_main_color_button_bg)
        }
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.textView96 ->{
                val userInfo = UserHelper.getUserInfo()
                if (userInfo != null && userInfo!!.set_pay_pass == 0){
                    // Exact string comparison: "1234" against "1243" shows the fail toast, puts
                    // the same message in textView101 and returns, so setPayPassword is never
                    // called with unmatched entries.
                    if (clearEditText1.text.toString() != clearEditText2.text.toString() ){
                        ToastUtils.showFailToast(getString(R.string.liangcimimabuyizhi))
                        textView101.visibility = View.VISIBLE
                        textView101.text = getString(R.string.liangcimimabuyizhi)
                        return
                    }
                    presenter.setPayPassword(clearEditText1.text.toString())
                }else{
                    // Only fields 2 and 3 are compared; field 1 is sent as typed and gets no check
                    // here beyond being non-empty.
                    if (clearEditText2.text.toString() != clearEditText3.text.toString() ){
                        ToastUtils.showFailToast(getString(R.string.liangcimimabuyizhi))
                        textView101.visibility = View.VISIBLE
                        textView101.text = getString(R.string.liangcimimabuyizhi)
                        return
                    }
                    presenter.changePayPassword(clearEditText1.text.toString(),clearEditText3.text.toString())
                }
            }
        }
    }

    companion object{
        val launcher get() = this
        /**
         * Opens the screen with no extras, so initBundle receives nothing from this path.
         */
        fun start(context: Context){
            val intent = Intent(context, UpdatePayPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
