/*
 * Form for creating or editing a libu entry with a type, name, time, remark and a QR code image.
 * start passes the type and, when editing, an existing InnerData as a Serializable extra. initArgs
 * reads these, and initData prefills the fields and qrcodeUrl from them. The QR image comes from
 * the camera or gallery through PhotoDialog and is uploaded by the presenter, and showUrls keeps
 * the first returned URL. The save button validates the form and calls saveEvent. On success the
 * activity posts an EventBus event with code 339 carrying the type, then closes itself.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.ToastManage
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.LibuBean
import com.telnodor.shuke.help.util.ToastUtils as ToastHelper
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.telnodor.shuke.help.view.wight.dialog.PhotoDialog
import de.greenrobot.event.EventBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import me.bzcoder.easyglide.EasyGlide.loadImage

class AddLibuAct : BaseActivity<UploadView, SaveEventPresenter>(), UploadView, PhotoDialog.PhotoListener {

    companion object AddLibuCompanion {
        /**
         * Pass null data to create a new entry; a non-null value puts the screen in edit mode.
         */
        fun start(context: Context, type: Int, data: LibuBean.Data.InnerData?) {
            val intent: Intent = Intent(context, AddLibuAct::class.java)
            intent.putExtra("type", type)
            val bundle: Bundle = Bundle()
            bundle.putSerializable("data", data)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * 0 means no type is chosen yet and blocks saving; the radio group sets 1 or 2.
     */
    private var type: Int = 0
    private var libuData: LibuBean.Data.InnerData? = null
    private var qrDialog: PhotoDialog? = null
    private var permissions: RxPermissions? = null
    /**
     * Empty until it is set from the edited record or from an upload, and sent as is on save.
     */
    private var qrcodeUrl: String = ""

    override fun getCustomView(): View? {
        return null
    }

    override fun getTitleRes() = R.string.add_libu

    /**
     * Labels the right button "保存"; tapping it runs onRightClick.
     */
    override fun showRightButton(): Boolean {
        getCompView()?.text = "保存"
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.add_libu_activity
    }

    override fun initArgs(bundle: Bundle?) {
        type = this.intent.getIntExtra("type", 0)
        // With no "data" extra, libuData stays null and the save id stays 0.
        val obj = this.intent.extras?.get("data")
        if (obj != null) {
            libuData = obj as LibuBean.Data.InnerData
        }

    }

    override fun createPresenter() = SaveEventPresenter()

    /**
     * Option 1 opens the camera and option 2 the gallery. onActivityResult only handles
     * PictureConfig.CHOOSE_REQUEST.
     */
    override fun onItemSelected(option: Int) {
        when (option) {
            1 -> {
                PictureSelectHelper.openCamera(this, false)
            }

            2 -> {
                PictureSelectHelper.openGallery(this, 1, false, 1)
            }

            // Requests storage permission. When it is granted, this only shows loading; when it is
            // denied, a toast is shown.
            3 -> {
                // 保存
                if (permissions == null) {
                    // The RxPermissions instance is created on first use and reused afterwards.
                    permissions = RxPermissions(this)
                }
                permissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(o: Boolean) {
                            if (o) {
                                presenter.showLoading()
                            } else {
                                ToastManage.s(this@AddLibuAct, getString(R.string.picture_jurisdiction))
                            }
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }

                    })
            }
        }

    }

    /**
     * Expects at least one URL and keeps only the first, both for display and for save.
     */
    override fun showUrls(lists: MutableList<String>) {
        qrcodeUrl = lists[0]
        findViewById<ImageView>(R.id.qrcode_img).loadImage(this, qrcodeUrl)
    }

    override fun onEventReceived(event: ResultData<*>?) {
        if (event == null) return
        // Events with any other code are ignored.
        if (event.code == 340) {
            // 时间选择成功
            val tDate = findViewById<TextView>(R.id.time)
            tDate.text = event.data.toString()
        }
    }

    override fun onRightClick() {
        // Type, name and time are checked in that order and are required; the remark and QR code
        // are optional.
        if (type == 0) {
            ToastHelper.showToast("请选择礼簿类型")
            return
        }
        val ename = findViewById<EditText>(R.id.name)
        val tname = ename.text
        if (TextUtils.isEmpty(tname)) {
            ToastHelper.showToast("请输入礼簿名称")
            return
        }
        val tTime = findViewById<TextView>(R.id.time)
        if (TextUtils.isEmpty(tTime.text)) {
            ToastHelper.showToast("请选择时间")
            return
        }
        // An id of 0 means a new entry; otherwise the edited record's id is sent.
        var id = 0
        if (libuData != null) {
            id = libuData!!.id
        }
        val name = tname.toString()
        val time = tTime.text.toString()
        val beizhu = findViewById<EditText>(R.id.beizhu).text.toString()
        // qrcodeUrl holds the edited ledger's existing QR code unless an image was uploaded on
        // this screen.
        presenter.saveEvent(id, type, name, time, beizhu, qrcodeUrl)
    }

    override fun initData() {
        if (libuData != null) {
            findViewById<EditText>(R.id.name).setText(libuData!!.eventTheme)
            // The record's createTime fills the time field, so an edit keeps it unless a new time
            // is chosen.
            findViewById<TextView>(R.id.time).text = libuData!!.createTime
            findViewById<EditText>(R.id.beizhu).setText(libuData!!.remark)
            findViewById<ImageView>(R.id.qrcode_img).loadImage(this, libuData!!.qrcode)
            // A null qrcode becomes an empty string, so an empty value is saved.
            qrcodeUrl = libuData!!.qrcode ?: ""
        }

    }

    fun setType(type: Int) {
        this.type = type
    }

    override fun initListener() {
        val radioGroup = findViewById<RadioGroup>(R.id.radioGroup)
        // Any checked id other than radio1 maps to type 2.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            setType(if (checkedId == com.kp5000.Main.R.id.radio1) 1 else 2)
        };
        // Restores the selection from type, so type must already be read from the intent. With
        // type 0, both buttons stay unchecked.
        findViewById<RadioButton>(R.id.radio1).isChecked = type == 1;
        findViewById<RadioButton>(R.id.radio2).isChecked = type == 2;
        // 时间
        findViewById<RelativeLayout>(R.id.time_layout).setOnClickListener {
            SelectDateAct.start(this)
        }
        // 二维码
        findViewById<RelativeLayout>(R.id.qrcode_layout).setOnClickListener {
            // The dialog is created once with this activity as its listener, and its save button
            // is hidden each time it opens.
            if (qrDialog == null) {
                qrDialog = PhotoDialog(this, R.style.custom_dialog2)
                qrDialog?.setListener(this)
            }
            qrDialog?.show()
            qrDialog?.hideSaveButton()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    presenter.uploadImages(PictureSelector.obtainMultipleResult(data))
                }
            }
        }
    }

    /**
     * Code 339 carries the saved type to subscribers, and then every AddLibuAct is finished
     * through AppActivityStack.
     */
    override fun saveSuccess() {
        EventBus.getDefault().post(ResultData<Int>(339, type))
        AppActivityStack.finishActivityByClass(AddLibuAct::class.java)
    }
}
