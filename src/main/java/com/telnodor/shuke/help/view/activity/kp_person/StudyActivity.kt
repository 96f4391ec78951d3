/*
 * Edits one education record and returns RESULT_OK to the activity that launched it for a result.
 * An optional JSON "study" extra is decoded into a KpCommonInfoBean.Data.Education to fill the
 * school, description, dates, graduation state and visibility. The date pickers and the
 * four-option visibility dialog report back through showToast and onItemSelected2. The fields
 * dateTarget and visibility carry the choice from the click that opened the picker or dialog to
 * that callback. Saving checks the school and description, builds a map of the record for
 * presenter.saveProfile, and showLoading then closes the screen with RESULT_OK.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.base.library.event.ResultData
import com.google.gson.Gson
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCommonInfoBean
import com.telnodor.shuke.help.contract2.InputView
import com.telnodor.shuke.help.presenter.person.BirthdayPresenter
import com.telnodor.shuke.help.view.wight.dialog.FourOptionDialog

class StudyActivity : BaseActivity<InputView, BirthdayPresenter>(), InputView, View.OnClickListener, FourOptionDialog.FourOptionListener {
    /**
     * 0 sends the next picked date to tvStart and 1 sends it to tvEnd. onClick sets it before
     * opening the picker, and showToast reads it.
     */
    private var dateTarget: Int = 0
    /**
     * Stays 0 when no record was passed in, and it is sent as "id" in the save map.
     */
    private var educationId: Int = 0
    /**
     * 1 means graduated (row ll1) and 0 means not graduated (row ll2). It decides which of iv1 and
     * iv2 shows the active icon and is sent as "graduate_flag".
     */
    private var graduateFlag = 0
    /**
     * Created on the first tap of tvVis, reused on later taps, and released in onDestroy.
     */
    private var visibleDialog: FourOptionDialog? = null
    /**
     * A visibility level from 1 to 4, one for each of the four labels. It starts at 1, the first
     * label, when no record sets it.
     */
    private var visibility: Int = 1

    companion object Launcher {
        /**
         * Takes an AppCompatActivity because it calls startActivityForResult with request code
         * 100. The caller gets RESULT_OK back after a save.
         */
        fun start(context: AppCompatActivity, study: String) {
            val intent = Intent(context, StudyActivity::class.java)
            intent.putExtra("study", study)
            context.startActivityForResult(intent, 100)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study
    }

    override fun getEmptyView(): View? {
        return null
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun createPresenter(): BirthdayPresenter {
        return BirthdayPresenter()
    }

    override fun initData() {
        setupTitleBar("教育", "保存")
        val study = intent.getStringExtra("study")
        // A missing or empty extra skips the fill and leaves a blank form with educationId 0.
        if (!TextUtils.isEmpty(study)) {
            val edu = Gson().fromJson(intent.getStringExtra("study"), KpCommonInfoBean.Data.Education::class.java)
            if (edu != null) {
                this.educationId = edu.id
                findViewById<EditText>(R.id.tvSchool).setText(edu.school)
                findViewById<EditText>(R.id.tvDestrib).setText(edu.graduate_describe)
                findViewById<TextView>(R.id.tvStart).text = edu.begin_date
                findViewById<TextView>(R.id.tvEnd).text = edu.end_date
                this.graduateFlag = edu.graduate_flag
                // Any flag other than 0 is shown as graduated, the same split that
                // updateGraduateIcons uses.
                if (edu.graduate_flag == 0) {
                    findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.inactive)
                    findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.active)
                } else {
                    findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.inactive)
                    findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.active)
                }
                this.visibility = edu.visible
                // A value outside 1..4 sets no label, but it is still stored in visibility and
                // sent on save.
                when {
                    edu.visible == 1 -> findViewById<TextView>(R.id.tvVis).text = "仅自己可见"
                    edu.visible == 2 -> findViewById<TextView>(R.id.tvVis).text = "家庭成员可见"
                    edu.visible == 3 -> findViewById<TextView>(R.id.tvVis).text = "家族成员可见"
                    edu.visible == 4 -> findViewById<TextView>(R.id.tvVis).text = "所有人可见"
                }
            }
        }


    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvStartSelect).setOnClickListener(this)
        findViewById<TextView>(R.id.tvEndSelect).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll2).setOnClickListener(this)
        findViewById<TextView>(R.id.tvVis).setOnClickListener(this)
        findViewById<TextView>(R.id.tvVis).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvStartSelect -> {
                dateTarget = 0
                // Both pickers open with the same date string. Which field gets the result depends
                // only on dateTarget.
                presenter.showBirthdayPicker(this, "2010-01-30")
            }
            R.id.tvEndSelect -> {
                dateTarget = 1
                presenter.showBirthdayPicker(this, "2010-01-30")
            }
            R.id.ll1 -> {//已毕业

                graduateFlag = 1
                this.updateGraduateIcons()
            }
            R.id.ll2 -> {//未毕业
                graduateFlag = 0
                this.updateGraduateIcons()
            }
            R.id.tvVis -> {
                if (visibleDialog == null) {
                    visibleDialog = FourOptionDialog(this, R.style.custom_dialog2)
                    visibleDialog!!.setListener(this)
                }
                visibleDialog!!.show()
            }
            R.id.tvRight -> {
                //保存个人信息

                val school = findViewById<EditText>(R.id.tvSchool).text.toString().trim()
                val describe = findViewById<EditText>(R.id.tvDestrib).text.toString().trim()
                if (TextUtils.isEmpty(school)) {
                    Toast.makeText(this, "请输入学校名称", Toast.LENGTH_LONG).show()
                    return
                }

                if (TextUtils.isEmpty(describe)) {
                    Toast.makeText(this, "描述不能为空", Toast.LENGTH_LONG).show()
                    return
                }

                // The dates are taken from the labels as shown, so they are empty strings if no
                // date was loaded or picked. Only school and description are checked for
                // emptiness.
                val map = LinkedHashMap<String, Any>()
                map["id"] = this.educationId
                map["school"] = school
                map["graduate_describe"] = describe
                val startDate = findViewById<TextView>(R.id.tvStart).text.toString().trim()
                map["begin_date"] = startDate

                val endDate = findViewById<TextView>(R.id.tvEnd).text.toString().trim()
                map["end_date"] = endDate
                map["graduate_flag"] = graduateFlag
                map["visible"] = visibility

                // The loading indicator is raised through the presenter before the save request,
                // and showLoading lowers it again.
                presenter.showLoading();
                presenter.saveProfile(map)
            }
        }
    }

    /**
     * The position is stored directly as the visibility level. For example, position 3 stores 3
     * and shows the third label, the same mapping initData uses.
     */
    override fun onItemSelected2(position: Int) {
        this.visibility = position
        when {
            position == 1 -> findViewById<TextView>(R.id.tvVis).text = "仅自己可见"
            position == 2 -> findViewById<TextView>(R.id.tvVis).text = "家庭成员可见"
            position == 3 -> findViewById<TextView>(R.id.tvVis).text = "家族成员可见"
            position == 4 -> findViewById<TextView>(R.id.tvVis).text = "所有人可见"
        }

    }


    /**
     * Despite the name, this receives the picked date string and writes it to the start or end
     * label according to dateTarget.
     */
    override fun showToast(date: String) {
        if (dateTarget == 0) {//开始时间
            findViewById<TextView>(R.id.tvStart).text = date

        } else {//结束
            findViewById<TextView>(R.id.tvEnd).text = date

        }
    }


    /**
     * 更新已毕业个人信息
     */
    fun updateGraduateIcons() {

        // Exactly one icon is active at a time. Flag 0 lights iv2 (not graduated), and any other
        // value lights iv1.
        if (graduateFlag == 0) {
            findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.inactive)
            findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.active)
        } else {
            findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.active)
            findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.inactive)

        }
    }

    /**
     * Acts as the success path. It lowers the loading indicator, shows a saved toast, sets
     * RESULT_OK for the caller of start and finishes the activity.
     */
    override fun showLoading() {
        presenter.hideLoading()
        Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun handleEvent(event: ResultData<*>) {

    }

    /**
     * Dismisses the dialog if it is still showing, cancels it and drops the reference, so it is
     * not kept after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (visibleDialog != null) {
            if (visibleDialog!!.isShowing) {
                visibleDialog!!.dismiss()
            }
            visibleDialog!!.cancel()
            visibleDialog = null
        }
    }
}
