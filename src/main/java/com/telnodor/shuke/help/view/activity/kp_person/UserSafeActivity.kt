/*
 * Acts as a menu for account security with three rows that each open another screen. ll1 opens
 * KpChangePhoneActivity, and ll2 and ll3 both open KpGetCodeActivity with the codes 7 and 8. The
 * activity keeps no state of its own and ignores events in handleEvent.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.base.library.event.ResultData
import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.presenter.person.EmptyObjectPresenter

class UserSafeActivity : BaseActivity<Any, EmptyObjectPresenter>(), MvpView, View.OnClickListener {


    companion object Launcher {

        /**
         * Uses plain startActivity, so no result comes back to the caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UserSafeActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_usersafe
    }

    override fun getEmptyView(): View? {
        return null
    }


    override fun initViews(savedInstanceState: Bundle?) {


    }


    override fun createPresenter(): EmptyObjectPresenter {
        return EmptyObjectPresenter()
    }


    override fun initData() {
        // An empty second argument leaves the right side of the title bar without text, matching
        // SendHbActivity.
        setupTitleBar("账户安全", "")
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll3).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll1 -> {
                KpChangePhoneActivity.start(this)
            }
            R.id.ll2 -> {
                // Both rows open the same screen and differ only in the integer passed.
                // KpGetCodeActivity decides what 7 and 8 select.
                KpGetCodeActivity.start(this, 7)
            }
            R.id.ll3 -> {
                KpGetCodeActivity.start(this, 8)
            }

        }
    }
    override fun handleEvent(event: ResultData<*>) {
    }
}
