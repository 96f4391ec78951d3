/*
 * Shows one step of the guide sequence. Tapping its image opens HomeGlideFourActivity and closes
 * this screen, so each step replaces the one before it. It supplies the base class with its layout
 * and a fresh HomePresenter, shows no header, and leaves its view, data and result hooks empty.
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
import kotlinx.android.synthetic.main.home_glide_three_layout.*

class HomeGlideThreeActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.home_glide_three_layout
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun initListener() {
        // glide_two_iv resolves against home_glide_three_layout through this file's synthetic
        // import. The layout must therefore declare a view with that id.
        glide_two_iv.setOnClickListener {
            // The next screen starts before this one finishes, so pressing Back from the following
            // step skips this screen.
            HomeGlideFourActivity.start(this)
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
        fun start(context: Context) {
            val intent = Intent(context, HomeGlideThreeActivity::class.java)
            context.startActivity(intent)
        }
    }
}
