/*
 * Lets a study screen pick a birthday on a bottom year-month-day wheel and sends profile changes
 * to the server. showBirthdayPicker parses the current "yyyy-MM-dd" value and stores it in
 * AppConfig. It then builds a picker limited to dates from 23 January 1950 up to now and shows it.
 * A chosen date is formatted back to "yyyy-MM-dd" and reported through a toast and the view.
 * saveProfile is independent and posts the given fields plus the token to modifyUserEdu.
 */
package com.telnodor.shuke.help.presenter.person

import com.telnodor.shuke.help.util.UserHelper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout.LayoutParams
import android.widget.Toast
import com.base.library.mvp.base.BasePresenter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.contract2.InputView
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.view.activity.kp_person.StudyActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import com.base.library.net.AppContextProvider
import com.base.library.event.ResultData
import com.base.library.event.ResponseCallback
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.MainApi

class BirthdayPresenter : BasePresenter<InputView?>() {
    /**
     * Holds the most recently built picker; each showDatePicker call replaces it.
     */
    private var picker: TimePickerView ?= null

    /**
     * Sends a copy of params with the token added, so a "token" key already in params is
     * overwritten and the caller's map is not changed; failures reach no view callback.
     */
    fun saveProfile(params: Map<String, Any>) {
        var apiService =
            retrofit.create(MainApi::class.java).modifyUserEdu(params + ("token" to UserHelper.getToken()))
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this).setApiService(apiService).requestData(object :
                ResponseCallback<KpNullBean?> {
                override fun onSuccess(protocol: KpNullBean?) {
                    view!!.showLoading()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
            })
    }

    /**
     * 显示日期选择器
     */
    private fun showDatePicker(activity: StudyActivity?, birthday: String?) {
        // birthday must be non-null with three dash-separated numbers, or this line or the parsing
        // below throws; "1990-05-17" splits into "1990", "05" and "17".
        val result: List<String> = birthday!!.split("-")
        // 时间默认值
        val startDate = Calendar.getInstance()
        val selectedDate = Calendar.getInstance()
        // Calendar months are zero-based, so "05" becomes index 4 (May); the time of day stays the
        // current one.
        selectedDate[result[0].toInt(), result[1].toInt() - 1] = result[2].toInt()
        val startTime = Calendar.getInstance()
        startTime[1950, 0] = 23
        val endTime = Calendar.getInstance()
        endTime[2060, 11] = 28
        // Stored before any choice is made, so a cancelled picker still leaves the passed date
        // here, normalized: "1990-5-7" becomes "1990-05-07".
        AppConfig.birthday = formatDate(selectedDate.time)
        // Only the year, month and day wheels show, and the range ends at startDate, the current
        // moment, so future dates cannot be picked.
        picker = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
            val birthday: String = formatDate(date)
            Toast.makeText(activity, birthday, Toast.LENGTH_SHORT).show()
            view!!.showToast(birthday)
        }).setTimeSelectChangeListener(TimeChangeLogger).setType(booleanArrayOf(true, true, true, false, false, false)).isDialog(
            false
        ).addOnCancelClickListener(CancelClickLogger).setItemVisibleCount(9).setLineSpacingMultiplier(2f).setDate(selectedDate)
            .setContentTextSize(20).l(12).setRangDate(startTime, startDate)
            .setCancelColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
            .setSubmitColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
            .isAlphaGradient(true).build()
        // Runs only when the picker has a dialog, placing it full width at the bottom with a slide
        // animation and a 30% dim behind it.
        picker?.dialog?.apply {
            val root: ViewGroup? = picker?.dialogContainerLayout
            val wl = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            wl.leftMargin = 0
            wl.rightMargin = 0
            root?.layoutParams = wl

            val window = this.window
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim)
                window.setGravity(Gravity.BOTTOM)
                window.setDimAmount(0.3f)
            }
        }

        picker?.show()
    }

    /**
     * 格式化日期
     */
    private fun formatDate(date: Date): String {
        // A new formatter is made on each call because SimpleDateFormat holds mutable state; it
        // uses the default locale and time zone.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        return dateFormat.format(date)
    }

    override fun handleEvent(event: ResultData<*>?) {}

    fun showBirthdayPicker(activity: StudyActivity, birthday: String) {
        showDatePicker(activity, birthday)
    }
}
