/*
 * Shows a page in a plain WebView that initData finds by id, loading the "URL" extra that
 * Launcher.start puts on the intent. Because wv is lateinit and assigned only in initData,
 * onBackPressed and onDestroy rely on initData having run first. Back presses go through page
 * history before closing, and the view is destroyed before the activity's teardown.
 */
package com.telnodor.shuke.help.view.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import com.base.library.event.ResultData
import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.presenter.login.EmptyPresenter

open class WebNativeActivity : BaseActivity<Any, EmptyPresenter>(), MvpView {

    /**
     * Assigned in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var wv: WebView

    companion object Launcher {
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, WebNativeActivity::class.java)
            intent.putExtra("TITLE", title)
            intent.putExtra("URL", url)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web_native

    override fun getTitleBarView(): View? = null

    override fun initViews(savedInstanceState: Bundle?) {
        // 不在这里加载，交给 initData()
    }

    override fun initData() {
        wv = findViewById(R.id.wv)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        val url = intent.getStringExtra("URL")
        // A missing URL extra skips loading, so nothing is loaded into the view.
        url?.let { wv.loadUrl(it) }
    }



    override fun initListener() {

    }

    override fun injectComponent(resultData: ResultData<*>?) {

    }

    override fun onBackPressed() {
        // Each back press steps back one page until the history is empty; the next press closes
        // the activity.
        if (wv.canGoBack()) {
            wv.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        wv.destroy()
        super.onDestroy()
    }

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

}
