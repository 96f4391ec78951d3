/*
 * Collects a choice between two options on a sign-up step and moves on to
 * BasicMessageBirthdayActivity once one is picked. The choice is kept in the shared AppConfig.sex
 * rather than in this activity: 0 for none, 1 for the textView445/imageView3 option and 2 for the
 * textView446/imageView4 option. initData starts OneKeyLoginHelper.preVerify, wires the option
 * views and the next button, and leaves the button disabled. onClick keeps the two options
 * mutually exclusive and switches the button's enabled state and background to match. Tapping the
 * hint text hands off to one-key login instead.
 */
package com.telnodor.shuke.help.view.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.ToastUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.util.OneKeyLoginHelper
import com.telnodor.shuke.help.presenter.login.UnimplementedPresenter
import kotlinx.android.synthetic.main.login_basic_message_sex_activity.*

class BasicMessageSexActivity : BaseActivity<Any, UnimplementedPresenter>(), View.OnClickListener {

    override fun createPresenter(): UnimplementedPresenter {
        return UnimplementedPresenter()
    }

    companion object Launcher {
        val launcher get() = this
        /**
         * Starts this screen with no extras, because everything it needs is read from AppConfig.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BasicMessageSexActivity::class.java))
        }
    }

    override fun onPrepareCreate(bundle: Bundle?) {

    }


    override fun getTitleRes(): Int {
        return R.string.basic_message
    }

    override fun getLayoutRes(): Int {
        return R.layout.login_basic_message_sex_activity
    }

    override fun getToolbarView(): View? {
        return null
    }


    // The next button starts disabled, and only the option click branches enable it. AppConfig.sex
    // is not reset here, so it keeps any value set before this screen opened.
    override fun initData() {
        OneKeyLoginHelper.preVerify(this)
        button_sex.setOnClickListener(this)
        imageView3.setOnClickListener(this)
        imageView4.setOnClickListener(this)
        button_sex.isEnabled = false
        textView444.text = buildAccountHint()
    }

    // Colours only the trailing two characters of the hint. The prefix before them is six
    // characters, so indexOf returns 6 and the span covers 6 to 8. SPAN_EXCLUSIVE_EXCLUSIVE keeps
    // the colour from spreading to text inserted at either edge.
    private fun buildAccountHint(): SpannableStringBuilder {
        val style = SpannableStringBuilder("已有账号，去登陆")
        val start = style.indexOf("登陆")
        style.setSpan(
            ForegroundColorSpan(getColor(R.color.main_color)),
            start,
            start + "登陆".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return style
    }

    override fun initListener() {
        textView444.setOnClickListener(this)
        textView445.setOnClickListener(this)
        textView446.setOnClickListener(this)
    }


    // A null view gives a null id, which matches no branch, so the click is ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.textView444 -> {
                OneKeyLoginHelper.startOneKeyLogin(this)

            }
            com.kp5000.Main.R.id.button_sex -> {
                // The button checks AppConfig.sex rather than the views' selected flags. Zero
                // means no option is chosen, so a toast is shown instead of advancing.
                if (AppConfig.sex == 0) {
                    ToastUtils.showResToast(R.string.qingxuanzexingbie)
                } else {
                    BasicMessageBirthdayActivity.start(this)
                }

            }
            com.kp5000.Main.R.id.imageView3,
            com.kp5000.Main.R.id.textView445 -> {
                // Tapping the option that is already selected clears it, resets the choice to 0
                // and disables the button. Otherwise the option is selected, textView446 is
                // deselected and the choice becomes 1. Both imageView3 and textView445 reach this
                // branch.
                if (textView445.isSelected) {
                    textView445.isSelected = false
                    AppConfig.sex = 0
                    button_sex.setBackgroundResource(com.telnodor.shuke.help.R.drawable.shape_noenable_main_color_button_bg)
                    button_sex.isEnabled = false
                } else {
                    textView445.isSelected = true
                    AppConfig.sex = 1
                    textView446.isSelected = false
                    button_sex.isEnabled = true
                    button_sex.setBackgroundResource(com.telnodor.shuke.help.R.drawable.button_selector)
                }
            }
            com.kp5000.Main.R.id.imageView4,
            com.kp5000.Main.R.id.textView446 -> {
                // This mirrors the branch above for the other option, using the value 2 and
                // deselecting textView445 instead.
                if (textView446.isSelected) {
                    textView446.isSelected = false
                    AppConfig.sex = 0
                    button_sex.setBackgroundResource(com.telnodor.shuke.help.R.drawable.shape_noenable_main_color_button_bg)
                    button_sex.isEnabled = false
                } else {
                    textView446.isSelected = true
                    textView445.isSelected = false
                    AppConfig.sex = 2
                    button_sex.isEnabled = true
                    button_sex.setBackgroundResource(com.telnodor.shuke.help.R.drawable.button_selector)
                }
            }
        }

    }

    // Events from the base class are ignored on this screen.
    override fun onEvent(event: ResultData<*>?) {
    }
}
