/*
 * Drives two bottom pickers for the send-packet screen: a province/city/district picker filled by
 * a region request, and a date-time picker bounded by caller-supplied strings. loadRegions has to
 * finish before showAddressPicker does anything, because the picker returns early while provinces
 * is empty. The parsed lists and the three index fields are shared state: they supply the picker's
 * initial selection and are overwritten by each confirmed choice. Chosen values go back through
 * the attached view, which is cast to SendPacketAccurateDeliveryActivity. A hint dialog is opened
 * through showPopupWindowStyled and closed through bindDialogView.
 */
package com.telnodor.shuke.help.presenter

import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.base.library.activity.BaseActivity
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiConfig
import com.base.library.net.AppContextProvider
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.JsonUtils
import com.base.library.weight.AppDialog
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnDismissListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.Province
import com.telnodor.shuke.help.bean.Scope
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract.MessageView
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.view.activity.home.SendPacketAccurateDeliveryActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import okhttp3.ResponseBody

/**
 * 地址选择
 */
class AddressPickerPresenter : BasePresenter<MessageView>() {

    /**
     * Set by showHintDialog. The close button wired in bindDialogView reads this field at click
     * time, so assigning it after the popup is created is enough.
     */
    private var dialog: AppDialog? = null

    /**
     * Positions in provinces, in a province's city list and in a city's district list. They are
     * seeded from the cached location in loadRegions, passed to setSelectOptions, and replaced by
     * each confirmed picker choice.
     */
    var provinceIndex = 0
    var cityIndex = 0
    var districtIndex = 0
    private var pickerView: TimePickerView? = null
    /**
     * Nested picker data: cities and districts each gain one entry per province visited, and
     * districts[p][c] holds the districts of cities[p][c]. OptionsPickerView expects this nesting
     * for its columns.
     */
    private var provinces: List<Province> = mutableListOf()
    private var cities = mutableListOf<MutableList<Province>>()
    private var districts = mutableListOf<MutableList<MutableList<Province>>>()
    /**
     * Names of the current choice, filled first from LocationCache matches and then from the
     * picker; in city mode the district is reset to an empty string.
     */
    var selectedProvince: String? = ""
    var selectedCity: String? = ""
    var selectedDistrict: String? = ""

    /**
     * Formats the confirmed time as year-month-day hour:minute in the default locale, which
     * matches the fields the picker shows.
     */
    private fun formatDate(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(date)
    }

    /**
     * Builds and shows a bottom time picker. Each argument must be five dash-separated integers
     * (year-month-day-hour-minute), or the split and toInt steps throw. The confirmed time is
     * passed to view.showMessage as formatDate text.
     */
    private fun buildTimePicker(
        activity: BaseActivity,
        startTime: String,
        endTime: String,
        selectTime: String
    ) {

        val startCalendar = Calendar.getInstance()
        val startTimes = startTime.split("-")
        // Calendar months are zero-based, so the month part is reduced by one: a month part of 3
        // becomes index 2. The seconds keep the value getInstance gave the calendar.
        startCalendar.set(
            startTimes[0].toInt(),
            startTimes[1].toInt() - 1,
            startTimes[2].toInt(),
            startTimes[3].toInt(),
            startTimes[4].toInt()
        )

        val endCalendar = Calendar.getInstance()
        val endTimes = endTime.split("-")
        endCalendar.set(
            endTimes[0].toInt(),
            endTimes[1].toInt() - 1,
            endTimes[2].toInt(),
            endTimes[3].toInt(),
            endTimes[4].toInt()
        )

        val selectCalendar = Calendar.getInstance()
        val selectTimes = selectTime.split("-")
        selectCalendar.set(
            selectTimes[0].toInt(),
            selectTimes[1].toInt() - 1,
            selectTimes[2].toInt(),
            selectTimes[3].toInt(),
            selectTimes[4].toInt()
        )

        //时间选择器
        val pvTime = TimePickerBuilder(
            activity
        ) { date: Date, v: View? -> view.showMessage(formatDate(date)) }
            .setTimeSelectChangeListener(TimeChangeLogger)
            .setType(booleanArrayOf(true, true, true, true, true, false)) //年月日时分秒 的显示与否
            .isDialog(false)
            .addOnCancelClickListener(CancelClickLogger)
            .setItemVisibleCount(9)
            .setLineSpacingMultiplier(2.0f)
            .setContentTextSize(20)
            .l(12)
            .setDate(selectCalendar)
            .setRangDate(startCalendar, endCalendar)
            .setCancelColor(AppContextProvider.getContext().getColor(R.color.text_color_33333))
            .setSubmitColor(AppContextProvider.getContext().getColor(R.color.main_color))
            .isAlphaGradient(true)
            .build()
        // Stored in the field so the layout code below can reach the picker's dialog and its
        // container.
        pickerView = pvTime
        // Runs only when the picker has a dialog. It then stretches the content container to full
        // width at the bottom and gives the window a slide animation and a 30% dim behind it.
        pickerView?.dialog?.apply {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pickerView
                ?.dialogContainerLayout
                ?.apply {
                    layoutParams = params
                }
            window?.apply {
                //动画
                setWindowAnimations(R.style.picker_view_slide_anim)
                //位置
                setGravity(Gravity.BOTTOM)
                //背景圈出
                setDimAmount(0.3f)
            }
        }
        pickerView?.show()
    }

