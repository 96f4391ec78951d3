/*
 * Shows the user's change balance, taken from the IntegralBean.Data that start passes in, and
 * links to the detail list, top-up and withdrawal screens. The bean is kept in integralBean so the
 * withdrawal button can pass it on, and showIntegral replaces both the bean and the balance text
 * when the presenter reports new data. Events with code 309 or 7 ask the presenter to reload the
 * balance, and code 7 also closes the top-up screen.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.contract2.HelpView
import com.telnodor.shuke.help.presenter.person.ChartPresenter

/**
 * 我的零钱
 */
class PresonMyLingQianPacketActivity : BaseActivity<HelpView, ChartPresenter>(), HelpView {

    private var integralBean: IntegralBean.Data? = null

    override fun getTitleRes() = R.string.wodelingqian

    override fun getLayoutId() = R.layout.preson_my_line_qian_layout_activity

    override fun getHeaderView() = null

    override fun createPresenter() = ChartPresenter()

    override fun initData() {
        //读取传入的零钱信息
        integralBean = intent.getSerializableExtra("info") as IntegralBean.Data
        findViewById<TextView>(R.id.textView349).text = integralBean?.change
    }


    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        val tvRight: TextView? = toolbar?.findViewById(R.id.toolbar_comp)
        tvRight?.text = "明细"
        tvRight?.visibility = View.VISIBLE
        // Tapping the toolbar's right-hand text opens the detail list; if the toolbar or that view
        // is absent, nothing is set.
        tvRight?.setOnClickListener {
            PersonLingQianDetailListActivity.start(this)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
        findViewById<TextView>(R.id.textView352).setOnClickListener { //充值
            PresonMyLingQianChongzhiActivity.start(this)
        }

        findViewById<TextView>(R.id.textView353).setOnClickListener { //提现
            // Withdrawal opens only once a bean is held; inside apply, this is the bean, so the
            // activity has to be named explicitly.
            integralBean?.apply {
                PresonTiXianActivity.start(this@PresonMyLingQianPacketActivity, this)
            }
        }
    }


    override fun onEventReceived(result: ResultData<*>?) {
        when (result?.code) {
            309 -> {
                presenter.loadIntegral(0)
            }

            //刷新并关闭充值页
            7 -> {
                presenter.loadIntegral(0)
                AppActivityStack.finishActivityByClass(PresonMyLingQianChongzhiActivity::class.java)
            }

        }
    }

    override fun showIntegral(it: IntegralBean.Data) {
        integralBean = it
        findViewById<TextView>(R.id.textView349).text = it.change
    }

    companion object Launcher {
        fun start(context: Context, integralBean: IntegralBean.Data?) {
            Intent(context, PresonMyLingQianPacketActivity::class.java).run {
                putExtra("info", integralBean)
                context.startActivity(this)
            }
        }
    }

}
