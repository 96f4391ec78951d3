/*
 * Lets the user set a current residence and a hometown, each made of province, city and area, plus
 * a visibility level from 1 to 4 for each. A single pickTarget flag is set by every tap on a row.
 * It then decides which fields and TextViews the next city-picker result (showShareDialog) or
 * visibility choice (onItemSelected2) updates. initData pre-fills both rows from the JSON address
 * extra. Saving checks both place texts, sends all eight values through presenter.submitParams,
 * and hideDialog then closes the screen with RESULT_OK for the caller started by LAUNCHER.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCommonInfoBean
import com.telnodor.shuke.help.contract2.ShareView
import com.telnodor.shuke.help.presenter.person.ParamsPresenter
import com.telnodor.shuke.help.view.wight.dialog.FourOptionDialog
import com.google.gson.Gson

class LocationActivity : BaseActivity<ShareView, ParamsPresenter>(),ShareView,View.OnClickListener ,
    FourOptionDialog.FourOptionListener {

    /**
     * Created on the first visibility tap and reused for both rows. pickTarget, set just before
     * show, tells onItemSelected2 which row to change. The dialog is released in onDestroy.
     */
    private var dialog: FourOptionDialog? = null
    private var pickTarget = 0 // 0 = 现住地, 1 = 家乡

    /**
     * Residence parts, sent as hm_* keys on save; they stay empty until the picker or the address
     * extra fills them.
     */
    private var residenceProvince = ""
    private var residenceCity = ""
    private var residenceArea = ""

    /**
     * Hometown parts, sent as ht_* keys on save.
     */
    private var hometownProvince = ""
    private var hometownCity = ""
    private var hometownArea = ""

    /**
     * Visibility levels from 1 to 4. Both default to 1, so saving without a choice sends 1 for
     * each.
     */
    private var residenceVisible = 1
    private var hometownVisible = 1

    override fun getLayoutId(): Int = R.layout.activity_location

    override fun getLayoutView(): View? = null

    override fun createPresenter(): ParamsPresenter {
        return ParamsPresenter()
    }
    override fun parseIntent(bundle: Bundle?) {
    }

    override  fun onEventReceived(event: ResultData<*>?) {
    }
    /**
     * City-picker callback. The three parts are stored and shown joined with no separator, so
     * parts A, B and C display as ABC.
     */
    override fun showShareDialog(sheng: String,shi: String,qu: String,type:String) {
        if (pickTarget == 0) {
            residenceProvince = sheng
            residenceCity = shi
            residenceArea = qu
            findViewById<TextView>(R.id.tvS1).text  = "$sheng$shi$qu"
        } else {
            hometownProvince = sheng
            hometownCity = shi
            hometownArea = qu
            findViewById<TextView>(R.id.tvS2).text  ="$sheng$shi$qu"
        }
    }

    override fun showShareFailed(message: String?) {
    }

    /**
     * Runs after a successful save. It closes the loading dialog, shows a toast, then sets
     * RESULT_OK and finishes, so the result reaches the caller under request code 100.
     */
    override fun hideDialog() {
        presenter.dismissDialog()
        Toast.makeText(this@LocationActivity, "保存成功", Toast.LENGTH_LONG).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun initData() {
        setupTitleBar("家乡现住地","保存")
        presenter.attachView(this)
        // City data is requested here, before any tap on tvS1 or tvS2 can open the picker.
        presenter.loadCityData(this)

        // Only a non-empty address extra is parsed. Without it, both rows start blank with
        // visibility 1.
        if(!TextUtils.isEmpty(intent.getStringExtra("address"))){
            // The JSON uses hm_* fields for the residence and ht_* fields for the hometown, the
            // same keys the save step sends back.
            val left_place = Gson().fromJson(intent.getStringExtra("address"), KpCommonInfoBean.Data.Left_place::class.java)
            if (left_place!=null){
                residenceProvince = left_place.hm_province
                residenceCity = left_place.hm_city
                residenceArea = left_place.hm_area
                residenceVisible = left_place.hm_visible
                findViewById<TextView>(R.id.tvS1).text  = "$residenceProvince$residenceCity$residenceArea"
                // A level outside 1 to 4 leaves the label as laid out, but it is still kept in
                // residenceVisible and sent on save.
                when (residenceVisible) {
                    1 -> findViewById<TextView>(R.id.tvVis1).text  =  "仅自己可见"
                    2 -> findViewById<TextView>(R.id.tvVis1).text  =  "家庭成员可见"
                    3 -> findViewById<TextView>(R.id.tvVis1).text  =  "家族成员可见"
                    4 -> findViewById<TextView>(R.id.tvVis1).text  =  "所有人可见"
                }

                hometownProvince = left_place.ht_province
                hometownCity = left_place.ht_city
                hometownArea = left_place.ht_area
                hometownVisible = left_place.ht_visible
                findViewById<TextView>(R.id.tvS2).text  ="$hometownProvince$hometownCity$hometownArea"
                when (hometownVisible) {
                    1 -> findViewById<TextView>(R.id.tvVis2).text  =  "仅自己可见"
                    2 -> findViewById<TextView>(R.id.tvVis2).text  =  "家庭成员可见"
                    3 -> findViewById<TextView>(R.id.tvVis2).text  =  "家族成员可见"
                    4 -> findViewById<TextView>(R.id.tvVis2).text  =  "所有人可见"
                }
            }
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvS1).setOnClickListener(this@LocationActivity)
        findViewById<TextView>(R.id.tvS2).setOnClickListener(this@LocationActivity)
        findViewById<TextView>(R.id.tvVis1).setOnClickListener(this@LocationActivity)
        findViewById<TextView>(R.id.tvVis2).setOnClickListener(this@LocationActivity)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this@LocationActivity)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvVis1 -> {
                pickTarget = 0
                // Lazy creation means one dialog and one listener serve both visibility rows.
                if(dialog == null){
                    dialog = FourOptionDialog(this@LocationActivity, R.style.custom_dialog2)
                    dialog?.setListener(this@LocationActivity)
                }
                dialog?.show()
            }
            R.id.tvVis2 -> {
                pickTarget = 1
                if(dialog == null){
                    dialog = FourOptionDialog(this@LocationActivity, R.style.custom_dialog2)
                    dialog?.setListener(this@LocationActivity)
                }
                dialog?.show()
            }
            // pickTarget must be set before the picker opens, because showShareDialog reads it
            // only when the result arrives.
            R.id.tvS1 -> {
                pickTarget = 0
                presenter.showCityPicker(this@LocationActivity,"district")
            }

            R.id.tvS2 -> {
                pickTarget = 1
                presenter.showCityPicker(this@LocationActivity,"district")
            }
            R.id.tvRight -> {
                // Validation checks the displayed text, not the stored fields. A row filled from
                // the address extra therefore passes even if it was never picked again.
                val residence = findViewById<TextView>(R.id.tvS1).text.toString().trim()
                val hometown = findViewById<TextView>(R.id.tvS2).text.toString().trim()

                if (TextUtils.isEmpty(residence)) {
                    Toast.makeText(this@LocationActivity, "请选择现住址", Toast.LENGTH_LONG).show()
                    return
                }
                if (TextUtils.isEmpty(hometown)) {
                    Toast.makeText(this@LocationActivity, "请选择家乡", Toast.LENGTH_LONG).show()
                    return
                }

                // All eight keys are sent every time, including unchanged ones. For example, a
                // user who only picks a new hometown still sends the residence values loaded in
                // initData.
                val params = mutableMapOf<String, Any>()

                params["ht_province"] = hometownProvince
                params["ht_city"] = hometownCity
                params["ht_area"] = hometownArea
                params["ht_visible"] = hometownVisible

                params["hm_province"] = residenceProvince
                params["hm_city"] = residenceCity
                params["hm_area"] = residenceArea
                params["hm_visible"] = residenceVisible

                presenter.showLoading()
                presenter.submitParams(params)
            }
            else -> {
            }
        }
    }


    /**
     * x is stored even when it falls outside 1 to 4; in that case the label keeps its previous
     * text.
     */
    override fun onItemSelected2(x: Int) {
        if (pickTarget == 0) {
            when (x) {
                1 -> findViewById<TextView>(R.id.tvVis1).text  =  "仅自己可见"
                2 -> findViewById<TextView>(R.id.tvVis1).text  =  "家庭成员可见"
                3 -> findViewById<TextView>(R.id.tvVis1).text  =  "家族成员可见"
                4 -> findViewById<TextView>(R.id.tvVis1).text  =  "所有人可见"
            }
            residenceVisible = x
        } else {
            when (x) {
                1 -> findViewById<TextView>(R.id.tvVis2).text  =  "仅自己可见"
                2 -> findViewById<TextView>(R.id.tvVis2).text  =  "家庭成员可见"
                3 -> findViewById<TextView>(R.id.tvVis2).text  =  "家族成员可见"
                4 -> findViewById<TextView>(R.id.tvVis2).text  =  "所有人可见"
            }
            hometownVisible = x
        }
    }


    /**
     * The shared dialog is dismissed if showing, then cancelled and dropped, so it does not
     * outlive the activity window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            dialog?.cancel()
            dialog = null
        }
    }

    companion object LAUNCHER {
        /**
         * Takes an AppCompatActivity because the result comes back through startActivityForResult
         * with request code 100. addressInfo is the JSON that initData parses.
         */
        fun start(context: AppCompatActivity, addressInfo: String) {
            val intent = Intent(context, LocationActivity::class.java)
            intent.putExtra("address",addressInfo)
            context.startActivityForResult(intent,100)
        }
    }

}
