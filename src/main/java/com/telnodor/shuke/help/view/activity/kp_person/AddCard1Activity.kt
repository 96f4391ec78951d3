/*
 * First step of adding a bank card. It collects the holder name and card number, optionally
 * prefilled from a JSON "bean" extra, then forwards the card as JSON to AddCard2Activity. When a
 * card was passed in, only its name and number are edited in place, so its other fields are sent
 * on unchanged. Otherwise a new card is built here.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.base.library.event.ResultData
import com.google.gson.Gson
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCardBean
import com.telnodor.shuke.help.contract2.ControlView
import com.telnodor.shuke.help.presenter.person.MobilePresenter

class AddCard1Activity : BaseActivity<ControlView, MobilePresenter>(), ControlView ,View.OnClickListener{
    companion object Launcher{
        /**
         * Started without asking for a result, so the caller gets nothing back. A null or empty
         * bean opens an empty form.
         */
        fun  start(context: Context,bean:String?){
            val intent = Intent(context, AddCard1Activity::class.java)
            intent.putExtra("bean",bean)
            context.startActivity(intent)
        }
    }
    /**
     * Null until a bean is parsed or Next is pressed. After that, later taps reuse this object and
     * resend it with the updated name and number.
     */
    private var card: KpCardBean.Data.Data1? = null
    override fun getLayoutId(): Int = R.layout.activity_addcard1
    override fun createPresenter(): MobilePresenter = MobilePresenter()
    override fun getHeaderView(): View? = null
    override fun initData() {
        setupTitleBar("添加银行卡","")
        val bean = intent.getStringExtra("bean")
        if(!TextUtils.isEmpty(bean)){
            card = Gson().fromJson(bean,KpCardBean.Data.Data1::class.java)
            if(card!=null){
                this.findViewById<EditText>(R.id.etName).setText(card?.name + "")
                this.findViewById<EditText>(R.id.etNumber).setText(card?.bankcard + "")
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        this.findViewById<TextView>(R.id.tvNext).setOnClickListener(this)
    }
    override fun onEvent(event: ResultData<*>) {
     }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode!=RESULT_OK){
            return
        }
        when(requestCode){
            // Only request code 100 with RESULT_OK closes this step; any other code is ignored.
            100->{
                finish()
            }
        }
    }
    private var bankNames: Array<String> = arrayOf("中国银行","建设银行","浦发银行","邮政银行","工商银行")
    override fun onClick(v: View?) {
        when(v?.id){
            com.kp5000.Main.R.id.tvNext -> {
                val name = this.findViewById<EditText>(R.id.etName).text.toString().trim()
                val number = this.findViewById<EditText>(R.id.etNumber).text.toString().trim()
                // The name is checked before the number, so when both are empty only the name
                // toast appears.
                if(TextUtils.isEmpty(name)){
                    Toast.makeText(this,"请输入持卡人姓名",Toast.LENGTH_LONG).show()
                    return
                }
                if(TextUtils.isEmpty(number)){
                    Toast.makeText(this,"请输入银行卡号",Toast.LENGTH_LONG).show()
                    return
                }
                if(card!=null){
                    card?.name = name
                    card?.bankcard = number
                }else{
                    // No card was passed in: create one with no bank chosen yet
                    val bankName = ""
                    card = KpCardBean.Data.Data1(number, bankName,name, "","","",0,1)
                }
                // The card is sent on as JSON, the same form this screen accepts in its own bean
                // extra.
                AddCard2Activity.start(this@AddCard1Activity, Gson().toJson(card))
            }
        }
    }
}
