/*
 * Wallet screen. initData sets the title bar, and initListener requests the money detail from the
 * presenter and registers this activity as the click listener for five views. showMoneyDetail
 * writes the detail into four text views, and the two earnings amounts pass through formatAmount
 * so that empty values show as "0.00". onClick opens TxActivity for the withdraw button. It opens
 * KpHbActivity with 0 for the ll3 row and 1 for the title bar's right action, and ll1 and ll2 do
 * nothing.
 */
package com.telnodor.shuke.help.view.activity.kpHome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.person.MoneyBean
import com.telnodor.shuke.help.contract2.MoneyDetailView
import com.telnodor.shuke.help.presenter.person.MoneyDetailPresenter
import com.telnodor.shuke.help.view.activity.kp_person.KpHbActivity
import com.telnodor.shuke.help.view.activity.kp_person.TxActivity

class MyMoneyActivity : BaseActivity<MoneyDetailView, MoneyDetailPresenter>(), MoneyDetailView, View.OnClickListener {
    companion object MyMoneyLauncher {
        fun start(context: Context) {
            val intent = Intent(context, MyMoneyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_money
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun createPresenter(): MoneyDetailPresenter {
        return MoneyDetailPresenter()
    }

    override fun initView(state: Bundle?) {

    }

    override fun initData() {
        setupTitleBar("我的钱包","零钱明细")
    }

    override fun initListener() {
        // The request is sent while the listeners are being set up, before any click handler is
        // registered.
        presenter.requestMoneyDetail()
        findViewById<LinearLayout>(R.id.ll1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll3).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTx).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)

    }

    override fun showMoneyDetail(detail: MoneyBean.Data.Detail?) {
        // If detail is null, the templates print "null" for the fudou count and the balance. Only
        // the two earnings values go through formatAmount.
        findViewById<TextView>(R.id.tvFd).text = "福豆  ${detail?.fudou_num}"
        findViewById<TextView>(R.id.tvMuch).text = detail?.balance.toString()
        findViewById<TextView>(R.id.tvZjsy).text = "最近收益  ${formatAmount(detail?.zuijin_shouyi)}"
        findViewById<TextView>(R.id.tvLjsy).text = "累计收益  ${formatAmount(detail?.leiji_shouyi)}"
    }

    fun formatAmount(amount: String?): String {
        // The !! is reached only when isEmpty returned false, which rules out null. For example,
        // null, "" and "12null" give "0.00", and "3.5" comes back as "3.5" with no rounding.
        return if (TextUtils.isEmpty(amount) || amount!!.contains("null")) {
            "0.00"
        } else {
            amount.toString()
        }
    }

    override fun handleEvent(event: ResultData<Any>) {

    }

    override fun onClick(v: View?) {
        // ll1 and ll2 match but have no action.
        when (v?.id) {
            com.kp5000.Main.R.id.tvTx -> {
                TxActivity.start(this)
            }
            com.kp5000.Main.R.id.ll1 -> {
            }
            com.kp5000.Main.R.id.ll2 -> {
            }
            com.kp5000.Main.R.id.ll3 -> {
                //福豆
                KpHbActivity.start(this,0)
            }
            com.kp5000.Main.R.id.tvRight -> {
                //零钱明细
                KpHbActivity.start(this,1)
            }
        }
    }


}
