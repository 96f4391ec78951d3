/*
 * Shows a form for sending a red packet to one person. The launcher passes that person as a JSON
 * string under the "info" extra. initData decodes it with Gson into a KpBrithdayBean.Data.Data1
 * and puts the name into the tvName label. The send row reads the amount and message fields and
 * stops with a toast when the amount is empty. The BaseActivity overrides supply the layout, the
 * KpSplashPresenter and the listeners.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.base.library.event.ResultData
import com.google.gson.Gson
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.BirthdayCardBean
import com.telnodor.shuke.help.bean.kpBean.KpAllCallBean
import com.telnodor.shuke.help.bean.kpBean.KpBrithdayBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean
import com.telnodor.shuke.help.bean.kpBean.KpSplashBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter

class SendHbActivity : BaseActivity<FamilyView, KpSplashPresenter>(), FamilyView, View.OnClickListener {
    /**
     * Set once in initData from the "info" extra. It stays null when the extra is missing or
     * decodes to null, and then the name label is left as the layout defines it.
     */
    private var recipient: KpBrithdayBean.Data.Data1? = null

    companion object Launcher {
        /**
         * The info string must be JSON shaped like KpBrithdayBean.Data.Data1, since initData
         * decodes the same "info" key into that class.
         */
        fun start(context: Context, info: String) {
            val intent = Intent(context, SendHbActivity::class.java)
            intent.putExtra("info", info)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_send_hb
    }

    override fun getEmptyView(): View? {
        return null
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun createPresenter(): KpSplashPresenter {

        return KpSplashPresenter()
    }

    override fun initData() {
        setupTitleBar("发红包", "")
        val stringExtra = intent.getStringExtra("info")
        // Gson's fromJson returns null for a null string, so a launch without the extra leaves
        // recipient null instead of throwing.
        recipient = Gson().fromJson(stringExtra, KpBrithdayBean.Data.Data1::class.java)
        if (recipient != null) {
            findViewById<TextView>(R.id.tvName).text= "正在给${recipient?.name}发红包"
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.ivSend).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSend -> {
               // Both inputs are trimmed, so an amount made only of spaces counts as empty and
               // shows the toast.
               val money=findViewById<EditText>(R.id.etMoney).text.toString().trim()
                val content=findViewById<EditText>(R.id.etMsg).text.toString().trim()
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(this, "请输入红包金额", Toast.LENGTH_SHORT).show()
                    return
                }

            }
        }
    }

    override fun handleEvent(event: ResultData<*>) {
    }

    /**
     * More than one supertype declares these members, so the super<BaseActivity> qualifier picks
     * BaseActivity's implementation for both.
     */
    override fun showMessage(msg: String?) = super<BaseActivity>.showMessage(msg)
    override fun showLoading() = super<BaseActivity>.showLoading()
}
