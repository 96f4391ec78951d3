/*
 * Shows a single-date calendar picker that opens on the current month and sends the picked date to
 * other screens through EventBus. The picker listener stores each non-null date in selectedDate.
 * The right title button then posts that date as a ResultData with code 340 and closes the page.
 * start uses startActivity, so no activity result comes back; subscribers to the event receive the
 * date instead.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import cn.aigestudio.datepicker.bizs.themes.DPCNTheme
import cn.aigestudio.datepicker.bizs.themes.DPTManager
import cn.aigestudio.datepicker.cons.DPMode
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.ToastUtils
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.date_layout.*
import java.util.Calendar

/**
 * 选择时间界面
 */
class SelectDateAct : BaseActivity<KpPersonView, KpPersonPresenter>() {

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, SelectDateAct::class.java)
            context.startActivity(starter)
        }
    }
    override fun getTitleRes(): Int {
        return R.string.date_select
    }
    /**
     * Empty until the user picks a day; onRightClick refuses to finish while it is still empty.
     */
    private var selectedDate = ""

    override fun getLayoutId(): Int {
        return R.layout.date_layout
    }

    /**
     * Theme passed to DPTManager in initData; it overrides only the background colour of the
     * selected-day circle.
     */
    class CustomTheme : DPCNTheme() {
        override fun colorBGCircle(): Int {
            return 0x50F37B7A//选中圆背景颜色
        }
    }

    fun setSelectedDate(selectedDate: String) {
        this.selectedDate = selectedDate
    }

    override fun showRightButton(): Boolean {
        // getCompView may return null, in which case the text is skipped but the button is still
        // reported as shown.
        this.getCompView()?.text = "选择";
        return true;
    }

    override fun getRightView(): View? {
        return null
    }

    override fun parseIntent(bundle: Bundle?) {

    }

    override fun onEventMessage(event: ResultData<*>?) {

    }

    override fun onRightClick() {
        // Blocks posting, with a toast, until a date has been picked.
        if (TextUtils.isEmpty(selectedDate)) {
            ToastUtils.show("请选择日期")
            return
        }
        EventBus.getDefault().post(ResultData<String>(340, selectedDate))
        finish()
    }

    override fun createPresenter(): KpPersonPresenter {
        return KpPersonPresenter()
    }

    override fun initData() {
        DPTManager.getInstance().initCalendar(CustomTheme());//使用自定义主题初始化日历
        picker.setTodayDisplay(false)
        picker.setMode(DPMode.SINGLE)

        // Calendar.MONTH is zero-based, so 1 is added. In March it gives 2 + 1 = 3.
        picker.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1)
    }

    override fun initListener() {
        // Each pick overwrites selectedDate, so only the last date picked is posted.
        picker.setOnDatePickedListener { date ->
            if (date != null) {
                Log.d("picker", date)
                setSelectedDate(date)
            }
        }

    }
}
