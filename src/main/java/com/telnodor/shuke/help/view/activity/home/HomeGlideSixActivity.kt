/*
 * Shows a guide screen whose single image tap saves a preference flag and then closes the screen
 * without opening another one. It gives the base class its layout through getLayoutId and a new
 * HomePresenter through createPresenter. It has no header view, and its view, data and result
 * hooks do nothing.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.SharedPrefs
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import kotlinx.android.synthetic.main.home_glide_six_layout.*

class HomeGlideSixActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.home_glide_six_layout
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun initListener() {
        // The flag is written before finish() is called. Any code that reads it must use the same
        // key and the int value 1.
        glide_two_iv.setOnClickListener {
            // Remember that the red packet guide has been shown
            SharedPrefs.putPreference(this@HomeGlideSixActivity,"is_glide_red_packet",1);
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
         * Builds an explicit intent for this screen. No FLAG_ACTIVITY_NEW_TASK is added, so
         * callers should pass an Activity context.
         */
        fun start(context: Context) {
            val intent = Intent(context, HomeGlideSixActivity::class.java)
            context.startActivity(intent)
        }
    }
}
