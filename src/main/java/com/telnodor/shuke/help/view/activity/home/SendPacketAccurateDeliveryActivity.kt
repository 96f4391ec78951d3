/*
 * Lets the user set targeting for a packet send, either unrestricted or targeted by sex, age,
 * viewing scope and a start/end time window. Each chip group keeps its state in a
 * StringFlowAdapter's checkedMap, which maps an option's position to its text. City and district
 * scopes go through AddressPickerPresenter, and the picked text comes back through
 * updateScopeDescription. The time window comes back from SendPacketSelectTimeActivity through
 * onActivityResult. On confirm, ScheduleCache is either reset to defaults or filled by
 * collectFilters, then the screen closes and posts ResultData 261. hideLoading reads the same
 * ScheduleCache fields back into the UI, so the two mappings must change together.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.base.library.event.ResultData
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.StringFlowAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.login.ScheduleCache
import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.contract.MessageView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.AddressPickerPresenter
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.home_send_packet_accurate_delivery_activity.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * description:精准投递设置
 */
class SendPacketAccurateDeliveryActivity() : BaseActivity<MessageView, AddressPickerPresenter>(), MessageView, View.OnClickListener {
    override fun getStatusView(): View? {
        return null
    }

    override fun getStatusBarMode(): Int
        = 0

    override fun getTitleRes(): Int
        = R.string.accutate_delivery

    override fun isStatusBarLight(): Boolean
        = true

    override fun getLayoutId(): Int
        = R.layout.home_send_packet_accurate_delivery_activity

    /**
     * These adapters are assigned only in initData, so any member that reaches them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sexAdapter: StringFlowAdapter

    private lateinit var agesAdapter: StringFlowAdapter

    private lateinit var scopeAdapter: StringFlowAdapter

    /**
     * Radius for the nearby scope, held as the seek bar's float text, so 3.5 becomes "3.5".
     * collectFilters copies it to ScheduleCache.isRead only when the nearby chip is checked.
     */
    private lateinit var distance: String // 距离 公里数

    /**
     * Epoch milliseconds of the delivery window; duration is their difference and is shown in
     * seconds through formatDaysHours.
     */
    private var startTime = 0L
    private var endTime = 0L
    private var duration = 0L
    override fun initExtras(extras: Bundle?) {
    }

