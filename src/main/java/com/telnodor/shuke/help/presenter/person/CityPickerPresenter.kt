/*
 * Drives a work-info screen with a province/city/district picker, a year-month-day date picker and
 * a save request. loadCityData must run first: it parses the bundled city.json into three
 * index-aligned lists and preselects the cached location. Until then showCityPicker returns
 * without showing anything. Confirming the area picker records the chosen indices, so the next
 * opening starts there, and passes the names and type to showShareDialog. The date picker matches
 * the birthday one but reports the choice through showShareFailed, and submitData posts the fields
 * with the token through modifyUserWork.
 */
package com.telnodor.shuke.help.presenter.person

import com.telnodor.shuke.help.util.UserHelper
import com.base.library.net.ApiClient
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.Toast
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.GetJsonDataUtil
import com.telnodor.shuke.help.bean.kpBean.CityBean
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.ShareView
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.view.activity.kp_person.WorkActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

open class CityPickerPresenter : BasePresenter<ShareView>() {
	private var pickerView: TimePickerView? = null
	/**
	 * Top level of the area tree; position i here matches position i in cityList and districtList.
	 */
	private var provinceList: List<CityBean> = ArrayList()
	/**
	 * cityList[i] holds the cities of province i, copied without their children.
	 */
	private var cityList: MutableList<List<CityBean>> = ArrayList()
	/**
	 * districtList[i][j] holds the districts of city j in province i.
	 */
	private var districtList: MutableList<List<List<CityBean>>> = ArrayList()
	/**
	 * These are the initial wheel positions. loadCityData seeds them from LocationCache, and every
	 * confirm in showCityPicker overwrites them.
	 */
	private var selectedProvince = 0
	private var selectedCity = 0
	private var selectedDistrict = 0

