/*
 * Shows a screen titled from R.string.tx. Tapping tvWx hides that view and the tvTips text and
 * reveals the llInfo section. The class loads no data, ignores events in handleEvent and uses an
 * EmptyObjectPresenter2.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract2.MenuView
import com.telnodor.shuke.help.presenter.person.EmptyObjectPresenter2

class TxActivity : BaseActivity<Any,EmptyObjectPresenter2>(), MenuView, View.OnClickListener {

    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(Intent(context, TxActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tx
    }

    override fun getEmptyView(): View? {
        return null
    }


    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun createPresenter(): EmptyObjectPresenter2 {
        return EmptyObjectPresenter2()
    }

    /**
     * The title is given as a resource id here, while the sibling activities call setupTitleBar
     * with a string.
     */
    override fun getTitleRes(): Int {
        return R.string.tx
    }


    override fun initData() {

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvWx).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvWx -> {
                // The switch is one-way. Nothing in this class shows tvWx or tvTips again or hides
                // llInfo.
                findViewById<TextView>(R.id.tvWx).visibility=View.GONE
                findViewById<TextView>(R.id.tvTips).visibility=View.GONE

                findViewById<LinearLayout>(R.id.llInfo).visibility=View.VISIBLE


            }
        }
    }

    override fun handleEvent(event: ResultData<*>) {
    }
}
