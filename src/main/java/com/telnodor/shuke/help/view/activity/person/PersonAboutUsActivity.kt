/*
 * Shows an about screen with the app name and version, plus four tappable rows that open other
 * screens. initData starts a presenter request whose result arrives in showNotice and is kept in
 * aboutUrl. onClick routes each row by view id: two open fixed agreement pages, one opens the
 * stored aboutUrl, and one opens the help screen. The aboutUrl row works only after showNotice has
 * delivered a non-null URL; until then it shows a toast instead.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.base.library.event.ResultData
import com.base.library.net.CommonUrl
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.VersionUtils
import com.telnodor.shuke.help.contract2.NoticeView
import com.telnodor.shuke.help.easeui.section.base.WebViewActivity
import com.telnodor.shuke.help.presenter.person.TurlPresenter
import com.telnodor.shuke.help.view.activity.kp_person.KpHelpActivity
import com.telnodor.shuke.help.view.activity.login.WebActivity
import kotlinx.android.synthetic.main.person_about_us_layout_activity.*

class PersonAboutUsActivity : BaseActivity<NoticeView, TurlPresenter>(), NoticeView, View.OnClickListener {
    // Stays empty until showNotice receives a non-null URL; every later non-null value replaces
    // it.
    private var aboutUrl = ""

    override fun initInjector(result: ResultData<*>?) {

    }

    override fun createPresenter(): TurlPresenter {
        return TurlPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.person_about_us_layout_activity
    }

    override fun initArgs(bundle: Bundle?) {
    }

    override fun initData() {
        // The app name and version name are joined with no separator.
        textView64.text = getString(R.string.app_name) + VersionUtils.getVersionName(this)
        presenter.requestTurl()
    }

    override fun initListener() {
        tvSytk.setOnClickListener(this)
        tvYszc.setOnClickListener(this)
        constraintLayout1.setOnClickListener(this)
        constraintLayout2.setOnClickListener(this)
    }

    override fun getRefreshView(): View? {
        return null
    }

    override fun showNotice(url: String?) {
        // A null URL is ignored, so an earlier value is kept.
        if (url != null) {
            aboutUrl = url
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSytk -> {
                WebActivity.launcher.start(this@PersonAboutUsActivity, getString(R.string.yonghuxieyi), CommonUrl.HELP_USER_AGREEMENT)
            }
            R.id.tvYszc -> {
                WebActivity.launcher.start(this@PersonAboutUsActivity, getString(R.string.yingsixieyi), CommonUrl.HELP_PRIVATE_AGREEMENT)
            }
            R.id.constraintLayout1 -> {
                // An empty URL means the request has not returned a usable value yet, so the click
                // shows a long toast and stops here instead of opening an empty page.
                if (TextUtils.isEmpty(aboutUrl)) {
                    Toast.makeText(this, "获取功能介绍失败", Toast.LENGTH_LONG).show();
                    return
                }

                // Opens the URL that showNotice stored.
                WebViewActivity.companion.start(this@PersonAboutUsActivity, aboutUrl, true)
            }
            R.id.constraintLayout2 -> {
                KpHelpActivity.launcher.start(this@PersonAboutUsActivity)
            }
        }
    }

    override fun getTitleRes(): Int {
        return R.string.about_us
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PersonAboutUsActivity::class.java)
            context.startActivity(intent)
        }
    }

}
