/*
 * Hosts a web page in the baseWebViewa view, taking the URL and toolbar title from the "URL" and
 * "TITLE" extras that the companion's start puts on the intent. initData links the view to the
 * layout's progress bar and title view and then loads the URL. Back presses walk the page history
 * before closing the activity, and the web view is destroyed before the activity's own teardown.
 */
package com.telnodor.shuke.help.view.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.base.library.event.ResultData
import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.presenter.login.EmptyPresenter
import kotlinx.android.synthetic.main.activity_web.*

open class WebActivity : BaseActivity<Any, EmptyPresenter>(), MvpView {

    companion object Launcher{
        /**
         * Returns the companion object itself, so callers can reach start through it.
         */
        val launcher get() = this
        /**
         * Delegates to start and keeps the same default title.
         */
        fun startWeb(context: Context, title:String="用户协议", url:String) = start(context, title, url)

        @JvmStatic
        fun start(context: Context, title:String="用户协议", url:String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("TITLE", title)
            intent.putExtra("URL", url)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun getTitleBarView(): View? {
        return null
    }

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    override fun injectComponent(resultData: ResultData<*>?) {
    }

    override fun initData() {
        //开启硬件加速
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        //关联加载进度条
        baseWebViewa.setProgressBar(progressBar)
        baseWebViewa.setTitle(getTitleView())
        baseWebViewa.loadUrl(intent.getStringExtra("URL"))

    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initListener() {

    }

    override fun onBackPressed() {
        // Steps back through page history while there is any, so only a back press on the first
        // page closes the activity.
        if (baseWebViewa != null && baseWebViewa.canGoBack())
            baseWebViewa.goBack()
        else
            super.onBackPressed()
    }

    override fun onCustomToolbarInit(mToolbar: View) {
        super.onCustomToolbarInit(mToolbar)
        val title = intent.getStringExtra("TITLE")
        // Falls back to the detail label when the TITLE extra is null or empty, then copies the
        // activity title into the toolbar's title view.
        setTitle(if (TextUtils.isEmpty(title)) "详情" else title)
        getTitleView()?.text = getTitle()
    }

    override fun onDestroy() {
        // Releases the web view first, then lets the base class finish teardown.
        baseWebViewa.destroy()
        super.onDestroy()
    }

}
