/*
 * Update-prompt screen that keys cannot dismiss. onKeyDown reports every key as handled, back
 * included, so the default back behaviour never finishes the activity. Tapping textView419 is the
 * only shown way to close it.
 */
package com.telnodor.shuke.help.view.activity.person

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter

/**
 * @Description:app更新提示框
 */
class UpgradeActivity : BaseActivity<KpView, HomePresenter<KpView>>() ,KpView{
    override fun getLayoutId(): Int {
        return R.layout.activity_update_dialog_layout
    }

    override fun getEmptyView(): View? {
        return null
    }

    override fun initViewState(savedInstanceState: Bundle?) {

    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
    }

    override fun createPresenter(): HomePresenter<KpView> {
       return HomePresenter()
    }

    override fun onEvent(resultData: ResultData<*>?) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 拦截所有按键，包括返回键
        return true
    }

    override fun initListener() {
        // Without this listener the user would have no shown way out, because back is swallowed.
        findViewById<TextView>(R.id.textView419).setOnClickListener {finish() }
        findViewById<TextView>(R.id.textView420).setOnClickListener {   }
    }

}
