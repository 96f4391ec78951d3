/*
 * Shows a two-page red-packet report: the presenter binds a tab indicator to a ViewPager holding
 * two RedPacketReportFragment pages (types 0 and 1), above which two labels and two amounts are
 * shown. The launcher casts two protocol objects to GetMoneyBean and passes them as intent extras.
 * initData reads them back and swaps the header between received and sent figures whenever the
 * selected page changes. Tapping either of two container views calls the presenter's loadIntegral
 * with argument 0.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter3.FragmentTabsAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.GetMoneyBean
import com.telnodor.shuke.help.contract.RedPacketView
import com.telnodor.shuke.help.presenter.RedPacketPresenter
import com.telnodor.shuke.help.view.fragment.home.RedPacketReportFragment
import kotlinx.android.synthetic.main.activity_red_packet_report_layout.*
import net.lucode.hackware.magicindicator.MagicIndicator

class RedPacketReportActivity : BaseActivity<RedPacketView, RedPacketPresenter>(), RedPacketView,
        View.OnClickListener {

    /**
     * Assigned only in initData, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragments: List<Fragment>

    companion object Launcher {
        val launcher get() = this
        // The first argument holds received-money data and the second sent-money data; either one
        // that is not a GetMoneyBean throws ClassCastException before any intent is built.
        fun start(context: Context, gsonBaseProtocol: GsonBaseProtocol, gsonBaseProtocol1: GsonBaseProtocol) {
            val getm = gsonBaseProtocol as GetMoneyBean
            val sendm = gsonBaseProtocol1 as GetMoneyBean
            val intent = Intent(context, RedPacketReportActivity::class.java)
            // These keys must match the ones read back in initData.
            intent.putExtra("getMoney", getm)
            intent.putExtra("sendMoney", sendm)
            context.startActivity(intent)
        }
    }

    override fun getToolbarView(): View? = null

    override fun createPresenter(): RedPacketPresenter = RedPacketPresenter()

    override fun getLayoutId(): Int = R.layout.activity_red_packet_report_layout

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // setSupportActionBar must run first, or the supportActionBar!! calls below throw a
        // NullPointerException.
        setSupportActionBar(red_packet_report_toolbar as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // A single space leaves the title visually blank.
        supportActionBar!!.setTitle(" ")
        presenter.bindIndicator(this, magic_indicator as MagicIndicator, viewPager)
        val rpr1f = RedPacketReportFragment()
        val rpr2f = RedPacketReportFragment()
        // Type 0 sits on page 0, which the header fills with received figures, and type 1 sits on
        // page 1, which it fills with sent figures.
        rpr1f.setType(0)
        rpr2f.setType(1)
        fragments = listOf(rpr1f, rpr2f)
        val adapter = FragmentTabsAdapter(supportFragmentManager, fragments)
        viewPager.setAdapter(adapter)
        // With two pages, a limit of 2 keeps both fragments alive when switching tabs.
        viewPager.setOffscreenPageLimit(2)

        // The activity expects to be started through start(); a missing extra makes these casts
        // throw.
        val getMoney = intent.getSerializableExtra("getMoney") as GetMoneyBean
        val sendMoney = intent.getSerializableExtra("sendMoney") as GetMoneyBean

        // These initial values repeat the page-0 branch below, because the listener only reacts to
        // later page changes.
        textView1.text = getString(R.string.jinrishoudaodezongjine)
        textView2.text = getString(R.string.qianbaozongjine)
        textView205.text = getMoney.data.today_got_money
        textView206.text = getMoney.data.all_money
        // Page 0 shows received totals, the other page shows sent totals
        viewPager.addOnPageChangeListener(object : EmptyPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Any position other than 0 counts as the sent page; with two fragments, that is
                // only position 1.
                if (position == 0) {
                    textView1.text = getString(R.string.jinrishoudaodezongjine)
                    textView2.text = getString(R.string.qianbaozongjine)
                    textView205.text = getMoney.data.today_got_money
                    textView206.text = getMoney.data.all_money
                } else {
                    textView1.text = getString(R.string.jinrifachudezongjine)
                    textView2.text = getString(R.string.leijilinqurenshu)
                    textView205.text = sendMoney.data.today_send_money
                    textView206.text = sendMoney.data.total_members
                }
            }
        })
    }

    override fun initListener() {
        constraint1.setOnClickListener(this)
        constraint.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any other id matches no branch, so nothing happens.
        when (v?.id) {
            // Both views open the wallet (loadIntegral answers this screen through loadChartData),
            // and their ids come from the com.kp5000.Main R class.
            com.kp5000.Main.R.id.constraint, com.kp5000.Main.R.id.constraint1 -> {
                presenter.loadIntegral(0)
            }
        }
    }

    /**
     * All results are ignored here.
     */
    override fun onEvent(result: ResultData<*>) {
    }
}
