/*
 * Shows the signed-in user's avatar, name and signature, plus a QR code built from the user id,
 * and lets the user save or share a share image whose URL arrives in showAlert. initData fills the
 * profile views and asks the presenter for the share image. showAlert stores that URL in imageUrl
 * and pre-fetches it through Glide. The save and share click handlers both read imageUrl. Saving
 * needs the storage permission, downloads the file on a background thread, and hands the saved
 * path to a main-thread Handler that triggers a media scan and shows a toast.
 */
package com.telnodor.shuke.help.view.activity.person

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.ToastManage
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.login.ShareBean
import com.telnodor.shuke.help.util.ImageUtils
import com.telnodor.shuke.help.util.QrCodeUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.AlertView
import com.telnodor.shuke.help.presenter.person.GroupQrPresenter
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.secondma_activity.*
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class SecondMaActivity : BaseActivity<AlertView, GroupQrPresenter>(),AlertView,View.OnClickListener{
    /**
     * Stays empty until showAlert runs, so a save before then passes "" to URL, which throws
     * MalformedURLException, and the catch in showLoadingImage reports it. A share before then
     * puts empty image URLs into the ShareBean.
     */
    var imageUrl = ""
        private set
    /**
     * Created on the first save click and reused for later clicks.
     */
    private var permissions: RxPermissions? = null
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SecondMaActivity::class.java))
        }
    }
    override fun getStatusBarMode(): Int {
        return 1
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }
    override fun getTitleRes(): Int {
        return R.string.wodeerweima
    }
    /**
     * Makes the toolbar background transparent, shows a black title and hides the right-hand image
     * view.
     */
    override fun onCustomToolbarInit(customHeadView: View?) {
        super.onCustomToolbarInit(customHeadView)
        customHeadView?.setBackgroundColor(Color.TRANSPARENT)
        toolbar?.setNavigationIcon(R.mipmap.back)
        val title = customHeadView?.findViewById<ImageView>(R.id.toolbar_search_right)
        val tv2 = customHeadView?.findViewById<TextView>(R.id.toolbar_title)
        tv2?.setTextColor(Color.BLACK)
        title?.visibility = View.GONE
    }
    override fun getLayoutId(): Int {
        return R.layout.secondma_activity
    }
    override fun getHeaderView(): View? {
        return null
    }
    override fun createPresenter(): GroupQrPresenter {
        return GroupQrPresenter()
    }
    override fun handleEvent(event:ResultData<*>) {

    }
    override fun initParams(savedInstanceState: Bundle?) {

    }
    /**
     * The avatar placeholder depends on sexCode: 1 selects the male default image, and any other
     * value selects the female one, including when no user info exists.
     */
    override fun initData() {
        val userInfo = UserHelper.getUserInfo()
        if(userInfo!=null && userInfo.sexCode == 1){
            imageView46.loadCircleImage(this, userInfo.head_img_url, R.mipmap.my_defult_man)
        }else{
            imageView46.loadCircleImage(this, userInfo?.head_img_url, R.mipmap.my_defult_women)

        }
        // When userInfo is null, the name and signature views keep whatever text the layout gives
        // them.
        if (userInfo != null) {
            if(TextUtils.isEmpty(userInfo.name)){
                tvName.text = "暂无昵称"
            }else{
                tvName.text = userInfo.name+""
            }
            if(TextUtils.isEmpty(userInfo.signature)){
                tvSign.text = "暂无简介"
            }else{
                tvSign.text = userInfo.signature+""
            }
        }
        // The loading dialog is raised before the share image request; it is dismissed in the
        // Glide callbacks inside showAlert.
        presenter.showLoading()
        presenter.loadShareImage()
    }
    override fun initListener() {
        textView117.setOnClickListener(this)
        textView118.setOnClickListener(this)
    }
    override fun showAlert(data:String) {
        val userInfo = UserHelper.getUserInfo()
        // The QR content is the user id as text, with a bitmap decoded from the reliable mipmap
        // passed as the second argument.
        val qrCode = QrCodeUtils.createQrCode(userInfo?.user_id.toString(), ImageUtils.decodeRawResource(R.mipmap.reliable))
        imageView.setImageBitmap(qrCode)
        imageUrl = data
        // DiskCacheStrategy.ALL tells Glide to keep both the source data and the decoded result on
        // disk.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        //利用Glide 干净的获得一个Bitmap
        presenter.showLoading()
        // The bitmap is loaded at 480x800 but never stored. The target only ends the loading
        // dialog, so this call serves to warm Glide's cache and to report when the image is
        // reachable.
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .into(object : SimpleTarget<Bitmap>(480,800) {
                    // Failure and success both dismiss the dialog, so it does not stay on screen
                    // whichever way the load ends.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        presenter.dismissDialog()
                    }
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        presenter.dismissDialog()
                    }

                })
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textView117->{
                if (permissions == null) {
                    permissions = RxPermissions(this)
                }
                // RxPermissions emits true in onNext when the permission is granted and false when
                // it is denied.
                permissions!!.request(WRITE_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {
                        }
                        @SuppressLint("CheckResult")
                        override fun onNext(aBoolean: Boolean) {
                            if (aBoolean) {
                                presenter.showLoading()
                                // the download runs off the main thread
                                Observable.just(0)
                                    .observeOn(Schedulers.computation())
                                    .subscribe {
                                        // showLoadingImage opens a network stream, which Android
                                        // refuses on the main thread, so it runs on the
                                        // computation scheduler.
                                        showLoadingImage(imageUrl)
                                    }
                            } else {
                                // On denial only a toast is shown, and no loading dialog is
                                // raised.
                                ToastManage.s(this@SecondMaActivity, this@SecondMaActivity.getString(R.string.picture_jurisdiction))
                            }
                        }

                        // Errors from the permission request are ignored.
                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
            }
            R.id.textView118->{
                // The dialog is shown first, and then the singleton's shareBean is set. The bean
                // uses id "-1", the user's name, imageUrl for both image fields and a fixed
                // caption. If there is no user info, let yields null and shareBean becomes null.
                val shareNameCard = ShareManager.create(this)
                if (shareNameCard != null) {
                    shareNameCard.showDialog()
                }
                val mySelfInfo = ShareManager.getInstance()
                if (mySelfInfo != null) {
                    mySelfInfo.shareBean = UserHelper.getUserInfo()?.let {
                        ShareBean("-1",
                            it.name,
                            imageUrl,
                            imageUrl,
                            "这是我的二维码名片，打开示例应用扫码加我吧")
                    }
                }
            }
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages sent from the download thread are handled on the main thread.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what === 200) {
                val fileName = msg.obj as String
                val displayName = fileName.substring(fileName.indexOf("help/"), fileName.length - 1)
                AppContextProvider.getContext().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$fileName")))
                // trimIndent drops the blank first and last lines and the common five-space
                // indent. The text "\n     A\n     /p/x.png\n     " becomes "A\n/p/x.png".
                val showMsg: String? = ("" +
                        "\n     " +
                        getString(R.string.picture_save_success) +
                        "\n     " + fileName + "" +
                        "\n     ").trimIndent()
                if (displayName != null) {
                    ToastManage.s(this@SecondMaActivity, showMsg)
                }
                // Ends the dialog shown before the download started.
                presenter.dismissDialog()
            }
        }
    }
    /**
     * Must run off the main thread. It builds a target path from the current time in milliseconds
     * plus ".png" using PictureFileUtils.createDir, copies the URL's stream to that file, and then
     * posts message 200 with the path.
     */
    fun showLoadingImage(url: String) {
        try {
            val url = URL(url)
            var fileName = System.currentTimeMillis().toString() + ".png"
            fileName = PictureFileUtils.createDir(this, fileName, null)
            val bytes = ByteArray(8192)
            var total = 0
            var count: Int
            val startTime = System.currentTimeMillis()
            val `is` = url.openStream()
            val bis = BufferedInputStream(`is`)
            try {
                val fos = FileOutputStream(fileName)
                val bos = BufferedOutputStream(fos)
                try {
                    // read returns -1 at the end of the stream. Each pass writes only count bytes,
                    // because a read may fill less than the 8192-byte buffer. total keeps a
                    // running byte count.
                    while (bis.read(bytes).also { count = it } !== -1) {
                        bos.write(bytes, 0, count)
                        total += count
                        val elapsed = System.currentTimeMillis() - startTime
                        val speed = if (elapsed > 0) total / elapsed else 0L
                    }
                    // Pushes the last buffered bytes to the file before the close in finally.
                    bos.flush()
                } finally {
                    // Closing the buffered stream also closes the FileOutputStream it wraps.
                    bos.close()
                }
            } finally {
                // Closing the buffered input stream also closes the network stream it wraps.
                bis.close()
            }

            // obtainMessage takes a pooled Message. what = 200 is the value handleMessage checks,
            // and obj carries the saved path.
            val message = handler.obtainMessage()
            message.what = 200
            message.obj = fileName
            handler.sendMessage(message)
        } catch (e: IOException) {
            val error = ("" +
                    "\n     " +
                    getString(R.string.picture_save_error) +
                    "\n     " + e.message + "" +
                    "\n     ").trimIndent()
            // An IOException is reported by toast on the main thread, and the loading dialog
            // shown before the download is dismissed there too.
            runOnUiThread {
                ToastManage.s(this@SecondMaActivity, error)
                presenter.dismissDialog()
            }
            e.printStackTrace()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Gets the share manager through create again and releases it when the activity is
        // destroyed.
        val shareNameCard = ShareManager.create(this)
        if (shareNameCard != null) {
            shareNameCard.release()
        }
    }
}
