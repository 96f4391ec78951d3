/*
 * Asks the user for a birthday through a year-month-day wheel picker embedded in the layout, which
 * opens as soon as initData runs. A default date is written into AppConfig.birthday up front.
 * Tapping the button pulls the wheel's current date, overwrites AppConfig.birthday in "yyyy-MM-dd"
 * form and moves on to SelectAvatarActivity.
 */
package com.telnodor.shuke.help.view.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.event.ResultData
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.presenter.login.ObjectPresenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BasicMessageBirthdayActivity : BaseActivity<Any,ObjectPresenter>(),View.OnClickListener {


    override fun createPresenter(): ObjectPresenter {
        return ObjectPresenter()
    }

    override fun getTopBarView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.login_basic_message_birthday_activity
    }

    override fun restoreState(savedInstanceState: Bundle?) {

    }

    override fun bindPresenter(resultData: ResultData<*>) {

    }

    override fun initData() {
        val textView17=findViewById<TextView>(R.id.textView17)
        textView17.setText(R.string.qingxuanzenindexingbie)
        val textView18=findViewById<TextView>(R.id.textView18)
        textView18.setText(R.string.zhuyizhucechenggonghoushengrizhinengxiugaiyici)
       showPicker()
    }

    override fun initListener() {
       val button=findViewById<TextView>(R.id.button)
        button.setOnClickListener(this)
    }

    /**
     * returnData makes the picker report its current wheel date to the OnTimeSelectListener set in
     * showPicker. If showPicker has not run, timePicker is null and the click does nothing.
     */
    override fun onClick(v: View?) {
        timePicker?.returnData()
    }

    override fun getTitleRes(): Int {
        return R.string.basic_message
    }

    /**
     * Built once in showPicker and null until then.
     */
    private var timePicker: TimePickerView? = null

    private fun showPicker() {
        val selectedDate = Calendar.getInstance()
        val currentData = Calendar.getInstance()
        // Calendar months count from zero, so this preset is 6 June 1996. It is stored at once as
        // "1996-06-06", which gives AppConfig.birthday a value even if the user never confirms.
        currentData.set(1996, 5, 6)
        AppConfig.birthday = currentData.time.formatDate()

        val startDate = Calendar.getInstance()
        // Month 0 is January, so the earliest selectable date is 23 January 1980.
        startDate.set(1980, 0, 23)
        val endDate = Calendar.getInstance()
        endDate.set(2019, 11, 28)
        com.base.library.util.KeyboardUtils.hideSoftInput(this)

        //时间选择器
        timePicker = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            AppConfig.birthday = date.formatDate()
            // Each confirmation stores the picked date and then opens the avatar step.
            SelectAvatarActivity.start(this)
        }).run {
            setLayoutRes(R.layout.pickerview_custom_time, CustomListener {
            })
            // Only the year, month and day wheels are shown; the three time wheels are turned off
            // and given empty labels to match.
            setType(booleanArrayOf(true, true, true, false, false, false))
            setLabel("年", "月", "日", "", "", "")
            setDividerColor(0)
            setContentTextSize(20)
            l(12)
            isCenterLabel(true)
            // The picker is not a dialog: with setDecorView it is drawn inside the layout's
            // LinearLayout. Outside taps, and the back key below, are both set not to dismiss it.
            isDialog(false)
            setTextColorCenter(resources.getColor(R.color.main_color))
            setDate(currentData)
            // the range ends at the current date
            setRangDate(startDate, selectedDate)
            setDecorView(findViewById<LinearLayout>(R.id.linearlayout))
            setOutSideColor(0)
            setOutSideCancelable(false)
            build()
        }

        timePicker?.run {
            setKeyBackCancelable(false)
            show()
        }
    }

    /**
     * Creates a new SimpleDateFormat with the default locale on every call, so calls share no
     * formatter state.
     */
    private fun Date.formatDate(): String = SimpleDateFormat("yyyy-MM-dd").format(this)

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BasicMessageBirthdayActivity::class.java))
        }
    }
}
