/*
 * Shows a group's avatar, name and a QR code, then lets the user share or save the group's card
 * image. The launcher passes the group data in the "info" extra, which initParams reads. initData
 * then asks the presenter for the card image URL, and the presenter answers through showAlert.
 * showAlert stores that URL in imageUrl, which both the share button and the save button read.
 * Saving asks for storage permission, downloads the file on an IO thread and reports back to the
 * main thread through the handler.
 */
package com.telnodor.shuke.help.view.activity.person

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.ThreadUtils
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
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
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
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class GroupSecondMaActivity: BaseActivity<AlertView, GroupQrPresenter>(), AlertView, View.OnClickListener {

    companion object {
        /**
         * The group data must be Serializable, because initParams reads it back with
         * getSerializableExtra under the same "info" key.
         */
        fun start(context: Context, groupDetailBean: GroupDetailBean.Data) {
            val intent  = Intent(context, GroupSecondMaActivity::class.java).apply {
                putExtra("info", groupDetailBean)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Filled in initParams before initData runs, and read by every later step for the group's
     * cover, name and id.
     */
    private var groupInfo: GroupDetailBean.Data? = null

    override fun onCustomToolbarInit(toolView: View?) {
        super.onCustomToolbarInit(toolView)
        toolView?.setBackgroundColor(Color.TRANSPARENT)
        toolbar?.setNavigationIcon(R.mipmap.back)
        val toolbarSearchRight = toolView?.findViewById<ImageView>(R.id.toolbar_search_right)
        val toolbarTitle = toolView?.findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle?.setTextColor(Color.BLACK)
        toolbarSearchRight?.visibility = View.GONE
    }

    override fun onEventReceived(event: ResultData<*>?) = Unit

    override fun initParams(bundle: Bundle?) {
        // A missing extra makes this cast fail at once, because the target type is non-null.
        groupInfo = intent.getSerializableExtra("info") as GroupDetailBean.Data
    }

    override fun getEmptyView(): View? = null

    override fun getStatusBarMode(): Int = 1

    override fun isStatusBarLight(): Boolean = true

    override fun getLayoutId(): Int= R.layout.group_secondma_activity

    override fun createPresenter(): GroupQrPresenter = GroupQrPresenter()

    override fun getTitleRes(): Int = R.string.qunerweima

    private lateinit var rxPermissions: RxPermissions
    /**
     * Stays empty until showAlert runs. If the user taps save before then, URL("") throws
     * MalformedURLException, which is an IOException, so the error toast is shown.
     */
    var imageUrl: String = ""
        private set

    override fun initData() {
        // If the group has a cover URL, it is loaded as a circle. Otherwise the bundled group icon
        // is shown.
        if (EmptyCheckUtils.isNotEmpty(groupInfo?.group_detail?.cover)) {
            findViewById<ImageView>(R.id.imageView46).loadCircleImage(this, groupInfo?.group_detail?.cover)
        } else {
            findViewById<ImageView>(R.id.imageView46).setImageResource(R.drawable.ease_group_icon)
        }
        findViewById<TextView>(R.id.tvName).text = groupInfo?.group_detail?.name
        // The group id is sent only when it is present. If it is null, no request is made and
        // showAlert is never called.
        presenter.showLoading()
        groupInfo?.group_detail?.group_id?.let { presenter.loadGroupQrCode(it) }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.textView117).setOnClickListener(this)
        findViewById<TextView>(R.id.textView118).setOnClickListener(this)
    }

    /**
     * 二维码生成
     */
    override fun showAlert(data: String) {
        // The QR code encodes the group's id.
        val qrCode = QrCodeUtils.createQrCode(
            groupInfo?.group_detail?.group_id.toString(),
            ImageUtils.decodeRawResource(R.mipmap.reliable)
        )
        // The QR bitmap is built locally from the group id with a bundled logo image. The data
        // argument is not encoded in it.
        findViewById<ImageView>(R.id.imageView).setImageBitmap(qrCode)
        imageUrl = data
        val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

        presenter.showLoading()
        // The image is fetched at 480x800 with the disk cache on. Both callbacks only close the
        // loading dialog, so the dialog opened just above is dismissed whether the load succeeds
        // or fails.
        Glide.with(this).asBitmap().load(imageUrl).apply(requestOptions).into(object : SimpleTarget<Bitmap>(480, 800) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                presenter.dismissDialog()
            }
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = presenter.dismissDialog()
        })
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.textView118 -> {
                // The dialog is created first so that ShareManager.instance exists when the share
                // data is set on the next line.
                ShareManager.create(this)?.showDialog()
                ShareManager.instance?.let { manager ->
                    manager.shareBean = if (null != UserHelper.getUserInfo()) {
                        ShareBean("-1", groupInfo?.group_detail?.name ?: "", imageUrl, imageUrl, "扫一扫加入靠谱群聊")
                    } else {
                        null
                    }
                }
            }

            R.id.textView117 -> {
                // RxPermissions is created lazily, on the first save tap, and then reused.
                if (!this::rxPermissions.isInitialized) {
                    rxPermissions = RxPermissions(this)
                }
                // A single Boolean arrives through onNext. True starts the download, and false
                // shows a toast about the missing permission.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) = Unit
                        override fun onNext(t: Boolean) {
                            if (t) {
                                presenter.showLoading()
                                // the download runs off the main thread, results come back through the handler
                                Observable.just(0)
                                    .observeOn(Schedulers.io())
                                    .subscribe {
                                        showLoadingImage(imageUrl)
                                    }
                            } else {
                                ToastManage.s(this@GroupSecondMaActivity, getString(R.string.picture_jurisdiction))
                            }
                        }
                        override fun onError(e: Throwable) = Unit
                        override fun onComplete() = Unit
                    })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared manager created in onClick, so it does not keep this activity after
        // it is destroyed.
        ShareManager.instance?.release()
    }

    /**
     * Runs on an IO scheduler thread. For that reason it reports success through the handler and
     * failure through ThreadUtils.runOnMain, never touching views directly.
     */
    fun showLoadingImage(urlPath: String) {
        try {
            val url = URL(urlPath)
            val suffix = "png"
            // The file name comes from the current time in milliseconds, so two saves made in
            // separate milliseconds write separate files.
            val dcimDir = PictureFileUtils.createDir(this, "${System.currentTimeMillis()}.$suffix", null)

            val startTime = System.currentTimeMillis() // 开始时间
            // 创建输入流
            val inputStream = url.openStream()
            // 创建缓冲流
            val buffIn = BufferedInputStream(inputStream)
            // The use blocks close both streams even if reading or writing throws. The IOException
            // is then caught below.
            buffIn.use {
                // 创建缓冲输出流
                val buffOut = BufferedOutputStream(FileOutputStream(dcimDir))
                buffOut.use {
                    // 创建缓冲字节数组
                    val buffer = ByteArray(1024 * 8)
                    var count = 0 // 读取数据长度
                    var stopLen = 0 // 文件总长度
                    // read returns -1 only at the end of the stream. Each chunk of at most 8192
                    // bytes is written with its real length, count.
                    while (buffIn.read(buffer).also { count = it } > -1) {
                        buffOut.write(buffer, 0, count)
                        stopLen += count
                        val curTime = System.currentTimeMillis()
                        val stopTime = curTime - startTime
                        val speed = if (stopTime > 0) stopLen / stopTime else 0L
                    }
                    // 刷新输出流
                    buffOut.flush()
                }
            }
            // Code 200 is the only value that handleMessage acts on. The file path travels in obj.
            val message = handler.obtainMessage()
            message.what = 200
            message.obj = dcimDir
            handler.sendMessage(message)
        } catch (e: IOException) {
            ThreadUtils.runOnMain {
                // trimIndent drops the blank first and last lines and the shared indent. The toast
                // therefore has two lines: the save-error text, then the exception message.
                val message = "\n     ${getString(R.string.picture_save_error)}\n     ${e.message}\n     ".trimIndent()
                ToastManage.s(this@GroupSecondMaActivity, message)
                presenter.dismissDialog()
                e.printStackTrace()
            }
        }
    }

    /**
     * Created while the activity is constructed, so it is tied to the main looper. Its messages
     * are handled on the UI thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // obj is cast to String because showLoadingImage sends the value from createDir, which
            // it also used as the output file path.
            if (msg.what == 200) {
                val path = msg.obj as String
                val length = path.length
                val substring = path.substring(path.indexOf("help/", 0), length - 1)
                // The scan broadcast uses the application context, so the new image is registered
                // with the media store.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
                val appContext = AppContextProvider.getAppContext()
                appContext.sendBroadcast(intent)
                val message = ("\n     " + getString(R.string.picture_save_success) + "\n     " +
                        path + "\n     ").trimIndent()
                ToastManage.s(this@GroupSecondMaActivity, message)
                presenter.dismissDialog()
            }
        }
    }
}
