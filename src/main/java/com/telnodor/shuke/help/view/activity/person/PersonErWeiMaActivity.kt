/*
 * Shows the signed-in user's avatar and a QR code built from their invitation code, and lets the
 * user share it or save the card to the gallery. initData fills both images from UserHelper's user
 * info. onCustomToolbarInit turns the toolbar's right icon into a share button, and that button
 * and the save text both send clicks to onClick. Saving snapshots constraintLayout in an RxJava
 * chain while the presenter's loading dialog is shown. The share manager is released through its
 * shared instance in onDestroy.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.common.util.BitmapUtils
import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.util.ImageUtils
import com.telnodor.shuke.help.util.QrCodeUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.ProfileEditView
import com.telnodor.shuke.help.presenter.person.PersonUpdateUserInfoPresenter
import com.base.library.event.ResultData
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.person_my_erweima_layout_activity.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class PersonErWeiMaActivity : BaseActivity<ProfileEditView, PersonUpdateUserInfoPresenter>(), ProfileEditView,
    View.OnClickListener {


    override fun getLayoutId(): Int {
        return R.layout.person_my_erweima_layout_activity
    }
    override fun createPresenter(): PersonUpdateUserInfoPresenter {
        return PersonUpdateUserInfoPresenter()
    }
    override fun isStatusBarLight(): Boolean {
        return true
    }
    override fun getStatusBarMode(): Int {
        return 0
    }
    override fun getTitleView3(): View? {
        return null
    }
    override fun getTitleRes(): Int {
        return R.string.wodeerweima
    }
    override fun onCustomToolbarInit(toolBar: View?) {
        super.onCustomToolbarInit(toolBar)
        // Makes the toolbar background fully transparent; together with the white back icon and
        // title below, it styles the toolbar to sit over the layout behind it.
        toolBar?.setBackgroundColor(0x00000000)
        toolbar?.setNavigationIcon(R.mipmap.back_left_white)
        val toolbar_title: TextView? = toolBar?.findViewById(com.kp5000.Main.R.id.toolbar_title)
        val toolbar_search_right: ImageView? = toolBar?.findViewById(R.id.toolbar_search_right)
        toolbar_title?.setTextColor(Color.WHITE)
        // The right search slot is reused as a share button, and its clicks reach the
        // toolbar_search_right branch of onClick.
        toolbar_search_right?.setImageResource(R.mipmap.share_img)
        toolbar_search_right?.visibility = View.VISIBLE
        toolbar_search_right?.setOnClickListener(this)
    }
    override fun initView(savedInstanceState: Bundle?) {
    }
    override fun initData() {
        val userInfo = UserHelper.getUserInfo()
        // Picks the default image passed to loadCircleImage: sexCode 1 gets the man image, while
        // null user info or any other code gets the women image.
        if (userInfo?.sexCode == 1) {
            imageView46.loadCircleImage(this, userInfo?.header_pic, R.mipmap.my_defult_man)
        } else {
            imageView46.loadCircleImage(this, userInfo?.header_pic, R.mipmap.my_defult_women)
        }
        // Encodes the invitation code into a QR bitmap together with the logo decoded from
        // resources; the user info is read again here rather than reusing userInfo.
        val createQrCode =
            QrCodeUtils.createQrCode(UserHelper.getUserInfo()?.invitation_code, ImageUtils.decodeRawResource(R.mipmap.logo))
        imageView.setImageBitmap(createQrCode)
    }
    override fun initListener() {
        textView117.setOnClickListener(this)
    }
    override fun attachPresenter(result: ResultData<*>) {
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbar_search_right -> {
                // Builds a share manager for this activity and shows its dialog; the ?. call skips
                // the dialog if create returns null.
                val mShareManager = ShareManager.create(this)
                mShareManager?.showDialog()
            }
            // The save runs on a background scheduler and the toast on the Android main thread.
            // The loading dialog is closed in the success and error callbacks.
            com.kp5000.Main.R.id.textView117 -> {
                presenter.showLoading()
                // Saves a snapshot of the QR card to the gallery off the main thread
                Observable.create(ObservableOnSubscribe<String> { emitter ->
                    ImageUtils.saveBitmapToGallery(
                        BitmapUtils.getViewBitmap(constraintLayout),
                        DateUtils2.now().toString() + ".jpg"
                    )
                    // The single emitted item is what triggers the success consumer; its value is
                    // ignored and no onComplete is sent.
                    emitter.onNext("")
                })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<String> {
                        override fun accept(it: String?) {
                            presenter.dismissDialog()
                            ToastUtils.showSuccessToast(getString(R.string.baocunxiangchechenggong))
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable?) {
                            // On failure only the loading dialog is closed; no message is shown to
                            // the user.
                            presenter.dismissDialog()
                        }
                    })
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        val mShareManager = ShareManager.instance
        // Releases whatever shared ShareManager instance exists after the activity's own teardown;
        // nothing happens if it is null.
        mShareManager?.release()
    }
    /**
     * Callers can open the screen with start or launch, which do the same thing; launcher returns
     * the companion itself.
     */
    companion object Launcher {
        val launcher get() = this
        fun launch(context: Context) = start(context)
        fun start(context: Context) {
            val intent = Intent(context, PersonErWeiMaActivity::class.java)
            context.startActivity(intent)
        }
    }
}
