/*
 * Shows a screen with four tab labels, a button that opens TxActivity, and a button that opens a
 * share dialog. The tabs keep a single selected label: initData selects tv1, and each tab click
 * selects the tapped label and clears the other three. As a result, exactly one tab is selected
 * after any tap. Clicks from all six views go to this activity's onClick, which dispatches on the
 * view id.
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
import com.telnodor.shuke.help.bean.login.ShareBean
import com.telnodor.shuke.help.presenter.person.EmptyStatePresenter
import com.telnodor.shuke.help.util.ShareManager
import kotlinx.android.synthetic.main.activity_yygl.*

class YyglActivity : BaseActivity<Any, EmptyStatePresenter>(), MvpView, View.OnClickListener {
    override fun getTitleRes(): Int {
        return R.string.yygl
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_yygl
    }

    // Returning null supplies no header view.
    override fun getHeaderView(): View? {
        return null
    }

    override fun restoreState(savedInstanceState: Bundle?) {

    }

    override fun createPresenter(): EmptyStatePresenter {
        return EmptyStatePresenter()
    }

    override fun initData() {
        // Gives the tab row a selected label before any tap.
        tv1.isSelected = true
    }

    override fun initListener() {
        tvTx.setOnClickListener(this)
        ivYq.setOnClickListener(this)
        tv1.setOnClickListener(this)
        tv2.setOnClickListener(this)
        tv3.setOnClickListener(this)
        tv4.setOnClickListener(this)
    }

    override fun handleEvent(event: ResultData<Any>?) {

    }

    override fun onClick(v: View?) {

        // The ids come from com.kp5000.Main.R, so they must equal the ids of the views bound from
        // activity_yygl, or no branch runs.
        when (v?.id) {
            com.kp5000.Main.R.id.tvTx -> {
                TxActivity.start(this)
            }
            com.kp5000.Main.R.id.ivYq -> {
                // The share content is assigned to ShareManager.instance only after showDialog is
                // called, using fixed values with two empty fields.
                ShareManager.create(this)?.showDialog()
                ShareManager.instance?.shareBean = ShareBean(
                    "-1","靠谱e家", "", "", "下载开靠谱e家一起加入我们吧"
                )
            }
            com.kp5000.Main.R.id.tv1 -> {
                tv1.isSelected = true
                tv2.isSelected = false
                tv3.isSelected = false
                tv4.isSelected = false
            }
            com.kp5000.Main.R.id.tv2 -> {
                tv1.isSelected = false
                tv2.isSelected = true
                tv3.isSelected = false
                tv4.isSelected = false
            }
            com.kp5000.Main.R.id.tv3 -> {
                tv1.isSelected = false
                tv2.isSelected = false
                tv3.isSelected = true
                tv4.isSelected = false
            }
            com.kp5000.Main.R.id.tv4 -> {
                tv1.isSelected = false
                tv2.isSelected = false
                tv3.isSelected = false
                tv4.isSelected = true
            }
        }
    }

    // A named companion, so callers can write either YyglActivity.start(context) or
    // YyglActivity.Launcher.start(context).
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, YyglActivity::class.java))
        }
    }

}
