/*
 * Shows a person's money figures and a line chart, taking an IntegralBean.Data from the launching
 * intent and a ChartPresenter for chart data and reloads. initData reads the extra into data,
 * fills the text fields through showData, puts the presenter's chart data on the chart and then
 * styles it with setupChart. Later, setData and showLineChart take fresh figures or chart content
 * and redraw that part. Clicks open detail, withdrawal and sign-in screens, a notice dialog or a
 * date picker, or ask the presenter to reload. handleEvent reloads on two event codes.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.util.DatePickerHelper
import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.common.util.MoneyUtils
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.listener.MessageCallback
import com.telnodor.shuke.help.contract2.HelpView
import com.telnodor.shuke.help.presenter.person.ChartPresenter
import com.telnodor.shuke.help.base.BaseActivity
import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 个人-我的钱包
 */
class PresonMyMoneyPacketActivity : BaseActivity<HelpView, ChartPresenter>(),
    HelpView,
    MessageCallback {


    /**
     * Set from the launch intent in initData and replaced by setData. showData and the withdrawal
     * click read it, so nothing may use it before initData runs.
     */
    private lateinit var data: IntegralBean.Data


    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        // The bar goes on the app colour of the chart below it, so its white title shows.
        toolbar?.setBackgroundColor(getColor(R.color.main_color))
        getTitleView()?.setTextColor(getColor(R.color.white))
        (toolbar as Toolbar).setNavigationIcon(R.mipmap.back_left_white)
    }

    override fun createPresenter() = ChartPresenter()

    override fun getLayoutId(): Int {
        return R.layout.preson_my_money_packet_layout_activity
    }

    override fun getLayoutView(): View? = null

    override fun getStatusBarMode() = 0

    override fun isStatusBarLight() = true

    override fun getTitleRes() = R.string.wodeqianbao

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // Requires the "info" extra written by launch to hold a non-null IntegralBean.Data,
        // because this cast runs before any view is filled.
        data = intent.getSerializableExtra("info") as IntegralBean.Data
        showData()
        findViewById<LineChart>(R.id.lineChart1).description.isEnabled = false
        findViewById<LineChart>(R.id.lineChart1).setDrawGridBackground(false)

        // The data must be on the chart before setupChart styles the axes. setupChart passes
        // maxMoney through toFloat, so it has to be a numeric string such as "1200.50".
        findViewById<LineChart>(R.id.lineChart1).data =
            getPresenter().buildChartData(data.list, findViewById<LineChart>(R.id.lineChart1))
        setupChart(getPresenter().maxMoney)
        //日期初始化
        val formatDate = DateUtils2.formatDate(DateUtils2.now(), SimpleDateFormat("yyyy-MM-dd", Locale.CHINA))
        findViewById<TextView>(R.id.textView348).text = formatDate
    }

    override fun initListener() {


        findViewById<LinearLayout>(R.id.linearLayout24).setOnClickListener {
            PersonShouRuDetailListActivity.launch(this@PresonMyMoneyPacketActivity)
        }
        findViewById<TextView>(R.id.textView425).setOnClickListener {
            DialogUtils.showOneButtonDialog(this,getString(R.string.wenxingtishi),getString(R.string.lingquhongbao),getString(R.string.wozhidaole),DialogCallback())
        }

        findViewById<TextView>(R.id.textview).setOnClickListener {
            PresonIncomeTiXianActivity.launch(this,data)
        }
        findViewById<TextView>(R.id.textView348).setOnClickListener {

            // This activity is the MessageCallback handed to the picker, and onMessage2 forwards
            // any message it receives to loadChart.
            DatePickerHelper.showDatePicker(this, findViewById<TextView>(R.id.textView348), this)
        }
        // The two panels reload through the presenter with codes 0 and 1. handleEvent uses code 2.
        findViewById<ConstraintLayout>(R.id.linearlayout1).setOnClickListener {
            getPresenter().loadIntegral(0)
        }
        findViewById<ConstraintLayout>(R.id.linearlayout2).setOnClickListener {
            getPresenter().loadIntegral(1)
        }
        findViewById<ConstraintLayout>(R.id.linearlayout3).setOnClickListener {
            PersonSignDetailListActivity.launch(this)
        }


    }

    /**
     * A null argument is ignored and the screen keeps its current figures. Otherwise the text
     * fields are refilled from the new data, and the chart is left as it is.
     */
    fun setData(data1: IntegralBean.Data?) {
        if (data1 != null) {
            this.data = data1!!
            showData()
        }
    }


    /**
     * Each income row shows the raw amount through MoneyUtils and, when that amount is numeric,
     * the amount times integral_to_money through formatMoney. For example, income_money "10" and
     * integral_to_money "0.5" give 10.0 * 0.5 = 5.0, passed as "5.0". A non-numeric amount shows
     * "0".
     */
    private fun showData() {
        findViewById<TextView>(R.id.textView205).text = MoneyUtils.format(data.money, false)
        findViewById<TextView>(R.id.textView206).text = MoneyUtils.format(data.change, false)
        findViewById<TextView>(R.id.textView207).text = MoneyUtils.format(data.integral, false)
        findViewById<TextView>(R.id.textView208).text = if (StringUtils2.isNumeric(data.income_money)) (StringUtils2.formatMoney((data.income_money.toDouble() * data.integral_to_money.toDouble()).toString())) else "0"
        findViewById<TextView>(R.id.textView427).text = MoneyUtils.format(data.income_money, false)
        findViewById<TextView>(R.id.textView209).text = if (StringUtils2.isNumeric(data.red_packet_income_money)) (StringUtils2.formatMoney((data.red_packet_income_money.toDouble() * data.integral_to_money.toDouble()).toString())) else "0"
        findViewById<TextView>(R.id.textView210).text = MoneyUtils.format(data.red_packet_income_money, false)
        findViewById<TextView>(R.id.textView211).text = if (StringUtils2.isNumeric(data.help_income_money)) (StringUtils2.formatMoney((data.help_income_money.toDouble() * data.integral_to_money.toDouble()).toString())) else "0"
        findViewById<TextView>(R.id.textView212).text = MoneyUtils.format(data.help_income_money, false)
    }


    /**
     * Runs after every new chart data set, from initData and from showLineChart, and loads the
     * font from assets on each call. The legend and the right axis are switched off, both axes get
     * the font, maxValue goes through toFloat, and the x axis sits at the bottom.
     */
    private fun setupChart(maxValue: String) {
        findViewById<LineChart>(R.id.lineChart1).f(2000)
        findViewById<LineChart>(R.id.lineChart1).g(2000)
        val typeface: Typeface = Typeface.createFromAsset(assets, "OpenSans-Light.ttf")
        val legend: Legend = findViewById<LineChart>(R.id.lineChart1).getLegend()
        legend.setTypeface(typeface)
        legend.setEnabled(false)
        val leftaxis: YAxis =
            findViewById<LineChart>(R.id.lineChart1).getAxisLeft()
        leftaxis.setTypeface(typeface)
        leftaxis.J(maxValue.toFloat())
        leftaxis.K(0f)
        leftaxis.h(Color.WHITE)
        leftaxis.O(Color.WHITE)
        leftaxis.I(Color.WHITE)
        findViewById<LineChart>(R.id.lineChart1).getAxisRight().setEnabled(false)
        val xaxis: XAxis = findViewById<LineChart>(R.id.lineChart1).getXAxis()
        xaxis.setTypeface(typeface)
        // Passing false lets the library choose the label positions instead of forcing exactly six
        // evenly spaced ones.
        xaxis.setLabelCount(6, false)
        xaxis.h(Color.WHITE)
        xaxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xaxis.i(10f)
        xaxis.M(false)
        xaxis.L(false)
        xaxis.N(1f)
        xaxis.I(Color.WHITE)
        xaxis.O(Color.WHITE)
        // X values are read as days since the epoch, so chart entries must use day counts for
        // these MM-dd labels to come out right.
        xaxis.setValueFormatter(AxisDateFormatter())
        val rightAxis: YAxis =
            findViewById<LineChart>(R.id.lineChart1).getAxisRight()
        rightAxis.setEnabled(false)
    }

    /**
     * Replaces the chart content with the presenter's line data and restyles the axes with the new
     * maximum string.
     */
    override fun showLineChart(generateLineData: LineData, maxValue: String) {
        findViewById<LineChart>(R.id.lineChart1).data = generateLineData
        setupChart(maxValue)
    }

    override fun onMessage2(message: String) {


        // The message string is passed unchanged to loadChart together with the chart view.
        getPresenter().loadChart(message,findViewById<LineChart>(R.id.lineChart1))
    }

    /**
     * Codes 309 and 7 both reload with code 2, and 7 also closes any open PresonMyHelpBiActivity.
     * A null resultData or any other code does nothing.
     */
    override fun handleEvent(resultData: ResultData<*>?) {
        when(resultData?.code) {
            309 -> {
                getPresenter().loadIntegral(2)
            }
            7 -> {
                getPresenter().loadIntegral(2)
                AppActivityStack.finishActivityByClass(PresonMyHelpBiActivity::class.java)
            }

            else->{}
        }
    }


    companion object {
        /**
         * start is an alias for launch. ac_data is stored under "info", the key that initData
         * reads back, and a null value is written as it is.
         */
        fun start(context: Context, ac_data: IntegralBean.Data?) = launch(context, ac_data)
        fun launch(context: Context, ac_data: IntegralBean.Data?) {
            var intent = Intent()
            intent.setClass(context, PresonMyMoneyPacketActivity::class.java)
            intent.putExtra("info", ac_data)
            context.startActivity(intent)
        }
    }
}
