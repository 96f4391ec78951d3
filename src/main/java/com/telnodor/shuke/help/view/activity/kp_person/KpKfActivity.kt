/*
 * Shows a screen whose content comes from the activity_kpkf layout alone. initData only sets the
 * title bar text, initListener registers no click listener, and BlankPresenter is returned from
 * createPresenter to satisfy the base class.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.presenter.person.BlankPresenter

class KpKfActivity : BaseActivity<Any, BlankPresenter>(), MvpView, View.OnClickListener {

    override fun getToolbarView(): View? {
        return null
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun handleEvent(event: ResultData<*>?) {
    }

    override fun initData() {
        setupTitleBar("靠谱客服", "")

    }

    override fun initListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kpkf
    }

    override fun createPresenter(): BlankPresenter {
        return BlankPresenter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
}
