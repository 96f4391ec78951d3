/*
 * Shows a city-picking screen with a fixed title and layout, and no toolbar. Its view, data,
 * listener and event hooks are all empty. start opens it for a result.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter

class SearchCityActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    companion object Launcher {
        /**
         * Takes an AppCompatActivity rather than a Context because startActivityForResult needs an
         * activity.
         */
        fun start(context: AppCompatActivity) {
            val intent = Intent(context, SearchCityActivity::class.java)
            // The caller's onActivityResult must check for request code 32.
            context.startActivityForResult(intent, 32)
        }
    }

    override fun createPresenter() = HomePresenter<KpView>()

    override fun getTitleRes() = R.string.xuanzedizhi

    override fun getLayoutId() = R.layout.help_activity_search_city_layout

    override fun getCustomToolbar(): View? {
        return null
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onEvent(result: ResultData<*>) {
    }
}