    /**
     * Requests the region tree and, when infocode is "10000", flattens it into provinces, cities
     * and districts. While doing so it matches each level against LocationCache to seed the
     * initial selection. Results are delivered on the main thread.
     */
    fun loadRegions() {
        retrofit.create(UserApi::class.java)
            .getDistrict()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    // Switches the base URL from the getBaseUrl(2) value set in attachView back to
                    // the default; onError does the same.
                    setBaseUrl(ApiConfig.getBaseUrl())
                    // string() reads the whole body, and it can be read only once per response.
                    val json = t.string()
                    Log.e("====================>", "" + json)
                    val scope = JsonUtils.fromJson(json, Scope::class.java)
                    if (scope.infocode == "10000") {
                        // provinces is reassigned for each top-level entry, so after the loop it
                        // holds the last entry's children. cities and districts keep growing, one
                        // entry per province visited.
                        scope
                            .districts
                            .forEachIndexed { pIndex, province ->
                                provinces = province.districts
                                // A cached name is compared only when it is non-empty. A match
                                // sets provinceIndex to the position inside the current provinces
                                // list.
                                provinces.forEachIndexed { index, province1 ->
                                    if (EmptyCheckUtils.isNotEmpty(LocationCache.getProvince()) && province1.name == LocationCache.getProvince()) {
                                        provinceIndex = index
                                        selectedProvince = province1.name
                                    }
                                    // These lists are built fresh for each province, so each
                                    // province contributes exactly one entry to cities and to
                                    // districts.
                                    val cityList = mutableListOf<Province>()
                                    val districtList = mutableListOf<MutableList<Province>>()
                                    // The !! throws if a province arrives without a child list.
                                    province1
                                        .districts!!
                                        .forEachIndexed { cIndex, city ->
                                            if (EmptyCheckUtils.isNotEmpty(LocationCache.getCity()) && city.name == LocationCache.getCity()) {
                                                selectedCity = city.name
                                                cityIndex = cIndex
                                            }

                                            // The picker gets a new Province built from the city's
                                            // adcode, center, citycode, level and name, with null
                                            // passed as the fourth constructor argument.
                                            cityList.add(
                                                Province(
                                                    city.adcode,
                                                    city.center,
                                                    city.citycode,
                                                    null,
                                                    city.level,
                                                    city.name
                                                )
                                            )
                                            // The districts of one city become one inner list,
                                            // added in the same order as the city, so
                                            // districts[p][c] lines up with cities[p][c].
                                            val list = mutableListOf<Province>()
                                            city
                                                .districts
                                                .forEachIndexed { dIndex, district ->
                                                    if (EmptyCheckUtils.isNotEmpty(LocationCache.getArena()) && district.name == LocationCache.getArena()) {
                                                        selectedDistrict = district.name
                                                        districtIndex = dIndex
                                                    }

                                                    list.add(
                                                        Province(
                                                            district.adcode,
                                                            district.center,
                                                            district.citycode,
                                                            null,
                                                            district.level,
                                                            district.name
                                                        )
                                                    )
                                                }
                                            districtList.add(list)
                                        }

                                    cities.add(cityList)
                                    districts.add(districtList)
                                }
                            }

                        // The loading indicator is hidden only on success; any other infocode only
                        // shows a toast.
                        view.hideLoading()
                    } else {
                        ToastUtils.showTextToast("地区获取失败")
                    }
                }

                // Request failures end here. The base URL is restored and a toast is shown, but
                // hideLoading is not called.
                override fun onError(e: Throwable) {
                    setBaseUrl(ApiConfig.getBaseUrl())
                    ToastUtils.showTextToast("地区获取失败")
                }

