/*
 * Drives the profile editing screen. Each update method puts one field and the token into a
 * parameter map and returns an unsent request; uploadResources merges those requests, subscribes,
 * and closes the screen on a success code. loadAreaData fills three parallel region lists and
 * preselection indexes that showCityPicker reads later, so the city picker does nothing until that
 * load has succeeded. The month income and picture source popups are filled in bindDialogView,
 * which reads selectedValue stored by showMonthIncomeDialog. The base URL is switched on attach
 * and restored when the region response arrives.
 */
package com.telnodor.shuke.help.presenter.person

import android.app.Dialog
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiConfig
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.JsonUtils as JsonUtil
import com.base.library.weight.AppDialog
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.ContentTextAdapter
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.bean.Province
import com.telnodor.shuke.help.bean.Scope
import com.telnodor.shuke.help.bean.home.GetMoneyBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.login.RandNickNameBean
import com.telnodor.shuke.help.bean.person.JobBean
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.telnodor.shuke.help.map.PopupHelper
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.contract2.ProfileEditView
import com.telnodor.shuke.help.view.activity.person.PersonUpdateUserInfoActivity
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

class PersonUpdateUserInfoPresenter : OssUploadPresenter<ProfileEditView>() {

    /**
     * Popup for choosing camera or gallery; kept here so each of its buttons can dismiss it.
     */
    private var picTypeDialog: AppDialog? = null
    /**
     * Picker preselection indexes: seeded from LocationCache names in loadAreaData, overwritten
     * with the user's pick in showCityPicker, and passed to setSelectOptions each time the picker
     * opens.
     */
    private var provinceIndex: Int = 0
    private var cityIndex: Int = 0
    private var districtIndex: Int = 0
    /**
     * Held from build to show so the picker's dialog container and window can be adjusted first.
     */
    private var timePicker: TimePickerView? = null

    /**
     * Month income popup; the item click handler dismisses it through getMonthIncomeDialog.
     */
    private var monthIncomeDialog: AppDialog? = null
    /**
     * Income text currently shown on screen; bindDialogView marks the option whose content equals
     * it exactly.
     */
    private var selectedValue: String? = null
    /**
     * Region tree in the three-level shape the options picker expects: cities[i] lists the cities
     * of provinces[i], and districts[i][j] lists the districts of cities[i][j]. The picker's
     * selected indexes are used directly against these lists, so they must stay aligned.
     */
    private var provinces: List<Province> = ArrayList()
    private var cities: MutableList<List<Province?>?> = ArrayList()
    private var districts: MutableList<ArrayList<ArrayList<Province>>> = ArrayList()
    /**
     * Fixed income ranges offered by the month income popup; their isSelect flags are recomputed
     * each time the popup is bound.
     */
    private var options: MutableList<ContentBean> = mutableListOf(
        ContentBean("3000以下", "", false),
        ContentBean("3000-8000", "", false),
        ContentBean("8000-12000", "", false),
        ContentBean("12000-20000", "", false),
        ContentBean("20000-50000", "", false),
        ContentBean("50000以上", "", false)
    )

    /**
     * The alternate base URL is set before super.attachView runs; loadAreaData later switches back
     * to ApiConfig.getBaseUrl() and rebuilds retrofit.
     */
    override fun attachView(v: ProfileEditView) {
        if (v is PersonUpdateUserInfoActivity) {
            setBaseUrl(ApiConfig.getBaseUrl(2))
        }
        super.attachView(v)
    }

