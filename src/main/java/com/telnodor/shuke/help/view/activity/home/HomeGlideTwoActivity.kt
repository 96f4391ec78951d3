/*
 * Shows the guide step that leads to HomeGlideThreeActivity. Tapping its image launches that
 * screen and then finishes this one. Its layout and presenter are handed to the base class. The
 * header, view setup, data loading and extra-result handling are all left empty.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import kotlinx.android.synthetic.main.home_glide_two_layout.*

class HomeGlideTwoActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.home_glide_two_layout
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun initListener() {
        // The click handler is the only way forward. Without finish(), this step would stay on the
        // back stack beneath the next one.
        glide_two_iv.setOnClickListener {
            HomeGlideThreeActivity.start(this)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun onExtraSetup(t: ResultData<*>?) {
    }

    companion object Launcher {
        /**
         * Callers open this step through start() instead of building the intent themselves.
         * Nothing is put into the intent, since the screen reads no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, HomeGlideTwoActivity::class.java)
            context.startActivity(intent)
        }
    }
}
