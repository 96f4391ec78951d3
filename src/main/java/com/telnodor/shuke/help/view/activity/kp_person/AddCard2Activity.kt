/*
 * Lets the user complete and submit a bank card, starting from a card passed in as JSON in the
 * "bean" extra, which fills in the bank, reserved phone and card type. The bank is picked in
 * CardListActivity and read back in onActivityResult. The card type is picked in a ConfirmDialog
 * and reported through onOptionSelected. A Handler runs a countdown of about a minute while an SMS
 * code is requested. cardType and countdownSeconds are shared by the click handler, the dialog
 * callback and the Handler. Tapping next checks the fields, builds a request map with the token
 * and passes it to the presenter. onAddCardSuccess returns RESULT_OK to the caller.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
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
import com.telnodor.shuke.help.bean.kpBean.KpCardBean
import com.telnodor.shuke.help.contract2.ControlView
import com.telnodor.shuke.help.presenter.person.MobilePresenter
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.wight.dialog.ConfirmDialog
import com.telnodor.shuke.help.util.UserHelper

class AddCard2Activity : BaseActivity<ControlView, MobilePresenter>(), ControlView, View.OnClickListener,
    ConfirmDialog.ConfirmListener {

    /**
     * Stays null when the extra is missing or empty; in that case id, name and bankcard are sent
     * as null.
     */
    private var selectedCard: KpCardBean.Data.Data1? = null // 传入的银行卡数据

    /**
     * 1 means a debit card (储蓄卡) and 2 a credit card (信用卡), as mapped in initData and
     * onOptionSelected. This value, not the tvType text, is sent as "type", and it is 0 until a
     * card or option sets it.
     */
    private var cardType: Int = 0
    private var cardTypeDialog: ConfirmDialog? = null // 银行卡类型选择弹框

    /**
     * Starts at 1, so the user can submit without touching the agreement row.
     */
    private var agreeState: Int = 1 // 0未同意 1已同意

    /**
     * 61 is the idle value, and any other value means a countdown is running. tvGetCode ignores
     * taps until the value is back at 61.
     */
    private var countdownSeconds: Int = 61

    // 启动入口，携带银行卡数据
    companion object AddCard2Companion {
        fun start(context: AppCompatActivity, str: String?) {
            val intent = Intent(context, AddCard2Activity::class.java)
            intent.putExtra("bean", str)
            // The caller receives request code 100; RESULT_OK is set only in onAddCardSuccess.
            context.startActivityForResult(intent, 100)
        }
    }

    override fun initArgs(bundle: android.os.Bundle?) {

    }

    override fun createPresenter(): MobilePresenter = MobilePresenter()

    override fun getCustomView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_addcard2
    }

    override fun onEventReceived(event: ResultData<*>?) {
    }

    override fun initData() {
        // 设置标题栏
        setupTitleBar("添加银行卡", "")

        // 解析传入的数据
        val arExtra = intent.getStringExtra("bean")
        if (!arExtra.isNullOrEmpty()) {
            // 将传入的银行卡数据完成解析赋值
            selectedCard = Gson().fromJson(arExtra, KpCardBean.Data.Data1::class.java)
            if (selectedCard != null) {
                // 设置银行卡名称
                val tvBank: TextView = findViewById<TextView>(R.id.tvBank)
                // A null bank becomes the text "null" through string concatenation, so the
                // empty-bank check in onClick does not catch it.
                tvBank.text = selectedCard?.bank + ""
                // 设置银行卡预留手机号
                val etPhone: EditText = findViewById(R.id.etPhone)
                etPhone.setText(selectedCard?.mobile + "")
                // 设置银行卡类型
                cardType = selectedCard!!.type
                // A type other than 1 or 2 leaves the layout's own tvType text, but cardType still
                // takes that value.
                if (selectedCard?.type == 2) {
                    findViewById<TextView>(R.id.tvType).text = "信用卡"
                }else if (selectedCard?.type == 1){
                    findViewById<TextView>(R.id.tvType).text = "储蓄卡"
                }
            }

        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvNext).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llAgree).setOnClickListener(this)
        findViewById<TextView>(R.id.tvType).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBank).setOnClickListener(this)
    }

    /**
     * Each message 1 is one tick. The first tick arrives at once and turns 61 into 60. Each later
     * tick comes 1000 ms apart until the value reaches 0. One more tick then resets it to 61, so a
     * resend is possible about 61 seconds after the tap.
     */
    private val countdownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    if (countdownSeconds > 0) {
                        countdownSeconds--
                        val tvGetCode = findViewById<TextView>(R.id.tvGetCode)
                        tvGetCode.text = "${countdownSeconds}(s)后重发"
                        scheduleCountdownTick()
                    } else {
                        // Going back to the idle value is what lets tvGetCode start a new request.
                        countdownSeconds = 61
                        val tvGetCode = findViewById<TextView>(R.id.tvGetCode)
                        tvGetCode.text = "重新获取"
                    }
                }

                else -> {}
            }
        }
    }

    private fun scheduleCountdownTick() {
        countdownHandler.sendEmptyMessageDelayed(1, 1000L)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvNext -> {
                // 银行卡信息提交
                val bankName = findViewById<TextView>(R.id.tvBank).text.toString().trim()
                val type = findViewById<TextView>(R.id.tvType).text.toString().trim()
                val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
                val code = findViewById<EditText>(R.id.tvCode).text.toString().trim()
                // Checks run in order, and the first empty field shows its toast and stops the
                // submit.
                if (bankName.isEmpty()){
                    Toast.makeText(this, "银行卡不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                if (type.isEmpty()){
                    Toast.makeText(this, "卡类型不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                if (phone.isEmpty()){
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                if (code.isEmpty()){
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                if (agreeState != 1){
                    ToastUtils.showWarningToast("请同意用户协议")
                    return
                }

                // From here on, values come from different places: id, name and bankcard from the
                // passed card, bank from the current tvBank text (possibly replaced by
                // onActivityResult) and type from cardType.
                presenter.showLoading()

                val requestParams = mutableMapOf<String, Any?>()
                requestParams["id"] = selectedCard?.id
                requestParams.put("name", selectedCard?.name)
                requestParams.put("bankcard", selectedCard?.bankcard)
                requestParams.put("bank", bankName)
                requestParams.put("type", cardType)
                requestParams.put("mobile", phone)
                requestParams.put("code", code)
                // The token has to be added before the map goes to the presenter.
                UserHelper.addTokenParam(requestParams)
                presenter.submitForm(requestParams)
            }

            com.kp5000.Main.R.id.tvGetCode -> { // 获取验证码
                // 如果已有验证码计时器在运行，则不再重复发送验证码
                if (countdownSeconds != 61) return

                // 请求获取验证码
                val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
                // The phone is checked before the countdown starts, so an empty number does not
                // lock tvGetCode.
                if (phone.isEmpty()){
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                // Sending this message with no delay shows "60(s)后重发" right away, while the code
                // request goes out.
                countdownHandler.sendEmptyMessage(1)
                presenter.sendVerifyCode(phone)
            }

            com.kp5000.Main.R.id.llAgree -> { // 同意用户协议
                // Each tap flips agreeState and swaps the checkbox image to match.
                if (agreeState == 0) {
                    agreeState = 1
                    findViewById<ImageView>(R.id.ivSelect).setImageResource(R.mipmap.kp_gou)
                } else {
                    agreeState = 0
                    findViewById<ImageView>(R.id.ivSelect).setImageResource(R.mipmap.kp_quan)
                }
            }

            com.kp5000.Main.R.id.tvType -> { // 选择卡类型
                // The dialog is built once and reused; its choice comes back through
                // onOptionSelected on this activity.
                if (cardTypeDialog == null) {
                    cardTypeDialog = ConfirmDialog(this, R.style.custom_dialog2)
                    cardTypeDialog!!.setListener(this)
                    cardTypeDialog!!.setTexts("储蓄卡", "信用卡")
                }
                cardTypeDialog!!.show()
            }

            com.kp5000.Main.R.id.tvBank -> { // 设置开户银行
                // The chosen bank name comes back in onActivityResult.
                CardListActivity.start(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        // Only request code 100 with data is handled here, and the bank name is read from the
        // "name" extra.
        if (requestCode == 100 && data != null){
            findViewById<TextView>(R.id.tvBank).text = data.getStringExtra("name")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ticks still pending are dropped, so the Handler does not update views after destroy.
        countdownHandler.removeMessages(1)
        if (null != cardTypeDialog) {
            if (cardTypeDialog!!.isShowing) {
                cardTypeDialog!!.dismiss()
            }
            cardTypeDialog!!.cancel()
            cardTypeDialog = null
        }
    }

    /**
     * Any option is stored in cardType, but only 1 and 2 change the label.
     */
    override fun onOptionSelected(option: Int) {
        cardType = option
        if (option == 1 ){
            findViewById<TextView>(R.id.tvType).text = "储蓄卡"
        }else if (option == 2){
            findViewById<TextView>(R.id.tvType).text = "信用卡"
        }
    }

    override fun onAddCardSuccess() {
        super<ControlView>.onAddCardSuccess()
        setResult(Activity.RESULT_OK)
        finish()
    }
}
