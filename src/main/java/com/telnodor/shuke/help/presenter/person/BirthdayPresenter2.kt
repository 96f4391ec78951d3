/*
 * Shows a year-month-day picker for a birthday, and loads paged money lists for a MoneyListView.
 * The picker path starts at selectBirthday, which parses the given date and records it in
 * AppConfig.rq. It then builds a bottom-anchored TimePickerView, keeps it in pickerView and shows
 * it. A chosen date goes back to the view through showMessage as yyyy-MM-dd text. loadMoneyList is
 * separate: it picks one of two endpoints by type and passes the parsed list to showMoneyList.
 */
package com.telnodor.shuke.help.presenter.person

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpMoneyListBean
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.MoneyListView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import com.telnodor.shuke.help.util.UserHelper

class BirthdayPresenter2 : BasePresenter<MoneyListView>() {
    private var pickerView: TimePickerView? = null
    /**
     * Uses the default locale and makes a new SimpleDateFormat on each call; for example, 12 May
     * 1990 becomes 1990-05-12.
     */
    private fun formatDate(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    /**
     * The birthday must be three integers joined by dashes. Fewer than three parts throws
     * IndexOutOfBoundsException, and a part that is not a number throws NumberFormatException,
     * before any picker is built.
     */
    private fun showBirthdayPicker(context: Context, birthday: String) {
        //出生日期选择器
        val split = birthday.split("-")

        //时间选择器
        val pvTime: TimePickerView?
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()//结束日期为当前时间

        //Calendar的月份范围是0-11
        selectedDate.set(
            split[0].toInt(),
            split[1].toInt() - 1,
            split[2].toInt()
        )
        // The selectable range runs from 23 January 1950 (month 0 is January) up to the moment of
        // the call.
        startDate.set(1950, 0, 23)
        Calendar.getInstance().set(2060, 11, 28)
        // Only year, month and day were set, so selectedDate keeps the current time of day. For
        // input 1990-05-12 the month is stored as 4, and AppConfig.rq becomes 1990-05-12 again.
        val time = selectedDate.time
        AppConfig.rq = formatDate(time)
        //时间选择器
        val builder = TimePickerBuilder(context,
            OnTimeSelectListener { date, v ->//选中事件回调
                view2.showMessage(formatDate(date))
            })
        builder.setTimeSelectChangeListener(OnTimeSelectChangeListener { date -> Log.i("pvTime", "onTimeSelectChanged") })
        builder.setType(booleanArrayOf(true, true, true, false, false, false)) //显示（年=ture,月=true,日=true,时=false,分=false,秒=false）
            .isDialog(false)//是否显示为对话框样式
            .addOnCancelClickListener(View.OnClickListener { Log.i("pvTime", "onCancelClickListener") }) //取消按钮回调
            .setItemVisibleCount(9)
            .setLineSpacingMultiplier(2f)
            .setDate(selectedDate)
            .setContentTextSize(20)
            .l(12)
            .setRangDate(startDate, endDate)
            .setCancelColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
            .setSubmitColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
            .isAlphaGradient(true)

        // Each call builds a new picker and overwrites pickerView, so the presenter only reaches
        // the latest one.
        pvTime = builder.build()
        pickerView = pvTime
        val dialogContainerLayout2 = pvTime?.dialog
        // The bottom layout, slide animation and 0.3 dim are applied only when the built picker
        // exposes a dialog.
        if (dialogContainerLayout2 != null) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pickerView?.dialogContainerLayout?.layoutParams = params
            val dialogWindow = dialogContainerLayout2.window
            dialogWindow?.setWindowAnimations(R.style.picker_view_slide_anim) // 修改动画样式
            dialogWindow?.setGravity(Gravity.BOTTOM) // 改为底部显示
            dialogWindow?.setDimAmount(0.3f) //设置遮罩透明
        }

        pickerView?.show()
    }

    /**
     * 加载余额
     */
    fun loadMoneyList(date: String, type: Int, page: Int) {
        val map = mutableMapOf<String, Any>(
            "ctime" to date,
            "page" to page
        )
        UserHelper.addTokenParam(map)
        // A type of 0 requests getReadPackList, and any other value requests getBlanceList. Both
        // replies are parsed as KpMoneyListBean.
        val observable = if (type == 0) retrofit.create(MainApi::class.java).getReadPackList(
            map
        ) else retrofit.create(
            MainApi::class.java
        ).getBlanceList(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpMoneyListBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpMoneyListBean> {
            // A failed load leaves the view untouched. A reply that lacks data or data.data
            // reaches showMoneyList as null.
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpMoneyListBean?) {
                view2.showMoneyList(bean?.data?.data)
            }
        })
    }


    override fun handleEvent(resultData: ResultData<*>) {
    }

    /**
     * Public entry to the picker; the context is passed straight to the picker builder.
     */
    fun selectBirthday(activity: Context, birthday: String) {
        showBirthdayPicker(activity, birthday)
    }
}