    /**
     * The cast needs a non-null Toolbar; null or any other view type makes it throw.
     */
    protected override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        val mToolbar = toolbar as Toolbar
        (mToolbar.findViewById<TextView>(R.id.toolbar_title)).setTextColor(getColor(R.color.white))
        (mToolbar.setBackgroundResource(R.drawable.shape_main_bg))
        mToolbar.setNavigationIcon(R.mipmap.back_left_white)
    }

    /**
     * Turns chip checking back on for the scope list after the city or district branch turned it
     * off before opening the address picker.
     */
    fun setScopeCheckable() {
        scopeAdapter.checkable = true
    }

    override fun onEventReceived(event: ResultData<*>?) {

    }

    /**
     * 性别、年龄、可浏览范围
     */
    private val sexOptions = listOf("不限", "男", "女")
    private val agesOptions = listOf("不限", "18-23岁", "24-30岁", "31-40岁", "41-50岁", "50岁以上")
    val scopeOptions = listOf("全国", "按城市", "按区县", "附近")

    /**
     * Starts in unrestricted mode with both time rows disabled and the first option pre-checked in
     * every chip group.
     */
    override fun initData() {
        // Default radius of 1, used until the seek bar is released or hideLoading restores a saved
        // value.
        distance = "1"
        presenter.loadRegions()
        // textView74 and textView77 act as a two-way switch. Their isSelected flags decide which
        // path btn_sure takes, and textView77 sets the readFlag that collectFilters stores.
        textView74.isSelected = true
        textView77.isSelected = false
        kaiqiang_ll.isEnabled = false
        jieshu_ll.isEnabled = false
        //性别、年龄、可浏览范围
        sexAdapter =
            StringFlowAdapter(this, flowLayout = sex_FlowLayout)
                .let {
                    // Key 0 pre-checks 不限, and collectFilters later reads the texts stored as
                    // values.
                    it.checkedMap[0] = sexOptions[0]
                    it.setData(sexOptions);it
                }.also { sex_FlowLayout.adapter = it }

        agesAdapter =
            StringFlowAdapter(this, flowLayout = sex_FlowLayout)
                .let {
                    it.setData(agesOptions)
                    it.checkedMap[0] = agesOptions[0];it
                }.also { birthday_FlowLayout.adapter = it }

        scopeAdapter =
            StringFlowAdapter(this, flowLayout = sex_FlowLayout)
                .let {
                    it.setData(scopeOptions)
                    it.checkedMap[0] = scopeOptions[0]
                    // The 全国 and 附近 branches keep the chip checkable. The two region branches
                    // suspend checking, and updateScopeDescription marks the chip once the picker
                    // returns text.
                    it.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            when (scopeOptions[position]) {
                                "全国" -> {
                                    seekbar.visibility = View.GONE
                                    // An empty string removes the region suffix from the scope
                                    // label and leaves checkedMap unchanged.
                                    updateScopeDescription("")
                                }

                                "附近" -> {
                                    seekbar.visibility = View.VISIBLE
                                    updateScopeDescription("")
                                }

                                "按城市" -> {
                                    scopeAdapter.checkable = false
                                    presenter.showAddressPicker(this@SendPacketAccurateDeliveryActivity, "city")
                                    seekbar.visibility = View.GONE
                                }

                                "按区县" -> {
                                    scopeAdapter.checkable = false
                                    presenter.showAddressPicker(this@SendPacketAccurateDeliveryActivity, "district")
                                    seekbar.visibility = View.GONE
                                }
                            }
                        }

                    })
                    it
                }.also { scope_FlowLayout.adapter = it }
        seekbar.setText("公里")

        // The default window runs from now to 24*60*60*1000 = 86,400,000 ms later, so
        // duration/1000 gives 86,400 s for formatDaysHours.
        startTime = DateUtils2.now()
        endTime = startTime + 24 * 60 * 60 * 1000L
        duration = endTime - startTime

        textView125.text = DateUtils2.formatDefaultDate(startTime)
        textView126.text = DateUtils2.formatDefaultDate(endTime)
        textView127.text = DateFormatUtils.formatDaysHours(duration / 1000)
    }

    override fun initListener() {
        textView74.setOnClickListener(this)
        textView77.setOnClickListener(this)
        textView86.setOnClickListener(this)
        btn_sure.setOnClickListener(this)
        kaiqiang_ll.setOnClickListener(this)
        jieshu_ll.setOnClickListener(this)

        seekbar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekParams: IndicatorSeekBar?) {
                // Only the position on release is kept; values reported while seeking are ignored.
                distance = seekParams?.progressFloat.toString()
            }

            override fun onStartTrackingTouch(seekParams: IndicatorSeekBar?) {

            }

            override fun onSeeking(seekParams: SeekParams?) {

            }
        })
    }


    override fun createPresenter(): AddressPickerPresenter {
        return AddressPickerPresenter()
    }


    /**
     * 根据选择的地址位置更新可浏览范围描述
     * "省-市" 或 "省-市-区"
     */
    fun updateScopeDescription(str: String) {
        // With "A-B" the split gives two parts and checks 按城市 at index 1. "A-B-C", or any count
        // other than two, checks 按区县 at index 2. Clearing first keeps the scope single-choice,
        // since otherwise the previous chip would stay in checkedMap.
        if (EmptyCheckUtils.isNotEmpty(str)) {

            scopeAdapter.checkedMap.clear()
            val strs = str.split("-")
            if (strs.size == 2) {
                //按市
                scopeAdapter.checkedMap[1] = scopeOptions[1]
            } else {
                //按区县
                scopeAdapter.checkedMap[2] = scopeOptions[2]
            }

            scopeAdapter.notifyDataSetChanged()
        }


        // The label is rewritten even for an empty string, which leaves only the prefix.
        textView84.text = "范围（单选）" + str
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 22 with RESULT_OK is handled as the time picker's answer. data must be
        // non-null or !! throws, and a missing extra reads as 0.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            startTime = data!!.getLongExtra("start_time", 0)
            endTime = data.getLongExtra("end_time", 0)
            val duration = endTime - startTime

            textView125.text = DateUtils2.formatDefaultDate(startTime)
            textView126.text = DateUtils2.formatDefaultDate(endTime)
            textView127.text = DateFormatUtils.formatDaysHours(duration / 1000)
        }
    }

    /**
     * 收集选择的条件
     */
    @SuppressLint("SimpleDateFormat")
    private fun collectFilters() {
        //性别
        val sex = sexAdapter.checkedMap
        // Every checked entry is visited and null values are skipped. If several match, the last
        // one wins, and a text not listed leaves sendFlag unchanged.
        for ((_, value) in sex) {
            val sexString = value as String? ?: continue
            when (sexString) {
                "不限" -> ScheduleCache.sendFlag = "0"
                "男" -> ScheduleCache.sendFlag = "1"
                "女" -> ScheduleCache.sendFlag = "2"
            }
        }

        //年龄  0-不限 1-18-23岁 2-24-30岁  3-31-40岁 4-41-50岁 5-50岁以上
        val ages = agesAdapter.checkedMap
        // The age code is the option's position in agesOptions, 0 to 5, and is stored in
        // cancelFlag.
        for ((_, value) in ages) {
            val sexString = value as String? ?: continue
            when (sexString) {
                "不限" -> ScheduleCache.cancelFlag = "0"
                "18-23岁" -> ScheduleCache.cancelFlag = "1"
                "24-30岁" -> ScheduleCache.cancelFlag = "2"
                "31-40岁" -> ScheduleCache.cancelFlag = "3"
                "41-50岁" -> ScheduleCache.cancelFlag = "4"
                "50岁以上" -> ScheduleCache.cancelFlag = "5"
            }
        }

        //投递范围
        val scope = scopeAdapter.checkedMap
        // Scope codes are position plus one, so 全国 is 1 and 附近 is 4. isRead is written here only
        // for 附近.
        for ((_, value) in scope) {
            val sexString = value as String? ?: continue
            when (sexString) {
                "全国" -> ScheduleCache.type = "1"
                "按城市" -> ScheduleCache.type = "2"
                "按区县" -> ScheduleCache.type = "3"
                "附近" -> {
                    ScheduleCache.type = "4"
                    ScheduleCache.isRead = distance
                }
            }
        }

        //地址
        ScheduleCache.title = presenter.selectedProvince
        ScheduleCache.content = presenter.selectedCity
        ScheduleCache.address = presenter.selectedDistrict
        ScheduleCache.count = presenter.provinceIndex
        ScheduleCache.unreadCount = presenter.cityIndex
        ScheduleCache.total = presenter.districtIndex

        // 时间
        val duration = endTime - startTime
        // readFlag records the confirmed mode, 1 for targeted and 0 otherwise; hideLoading
        // restores the screen only when it is not "0".
        if (textView77.isSelected) {
            ScheduleCache.readFlag = "1"
        } else {
            ScheduleCache.readFlag = "0"
        }
        // Dates are stored as yyyy-MM-dd HH:mm:ss text, the same pattern hideLoading parses them
        // with.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        ScheduleCache.startDate = DateUtils2.formatDate(startTime, simpleDateFormat)
        ScheduleCache.endDate = DateUtils2.formatDate(endTime, simpleDateFormat)
        ScheduleCache.keepValueB((duration / 1000 * 60).toInt().toString())
    }

    /**
     * 显示上次投递条件
     */
    override fun hideLoading() {
        // Restoring switches on targeted mode just as a textView77 click does, then applies the
        // saved choices on top.
        if (ScheduleCache.readFlag != "0") {
            textView74.isSelected = false
            textView77.isSelected = true
            textView80.isSelected = true
            textView82.isSelected = true
            textView84.isSelected = true
            textView124.isSelected = true
            kaiqiang_tv.isSelected = true
            textView125.isSelected = true
            time_linearlayout.isSelected = true
            jieshu_tv.isSelected = true
            textView126.isSelected = true
            kaiqiang_iv.visibility = View.VISIBLE
            jieshu_iv.visibility = View.VISIBLE
            kaiqiang_ll.isEnabled = true
            jieshu_ll.isEnabled = true

            textView80.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.send_packet_length, 0, 0, 0)
            textView82.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.send_packet_length, 0, 0, 0)
            textView84.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.send_packet_length, 0, 0, 0)
            sexAdapter.enable = true
            sexAdapter.checkedMap.clear()
            // sendFlag must be a non-null digit from 0 to 2, the code collectFilters wrote. It is
            // used as both map key and list index, so null or other values throw.
            sexAdapter.checkedMap[ScheduleCache.sendFlag!!.toInt()] = sexOptions[ScheduleCache.sendFlag!!.toInt()]
            sexAdapter.notifyDataSetChanged()
            agesAdapter.enable = true
            agesAdapter.checkedMap.clear()
            // cancelFlag has the same rule, with a range of 0 to 5 to index agesOptions.
            agesAdapter.checkedMap[ScheduleCache.cancelFlag?.toInt()] = agesOptions[ScheduleCache.cancelFlag?.toInt()!!]
            agesAdapter.notifyDataSetChanged()
            scopeAdapter.enable = true
            scopeAdapter.checkedMap.clear()
            // Type codes 1 to 4 map back to scope positions 0 to 3. The region cases rebuild
            // "province-city" or "province-city-district" text, so updateScopeDescription checks
            // the same chip again and restores the label.
            when (ScheduleCache.type) {
                "1" -> {
                    scopeAdapter.checkedMap[0] = scopeOptions[0]
                }

                "2" -> {
                    scopeAdapter.checkedMap[1] = scopeOptions[1]
                    updateScopeDescription(ScheduleCache.title + "-" + ScheduleCache.content)
                }

                "3" -> {
                    scopeAdapter.checkedMap[2] = scopeOptions[2]
                    updateScopeDescription(ScheduleCache.title + "-" + ScheduleCache.content +"-"+ScheduleCache.address)
                }

                "4" -> {
                    scopeAdapter.checkedMap[3] = scopeOptions[3]
                    seekbar.visibility = View.VISIBLE
                    // The saved radius goes through toFloat, so it must be numeric text such as
                    // "3.5" or parsing throws.
                    if (ScheduleCache.isRead != null) {
                        seekbar.setProgress(ScheduleCache.isRead!!.toFloat())
                    }
                }
            }
            scopeAdapter.notifyDataSetChanged()
            // Puts the saved region back into the presenter fields that collectFilters reads.
            // Confirming again without reopening the picker therefore keeps the same region.
            presenter.provinceIndex = ScheduleCache.count
            presenter.cityIndex = ScheduleCache.unreadCount
            presenter.districtIndex = ScheduleCache.total
            presenter.selectedProvince = ScheduleCache.title
            presenter.selectedCity = ScheduleCache.content
            presenter.selectedDistrict = ScheduleCache.address
            // When isRead is null the distance falls back to the 1 km default.
            distance = ScheduleCache.isRead ?: "1"

            // Uses the same pattern collectFilters writes, and the duration field is recomputed
            // from the restored times.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            startTime = DateUtils2.parseDate(ScheduleCache.startDate, simpleDateFormat)
            endTime = DateUtils2.parseDate(ScheduleCache.endDate, simpleDateFormat)
            duration = endTime - startTime
            textView125.text = DateUtils2.formatDefaultDate(startTime)
            textView126.text = DateUtils2.formatDefaultDate(endTime)
            textView127.text = DateFormatUtils.formatDaysHours(duration / 1000)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // textView86 only opens the presenter's hint dialog.
            R.id.textView86 -> {
                presenter.showHintDialog()
            }

            // Unrestricted mode removes every highlight, hides the time arrows, disables the time
            // rows and makes the chip groups non-editable. Checked chips stay in their maps
            // untouched.
            R.id.textView74 -> {
                textView74.isSelected = true
                textView77.isSelected = false
                textView80.isSelected = false
                textView82.isSelected = false
                textView84.isSelected = false
                textView124.isSelected = false
                kaiqiang_tv.isSelected = false
                textView125.isSelected = false
                time_linearlayout.isSelected = false
                jieshu_tv.isSelected = false
                textView126.isSelected = false
                kaiqiang_iv.visibility = View.GONE
                jieshu_iv.visibility = View.GONE
                kaiqiang_ll.isEnabled = false
                jieshu_ll.isEnabled = false
                textView80.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                textView82.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                textView84.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                sexAdapter.enable = false
                agesAdapter.enable = false
                scopeAdapter.enable = false
            }

            R.id.textView77 -> {
                textView74.isSelected = false
                textView77.isSelected = true
                textView80.isSelected = true
                textView82.isSelected = true
                textView84.isSelected = true
                textView124.isSelected = true
                kaiqiang_tv.isSelected = true
                textView125.isSelected = true
                time_linearlayout.isSelected = true
                jieshu_tv.isSelected = true
                textView126.isSelected = true
                kaiqiang_iv.visibility = View.VISIBLE
                jieshu_iv.visibility = View.VISIBLE
                kaiqiang_ll.isEnabled = true
                jieshu_ll.isEnabled = true

                textView80.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.send_packet_length, 0, 0, 0)
                textView82.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.send_packet_length, 0, 0, 0)
                textView84.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.send_packet_length, 0, 0, 0)
                sexAdapter.enable = true
                agesAdapter.enable = true
                scopeAdapter.enable = true
            }

            // Both time rows open the same picker, seeded with the current window. The rows are
            // enabled only in targeted mode.
            R.id.kaiqiang_ll, R.id.jieshu_ll -> {
                SendPacketSelectTimeActivity.start(this, startTime, endTime)
            }

            R.id.btn_sure -> {
                // In unrestricted mode, initDefaults resets ScheduleCache and the chips are never
                // read, so leftover checked chips have no effect.
                if (textView74.isSelected) {
                    ScheduleCache.initDefaults()
                } else {
                    collectFilters()
                }
                // finish() only schedules the close, so the event post below still runs.
                finish()
                EventBus.getDefault().post(ResultData<Any>(261))
            }
        }
    }

}
