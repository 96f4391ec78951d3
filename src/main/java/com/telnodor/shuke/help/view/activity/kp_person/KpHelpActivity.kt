/*
 * Collects feedback text and submits it through ProfileInfoPresenter. The title bar's right-hand
 * text is the only control with a listener; a click on it checks etContent and then calls
 * presenter.updateInfo. The presenter answers through the RetryView2 callback onRetry, which
 * closes the loading dialog and finishes the activity.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract2.RetryView2
import com.telnodor.shuke.help.presenter.person.ProfileInfoPresenter
import kotlinx.android.synthetic.main.activity_kp_help.*

class KpHelpActivity : BaseActivity<RetryView2, ProfileInfoPresenter>(), RetryView2,
    View.OnClickListener {

    companion object Launcher {
        /**
         * Returns the companion object itself, so launcher.start(context) and start(context) make
         * the same call.
         */
        val launcher get() = this
        fun start(context: Context) {
            context.startActivity(Intent(context, KpHelpActivity::class.java))
        }
    }



    override fun getToolbarView(): View? {
        return null
    }

    override fun onRetry() {
        presenter.dismissDialog()
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun handleEvent(event: ResultData<*>?) {
    }

    override fun initData() {
        setupTitleBar("帮助与反馈", "反馈")
    }

    override fun initListener() {
        tvRight.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kp_help
    }

    override fun createPresenter(): ProfileInfoPresenter {
        return ProfileInfoPresenter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvRight -> {
                val content = etContent.text.toString().trim()
                // The text is trimmed first, so input made only of whitespace counts as empty and
                // is rejected with a toast before any request is sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                presenter.updateInfo(content)
                presenter.showLoading()
            }
        }
    }
}
