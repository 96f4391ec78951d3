/*
 * Lets the user send a name, an ID number and photos of both sides of an ID card to
 * BankCardPresenter, or shows the masked verified identity. On start it loads existing card info,
 * and showCardInfo either pre-fills the form or switches to the verified view through saveSuccess.
 * Tapping a photo records the side, takes a camera shot into imageFile, and onActivityResult
 * uploads it. showPictures keeps the returned path in that image view's tag, which submit
 * requires. showLoading calls here are paired with hideLoading in showCardInfo, showPictures and
 * saveSuccess.
 */
package com.telnodor.shuke.help.view.activity.person

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import com.base.library.event.ResultData
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.utils.EaseCompat
import com.hyphenate.util.PathUtil
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.ToastManage
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.AddCardBean
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.AddCardView
import com.telnodor.shuke.help.presenter.person.BankCardPresenter
import com.telnodor.shuke.help.util.ToastUtils as CustomToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_add_id_card.*
import java.io.File
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import me.bzcoder.easyglide.EasyGlide.loadImage

class AddCardAct : BaseActivity<AddCardView, BankCardPresenter>(), AddCardView {

    companion object {
        @JvmStatic
        val launcher = Launcher()

        fun start(context: Context) = launcher.start(context)
    }

    class Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AddCardAct::class.java))
        }
    }

    private var permissions: RxPermissions? = null
    /**
     * Set by the photo click listeners before the camera opens, then read by onActivityResult and
     * showPictures to pick the image view; it stays 0 until a photo is tapped.
     */
    private var selectedCardSide: Int = 0 // 1正面 2反面
    private val requestCode = 0x02
    private var imageFile: File = File("")

    /**
     * Proceeds only when the camera permission is granted and an SD card exists. The file name
     * joins the current chat user with the time in milliseconds. Its parent directories are
     * created before the camera receives a content URI for it through EXTRA_OUTPUT, so the full
     * image is written to imageFile.
     */
    private fun startCamera() {
        if (permissions == null) permissions = RxPermissions(this)
        permissions!!.request("android.permission.CAMERA")
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(aBoolean: Boolean) {
                    if (aBoolean) {
                        if (EaseCommonUtils.isSdcardExist()) {
                            imageFile = File(PathUtil.getInstance().imagePath, EMClient.getInstance().currentUser + System.currentTimeMillis() + ".jpg")
                            imageFile.parentFile?.mkdirs()
                            startActivityForResult(Intent("android.media.action.IMAGE_CAPTURE")
                                .putExtra(MediaStore.EXTRA_OUTPUT, EaseCompat.getUriForFile(this@AddCardAct, imageFile)), requestCode)
                        }
                    } else {
                        ToastManage.s(this@AddCardAct, "获取系统位置权限被拒绝")
                    }
                }
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * A null data makes the comparison false and takes the else branch. With isRealname 0 the form
     * is pre-filled, but the photo tags stay unset, so both photos must be retaken before
     * submitting. Any other value shows the verified view, with card holding the raw ID until
     * saveSuccess masks it.
     */
    override fun showCardInfo(data: AddCardBean.Data?) {
        if (data?.isRealname == 0) {
            add_id_card.setText(data.info.idcard)
            add_name.setText(data.info.name)
            card_1.loadImage(this, data.info.zhengmian, R.drawable.ic_camera)
            card_2.loadImage(this, data.info.fanmian, R.drawable.ic_camera)
            mPresenter.hideLoading()
        } else {
            card.text = data?.info?.idcard
            saveSuccess()
        }
    }

    /**
     * Only the first path is kept, and any side other than 1 writes to card_2. An empty list
     * leaves both tags unchanged but still hides the loading.
     */
    override fun showPictures(lists: List<String>) {
        if (lists.isNotEmpty()) {
            if (selectedCardSide == 1) {
                card_1.tag = lists[0]
            } else {
                card_2.tag = lists[0]
            }
        }
        mPresenter.hideLoading()
    }

    override fun getLayoutId(): Int = R.layout.activity_add_id_card

    override fun getHeaderView(): View? = null
    
    override fun initParams(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        tvTitle.text = "实名认证/绑定银行卡"
        tvRight.text = "提交"
        mPresenter.showLoading()
        mPresenter.loadCardInfo()
        permissions = RxPermissions(this)
        
        add_id_card.filters = arrayOf(IdCardInputFilter.instance)
    }

    override fun initListener() {
        card_1.setOnClickListener {
            selectedCardSide = 1
            startCamera()
        }

        card_2.setOnClickListener {
            selectedCardSide = 2
            startCamera()
        }

        back.setOnClickListener { finish() }

        // Checks run in the order name, ID number, front tag and back tag. The first failure shows
        // a toast and stops, so saveCardInfo runs only with all four values present.
        tvRight.setOnClickListener {
            if (TextUtils.isEmpty(add_name.text)) {
                CustomToast.show("请输入名称")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(add_id_card.text)) {
                CustomToast.show("请输入身份证")
                return@setOnClickListener
            }
            if (card_1.tag == null || TextUtils.isEmpty(card_1.tag.toString())) {
                CustomToast.show("请拍身份证正面")
                return@setOnClickListener
            }
            if (card_2.tag == null || TextUtils.isEmpty(card_2.tag.toString())) {
                CustomToast.show("请拍身份证反面")
                return@setOnClickListener
            }
            mPresenter.showLoading()
            mPresenter.saveCardInfo(add_name.text.toString(), add_id_card.text.toString(), card_1.tag.toString(), card_2.tag.toString())
        }
    }

    override fun createPresenter() = BankCardPresenter()

    override fun onEventReceived(resultData: ResultData<*>?) {
    }

    /**
     * Nothing happens unless the result is OK, the code matches and the captured file exists. The
     * preview is shown from the local file at once, and then that single path is uploaded, with
     * the result arriving in showPictures.
     */
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode == requestCode) {
                if (imageFile.exists()) {
                    if (selectedCardSide == 1) {
                        card_1.setImageURI(Uri.fromFile(imageFile))
                    } else if (selectedCardSide == 2) {
                        card_2.setImageURI(Uri.fromFile(imageFile))
                    }
                    val list = ArrayList<LocalMedia>()
                    val lo = LocalMedia().also { it.path = imageFile.absolutePath }
                    list.add(lo)
                    mPresenter.showLoading()
                    mPresenter.uploadImages(list)
                }
            }
        }
    }

    override fun saveSuccess() {
        bind_layout.visibility = View.INVISIBLE
        tvRight.visibility = View.INVISIBLE
        layout.visibility = View.VISIBLE
        iv_Img.loadCircleImage(this, UserHelper.getUserInfo()?.head_img_url, R.mipmap.wdhy)
        name.text = UserHelper.getUserInfo()?.name
        var idCard = ""
        // Text the user typed wins over card, which showCardInfo filled. The mask keeps the first
        // three and last three characters around twelve stars, so 123456789012345678 becomes
        // 123************678; both substrings need at least three characters.
        if (add_id_card.text.toString().isNotEmpty()) {
            idCard = (add_id_card.text.toString().substring(0, 3) + 
                      "************" + 
                      add_id_card.text.toString().substring(add_id_card.text.toString().length - 3))
        } else if (card.text.toString().isNotEmpty()) {
            idCard = (card.text.toString().substring(0, 3) + 
                      "************" + 
                      card.text.toString().substring(card.text.toString().length - 3))
        }
        card.text = idCard
        mPresenter.hideLoading()
    }

    private class IdCardInputFilter : InputFilter {
        
        companion object {
            @JvmStatic
            val instance = IdCardInputFilter()
        }
        
        /**
         * Tests the text already in the field, not the result of the edit. If that text is empty,
         * or 1 to 17 characters that are all digits except for an optional final X, the new input
         * is accepted; otherwise it is replaced with nothing. So 17 digits still accept an 18th
         * character, and typing stops from 18 on.
         */
        override fun filter(source: CharSequence, start: Int, end: Int, spanned: Spanned, dstart: Int, dend: Int): CharSequence? {
            return if (Regex("(^\\d{0,14}$)|(^\\d{0,16}(\\d|X)$)").matches(spanned)) source else ""
        }
    }
}
