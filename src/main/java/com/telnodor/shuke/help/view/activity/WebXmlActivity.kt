/*
 * Shows an HTML string, passed in the "content" extra, inside a WebView under a fixed title. There
 * is no empty view, no saved state, no listeners and no event handling. The presenter is an
 * EmptyObjectPresenterC that has no work to do here.
 */
package com.telnodor.shuke.help.view.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import com.base.library.event.ResultData
import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.presenter.person.EmptyObjectPresenterC

class WebXmlActivity : BaseActivity<Any, EmptyObjectPresenterC>(), MvpView, View.OnClickListener {

    override fun getEmptyView(): View? {
        return null
    }

    override fun initSavedState(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webxml
    }

    override fun createPresenter(): EmptyObjectPresenterC {
        return EmptyObjectPresenterC()
    }

    override fun initData() {
        setupTitleBar("文章详情", "")

        val webView = findViewById<WebView>(R.id.webView)
        // The extra is asserted non-null, so starting this screen without "content" throws.
        val info = intent.getStringExtra("content")!!
        // Loads the string as UTF-8 HTML with a null base URL, so relative links in the content
        // have no origin to resolve against.
        webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null)
    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun onEvent(resultData: ResultData<*>) {

    }


}