    /**
     * Every path is written under the same background_image key, so the map ends up holding only
     * the last element, and an empty list sends just the token. Nothing is sent until something
     * subscribes, as uploadResources does.
     */
    fun uploadBackgroundImages(list: List<String>): Observable<ResponseBody> {
        val params: MutableMap<String, Any> = LinkedHashMap()
        for (pic in list) {
            params["background_image"] = pic
        }
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).changeBackgroundImage(params)
    }

    /**
     * Same single-key behaviour as uploadBackgroundImages, using the header_pic key.
     */
    fun uploadHeaderPics(list: List<String>): Observable<ResponseBody> {
        val params: MutableMap<String, Any> = LinkedHashMap()
        for (pic in list) {
            params["header_pic"] = pic
        }
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).changeHeaderPic(params)
    }

    /**
     * Builds the request only; the caller passes it to uploadResources, which subscribes and
     * reacts to the response code.
     */
    fun updateNickName(trim: String): Observable<ResponseBody> {
        val params: MutableMap<String, Any> = mutableMapOf(Pair("nick_name", trim))
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).changeNickName(params)
    }

    fun updateSex(sex: Int): Observable<ResponseBody> {
        val params: MutableMap<String, Any> = mutableMapOf(Pair("sex", sex))
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).setSex(params)
    }

    /**
     * showLoading runs when the request is built rather than when it is sent; the value goes to
     * the server as given, dashes included.
     */
    fun updateJob(trim: String): Observable<ResponseBody> {
        showLoading()
        val split: List<String> = trim.split("-")
        val params: MutableMap<String, Any> = mutableMapOf(Pair("job", trim))
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).setJob(params)
    }

    fun updateSchool(trim: String): Observable<ResponseBody> {
        showLoading()
        val split: List<String> = trim.split("-")
        val params: MutableMap<String, Any> = mutableMapOf(Pair("school", trim))
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).setSchool(params)
    }

    fun updateMonthIncome(trim: String): Observable<ResponseBody> {
        showLoading()
        val split: List<String> = trim.split("-")
        val params: MutableMap<String, Any> = mutableMapOf(Pair("month_income", trim))
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).setMonthIncome(params)
    }

    fun updateSignature(trim: String): Observable<ResponseBody> {
        showLoading()
        val split: List<String> = trim.split("-")
        val params: MutableMap<String, Any> = mutableMapOf(Pair("signature", trim))
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).setSignature(params)
    }

    /**
     * The birthday text is sent unchanged; the birthday picker's confirm callback produces
     * yyyy-MM-dd text.
     */
    fun updateBirthday(birthday: String): Observable<ResponseBody> {
        showLoading()
        val params: MutableMap<String, Any> = mutableMapOf(Pair("birthday", birthday))
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).setBirthday(params)
    }

    /**
     * Needs at least two dash-separated parts or split[1] throws: "P-C" sends province P, city C
     * and an empty area, matching the two-part text showCityPicker builds for the city type.
     */
    fun updateLocation(trim: String): Observable<ResponseBody> {
        showLoading()
        val split: List<String> = trim.split("-")
        val params: MutableMap<String, Any> = mutableMapOf(
            Pair("province", split[0]),
            Pair("city", split[1]),
            Pair("area", "")
        )
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).setAreas(params)
    }

    /**
     * Needs three parts: "P-C-D" maps to hometown province P, city C and area D. Kotlin's split
     * keeps trailing empty parts, so "P-C-" still yields an empty area instead of throwing.
     */
    fun updateHometown(trim: String): Observable<ResponseBody> {
        showLoading()
        val split: List<String> = trim.split("-")
        val params: MutableMap<String, Any> = mutableMapOf(Pair("hometown_province", split[0]), Pair("hometown_city", split[1]),
            Pair("hometown_area", split[2])
        )
        UserHelper.addTokenParam(params)
        return retrofit.create(UserApi::class.java).setHometownAreas(params)
    }

    /**
     * merge subscribes to every request at once and emits each response as it arrives, so the
     * success path can run once per request; the first error ends the whole merge.
     */
    fun uploadResources(list: List<Observable<ResponseBody>>) {
        showLoading()
        // A failing request is handled by the error consumer, which dismisses the loader.
        Observable.merge(list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            dismissDialog()
            // A ResponseBody can be read only once; its text is parsed straight into the protocol
            // type.
            val json = it.string()
            val protocol = JsonUtil.parseJsonToBean(json, GetMoneyBean::class.java) as GsonBaseProtocol
            // A parse result that EmptyCheckUtils treats as empty is dropped without any toast.
            if (EmptyCheckUtils.isEmpty2(protocol)) return@subscribe
            // Success is the string "200"; any other code shows the server message and leaves the
            // screen open.
            if (protocol.code == "200") {
                dismissDialog()
                ToastUtils.showSuccessToast(AppContextProvider.getAppContext().getString(R.string.ziyuangengxinchenggong))
                // Posts a ResultData with value 1 so EventBus subscribers can refresh, then closes
                // the edit activity.
                EventBus.getDefault().post(ResultData<Any?>(1))
                AppActivityStack.finishActivityByClass(PersonUpdateUserInfoActivity::class.java)
            } else {
                ToastUtils.showTextToast(protocol.msg)
            }
        }, {
            dismissDialog()
        })
    }

    /**
     * Passes the list produced by the upload step straight to the view.
     */
    override fun onUploadFinished(lists: List<String>) {
        view.showNameList(lists)
    }

    /**
     * Fetches the region tree with the retrofit instance current at call time; both callbacks then
     * reset the base URL to the default and rebuild retrofit, so requests created afterwards use
     * the default host.
     */
    fun loadAreaData() {
        val observable = retrofit.create(
            UserApi::class.java
        ).getDistrict()
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody) {
                    setBaseUrl(ApiConfig.getBaseUrl())
                    retrofit = createRetrofit()
                    val data = t.string()
                    Log.e("====================>", "" + data)
                    val scope =
                        JsonUtil.parseJsonToBean(data, Scope::class.java) as Scope
                    // Only infocode "10000" counts as success; any other code shows the failure
                    // toast and leaves the lists untouched.
                    if (scope.infocode == "10000") {
                        for (country in scope.districts) {
                            provinces = country.districts
                            run {
                                var i = 0
                                for (province in provinces) {
                                    // A province whose name equals the cached one sets
                                    // provinceIndex; with no match the index keeps its previous
                                    // value, 0 on first load.
                                    if (EmptyCheckUtils.isNotEmpty(LocationCache.getProvince())) {
                                        if (province.name == LocationCache.getProvince()) {
                                            provinceIndex = i
                                        }
                                    }
                                    val cityList: MutableList<Province> = ArrayList()
                                    val districs: ArrayList<ArrayList<Province>> = ArrayList()
                                    var j = 0
                                    // Throws if a province has no district list. Each city adds
                                    // one entry to cityList and one inner list to districs,
                                    // keeping index j aligned in both.
                                    for (city in province.districts!!) {
                                        if (EmptyCheckUtils.isNotEmpty(LocationCache.getCity())) {
                                            if (city.name == LocationCache.getCity()) {
                                                // City and district names are matched inside every
                                                // province and city, not only the matched province,
                                                // so a later entry with the same name overrides an
                                                // earlier match.
                                                cityIndex = j
                                            }
                                        }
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
                                        val temps = ArrayList<Province>()
                                        var k = 0
                                        for (area in city.districts) {
                                            if (EmptyCheckUtils.isNotEmpty(LocationCache.getArena())) {
                                                if (area.name == LocationCache.getArena()) {
                                                    districtIndex = k
                                                }
                                            }
                                            temps.add(
                                                Province(
                                                    area.adcode,
                                                    area.center,
                                                    area.citycode,
                                                    null,
                                                    area.level,
                                                    area.name
                                                )
                                            )
                                            k++
                                        }
                                        districs.add(temps)
                                        j++
                                    }
                                    // Appended once per province, so cities[i] and districts[i]
                                    // belong to provinces[i].
                                    cities.add(cityList)
                                    districts.add(districs)
                                    i++
                                }
                            }
                        }
                    } else {
                        ToastUtils.showTextToast("地区获取失败")
                    }
                }

                // After a failure on first load the lists stay empty, so showCityPicker returns
                // without opening.
                override fun onError(e: Throwable) {
                    setBaseUrl(ApiConfig.getBaseUrl())
                    retrofit = createRetrofit()
                    ToastUtils.showTextToast("地区获取失败")
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Stores the current text before the popup is created so the matching option is highlighted
     * when bindDialogView handles this layout.
     */
    fun showMonthIncomeDialog(personUpdateUserInfoActivity: PersonUpdateUserInfoActivity, trim: String) {
        this.selectedValue = trim
        this.monthIncomeDialog = PopupHelper.showPopupAtLocation(
            personUpdateUserInfoActivity,
            R.layout.dialog_month_income_layout,
            this,
            Gravity.BOTTOM,
            R.style.AnimBottom,
            0.5f,
            true
        )
    }

    /**
     * Failures are ignored; on success the response's data, possibly null, goes to the view.
     */
    fun loadJobList() {
        showLoading()
        val params: MutableMap<String, Any> = LinkedHashMap()
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(
            UserApi::class.java
        ).getJobs(params)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(JobBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<JobBean?> {
            override fun onSuccess(response: JobBean?) {
                view.showJobList(response?.data)
            }

            override fun onFailure(response: GsonBaseProtocol?, throwable: String?) {
            }
        })
    }

    /**
     * Uses requestWithLoader, unlike loadJobList; failures are likewise ignored, and the whole
     * bean, possibly null, goes to the view.
     */
    fun loadRandomNickName() {
        showLoading()
        val params: MutableMap<String, Any> = LinkedHashMap()
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(
            UserApi::class.java
        ).getRandNickName(params)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(RandNickNameBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestWithLoader(this, object : ResponseCallback<RandNickNameBean?> {
            override fun onSuccess(response: RandNickNameBean?) {
                view.showRandNickName(response)
            }

            override fun onFailure(response: GsonBaseProtocol?, throwable: String?) {
            }
        })
    }

    fun getMonthIncomeDialog(): AppDialog? {
        return this.monthIncomeDialog
    }

    /**
     * Fills whichever popup layout is being bound; the income branch also casts the presenter's
     * view to BaseActivity for the layout manager.
     */
    override fun bindDialogView(view: View?, layoutId: Int) {
        if (layoutId == R.layout.dialog_month_income_layout) {
            // Without a recyclerView the list gets no layout manager or adapter, but the option
            // flags are still updated.
            val recyclerView = view?.findViewById<View?>(com.kp5000.Main.R.id.recyclerView) as RecyclerView?
            if (recyclerView != null) {
                val layoutManager =
                    LinearLayoutManager((this.view as BaseActivity), LinearLayoutManager.VERTICAL, false)
                recyclerView.layoutManager = layoutManager
            }
            // Flags are recomputed on every bind, so only an option whose content equals
            // selectedValue exactly, such as "3000-8000", shows as selected; a null selectedValue
            // selects none.
            for (option in options) {
                option.isSelect = (selectedValue == option.content)
            }
            val adapter: BaseQuickAdapter<ContentBean, BaseViewHolder> = ContentTextAdapter(
                R.layout.item_text_layout, options
            )
            recyclerView?.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                    // The chosen ContentBean goes to the view, then the popup closes.
                    this@PersonUpdateUserInfoPresenter.view.showContent(options[position])
                    getMonthIncomeDialog()?.dismiss()
                }
            })
        } else if (layoutId == R.layout.dialog_select_pic_type_layout) {
            // textView opens the camera, textView1 the gallery and textView2 only closes the
            // popup; each handler dismisses picTypeDialog after acting.
            view!!.findViewById<TextView>(com.kp5000.Main.R.id.textView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    PictureSelectHelper.openCamera((this@PersonUpdateUserInfoPresenter.view as BaseActivity))
                    picTypeDialog?.dismiss()
                }
            })
            view.findViewById<View>(com.kp5000.Main.R.id.textView1).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    PictureSelectHelper.openGallery(
                        (this@PersonUpdateUserInfoPresenter.view as BaseActivity),
                        1, true, 2
                    )
                    picTypeDialog?.dismiss()
                }
            })
            view.findViewById<View>(com.kp5000.Main.R.id.textView2).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    picTypeDialog?.dismiss()
                }
            })
        }
    }

    /**
     * picTypeDialog must be assigned here, since the button handlers dismiss the popup through
     * this field.
     */
    fun showSelectPicDialog() {
        picTypeDialog = showPopupWindow(
            R.layout.dialog_select_pic_type_layout,
            Gravity.BOTTOM,
            R.style.AnimBottom,
            view as BaseActivity
        )
    }

    fun pickBirthday(activity: PersonUpdateUserInfoActivity, birthday: String) {
        showBirthdayPicker(activity, birthday)
    }

    /**
     * data needs at least three dash-separated numeric parts, or it throws before the picker
     * opens. The month is shifted because Calendar months start at zero: a month part of 06
     * becomes 5.
     */
    private fun showBirthdayPicker(mActivity: PersonUpdateUserInfoActivity, data: String) {
        val symbol: Array<String?> = data.split("-").toTypedArray<String?>()
        // Captures the current moment, used below as the latest selectable date.
        val realStartDate = Calendar.getInstance()
        val currentData = Calendar.getInstance()
        currentData.set(symbol[0]!!.toInt(), symbol[1]!!.toInt() - 1, symbol[2]!!.toInt())
        val earliestDate = Calendar.getInstance()
        // Lower bound of the wheel range.
        earliestDate.set(1920, 0, 23)
        val endDate = Calendar.getInstance()
        endDate.set(2019, 11, 28)

        // The incoming text is normalized through formatDate and stored in
        // AppConfig.selectedBirthday before the picker opens; a day part of 5, for example,
        // becomes 05.
        val selectedDate = currentData.getTime()
        val birthday = formatDate(selectedDate)
        AppConfig.selectedBirthday = birthday

        // On confirm the picked date is formatted and shown both as a toast and through
        // view.showToastMessage.
        val builder = TimePickerBuilder(
            mActivity
        ) { date, v ->
            val birthday = formatDate(date)
            Toast.makeText(mActivity, birthday, Toast.LENGTH_SHORT).show()
            view.showToastMessage(birthday)
        }
        builder.setTimeSelectChangeListener(TimeSelectLogListener)
        // Only the year, month and day wheels are shown.
        builder.setType(booleanArrayOf(true, true, true, false, false, false))
        builder.isDialog(false)
        builder.addOnCancelClickListener(CancelClickLogListener)
        builder.setItemVisibleCount(9)
        builder.setLineSpacingMultiplier(2.0f) // 间距倍数
        builder.setDate(currentData) // 滚轮显示的起始时间
        builder.setContentTextSize(20)
        builder.l(12)
        // The allowed range runs from earliestDate up to the current moment.
        builder.setRangDate(
            earliestDate,
            realStartDate
        )
        builder.setCancelColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
        builder.setSubmitColor(AppContextProvider.getAppContext().getColor(R.color.main_color))
        builder.isAlphaGradient(true)

        timePicker = builder.build()
        val dialog: Dialog? = timePicker?.dialog
        // The layout and window changes apply only when the built picker exposes a dialog;
        // otherwise it is shown as built.
        if (dialog != null) {
            // Stretches the content to full width and pins it to the bottom.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            val dialogContainerLayout: ViewGroup? =
                if (timePicker != null) timePicker!!.dialogContainerLayout else null
            dialogContainerLayout?.layoutParams = params
            val dialogWindow: Window? = dialog.getWindow()
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) // 改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
        timePicker?.show()
    }

    /**
     * Returns quietly until loadAreaData has filled provinces. The presenter's view must be a
     * PersonUpdateUserInfoActivity, and the result goes back through the context argument's
     * applyPickedRegion.
     */
    fun showCityPicker(context: PersonUpdateUserInfoActivity, type: String) {
        if (EmptyCheckUtils.isEmpty2(provinces)) {
            return
        }
        val mActivity: PersonUpdateUserInfoActivity = view as PersonUpdateUserInfoActivity
        //返回的分别是三个级别的选中位置

        val listener = OnOptionsSelectListener { options1, options2, options3, v ->
            val opt1tx: String =
                if (provinces.size > 0) provinces[options1]
                    .getPickerViewText() else ""

            // City name at the picked position; empty when no cities are loaded or the province
            // has none.
            val opt2tx: String =
                if (cities.size > 0 && cities[options1]!!.size > 0) cities[options1]!!.get(
                    options2
                )!!.name else ""

            // The district name is read only for the district type; other types leave it empty.
            val opt3tx: String =
                if (type == "district" && cities.size > 0 && districts[options1].size > 0 && districts[options1]
                        .get(options2).size > 0
                ) districts[options1].get(options2).get(options3).name else ""

            // Saved so the next opening starts at the same positions.
            provinceIndex = options1
            cityIndex = options2
            districtIndex = options3

            // The district type gives "P-C-D" and the city type "P-C"; any other type keeps the
            // three-part form, which ends with a dash because the district part is empty.
            var addr = "$opt1tx-$opt2tx-$opt3tx"
            if (type == "district") {
                addr = "$opt1tx-$opt2tx-$opt3tx"
            } else if (type == "city") {
                addr = "$opt1tx-$opt2tx"
            }
            context.applyPickedRegion(addr, type)
        }
        val builder =
            OptionsPickerBuilder(mActivity, listener)
        builder.setTitleText("城市选择")
        builder.setDividerColor(Color.BLACK)
        builder.setTextColorCenter(Color.BLACK)
        builder.setContentTextSize(20)
        // Preselects the cached location on first open, or the last pick after that.
        builder.setSelectOptions(provinceIndex, cityIndex, districtIndex)
        builder.setCancelColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
        builder.setSubmitColor(AppContextProvider.getAppContext().getColor(R.color.main_color))
        val pvOptions: OptionsPickerView<Province> = builder.build<Province>()
        // The district type shows three wheels and the city type two; the listener's indexes refer
        // to these lists.
        if (type == "district") {
            pvOptions.setPicker(provinces, cities, districts)
        } else if (type == "city") {
            pvOptions.setPicker(provinces, cities)
        }
        pvOptions.show()
    }

    /**
     * Events are ignored.
     */
    override fun handleEvent(mResultData: ResultData<*>?) {
    }

    /**
     * Uses the default locale and zero-pads month and day, e.g. a month of 6 is written as 06.
     */
    private fun formatDate(date: Date): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        return dateFormat.format(date)
    }
}
