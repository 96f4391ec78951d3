/*
 * Edits a single work-history entry and submits it through CityPickerPresenter. initData decodes
 * the optional JSON "work" extra into a Work_record and copies it into the views and into the
 * fields workId, province, city, area, workFlag and visible. Pickers and dialogs then change those
 * fields through the ShareView and FourOptionListener callbacks. The save button checks four text
 * fields and sends a map built from the fields. hideDialog then finishes the screen with
 * RESULT_OK.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCommonInfoBean
import com.telnodor.shuke.help.contract2.ShareView
import com.telnodor.shuke.help.presenter.person.CityPickerPresenter
import com.telnodor.shuke.help.view.wight.dialog.FourOptionDialog
import kotlinx.android.synthetic.main.activity_work.*

class WorkActivity : BaseActivity<ShareView, CityPickerPresenter>(), ShareView, View.OnClickListener,
    FourOptionDialog.FourOptionListener {


    companion object {
        /**
         * Opens the screen for result with request code 100; the "work" extra is a Work_record as
         * JSON, and if it is empty the form starts blank with workId 0.
         */
        fun start(context: AppCompatActivity,work:String) {
            val starter = Intent(context, WorkActivity::class.java)
            starter.putExtra("work",work)
            context.startActivityForResult(starter,100)
        }
    }
    // The dialog is built on the first tap on tvVis and reused after that; onDestroy dismisses it
    // and clears the reference.
    private var dialog: FourOptionDialog? = null
    // Stays 0 unless a record is decoded from the intent, and it is sent as the "id" parameter on
    // save.
    private var workId = 0
    // Set by onClick just before the date picker opens: 0 sends the next result to tvStart, 1
    // sends it to tvEnd.
    private var dateIndex = 0
    // 1 means currently employed and 0 means left; ll1 and ll2 set it and updateStatus draws it.
    private var workFlag =0
    // Visibility code from 1 to 4, set from the record or from the dialog position, and sent as
    // "visible".
    private var visible =1
    // These three parts are what gets submitted; the joined tvSx text is only checked for
    // emptiness on save.
    private var province =""
    private var city =""
    private var area =""
    // Shows province, city and district joined with no separator, for example "A" + "B" + "C"
    // gives "ABC", and stores each part for the submit map; type is not used.
    override fun showShareDialog(sheng:String,shi:String,qu:String,type:String) {
        tvSx.text = "$sheng$shi$qu"
        province = sheng
        city = shi
        area  =  qu
    }

    // Closes the loading dialog, shows a toast and finishes with RESULT_OK, so the screen that
    // called startActivityForResult gets a success result.
    override fun hideDialog() {
        presenter.dismissDialog()
        Toast.makeText(this@WorkActivity,"保存成功",Toast.LENGTH_LONG).show()
        setResult(Activity.RESULT_OK)
        this.finish()
    }

    // The text it receives goes into the start or end date label, chosen by dateIndex as it was
    // set by the last date button tap.
    override fun showShareFailed(msg: String?) {

        if(dateIndex==0){
            tvStart.text =msg
        }else{
            tvEnd.text =msg
        }
    }

    // Example: pos 3 stores visible = 3 and shows the family-members label; a value outside 1..4
    // is still stored but leaves the label as it was.
    override fun onItemSelected2(pos: Int) {
        visible = pos
        if(pos==1){
            tvVis.text = "仅自己可见"
        }else if(pos==2) {
            tvVis.text = "家庭成员可见"
        }else if(pos==3){
            tvVis.text = "家族成员可见"
        }else if(pos==4){
            tvVis.text = "所有人可见"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work
    }

    /**
     * 不需要自定义标题栏时返回null
     */
    override fun getCustomToolbar(): View? {
        return null
    }

    override fun createPresenter(): CityPickerPresenter {
        return CityPickerPresenter()
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }


    // iv1 is lit for employed and iv2 for left, so the two rows act as a two-way toggle.
    fun updateStatus(){
        if(workFlag==0){
            //离职
            tvStatu.text = "目前离职"
            iv1.setImageResource(R.mipmap.inactive)
            iv2.setImageResource(R.mipmap.active)
        }else{
            //在职
            tvStatu.text = "目前在职"
            iv1.setImageResource(R.mipmap.active)
            iv2.setImageResource(R.mipmap.inactive)
        }
    }



    // City data is loaded up front for the region picker; a missing or empty extra skips the whole
    // decode, and a null decode result is skipped by let.
    override fun initData() {
        setupTitleBar("工作", "保存")
        presenter.loadCityData(this)
        val workbean = intent.getStringExtra("work")
        if(!TextUtils.isEmpty(workbean)){
            val map = com.google.gson.Gson().fromJson(workbean, KpCommonInfoBean.Data.Work_record::class.java)
            map?.let {
                workId=it.id
                tvGs.setText(it.company)
                tvJob.setText(it.position)
                province = it.province
                city = it.city
                area = it.area
                tvSx.text = "${it.province}${it.city}${it.area}"

                tvDestrib.setText(it?.work_describe)
                tvStart.text = it.begin_date
                tvEnd.text = it.end_date
                // The label and the status icons are both set here from the stored status.
                workFlag = it.work_flag
                if(it!!.work_flag==0){
                    tvStatu.text = "目前离职"
                }else{
                    tvStatu.text = "目前在职"
                }
                updateStatus()
                visible = it.visible
                if (it!!.visible==1){
                    tvVis.text = "仅自己可见"
                }else if (it!!.visible==2){
                    tvVis.text = "家庭成员可见"
                }else if (it!!.visible==3){
                    tvVis.text = "家族成员可见"
                }else if (it!!.visible==4){
                    tvVis.text = "所有人可见"
                }

            }
        }
    }

    // tvRight is the title bar's save action created by setupTitleBar; all the clicks are routed
    // through onClick.
    override fun initListener() {
        tvSx.setOnClickListener(this)
        tvStartSelect.setOnClickListener(this)
        tvEndSelect.setOnClickListener(this)
        ll1.setOnClickListener(this)
        ll2.setOnClickListener(this)
        tvVis.setOnClickListener(this)
        tvRight.setOnClickListener(this)
    }

    override fun onEvent(event: ResultData<*>?) {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvSx->{
                presenter.showCityPicker(this@WorkActivity,"district")
            }
            R.id.tvStartSelect->{
                dateIndex = 0
                // Both date buttons open the same picker with the same default, and only dateIndex
                // tells the callback which label to fill.
                presenter.showBirthdayPicker(this,"2010-01-30")
            }
            R.id.tvEndSelect->{
                dateIndex = 1
                presenter.showBirthdayPicker(this,"2010-01-30")
            }
            R.id.ll1->{
                workFlag = 1
                updateStatus()
            }
            R.id.ll2->{
                workFlag = 0
                updateStatus()
            }
            R.id.tvVis->{
                if (dialog==null){
                    dialog = FourOptionDialog(this@WorkActivity,R.style.custom_dialog2)
                    dialog!!.setListener(this)
                }
                dialog!!.show()
            }

            // The checks run in order and the first empty field stops the save with a toast; the
            // dates are not checked, so they can be sent empty.
            R.id.tvRight->{
                val company = tvGs.text.toString().trim()
                val position = tvJob.text.toString().trim()
                val region = tvSx.text.toString().trim()
                val workDescribe = tvDestrib.text.toString().trim()
                if (TextUtils.isEmpty(company)){
                    Toast.makeText(this@WorkActivity,"请输入公司名称",Toast.LENGTH_LONG).show()
                    return
                }
                if(TextUtils.isEmpty(position)){
                    Toast.makeText(this@WorkActivity,"请选择职位",Toast.LENGTH_LONG).show()
                    return
                }
                if (TextUtils.isEmpty(region)){
                    Toast.makeText(this@WorkActivity,"请选择市县",Toast.LENGTH_LONG).show()
                    return
                }
                if(TextUtils.isEmpty(workDescribe)){
                    Toast.makeText(this@WorkActivity,"描述不能为空",Toast.LENGTH_LONG).show()
                    return
                }
                // workId, workFlag and visible go in as Int values and the rest as strings.
                val params = mutableMapOf<String,Any>()
                params.put("id",workId)
                params.put("company",company)
                params.put("position",position)
                params.put("province",province)
                params.put("city",city)
                params.put("area",area)
                params.put("work_describe",workDescribe)
                params.put("begin_date",tvStart.text.toString().trim())
                params.put("end_date",tvEnd.text.toString().trim())
                params.put("work_flag",workFlag)
                params.put("visible",visible)
                // The loading dialog shown here is closed in hideDialog.
                presenter.showLoading()
                presenter.submitData(params)

            }
        }
    }
    private var viewCache107: HashMap<Int, View?>? = null
    // The map is created on first use; a view that findViewById returns as null is stored as null
    // and looked up again on the next call, because a null entry reads the same as a missing one.
    public override fun findViewCached(resId: Int): View? {
        if (viewCache107 == null) {
            viewCache107 = HashMap<Int, View?>()
        }
        var view = viewCache107!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache107!![resId] = view
        }
        return view
    }
    // The dialog is dismissed only if it is showing and then cancelled, so no window stays
    // attached after the activity is gone.
    override fun onDestroy() {
        super.onDestroy()
        dialog?.let {
            if (it!!.isShowing()) it.dismiss()
            it!!.cancel()
            dialog = null
        }
    }
}
