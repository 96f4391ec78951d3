/*
 * Runs a calendar check-in screen. initData embeds a CalendarFragment for the current year and
 * month, sets tvDate to today and asks the presenter to check in for that day. After a successful
 * check-in, onSignSuccess reloads the sign record for the same date. showSignInfo then passes the
 * sign data to the fragment and fills the lunar, yi, week and ji text views. tvDate's text is the
 * date that both requests share.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpSignBean
import com.telnodor.shuke.help.contract2.SignView
import com.telnodor.shuke.help.imaging.calendar.model.CalendarDay
import com.telnodor.shuke.help.imaging.calendar.view.CalendarFragment
import com.telnodor.shuke.help.presenter.person.SignPresenter
import kotlinx.android.synthetic.main.activity_sign.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class KpSignActivity : BaseActivity<SignView, SignPresenter>(), SignView, View.OnClickListener,
    CalendarFragment.CalendarDataListener, CalendarFragment.CalendarDayListener {

    /**
     * Null until initData creates it. showSignInfo uses a safe call on it, so sign data that
     * arrives earlier is dropped.
     */
    private var calendarFragment: CalendarFragment? = null

    init {
        ArrayList<Any>()
    }

    protected override fun isStatusBarLight(): Boolean {
        return true
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, KpSignActivity::class.java))
        }
    }

    /**
     * Passed as the third argument to CalendarFragment.newInstance. Nothing here reassigns it, so
     * it is always true.
     */
    private var selectCurrentDay = true


    override fun getToolbarView(): View? {
        return null
    }

    override fun onSignSuccess() {
        presenter.loadSignRecord(tvDate.text.toString())

    }

    override fun onDaySelected(calendarDay: CalendarDay?) {
    }

    /**
     * calendarDay!! throws NullPointerException if the fragment reports a null day.
     */
    override fun onDayInfo(calendarDay: CalendarDay?) {
        calendarDay!!.solar.year.toString()
        calendarDay.solar.month.toString()
        calendarDay.solar.day.toString()

    }

    /**
     * Null data leaves every view unchanged. Inside calendar_details, it refers to the details
     * object, and an empty yi, weeks or ji value is replaced by a fixed fallback text.
     */
    override fun showSignInfo(data: KpSignBean.Data?) {
        presenter.dismissDialog()
        data?.let {
            it.sign_data?.let { it1 -> calendarFragment?.setSignData(it1) }
            it.calendar_details?.let {
                tvYl.text = "农历" + it.lunar
                if (TextUtils.isEmpty(it.yi)) {
                    tvYi.text = "开心愉快"
                } else {
                    tvYi.text = it.yi
                }
                if (TextUtils.isEmpty(it.weeks)) {
                    tvWeekDate.text = "周一"
                } else {
                    tvWeekDate.text = it.weeks
                }
                if (TextUtils.isEmpty(it.ji)) {
                    tvJi.text = "懒惰赖床"
                } else {
                    tvJi.text = it.ji
                }
            }
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun handleEvent(event: ResultData<*>?) {
    }

    override fun initData() {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val dtfy = SimpleDateFormat("yyyy")
        // Year and month come from separate formats of the current time, parsed to Int, so a month
        // such as "03" becomes 3.
        val systemYear = dtfy.format(Date()).toInt()
        val dtfm = SimpleDateFormat("MM")
        val systemMonth = dtfm.format(Date()).toInt()
        setupTitleBar("日历签到", "")
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        calendarFragment = CalendarFragment.newInstance(systemYear, systemMonth, selectCurrentDay)
        if (calendarFragment != null) {
            transaction.replace(R.id.fl_content, calendarFragment!!)
        }
        tvDate.text = sdf.format(Date())
        // commit() schedules the replacement rather than running it at once, so the fragment is
        // attached after initData returns.
        transaction.commit()
        presenter.showLoading()
        presenter.checkIn(tvDate.text.toString())
    }

    override fun initListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign
    }

    override fun createPresenter(): SignPresenter {
        return SignPresenter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }

    }

}
