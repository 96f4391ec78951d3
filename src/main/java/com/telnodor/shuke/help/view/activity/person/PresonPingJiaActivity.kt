/*
 * Declares an activity on preson_pingjia_layout, typed with PlaceholderPresenter and implementing
 * MvpView, whose getLayoutView returns null.
 */
package com.telnodor.shuke.help.view.activity.person

import android.os.Bundle
import android.view.View

import com.base.library.event.ResultData
import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.presenter.person.PlaceholderPresenter

class PresonPingJiaActivity : BaseActivity<Any, PlaceholderPresenter>(),MvpView {
    override fun getLayoutId(): Int {
        return R.layout.preson_pingjia_layout
    }

    override fun getLayoutView(): View? = null

    override fun initView(savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun createPresenter(): PlaceholderPresenter {
        TODO("Not yet implemented")
    }

    override fun initData() {
        TODO("Not yet implemented")
    }

    override fun initListener() {
        TODO("Not yet implemented")
    }

    /**
     * Every event, including a null one, is ignored.
     */
    override fun handleEvent(resultData: ResultData<*>?) {
    }

}
