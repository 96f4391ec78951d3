/*
 * Shows a year-month-day wheel picker for a birthday and sends profile edits to the server.
 * showBirthdayPicker delegates to showDatePicker. That method seeds the wheel from a yyyy-MM-dd
 * string, stores the zero-padded date in AppConfig.birthday, then builds and shows the picker. A
 * confirmed choice is formatted the same way, toasted and passed to the view's showErrorMessage.
 * submitData does not depend on the picker: it adds the token to the caller's map and posts it
 * through modifyBaseInfo, then hides the view's empty view on success.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.net.ApiClient
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.Toast
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.ErrorMessageView
import com.telnodor.shuke.help.contract2.MainApi
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.util.UserHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BirthdayPickerPresenter : BasePresenter<ErrorMessageView>() {
	/**
	 * Holds the last built picker so its dialog and container can be adjusted before show; each
	 * showDatePicker call replaces it.
	 */
	private var pickerView: TimePickerView? = null

	private fun formatDate(date: Date): String {
		return SimpleDateFormat("yyyy-MM-dd").format(date)
	}

	override fun handleEvent(result: ResultData<*>?) {

	}

	private fun showDatePicker(context: Context, dateString: String) {
		// 设置默认时间
		val datas = dateString.split("-")
		val endDate = Calendar.getInstance()
		val selectedDate = Calendar.getInstance()
		// Input needs at least three numeric parts split by '-', else parsing or indexing throws.
		// Month is reduced by one because Calendar months start at 0, so "1990-05-17" selects
		// month index 4, day 17.
		selectedDate[Integer.parseInt(datas[0]), Integer.parseInt(datas[1]) - 1] = Integer.parseInt(datas[2])
		val startDate = Calendar.getInstance()
		startDate[1950, 0] = 23
		val endDate2 = Calendar.getInstance()
		endDate2[2060, 11] = 28
		// Writes the default back in zero-padded form before the user confirms anything, e.g.
		// "1990-5-7" becomes "1990-05-07".
		AppConfig.birthday = formatDate(selectedDate.time)
		val builder = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
			val pvTime = formatDate(date)
			Toast.makeText(context, pvTime, Toast.LENGTH_SHORT).show()
			view2.showErrorMessage(pvTime)

		})

		builder.setTimeSelectChangeListener(BirthdayTimeSelectListener)
		builder.setType(booleanArrayOf(true, true, true, false, false, false))
		builder.isDialog(false).addOnCancelClickListener(BirthdayCancelListener)
			.setItemVisibleCount(9)
			.setLineSpacingMultiplier(2.0f)
			.setDate(selectedDate).setContentTextSize(20)
			.l(12)
		// The upper bound is endDate, a fresh Calendar, so it is the current moment and later
		// dates cannot be picked; the lower bound is 23 January 1950.
		builder.setRangDate(startDate, endDate)
		builder.setCancelColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
		builder.setSubmitColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
		builder.isAlphaGradient(true)
		pickerView = builder.build()

		val mDialog = pickerView?.dialog
		// Layout and window changes run only when the built picker exposes a dialog.
		if (mDialog != null) {
			val params = FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM
			)

			params.leftMargin = 0
			params.rightMargin = 0
			pickerView?.dialogContainerLayout?.layoutParams = params
			val dialogWindow = mDialog.window
			if (dialogWindow != null) {
				dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
				dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
				dialogWindow.setDimAmount(0.3f)
			}
		}
		pickerView?.show()
	}

	fun showBirthdayPicker(activity: Context, birthday: String) {
		showDatePicker(activity, birthday)
	}

	//提交数据
	fun submitData(params: MutableMap<String, Any>) {
		// Adds the token directly into the caller's map before the request is built.
		UserHelper.addTokenParam(params)
		val api = ApiClient.getInstance()
			.create(MainApi::class.java)
			.modifyBaseInfo(params)
		ApiRequest.create().apply {
			setConverterFactory(retrofit)
			setProtocolClass(KpNullBean::class.java)
			setLoader(this@BirthdayPickerPresenter)
			setApiService(api)
			requestData(object : ResponseCallback<KpNullBean> {
				override fun onSuccess(t: KpNullBean?) {
					view2.hideEmptyView()
				}

				override fun onFailure(protocol: GsonBaseProtocol?, errorInfo: String?) {

				}

			})
		}
	}

}
