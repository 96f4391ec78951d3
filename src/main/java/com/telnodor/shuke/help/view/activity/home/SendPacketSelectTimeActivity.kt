/*
 * Lets the user adjust a start and end time, which arrive as millisecond extras and go back
 * through setResult under the same keys for request code 22. A click on either row records in
 * bottomType which bound is being edited, then asks the presenter for a picker bounded by the
 * launch-time values. The picker answers through showMessage, which checks the picked text,
 * updates the millis and labels, and refreshes the duration. Accepting a new start also moves the
 * end to one day after it.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.base.library.event.ResultData
import com.base.library.activity.BaseActivity as BaseLibraryActivity
import com.base.library.util.DateFormatUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.MessageView
import com.telnodor.shuke.help.presenter.AddressPickerPresenter
import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.util.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SendPacketSelectTimeActivity : BaseActivity<MessageView, AddressPickerPresenter>(),
    MessageView, View.OnClickListener {

    /**
     * The current selection; the confirm button returns these two values.
     */
    private var endMillis: Long = 0
    private var startMillis: Long = 0
    /**
     * Lower bounds for the pickers, first set from the launch extras; endMillis2 moves to start
     * plus one day whenever a new start is accepted.
     */
    private var endMillis2: Long = 0
    private var startMillis2: Long = 0
    /**
     * Records which row opened the picker, so showMessage knows which bound the picked text
     * belongs to; while it is empty, showMessage ignores input.
     */
    private var bottomType = ""
    /**
     * Minute precision: times parsed back through this format lose their seconds and milliseconds.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Shared scratch calendar; each use clears it first, so fields left by an earlier computation
     * can't leak in.
     */
    private val calendar = Calendar.getInstance()
    companion object SendPacketSelectTimeLauncher {
        fun start(context: BaseLibraryActivity, startTime:Long, endTime:Long) {
            val intent = Intent(context, SendPacketSelectTimeActivity::class.java)
            intent.putExtra("start_time",startTime)
            intent.putExtra("end_time",endTime)
            // Request code 22; the caller reads start_time and end_time from the result extras.
            context.startActivityForResult(intent, 22)
        }
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return  R.layout.send_packet_select_time_layout_activity
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        val titleView = toolbar as Toolbar
        val tvTitle =
            toolbar.findViewById(com.kp5000.Main.R.id.toolbar_title) as TextView
        tvTitle.setTextColor(getColor(R.color.white))
        titleView.setBackgroundResource(R.drawable.shape_main_bg)
        titleView.setNavigationIcon(R.mipmap.back_left_white)
    }
     private  fun updateDurationText() {
        // The duration is passed in whole seconds; for example, a 90 000 ms span becomes 90.
        val durationMillis = endMillis  - startMillis
        timeTv?.text = DateFormatUtils.formatDuration(durationMillis / 1000)
    }

    override fun getOverlayView(): View? {
        return null
    }

    override fun getTitleRes(): Int {
        return R.string.hongbaoshijian
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
    }

    override fun createPresenter(): AddressPickerPresenter {
        return AddressPickerPresenter()
    }

     private var timeTv:TextView ? = null
     private var startTimeTv:TextView ? = null
     private var endTimeTv:TextView ? = null
    override fun initData() {
        // Missing extras default to 0.
        startMillis = intent.getLongExtra("start_time", 0)
        startMillis2 = intent.getLongExtra("start_time", 0)
        endMillis = intent.getLongExtra("end_time", 0)
        endMillis2 = intent.getLongExtra("end_time", 0)
        startTimeTv = findViewById(R.id.textView2)
        endTimeTv = findViewById(R.id.textView3)
        startTimeTv?.text = DateUtils2.formatDate(startMillis, dateFormat)
        endTimeTv?.text = DateUtils2.formatDate(endMillis, dateFormat)
        timeTv  = findViewById(R.id.textView4)
        val durationMillis = endMillis - startMillis
        timeTv?.text = DateFormatUtils.formatDuration(durationMillis / 1000)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.linearLayout2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linearLayout3).setOnClickListener(this)
        findViewById<TextView>(R.id.sure_tv).setOnClickListener(this)

    }


    override fun onAttachPresenter(data: ResultData<*>?) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linearLayout2 -> {
                calendar.clear()
                // The dash-separated pattern lets the string split into year, month, day, hour and
                // minute fields.
                val minCalendar = SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINA)
                val minDate= DateUtils2.formatDate(startMillis2, minCalendar)
                val minSplit = minDate.split("-")
                // the month is set without converting to 0-based, so the upper bound lies one month later
                calendar[Calendar.YEAR] = minSplit[0].toInt()
                calendar[Calendar.MONTH] = minSplit[1].toInt()
                calendar[Calendar.DAY_OF_MONTH] = minSplit[2].toInt()
                calendar[Calendar.HOUR_OF_DAY] = minSplit[3].toInt()
                calendar[Calendar.MINUTE] = minSplit[4].toInt()
                val maxDate= DateUtils2.formatDate(calendar.timeInMillis, minCalendar)
                bottomType = "start_time"
                // The picker opens on the current start rather than on its lower bound.
                presenter.showTimePicker(this,minDate,maxDate, DateUtils2.formatDate(startMillis,minCalendar))
            }
            R.id.linearLayout3 -> {
                calendar.clear()
                val minCalendar = SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINA)
                val minDate= DateUtils2.formatDate(endMillis2, minCalendar)
                val minSplit = minDate.split("-")
                // upper bound: three days after the earliest end time
                calendar[Calendar.YEAR] = minSplit[0].toInt()
                calendar[Calendar.MONTH] = minSplit[1].toInt() - 1
                calendar[Calendar.DAY_OF_MONTH] = minSplit[2].toInt()+3
                calendar[Calendar.HOUR_OF_DAY] = minSplit[3].toInt()
                calendar[Calendar.MINUTE] = minSplit[4].toInt()
                val maxDate= DateUtils2.formatDate(calendar.timeInMillis, SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINA))
                bottomType = "end_time"
                presenter.showTimePicker(this,minDate,maxDate, DateUtils2.formatDate(endMillis,minCalendar))
            }
            R.id.sure_tv -> {
                val data =
                    Intent().putExtra("start_time", startMillis).putExtra("end_time", endMillis)

                // Returns the current selection even when nothing was changed.
                setResult(RESULT_OK, data)
                finish()
            }
        }

    }

    // receives the time chosen in the picker
    override fun showMessage(time: String?) {
        // compareDateTime gets the bound first and the picked text second; a result of zero or
        // more accepts the pick, anything else shows a failure toast.
        when(bottomType) {
            "end_time" -> {
                // Checked against the earliest end, not the current end.
                val ends = DateUtils2.formatDate(endMillis2, dateFormat)
                if(DateFormatUtils.compareDateTime(
                        ends ,
                        time
                    )>=0) {
                    endMillis = DateUtils2.parseDate(time, dateFormat)
                    endTimeTv?.text = time
                    updateDurationText()
                }else{
                    ToastUtils.showFailToast(getString(R.string.jieshushijianbunengdiyu24xiaoshi))
                }

            }
            "start_time" -> {
                // Checked against the current start, which may already differ from the launch
                // value.
                val start = DateUtils2.formatDate(startMillis, dateFormat)
                if(DateFormatUtils.compareDateTime(start,time)>=0) {
                    startMillis = DateUtils2.parseDate(time, dateFormat)
                    calendar.clear()
                    val day=DateUtils2.formatDate(startMillis, SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINA))
                    val dayS = day.split("-")
                    calendar[Calendar.YEAR] = dayS[0].toInt()
                    // The minus one turns the 1-based month text into Calendar's 0-based month.
                    calendar[Calendar.MONTH] = dayS[1].toInt() - 1
                    // Adds one day; Calendar is lenient by default, so the last day of a month
                    // rolls over into the next month.
                    calendar[Calendar.DAY_OF_MONTH] = dayS[2].toInt()+1
                    calendar[Calendar.HOUR_OF_DAY] = dayS[3].toInt()
                    calendar[Calendar.MINUTE] = dayS[4].toInt()
                    // Both the end and the end picker's lower bound move, so a later end pick is
                    // checked against the new start plus one day.
                    endMillis2 =calendar.timeInMillis
                    endMillis = calendar.timeInMillis
                    val end=DateUtils2.formatDate(endMillis , dateFormat)
                    updateDurationText()
                    startTimeTv?.text = time
                    endTimeTv?.text = end
                }else{
                    ToastUtils.showFailToast(getString(R.string.kaiqiangshijianbunengdiyudangqianshijian))
                }
                }

        }
    }
}
