/*
 * Shows the user's detailed profile and opens the editors for it. initData attaches two vertical
 * lists with empty adapters and requests the data. showKpCommonInfo then fills the text fields,
 * visibility labels, addresses and lists, and keeps base info and place as JSON strings for the
 * edit screens. initListener uses the adapters that initData assigns, so initData must run first.
 * A swipe refresh, or a RESULT_OK result with request code 100, loads the data again.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.google.gson.Gson
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.SchoolAdapter
import com.telnodor.shuke.help.adapter2.WorkAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCommonInfoBean
import com.telnodor.shuke.help.contract2.KpInfoView
import com.telnodor.shuke.help.presenter.person.CommonInfoPresenter

class KpUserInfoActivity : BaseActivity<KpInfoView, CommonInfoPresenter>(), KpInfoView,
    View.OnClickListener {

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, KpUserInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    /** 完善工作经历 */
    private lateinit var workadapter: WorkAdapter
    /**
     * Holds the empty list handed to WorkAdapter in initData; showKpCommonInfo falls back to it
     * when no work records arrive.
     */
    private var workRecords: List<KpCommonInfoBean.Data.Work_record> = mutableListOf()
    /**
     * JSON of the tapped work item for WorkActivity; the add button passes "" instead.
     */
    private var workJson: String = ""

    /** 学校经历 */
    private lateinit var schooladapter: SchoolAdapter
    private var educations: List<KpCommonInfoBean.Data.Education> = mutableListOf()
    /**
     * JSON of the tapped education item for StudyActivity; the add button passes "" instead.
     */
    private var studyJson: String = ""
    /**
     * Set only in showKpCommonInfo; it stays "" until base info first loads, so an earlier edit
     * tap sends an empty string.
     */
    private var baseInfoJson: String = ""// bean转json
    /**
     * Also stays "" until the first load; for a null left_place, Gson typically returns the text
     * "null" rather than "".
     */
    private var leftPlaceJson: String = ""// bean转json
    override fun handleSavedState(savedInstanceState: Bundle?) {

    }

    override fun setupComponent(event: ResultData<*>) {

    }

    override fun createPresenter(): CommonInfoPresenter {
        return CommonInfoPresenter()
    }

    override fun initData() {
        setupTitleBar("详细信息", "")
        findViewById<RecyclerView>(R.id.rvWork).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The apply blocks store both the backing list and the adapter in fields before the
        // adapter is attached.
        findViewById<RecyclerView>(R.id.rvWork).adapter =
            WorkAdapter(mutableListOf<KpCommonInfoBean.Data.Work_record>().apply {
                workRecords = this@apply
            }).apply {
                workadapter = this
            }
        findViewById<RecyclerView>(R.id.rvStudy).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvStudy).adapter =
            SchoolAdapter(mutableListOf<KpCommonInfoBean.Data.Education>().apply {
                educations = this@apply
            }).apply {
                schooladapter = this
            }
        // The loading dialog shown here is closed at the start of showKpCommonInfo.
        presenter.showLoading()
        presenter.loadCommonInfo()
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.llAddWork).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llAddStudy).setOnClickListener(this)
        findViewById<TextView>(R.id.tvNowAddressEdit).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBaseInfoEdit).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGqzkEdit).setOnClickListener(this)
        // A refresh reloads without the loading dialog; showKpCommonInfo turns the spinner off.
        findViewById<SwipeRefreshLayout>(R.id.swish).setOnRefreshListener {
            presenter.loadCommonInfo()
        }

        workadapter.setOnItemClickListener { adapter, view, position ->
            this@KpUserInfoActivity.workJson = Gson().toJson(workadapter.getItem(position))
            if (workJson == null) workJson = ""
            WorkActivity.start(this@KpUserInfoActivity, workJson)
        }

        schooladapter.setOnItemClickListener { adapter, view, position ->
            this@KpUserInfoActivity.studyJson = Gson().toJson(schooladapter.getItem(position))
            if (studyJson == null) studyJson = ""
            StudyActivity.start(this@KpUserInfoActivity, studyJson)
        }


    }

    /**
     * Maps visibility codes 1 to 4 to labels; any other value leaves the TextView's current text
     * untouched.
     */
    fun setVisibilityText(type: Int, textView: TextView) {
        when (type) {
            1 -> {
                textView.text = "仅自己可见"
            }

            2 -> {
                textView.text = "家庭可见"
            }

            3 -> {
                textView.text = "家族可见"
            }

            4 -> {
                textView.text = "公开"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showKpCommonInfo(commonInfoBean: KpCommonInfoBean.Data?) {
        // Both indicators are cleared before the null checks, so they stop even when no data
        // arrives.
        presenter.dismissDialog()
        findViewById<SwipeRefreshLayout>(R.id.swish).isRefreshing = false
        if (commonInfoBean != null) {
            // A missing baseinfo also skips the addresses and both lists, which keep their
            // previous contents.
            if (commonInfoBean.baseinfo == null) return
            baseInfoJson = Gson().toJson(commonInfoBean.baseinfo)
            if (baseInfoJson == null) baseInfoJson = ""
            leftPlaceJson = Gson().toJson(commonInfoBean.left_place)
            if (leftPlaceJson == null) leftPlaceJson = ""
            if (!TextUtils.isEmpty(commonInfoBean.baseinfo.name)) {
                findViewById<TextView>(R.id.tvName).text = commonInfoBean.baseinfo.name
            } else {
                findViewById<TextView>(R.id.tvName).text = ""
            }

            if (!TextUtils.isEmpty(commonInfoBean.baseinfo.phone_num)) {
                findViewById<TextView>(R.id.tvPhone).text = commonInfoBean.baseinfo.phone_num
            } else {
                findViewById<TextView>(R.id.tvPhone).text = ""
            }

            if (!TextUtils.isEmpty(commonInfoBean.baseinfo.login_name)) {
                findViewById<TextView>(R.id.tvKp).text = commonInfoBean.baseinfo.login_name
            } else {
                findViewById<TextView>(R.id.tvKp).text = ""
            }

            if (!TextUtils.isEmpty(commonInfoBean.baseinfo.sex)) {
                // Any non-empty value other than "male" is shown as 女.
                if (commonInfoBean.baseinfo.sex.equals("male")) {
                    findViewById<TextView>(R.id.tvSex).text = "男"
                } else {
                    findViewById<TextView>(R.id.tvSex).text = "女"
                }
            } else {
                findViewById<TextView>(R.id.tvSex).text = ""
            }

            // Only the day is checked; year, month and day are joined with dashes as given, e.g.
            // 1990, 5, 3 gives "1990-5-3".
            if (!TextUtils.isEmpty(commonInfoBean.baseinfo.birthday_day)) {
                findViewById<TextView>(R.id.tvBirthday).text =
                    commonInfoBean.baseinfo.birthday_year + "-" + commonInfoBean.baseinfo.birthday_month + "-" + commonInfoBean.baseinfo.birthday_day
            } else {
                findViewById<TextView>(R.id.tvBirthday).text = ""
            }

            // Only states 1 and 2 have labels; any other value blanks the field.
            if (commonInfoBean.baseinfo.feeling_state == 1) {
                findViewById<TextView>(R.id.tvGqzk).text = "单身"
            } else if (commonInfoBean.baseinfo.feeling_state == 2) {
                findViewById<TextView>(R.id.tvGqzk).text = "有伴侣"
            } else {
                findViewById<TextView>(R.id.tvGqzk).text = ""
            }

            setVisibilityText(
                commonInfoBean.baseinfo.phone_num_visible,
                findViewById<TextView>(R.id.tvTypePhone)
            )
            setVisibilityText(
                commonInfoBean.baseinfo.login_name_visible,
                findViewById<TextView>(R.id.tvTypeKp)
            )
            setVisibilityText(
                commonInfoBean.baseinfo.feeling_state_visible,
                findViewById<TextView>(R.id.tvTypeGqzk)
            )
            setVisibilityText(
                commonInfoBean.baseinfo.birthday_visible,
                findViewById<TextView>(R.id.tvTypeBirthday)
            )


            // Province, city and area are joined with no separator: the hm_ fields fill the
            // current address and the ht_ fields fill the home address.
            if (commonInfoBean.left_place != null) {
                findViewById<TextView>(R.id.tvNowAddress).text =
                    commonInfoBean.left_place.hm_province + commonInfoBean.left_place.hm_city + commonInfoBean.left_place.hm_area
                findViewById<TextView>(R.id.tvHome).text =
                    commonInfoBean.left_place.ht_province + commonInfoBean.left_place.ht_city + commonInfoBean.left_place.ht_area
            }

            if (commonInfoBean.work_record != null) {
                // A null list from the server is replaced by the locally held list from initData.
                workadapter.setList(commonInfoBean.work_record)
            } else {
                workadapter.setList(workRecords)
            }
            if (commonInfoBean.education != null) {
                schooladapter.setList(commonInfoBean.education)
            } else {
                schooladapter.setList(educations)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.llAddWork -> {
                WorkActivity.start(this, "")
            }

            com.kp5000.Main.R.id.llAddStudy -> {
                StudyActivity.start(this, "")
            }

            com.kp5000.Main.R.id.tvBaseInfoEdit -> {
                KpBaseInfoActivity.start(this, baseInfoJson)
            }

            com.kp5000.Main.R.id.tvGqzkEdit -> {
                GqzkActivity.start(this, baseInfoJson)
            }

            com.kp5000.Main.R.id.tvNowAddressEdit -> {
                LocationActivity.start(this, leftPlaceJson)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored; only request code 100 triggers a reload.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            100 -> {
                presenter.showLoading()
                presenter.loadCommonInfo()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kp_userinfo
    }

    override fun getToolbarView(): View? {
        return null
    }

}
