/*
 * Shows the account and security screen. On each resume it reads the cached user info from
 * UserHelper and writes the phone, verification and password states into four text views. Each of
 * five clickable rows either opens another screen through that screen's launcher or hands off to
 * RealNameVerifyPresenter. The two verification rows set the presenter's pendingAction before
 * calling it, so the presenter knows which flow started the check. BaseActivity hooks supply the
 * layout, title and presenter; the other hooks are left empty.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.PlainView
import com.telnodor.shuke.help.presenter.person.RealNameVerifyPresenter

class AccountAndSafeActivity :
    BaseActivity<PlainView, RealNameVerifyPresenter>(),
    PlainView,
    View.OnClickListener {

    companion object {
        @JvmStatic
        val launcher = Launcher()

        fun start(context: Context) = launcher.start(context)
    }

    class Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountAndSafeActivity::class.java))
        }
    }

    /**
     * A null view or an unlisted id matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.constraintLayout7 -> ChangePhoneNumberActivity.launcher.start(this)

            com.kp5000.Main.R.id.constraintLayout8 -> UpdateLoginPasswordActivity.launcher.start(this)

            com.kp5000.Main.R.id.constraintLayout9 -> ThirdAppBindActivity.launcher.start(this)

            // pendingAction is set first so it is already in place when the dialog or the verify
            // flow runs. If user info is null, auth is null and compares unequal to 0, so the else
            // branch starts verification directly.
            com.kp5000.Main.R.id.constraintLayout10 -> {
                mPresenter.pendingAction = "update_password"
                // 检查实名认证状态
                val userInfo = UserHelper.getUserInfo()
                if (userInfo?.auth == 0) {
                    mPresenter.showVerifyDialog(this)
                } else {
                    mPresenter.startRealNameVerify()
                }
            }

            // The test is inverted from the row above: only an auth of 0 starts verification. Any
            // other value, including missing user info, shows the ninyizhenzheng toast.
            com.kp5000.Main.R.id.constraintLayout11 -> {
                mPresenter.pendingAction = "verify"
                if (UserHelper.getUserInfo()?.auth==0){
                    mPresenter.startRealNameVerify()
                }else{
                    ToastUtils.show(getString(R.string.ninyizhenzheng))
                }
            }
        }
    }


    /**
     * Each check reads UserHelper again rather than a local copy. When user info is null, every
     * comparison with 0 fails, so the yirenzheng, xiugaidenglumima and xiugaizhifumima texts show.
     */
    fun refreshStatus() {
        // 是否绑定手机号
        if (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()?.cellphone)) {
            findViewById<TextView>(R.id.account_safe_is_bind_tv).text =
                StringUtils2.formatPhone(UserHelper.getUserInfo()?.cellphone)
        } else {
            findViewById<TextView>(R.id.account_safe_is_bind_tv).text =
                getString(R.string.weibangding)
        }
        if (UserHelper.getUserInfo()?.auth == 0) {
            findViewById<TextView>(R.id.account_safe_is_certification_tv).text =
                getString(R.string.weirenzheng)
        } else {
            findViewById<TextView>(R.id.account_safe_is_certification_tv).text =
                getString(R.string.yirenzheng)
        }
        // 是否设置了登录密码
        if (UserHelper.getUserInfo()?.set_password == 0) {
            findViewById<TextView>(R.id.account_safe_is_setting_password_tv).setText(R.string.shezhidenglumima)
        } else {
            findViewById<TextView>(R.id.account_safe_is_setting_password_tv).setText(R.string.xiugaidenglumima)
        }
        // 是否设置了支付密码
        if (UserHelper.getUserInfo()?.set_pay_pass == 0) {
            findViewById<TextView>(R.id.account_safe_is_setting_pay_password_tv).setText(R.string.shezhizhifumima)
        } else {
            findViewById<TextView>(R.id.account_safe_is_setting_pay_password_tv).setText(R.string.xiugaizhifumima)
        }
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.constraintLayout7).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.constraintLayout8).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.constraintLayout9).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.constraintLayout10).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.constraintLayout11).setOnClickListener(this)
    }

    override fun getLayoutId() = R.layout.person_account_and_safe_layout

    override fun getTitleRes() = R.string.zhanghuyuanquan

    override fun getHeaderView(): View? = null

    override fun initParams(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun createPresenter(): RealNameVerifyPresenter {
        return RealNameVerifyPresenter()
    }

    override fun onEventReceived(resultData: ResultData<*>?) {
    }

    /**
     * Refreshing here rather than in initData lets the texts pick up changes made on the screens
     * opened from onClick once the user returns.
     */
    override fun onResume() {
        super.onResume()
        refreshStatus()
    }

}
