/*
 * Edits or creates a postal address. An optional JSON "bean" extra can prefill the form and the
 * region fields, and picking a location on another screen replaces the region fields. The save
 * button checks the form and passes a field map to the presenter. The seven region strings are
 * state shared by all three paths: initData or onActivityResult writes them, and onClick reads
 * them. When hideRefresh runs, the screen returns RESULT_OK and closes.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.services.core.PoiItem
import com.base.library.event.ResultData
import com.google.gson.Gson
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpAddressBean
import com.telnodor.shuke.help.contract2.RefreshView
import com.telnodor.shuke.help.presenter.person.AddressQueryPresenter
import com.telnodor.shuke.help.view.activity.home.SendHelpSelectLoactionActivity

class AddAddressActivity : BaseActivity<RefreshView, AddressQueryPresenter>(), RefreshView ,View.OnClickListener{
    companion object Launcher{
        /**
         * Opens this screen for a result with request code 100, so the caller must match that code
         * in its own onActivityResult. The id goes back unchanged as the "id" field of the save
         * request.
         */
        fun  start(context: AppCompatActivity, id:Int,bean:String){
            val intent = Intent(context, AddAddressActivity::class.java)
            intent.putExtra("id",id)
            intent.putExtra("bean",bean)
            context.startActivityForResult(intent,100)
        }
    }
    /**
     * Being lateinit, each region field must be assigned from the bean or from a picked location
     * before the save branch of onClick reads it.
     */
    lateinit var province:String
    lateinit var province_id:String
    lateinit var city:String
    lateinit var city_id:String
    lateinit var area:String
    lateinit var area_id:String
    lateinit var county:String



    override fun getLayoutId(): Int = R.layout.activity_add_address
    override fun getHeaderView(): View? = null

    override fun initData() {
        setupTitleBar("添加地址","保存")
        val bean = intent.getStringExtra("bean")
        if(!TextUtils.isEmpty(bean)){
            // The numeric ids are turned into strings so that they match the String fields that a
            // PoiItem fills later.
            val fromJson = Gson().fromJson(bean, KpAddressBean.Data.Data1::class.java)
            if(fromJson!=null){
                province = fromJson.province
                province_id = fromJson.province_id.toString()
                city = fromJson.city
                city_id = fromJson.city_id.toString()
                area = fromJson.area
                area_id = fromJson.area_id.toString()
                county = fromJson.county

                this.findViewById<EditText>(R.id.etName).setText(fromJson.nick_name)
                this.findViewById<EditText>(R.id.etPhone).setText(fromJson.phone_num)
                this.findViewById<EditText>(R.id.etAddress).setText(fromJson.address)
                // The label joins the four parts with no separators; for example, province "A",
                // city "B", area "C" and county "D" show as "ABCD".
                this.findViewById<TextView>(R.id.tvAddress).setText(province+city+area+county)

            }
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        this.findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.llAddress).setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode!=RESULT_OK){
            return
        }
        when(requestCode){
            23->{
                // Request code 23 carries a PoiItem under "location". A null intent or a missing
                // extra skips the update and keeps the earlier region values.
                val location = data?.getParcelableExtra<PoiItem?>("location")
                if(location!=null){
                    province = location.provinceName
                    province_id = location.provinceCode
                    city = location.cityName
                    city_id = location.cityCode
                    area = location.adName
                    area_id = location.adCode
                    county = location.snippet
                    this@AddAddressActivity.findViewById<TextView>(R.id.tvAddress).setText(location?.provinceName+location?.cityName+location?.adName+location?.snippet)

                }
            }
        }
    }

    override fun createPresenter(): AddressQueryPresenter = AddressQueryPresenter()
    /**
     * Completion path after a save: it closes the loading dialog opened in onClick, sends
     * RESULT_OK to the caller, and finishes.
     */
    override fun hideRefresh() {
        presenter.dismissDialog()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onEvent(event: ResultData<*>) {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.kp5000.Main.R.id.tvRight -> {
                // The checks run in the order name, phone, region, detailed address. The first
                // empty field shows its toast and stops the save, and trimming makes blank input
                // count as empty.
                val name = this.findViewById<EditText>(R.id.etName).text.toString().trim()
                if(TextUtils.isEmpty(name)){
                    Toast.makeText(this,"联系人不能为空",Toast.LENGTH_LONG).show()
                    return
                }
                val phone = this.findViewById<EditText>(R.id.etPhone).text.toString().trim()
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(this,"电话号码不能为空",Toast.LENGTH_LONG).show()
                    return
                }
                // The region is checked through its label, which this class writes only right
                // after it sets the region fields.
                val dq = this.findViewById<TextView>(R.id.tvAddress).text.toString()
                if(TextUtils.isEmpty(dq.trim())){
                    Toast.makeText(this,"地区信息不能为空",Toast.LENGTH_LONG).show()
                    return
                }
                val address = this.findViewById<EditText>(R.id.etAddress).text.toString().trim()
                if(TextUtils.isEmpty(address)){
                    Toast.makeText(this,"详细地址不能为空",Toast.LENGTH_LONG).show()
                    return
                }
                val yzbm = this.findViewById<EditText>(R.id.etYzbm).text.toString().trim()
                // Body for queryAddresses: the launch id (0 if it was absent), the contact, the
                // region names and ids, the detailed address and a fixed default_flag of "0".
                val data = mutableMapOf<String,Any>()
                data["id"] = intent.getIntExtra("id",0)
                data["nick_name"] = name
                data["phone_num"] = phone
                data["province"] = province
                data["province_id"] = province_id
                data["city"] = city
                data["city_id"] = city_id
                data["area"] = area
                data["area_id"] = area_id
                data["county"] = county
                data["address"] = address
                data["default_flag"] = "0"
                // showLoading here pairs with dismissDialog in hideRefresh.
                presenter.showLoading()
                presenter.queryAddresses(data)
            }
            com.kp5000.Main.R.id.llAddress ->{
                // The chosen location comes back through onActivityResult.
                SendHelpSelectLoactionActivity.launch(this)
            }
        }
    }
}
