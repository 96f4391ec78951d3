/*
 * Shows the bind list layout under a title bar whose right label is empty. It loads nothing and
 * registers no listeners, so its presenter and callbacks have no work to do. start opens it
 * without extras and without asking for a result.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.presenter.person.EmptyObjectPresenter2

/**
 * The view type argument is Any while the class itself implements MvpView, and createPresenter
 * supplies an EmptyObjectPresenter2.
 */
class BindUserActivity : BaseActivity<Any, EmptyObjectPresenter2>(),
    MvpView {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, BindUserActivity::class.java))
        }
    }

    override fun createPresenter(): EmptyObjectPresenter2 {
        return EmptyObjectPresenter2()
    }

    override fun parseIntent(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_list
    }

    override fun initData() {
        setupTitleBar("绑定第三方账号", "")
    }

    override fun onEvent(result: ResultData<*>?) {

    }

    override fun initListener() {

    }

    override fun getRightView(): View? {
        return null
    }

}
