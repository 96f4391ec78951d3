/*
 * Lets the user edit a profile's name, login name, birthday, blood type and four visibility
 * settings, then submits them through the presenter. initData fills the form from a JSON BaseInfo
 * passed in the "info" extra. Taps open a shared four-option dialog for visibility, a five-option
 * dialog for blood type, or the presenter's birthday picker. Dialog callbacks write the chosen
 * code into a field and update its label, and clickedVisIndex routes each visibility choice to the
 * right row. Saving sends the fields as a map, and hideEmptyView returns RESULT_OK to a caller
 * that started this screen with request code 100.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.base.library.event.ResultData
import com.google.gson.Gson
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCommonInfoBean
import com.telnodor.shuke.help.contract2.ErrorMessageView
import com.telnodor.shuke.help.presenter.person.BirthdayPickerPresenter
import com.telnodor.shuke.help.view.wight.dialog.FiveOptionDialog
import com.telnodor.shuke.help.view.wight.dialog.FourOptionDialog
import kotlinx.android.synthetic.main.activity_kpbaseinfo.*

/**
 * 基本信息编辑
 */
class KpBaseInfoActivity : BaseActivity<ErrorMessageView, BirthdayPickerPresenter>(), ErrorMessageView
    , View.OnClickListener, FourOptionDialog.FourOptionListener, FiveOptionDialog.FiveOptionListener {


    private var clickedVisIndex = 0 // 当前点击的可见性设置项（1-4 对应 tvVis1-tvVis4）

    private var phoneNumVisible = 1 //=> 手机号码可见范围(1仅自己可见，2家庭成员可见，3家族成员可见，4所有人可见)
    // This field and the two below use the same 1-4 codes as phoneNumVisible. All of them stay 1
    // unless the info extra supplies values.
    private var loginNameVisible = 1 // =>登录名是否可见
    private var birthdayVisible = 1 // =>生日是否可见
    private var bloodTypeVisible = 1 // =>血型是否可见

    // Holds blood_type_visible as it was loaded and is used only to label tvVis4 in initData. The
    // dialog updates bloodTypeVisible instead, and that is the value the save sends.
    private var loadedBloodTypeVisible = 0

    private var bloodType = 0 // 血型(1 A型，2 B型，3 O型，4 AB型，5 RH型)

    // Created on the first tap and reused for all four visibility rows. clickedVisIndex tells
    // onItemSelected2 which row the answer belongs to, and onDestroy releases the dialog.
    private var visibilityDialog : FourOptionDialog?=null

    private var bloodTypeDialog: FiveOptionDialog?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_kpbaseinfo
    }

    override fun initData() {
        setupTitleBar("基本信息", "保存")
        // A null or empty extra skips loading, leaving the visibility codes at 1 and bloodType at
        // 0. Those defaults are what a save would then send.
        if (!TextUtils.isEmpty(intent.getStringExtra("info"))) {
            // fromJson can return null, which is why the fields are filled inside let.
            val baseInfo: KpCommonInfoBean.Data.BaseInfo? = Gson().fromJson(
                intent.getStringExtra("info"),
                KpCommonInfoBean.Data.BaseInfo::class.java
            )
            baseInfo?.let {
                etName.setText(it.name)
                etPhone.setText(it.phone_num)

                etKp.setText(it.login_name)
                // The parts are joined without padding, so year 1990, month 5, day 3 shows as
                // 1990-5-3. This text is sent unchanged as birthday on save.
                tvBirthday.setText("${it.birthday_year}-${it.birthday_month}-${it.birthday_day}")
                if (it.blood_type == 1){
                    tvXx.setText("A型")
                }else if(it.blood_type == 2){
                    tvXx.setText("B型")
                }else if(it.blood_type == 3){
                    tvXx.setText("O型")
                }else if(it.blood_type == 4){
                    tvXx.setText("AB型")
                }else if(it.blood_type == 5){
                    tvXx.setText("RH型")
                }
                // A code outside 1-5 leaves tvXx with its layout text but is still stored and
                // submitted.
                bloodType = it.blood_type
                phoneNumVisible = it.phone_num_visible
                loginNameVisible = it.login_name_visible
                birthdayVisible = it.birthday_visible
                loadedBloodTypeVisible = it.blood_type_visible
                bloodTypeVisible = it.blood_type_visible
                setVisibilityText(phoneNumVisible,tvVis1)
                setVisibilityText(loginNameVisible,tvVis2)
                setVisibilityText(birthdayVisible,tvVis3)
                setVisibilityText(loadedBloodTypeVisible,tvVis4)
            }
        }
    }

    // A code outside 1-4 leaves the TextView unchanged.
    fun setVisibilityText(vis:Int,tv:TextView){
        if (vis == 1){
            tv.setText("仅自己可见")
        }else if (vis == 2){
            tv.setText("家庭可见")
        }else if (vis == 3){
            tv.setText("家族可见")
        }else if (vis == 4){
            tv.setText("公开")
        }
    }

    override fun initListener() {
        tvVis1.setOnClickListener(this)
        tvVis2.setOnClickListener(this)
        tvVis3.setOnClickListener(this)
        tvVis4.setOnClickListener(this)
        tvBirthday.setOnClickListener(this)
        tvXx.setOnClickListener(this)
        tvRight.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvRight -> {
                // Text fields are trimmed, the numeric fields carry the codes described on the
                // fields above, and birthday_type is always sun_cld. hideEmptyView treats the save
                // as done.
                val smap = LinkedHashMap<String,Any>()
                smap.put("name",etName.text.toString().trim())
                smap.put("phone_num_visible",phoneNumVisible)
                smap.put("login_name",etKp.text.toString().trim())
                smap.put("login_name_visible",loginNameVisible)
                smap.put("birthday",tvBirthday.text.toString().trim())
                smap.put("birthday_visible",birthdayVisible)
                smap.put("blood_type",bloodType)
                smap.put("blood_type_visible",bloodTypeVisible)
                smap.put("birthday_type","sun_cld")
                presenter.showLoading()
                presenter.submitData(smap)
            }
            // The four visibility rows share one dialog and differ only in clickedVisIndex. That
            // index must be set before show so that the callback updates the right row and field.
            R.id.tvVis1 -> {
                clickedVisIndex = 1
                if (visibilityDialog==null) {
                    visibilityDialog = FourOptionDialog(this, R.style.custom_dialog2)
                    visibilityDialog?.setListener(this)
                }
                visibilityDialog?.show()
            }
            R.id.tvVis2 -> {
                clickedVisIndex = 2
                if (visibilityDialog==null) {
                    visibilityDialog = FourOptionDialog(this, R.style.custom_dialog2)
                    visibilityDialog?.setListener(this)
                }
                visibilityDialog?.show()
            }
            R.id.tvVis3 -> {
                clickedVisIndex = 3
                if (visibilityDialog==null) {
                    visibilityDialog = FourOptionDialog(this, R.style.custom_dialog2)
                    visibilityDialog?.setListener(this)
                }
                visibilityDialog?.show()
            }
            R.id.tvVis4 -> {
                clickedVisIndex = 4
                if (visibilityDialog==null) {
                    visibilityDialog = FourOptionDialog(this, R.style.custom_dialog2)
                    visibilityDialog?.setListener(this)
                }
                visibilityDialog?.show()
            }
            R.id.tvBirthday ->{
                // The picker receives a fixed date string, not the current tvBirthday text.
                presenter.showBirthdayPicker(this,"2010-01-30")
            }
            R.id.tvXx ->{
                if (bloodTypeDialog==null) {
                    bloodTypeDialog = FiveOptionDialog(this, R.style.custom_dialog2)
                    bloodTypeDialog?.setListener(this)
                }
                bloodTypeDialog?.show()
            }
        }
    }

    override fun createPresenter(): BirthdayPickerPresenter {
        return BirthdayPickerPresenter()
    }

    // Any string that arrives here replaces tvBirthday's text, and that text is what the save
    // sends as birthday.
    override fun showErrorMessage(errorMessage: String?) {
        tvBirthday.setText(errorMessage)
    }

    // Hides loading, shows a saved toast, sets RESULT_OK for the caller's request 100 and closes
    // the screen.
    override fun hideEmptyView() {
        presenter.hideLoading()
       Toast.makeText(this@KpBaseInfoActivity,"保存成功",Toast.LENGTH_LONG).show()
        setResult(RESULT_OK)
        finish()
    }

    override fun parseBundle(bundle: Bundle?) {

    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun handleEvent(p0: ResultData<*>) {
    }

    // For each of the two dialogs, dismisses it if showing, cancels it and drops the reference.
    override fun onDestroy() {
        super.onDestroy()
        visibilityDialog?.run {
            if (this.isShowing){
                this.dismiss()
            }
            this.cancel()
            visibilityDialog = null
        }
        bloodTypeDialog?.run {
            if (this.isShowing){
                this.dismiss()
            }
            this.cancel()
            bloodTypeDialog = null
        }
    }

    // This is the blood type callback. The code is stored as it comes, so a value outside 1-5 is
    // kept and submitted without changing tvXx.
    override fun onItemSelected(i: Int) {
        bloodType = i
        if (i == 1){
            tvXx.setText("A型")
        }else if(i == 2){
            tvXx.setText("B型")
        }else if(i == 3){
            tvXx.setText("O型")
        }else if(i == 4){
            tvXx.setText("AB型")
        }else if(i == 5){
            tvXx.setText("RH型")
        }
    }

    // This is the visibility callback. clickedVisIndex 1-4 picks which row and field receive code
    // i, and at 0, before any row is tapped, the choice is dropped. For example, tapping tvVis3
    // and then option 2 sets birthdayVisible to 2 and relabels tvVis3.
    override fun onItemSelected2(i: Int) {
        if (clickedVisIndex==1) {
            if (i == 1) {
                tvVis1.setText("仅自己可见")
            } else if (i == 2) {
                tvVis1.setText("家庭成员可见")
            } else if (i == 3) {
                tvVis1.setText("家族成员可见")
            } else if (i == 4) {
                tvVis1.setText("所有人可见")
            }
            phoneNumVisible = i
        }
        else if (clickedVisIndex==2){
            if (i == 1) {
                tvVis2.setText("仅自己可见")
            } else if (i == 2) {
                tvVis2.setText("家庭成员可见")
            } else if (i == 3) {
                tvVis2.setText("家族成员可见")
            } else if (i == 4) {
                tvVis2.setText("所有人可见")
            }
            loginNameVisible = i
        }
        else if (clickedVisIndex==3){
            if (i == 1) {
                tvVis3.setText("仅自己可见")
            } else if (i == 2) {
                tvVis3.setText("家庭成员可见")
            } else if (i == 3) {
                tvVis3.setText("家族成员可见")
            } else if (i == 4) {
                tvVis3.setText("所有人可见")
            }
            birthdayVisible = i
        }
        else if (clickedVisIndex==4){
            if (i == 1) {
                tvVis4.setText("仅自己可见")
            } else if (i == 2) {
                tvVis4.setText("家庭成员可见")
            } else if (i == 3) {
                tvVis4.setText("家族成员可见")
            } else if (i == 4) {
                tvVis4.setText("所有人可见")
            }
            bloodTypeVisible = i
        }
    }

    // start is an alias of launch. The caller gets the result under request code 100, and info
    // must be the BaseInfo JSON that initData parses.
    companion object Launcher{
        fun start(context: AppCompatActivity, info: String) = launch(context, info)
        fun launch(context: AppCompatActivity, info: String) {
            val intent = Intent(context, KpBaseInfoActivity::class.java)
            intent.putExtra("info", info)
            context.startActivityForResult(intent, 100)
        }
    }
}