                override fun onComplete() {}
            })
    }

    /**
     * Shows the region picker. "district" fills three columns and "city" fills two; any other type
     * builds a picker without data. It returns at once until loadRegions has filled provinces.
     * Confirmation writes the choice back through context.updateScopeDescription.
     */
    fun showAddressPicker(context: SendPacketAccurateDeliveryActivity, type: String) {

        if (EmptyCheckUtils.isEmpty(provinces)) {
            return
        }

        // The attached view must be a SendPacketAccurateDeliveryActivity or this cast throws; it
        // also hosts the picker.
        val activity = view as SendPacketAccurateDeliveryActivity
        //地址选择器
        val pvOptions: OptionsPickerView<Province> = OptionsPickerBuilder(activity) { options1: Int, options2: Int, options3: Int, v: View? ->
                //返回的分别是三个级别的选中位置
                var tx2: String? = ""
                var tx3: String? = ""
                // Each level falls back to an empty string when its list is empty, so an empty
                // column still produces a name.
                val p = if (provinces.size > 0) provinces[options1].pickerViewText else ""
                if (cities.size > 0) {
                    tx2 =
                        if (cities[options1].size > 0) cities[options1][options2].name else ""
                }
                if (cities.size > 0) {
                    tx3 =
                        if (districts[options1].size > 0) {
                            if (districts[options1][options2].size > 0) districts[options1][options2][options3].name else ""
                        } else {
                            ""
                        }
                }
                // The confirmed positions become the initial selection of the next picker through
                // setSelectOptions.
                provinceIndex = options1
                cityIndex = options2
                districtIndex = options3
                // Example: choosing province A, city B and district C gives "A-B-C" in district
                // mode. In city mode it gives "A-B" and clears selectedDistrict.
                var cname = "$p-$tx2-$tx3"
                when (type) {
                    "district" -> {
                        cname = "$p-$tx2-$tx3"
                        selectedProvince = p
                        selectedCity = tx2
                        selectedDistrict = tx3
                    }
                    "city" -> {
                        cname = "$p-$tx2"
                        selectedProvince = p
                        selectedCity = tx2
                        selectedDistrict = ""
                    }
                }
                context.updateScopeDescription(cname)
            }
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setSelectOptions(provinceIndex, cityIndex, districtIndex)
            .setCancelColor(AppContextProvider.getContext().getColor(R.color.text_color_33333))
            .setSubmitColor(AppContextProvider.getContext().getColor(R.color.main_color))
            .build<Province>()

        // The number of lists passed decides how many columns appear.
        when (type) {
            "district" -> pvOptions.setPicker(provinces, cities, districts)
            "city" -> pvOptions.setPicker(provinces, cities)
        }
        pvOptions.show()
        // Registered after show. Any dismissal, confirmed or cancelled, calls setScopeCheckable on
        // the activity.
        pvOptions.setOnDismissListener(object : OnDismissListener {
            override fun onDismiss(options1: Any?) {
                (view as SendPacketAccurateDeliveryActivity).setScopeCheckable()
            }
        })
    }

    /**
     * Shows the centered hint layout and keeps the returned dialog so that its close button can
     * dismiss it.
     */
    fun showHintDialog() {
        val activity = view as SendPacketAccurateDeliveryActivity
        dialog =
            showPopupWindowStyled(R.layout.dialog_send_packet_hint_layout, Gravity.CENTER, activity)

    }

    /**
     * Forwards to buildTimePicker, so every call builds a new picker.
     */
    fun showTimePicker(
        activity: BaseActivity,
        startTime: String,
        endTime: String,
        selectTime: String
    ) {
        buildTimePicker(activity, startTime, endTime, selectTime)
    }

    /**
     * This presenter handles no events.
     */
    override fun handleEvent(event: ResultData<*>?) {

    }

    /**
     * Both listeners only log; the chosen time is read in the confirm callback instead.
     */
    private object TimeChangeLogger : OnTimeSelectChangeListener {
        override fun onTimeSelectChanged(date: Date?) { //选中时间回调
            Log.i("pvTime", "onTimeSelectChanged")
        }
    }

    private object CancelClickLogger : View.OnClickListener {
        override fun onClick(v: View?) { //点击取消时间回调
            Log.i("pvTime", "onCancelClickListener")
        }
    }

    /**
     * Runs for inflated dialog layouts. textView89 in the hint layout closes the stored dialog,
     * and the null-safe calls skip layouts without that view.
     */
    override fun bindDialogView(view: View?, layoutResId: Int) {
        super.bindDialogView(view, layoutResId)
        view
            ?.findViewById<TextView>(R.id.textView89)
            ?.setOnClickListener {
                dialog?.dismiss()
            }
    }

    /**
     * Sets the getBaseUrl(2) address before the view is attached. loadRegions' handlers restore
     * the default getBaseUrl() once the region response or an error arrives.
     */
    override fun attachView(view: MessageView?) {
        setBaseUrl(ApiConfig.getBaseUrl(2))
        super.attachView(view)
    }
}