	private fun showDatePicker(activity: WorkActivity, dateString: String) {
		// 设置默认时间
		val datas = dateString.split("-")
		val endDate = Calendar.getInstance()
		val selectedDate = Calendar.getInstance()
		// Parses the date the same way as the birthday picker: "1990-05-17" gives month index 4,
		// and fewer than three numeric parts throws.
		selectedDate[Integer.parseInt(datas[0]), Integer.parseInt(datas[1]) - 1] = Integer.parseInt(datas[2])
		val startDate = Calendar.getInstance()
		startDate[1950, 0] = 23
		val endDate2 = Calendar.getInstance()
		endDate2[2060, 11] = 28
		AppConfig.birthday = formatDate(selectedDate.time)
		val builder = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
			val pvTime = formatDate(date)
			Toast.makeText(activity, pvTime, Toast.LENGTH_SHORT).show()
			view2.showShareFailed(pvTime)
		})

		builder.setTimeSelectChangeListener(CityTimeSelectListener)
		builder.setType(booleanArrayOf(true, true, true, false, false, false))
		builder.isDialog(false)
			.addOnCancelClickListener(CityCancelListener)
			.setItemVisibleCount(9)
			.setLineSpacingMultiplier(2.0f)
			.setDate(selectedDate)
			.setContentTextSize(20)
			.l(12)
		// The range runs from 23 January 1950 up to now, because endDate is a fresh Calendar.
		builder.setRangDate(startDate, endDate)
		builder.setCancelColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
		builder.setSubmitColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
		builder.isAlphaGradient(true)
		pickerView = builder.build()
		val mDialog = pickerView?.dialog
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

	private fun formatDate(date: Date): String {
		return SimpleDateFormat("yyyy-MM-dd").format(date)
	}

	fun showCityPicker(context: Context, type: String) {
		// Nothing is shown until loadCityData has filled provinceList.
		if (EmptyCheckUtils.isEmpty2(provinceList)) {
			return
		}

		val pvCity = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
			val pro = if (provinceList!!.isNotEmpty()) provinceList!![options1].areaName else ""
			val city = if (cityList!!.isNotEmpty() && cityList!![options1]!!.isNotEmpty()) cityList!![options1]!![options2]!!.areaName else ""
			val district = if (cityList!!.isNotEmpty() && districtList!![options1]!!.isNotEmpty() && districtList!![options1]!![options2]!!.isNotEmpty()) districtList!![options1]!![options2]!![options3].areaName else ""
			// Storing the indices makes the next showCityPicker call open at this choice.
			selectedProvince = options1
			selectedCity = options2
			selectedDistrict = options3

			view2.showShareDialog(pro, city, district, type)
		}).run {
			setTitleText("所在地区")
			setDividerColor(Color.BLACK)
			setTextColorCenter(Color.BLACK)
			setContentTextSize(20)
			setSelectOptions(selectedProvince, selectedCity, selectedDistrict)
			setCancelColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
			setSubmitColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
			build<CityBean>()
		}
		// "city" gives a two-level picker and "district" adds the third level; any other type sets
		// no options before show.
		when (type) {
			"city" -> pvCity.setPicker(provinceList, cityList)
			"district" -> pvCity.setPicker(provinceList, cityList, districtList)
		}
		pvCity.show()
	}


	override fun handleEvent(result: ResultData<*>?) {

	}

	/**
	 * Replaces provinceList but appends one entry per province to cityList and districtList. The
	 * three lists stay index-aligned only when this runs once per presenter.
	 */
	fun loadCityData(context: Context) {
		//选项选择器
		//json数据
		val data = GetJsonDataUtil().getJson(context, "city.json")
		//解析数据
		provinceList = GetJsonDataUtil().parseData(data)
		provinceList?.forEachIndexed { index, value ->
			if (EmptyCheckUtils.isNotEmpty(LocationCache.getProvince()) && value.areaName == LocationCache.getProvince()) {
				selectedProvince = index
			}
			val pvList = ArrayList<CityBean>()
			val pvValueList = ArrayList<List<CityBean>>()
			// Each province must carry a non-null childs list, otherwise this throws.
			value.childs!!.forEachIndexed { index, area ->
				if (EmptyCheckUtils.isNotEmpty(LocationCache.getCity()) && area.areaName == LocationCache.getCity() && value.areaName == LocationCache.getProvince()) {
					// City and district indices are taken only from the matched province.
					selectedCity = index
				}
				// Copies keep id, parentId and name but get an empty child list, so cityList
				// entries carry no nested districts.
				val cityList = CityBean(area.id, area.parentId, area.areaName, mutableListOf())
				pvList.add(cityList)
				val pvs2 = ArrayList<CityBean>()
				area.childs.forEachIndexed { index, areaBean ->
					if (EmptyCheckUtils.isNotEmpty(LocationCache.getArena()) && areaBean.areaName == LocationCache.getArena() && value.areaName == LocationCache.getProvince()) {
						selectedDistrict = index
					}
					val cityList = CityBean(areaBean.id, areaBean.parentId, areaBean.areaName, mutableListOf())
					pvs2.add(cityList)
				}
				pvValueList.add(pvs2)
			}
			cityList.add(pvList)
			districtList.add(pvValueList)
		}
	}

	fun showBirthdayPicker(activity: WorkActivity, birthday: String) {
		showDatePicker(activity, birthday)
	}

	//提交数据
	fun submitData(params: Map<String, Any>) {
		val api = ApiClient.getInstance()
			.create(MainApi::class.java)
			.modifyUserWork(params + ("token" to UserHelper.getToken()))
		ApiRequest.create().apply {
			setConverterFactory(retrofit)
			setProtocolClass(KpNullBean::class.java)
			setLoader(this@CityPickerPresenter)
			setApiService(api)
			requestData(object : ResponseCallback<KpNullBean> {
				override fun onSuccess(t: KpNullBean?) {
					view2.hideDialog()
				}

				override fun onFailure(protocol: GsonBaseProtocol?, errorInfo: String?) {
					// On failure the loading dialog is closed and the server message, or an empty
					// string, is shown as a toast.
					dismissDialog()
					ToastUtils.showTextToast(errorInfo.orEmpty())
				}

			})
		}
	}
}
