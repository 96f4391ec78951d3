/*
 * Wraps the Tencent smtt WebView so that page loads drive an optional external ProgressBar and
 * page titles fill an optional TextView. Both constructors install an inner WebViewClient and
 * WebChromeClient and apply fixed settings. setProgressBar and setTitle can be called at any time,
 * because the clients read those fields on each callback. Progress reports animate the bar, and a
 * report of 100 fades the bar out and then resets it. Link clicks are handled entirely by the
 * client.
 */
package com.telnodor.shuke.help.view.wight

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import com.base.library.net.AppContextProvider
import com.base.library.util.EmptyCheckUtils
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.yalantis.ucrop.g.e_2

class ProgressWebView : WebView {

    /**
     * Set when a report of 100 starts the fade-out and cleared when that fade ends, so further
     * reports of 100 during the fade do not start a second one.
     */
    private var progressFinished = false
    private var titleView: TextView? = null

    constructor(context: Context) : super(context) {
        configureWebSettings()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        configureWebSettings()
    }

    private var progressBar: ProgressBar? = null

    fun setProgressBar(bar: ProgressBar?) {
        progressBar = bar
    }

    /**
     * Property initializers run after the WebView super constructor and before each secondary
     * constructor body, so both clients exist when configureWebSettings installs them.
     */
    private val webViewClient: ProgressWebViewClient = ProgressWebViewClient()
    private val chromeClient: ProgressChromeClient = ProgressChromeClient()

    inner class ProgressWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            // URLs that e_2.j accepts are reloaded in this same view.
            if (e_2.j(url)) {
                webView.loadUrl(url) // 在当前WebView中加载
            } else if (isAppLaunchUrl(url)) {
                try {
                    // 通过Intent打开应用的跳转链接
                    val uri = Uri.parse(url)
                    // URI_INTENT_SCHEME parses intent-style URLs into a full Intent. Clearing the
                    // component and selector and adding the browsable category lets the launch
                    // resolve only to activities that accept browsable intents.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory("android.intent.category.BROWSABLE")
                    intent.component = null
                    intent.selector = null
                    // The application context is not an activity, so startActivity needs the
                    // new-task flag to succeed.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK // 以新任务启动
                    AppContextProvider.getAppContext().startActivity(intent)
                } catch (e: Exception) {
                    // 解析或启动失败时忽略
                }
            }
            // Always returns true, so the view never loads a link on its own: URLs that match
            // neither branch are dropped, and parse or launch failures are swallowed above.
            return true
        }
    }

    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, progress: Int) {
            super.onProgressChanged(view, progress)
            // Does nothing when no bar is set. The first report of 100 or more starts the
            // fade-out, and any other report, including 100 during a running fade, animates the
            // bar from its current value to the reported one.
            progressBar?.let { progressBar ->
                if (progress >= 100 && !progressFinished) {
                    progressFinished = true
                    animateToFullProgress(progress)
                } else {
                    animateProgressRange(progressBar.progress, progress)
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Only titles that EmptyCheckUtils.isNotEmpty accepts replace the text, so an empty
            // title keeps the previous one.
            if (EmptyCheckUtils.isNotEmpty(title)) {
                titleView?.text = title
            }
        }
    }

    private fun configureWebSettings() {
        setWebViewClient(webViewClient)
        setWebChromeClient(chromeClient)

        getSettings().setSupportZoom(true) // 是否可以缩放
        getSettings().setSupportMultipleWindows(false) // 不支持多窗口，新窗口链接在当前页打开
        getSettings().setAppCacheEnabled(true) // 启用缓存
        getSettings().setGeolocationEnabled(true) // 启用Geolocation
        getSettings().layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN // 支持内容重新布局
        getSettings().allowFileAccess = true // 允许访问文件
        getSettings().setAllowFileAccessFromFileURLs(false) // 禁止file协议页面读取其他本地文件
        getSettings().setAllowUniversalAccessFromFileURLs(false) // 禁止file协议页面跨源访问
        getSettings().javaScriptEnabled = true // 启用JS
        getSettings().allowContentAccess = true // 启用内容访问
        getSettings().databaseEnabled = true // 启用本地数据库
        getSettings().domStorageEnabled = true // 启用DOM存储
        getSettings().savePassword = true // 保存密码
        getSettings().saveFormData = true // 保存表单数据
        getSettings().useWideViewPort = true // 使用宽视口
        getSettings().loadWithOverviewMode = true // 缩放至屏幕的大小
        getSettings().builtInZoomControls = true // 设置内置的缩放控件
        getSettings().setLoadsImagesAutomatically(true) // support auto load image
        getSettings().displayZoomControls = false // 是否显示内置缩放控件
        getSettings().setDefaultTextEncodingName("utf-8") // Set default text encoding name
    }

    private fun animateToFullProgress(progress: Int) {
        // Fades the bar out over 300 ms while moving it from progress toward 100. This runs only
        // for progress of 100 or more, so a report of exactly 100 keeps the bar at 100 for every
        // fraction. At the end the bar is reset to 0 and made opaque again, and the flag is
        // cleared, ready for the next load.
        val animator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f)
        animator.duration = 300
        animator.addUpdateListener { animation ->
            val fraction = animation.animatedFraction
            setProgress((progress + (100 - progress) * fraction).toInt())
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setProgress(0)
                progressBar?.alpha = 1f
                progressFinished = false
            }
        })
        animator.start()
    }

    private fun animateProgressRange(from: Int, to: Int) {
        // Animates the bar's progress property through ProgressBar.setProgress, and it is only
        // called inside the null check on progressBar.
        val animator = ObjectAnimator.ofInt(progressBar, "progress", from, to)
        animator.duration = 300
        animator.start()
    }

    private fun setProgress(progress: Int) {
        progressBar?.progress = progress
    }

    /**
     * 是否为应用的启动链接
     */
    fun isAppLaunchUrl(url: String): Boolean {
        // A URL that contains both markers still counts as a launch link because this check runs
        // first, and the web-other branch returns the same false as the fallthrough.
        if (url.contains("platformapi/startApp")) {
            return true
        } else if (url.contains("web-other")) {
            // web-other 链接不按应用启动链接处理
            return false
        }
        return false
    }

    fun setTitle(text: TextView?) {
        this.titleView = text
    }
}
