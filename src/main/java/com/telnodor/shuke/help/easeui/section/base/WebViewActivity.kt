/*
 * Shows a web page inside the app, launched through Launcher.start with a url and a flag that
 * controls the title bar. The DelegateActivity hooks do the setup in order: initIntent reads the
 * extras, initView finds the views and may hide the title bar, initListener wires the back button,
 * and initData loads the url and configures settings and clients. The WebView is paused and
 * resumed together with the activity.
 */
package com.telnodor.shuke.help.easeui.section.base

import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.hyphenate.easeui.widget.EaseTitleBar
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter

class WebViewActivity : DelegateActivity<KpView, HomePresenter<KpView>>(), KpView {

    companion object Launcher {
        /**
         * Returns the companion object itself.
         */
        val companion get() = this
        /**
         * url may be null. In that case initData loads nothing.
         */
        fun start(context: Context, url: String?, showTitle: Boolean) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("showTitle", showTitle)
            context.startActivity(intent)
        }
    }

    private var titleBar: EaseTitleBar? = null
    private var webview: WebView? = null
    private var progressBar: ProgressBar? = null

    private var url: String? = null
    /**
     * Defaults to true, matching the fallback used when the "showTitle" extra is missing.
     */
    private var showTitle = true


    override fun initIntent(intent: Intent) {
        super.initIntent(intent)
        url = intent.getStringExtra("url")
        showTitle = intent.getBooleanExtra("showTitle", true)
    }

    override fun initListener() {
        super.initListener()
        // The back button steps through the WebView's history first and leaves the activity only
        // when there is no earlier page. The !! calls rely on initView having run before
        // initListener.
        titleBar!!.setOnBackPressListener { v ->
            if (webview!!.canGoBack()) {
                webview!!.goBack()
            } else {
                onBackPressed()
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        titleBar = findViewById(R.id.title_bar)
        webview = findViewById(R.id.webview)
        progressBar = findViewById(R.id.progress_bar)
        // GONE removes the bar from the layout entirely.
        if (!showTitle) {
            titleBar?.setVisibility(View.GONE)
        }
    }

    override fun initData() {
        super.initData()
        // A null or empty url skips loading, but the settings and clients below are still applied.
        if (!TextUtils.isEmpty(url)) {
            webview!!.loadUrl(url!!)
        }
        val settings = webview!!.settings
        // Together with loadWithOverviewMode, this lays the page out at its viewport width and
        // zooms out so the whole width fits the screen.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // 支持缩放，默认为true。是下面那个的前提。
        settings.setSupportZoom(true)
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.builtInZoomControls = true
        // 隐藏原生的缩放控件
        settings.displayZoomControls = false
        settings.loadsImagesAutomatically = true
        settings.javaScriptEnabled = true

        webview!!.setWebViewClient(InlineWebClient())
        webview!!.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress runs from 0 to 100. For example, 40 shows the bar at 40, and 100 hides
                // it with INVISIBLE, which keeps its space in the layout.
                if (newProgress < 100) {
                    progressBar!!.visibility = View.VISIBLE
                    progressBar!!.progress = newProgress
                } else {
                    progressBar!!.visibility = View.INVISIBLE
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                // Each page's title replaces the title bar text, even when the bar is hidden.
                titleBar!!.setTitle(title)
            }
        })
    }


    override fun onPause() {
        super.onPause()
        webview!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview!!.onResume()
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.demo_activity_base_webview
    }

    override fun getStatusView(): View? {
        // Returning null means no StatusLayoutManager is created, so showView has no effect in
        // this activity.
        return null
    }


    /**
     * Returning true after loading the url itself keeps every link navigation inside this WebView.
     */
    class InlineWebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // On any SSL error the load is cancelled, and the page is not shown.
            handler.cancel()
        }
    }
}
