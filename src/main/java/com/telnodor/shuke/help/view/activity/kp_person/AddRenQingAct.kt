/*
 * Adds or edits one renqing record. start passes a type and an optional LibuDetailBean record, and
 * parseIntent reads both back; a non-null record switches the screen to edit mode, with prefilled
 * fields and the edit title. The libu list is used to recover the libuId that matches the record's
 * eventTheme, and a manual pick in onLibuSelected overwrites it. Dates arrive as an EventBus event
 * with code 340. onRightClick validates every field, then hands them to the presenter; saveSuccess
 * posts code 341 with the type and closes the screen.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.LibuBean
import com.telnodor.shuke.help.bean.kpBean.LibuDetailBean
import com.telnodor.shuke.help.util.ToastUtils
import de.greenrobot.event.EventBus

class AddRenQingAct : BaseActivity<LibuSelectView, LibuSelectPresenter>(), LibuSelectView {

    private var type = 0

    /**
     * Record being edited; null means the screen adds a new entry. It is set only in parseIntent.
     */
    private var data: LibuDetailBean.DataInfo.innerData? = null

    /**
     * Id of the chosen libu, held as text, and it must be non-empty before saving. It is filled
     * either by matching eventTheme in showLibuList or by a pick in onLibuSelected, and in both
     * cases the id is converted to an Int and back to text.
     */
    private var libuId: String? = null

    companion object Launcher {
        val LAUNCHER get() = this
        /**
         * The record travels as a Serializable extra under "data", which parseIntent reads back. A
         * null bean opens the screen in add mode.
         */
        fun start(context: Context, type: Int, bean: LibuDetailBean.DataInfo.innerData?) {
            val intent = Intent(context, AddRenQingAct::class.java)
            intent.putExtra("type", type)
            val bundle = Bundle()
            bundle.putSerializable("data", bean)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun getTitleRes(): Int {
        return if (data == null) R.string.renqing_add else R.string.renqing_edit
    }

    override fun showRightButton(): Boolean {
        getCompView()?.text = "保存"
        return true
    }

    override fun getRightView(): View? {
        return null
    }

    override fun showLibuList(result: LibuBean.Data?) {
        val list = result?.data
        //编辑情况下
        if (list != null && data != null) {
            for (bean in list) {
                if (bean.eventTheme == data?.eventTheme) {
                    libuId = bean.id.toInt().toString()
                }
            }
        }
    }

    override fun onLibuSelected(data: LibuBean.Data.InnerData) {
        libuId = data.id.toInt().toString()
        val tv = findViewById<TextView>(R.id.libu_name)
        tv.text = data.eventTheme
    }

    override fun parseIntent(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
        val bundle = intent.extras
        if (bundle != null) {
            val obj = bundle["data"]
            if (obj != null) {
                // The cast is unchecked, so any other type stored under "data" throws
                // ClassCastException.
                data = obj as LibuDetailBean.DataInfo.innerData
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.add_renqing_activity
    }

    override fun onRightClick() {
        // The checks run in order: date, name, money, shiyou, then libu. The first empty one shows
        // a toast and stops the save.
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.time).text.toString())) {
            ToastUtils.show("请选择日期")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.name).text.toString())) {
            ToastUtils.show("请输入名字")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.money).text.toString())) {
            ToastUtils.show("请输入金额")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.shiyou).text.toString())) {
            ToastUtils.show("请输入事由")
            return
        }
        if (TextUtils.isEmpty(libuId)) {
            ToastUtils.show("请选择礼簿名称")
            return
        }
        // 0 is sent when adding; in edit mode the edited record's id is sent instead.
        var historyId = 0
        if (data != null) {
            historyId = data!!.id
        }
        presenter.saveLibu(
            historyId, findViewById<TextView>(R.id.time).text.toString(),
            findViewById<EditText>(R.id.name).text.toString(), findViewById<EditText>(
                R.id.money
            ).text.toString(),
            findViewById<EditText>(R.id.shiyou).text.toString(),
            libuId
        )
    }

    override fun createPresenter(): LibuSelectPresenter {
        return LibuSelectPresenter()
    }

    override fun initData() {
        // Type 1 checks radio1 and type 2 checks radio2. Any other type, such as the default 0,
        // leaves both unchecked.
        findViewById<RadioButton>(R.id.radio1).isChecked = type == 1
        findViewById<RadioButton>(R.id.radio2).isChecked = type == 2
        if (data != null) {
            findViewById<TextView>(R.id.time).text = data?.eventDate
            findViewById<EditText>(R.id.name).setText(data?.leadMemberName)
            findViewById<EditText>(R.id.money).setText(data?.amount.toString())
            findViewById<EditText>(R.id.shiyou).setText(data?.remark)
            findViewById<TextView>(R.id.libu_name).text = data?.eventTheme
        }
        presenter.loadLibuList(type, 1)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.time_layout).setOnClickListener {
            SelectDateAct.start(this)
        }
        findViewById<RelativeLayout>(R.id.libu_layout).setOnClickListener {
            presenter.showDialog(this)
        }
    }

    override fun onEvent(result: ResultData<*>?) {
        // Only events with code 340 are handled, and their data is shown as the date text via
        // toString.
        if (result?.code == 340) {
            findViewById<TextView>(R.id.time).text = result.data.toString()
        }
    }

    override fun saveSuccess() {
        // Posts code 341 carrying this screen's type, then finishes.
        EventBus.getDefault().post(ResultData(341, type))
        finish()
    }

}
