/*
 * Shows a person's image full size. From there the user can replace the image from the camera or
 * gallery and upload it, or save the current image to storage. start launches this screen for a
 * result and passes an image URL and an update type. initData loads that URL with Glide into the
 * preview, and the toolbar's plus icon opens a PhotoDialog whose choice arrives in onItemSelected.
 * A picked image comes back in onActivityResult, is shown in the preview and is passed to the
 * presenter. The presenter's uploaded URLs return through showImageList as this screen's result.
 * Saving downloads headUrl on an IO thread in showLoadingImage and reports back on the main thread
 * through handler.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.photoview.PhotoView
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.ToastManage
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract2.ImageListView
import com.telnodor.shuke.help.presenter.person.ImageUploadPresenter
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.view.wight.dialog.PhotoDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.ArrayList

class HeadActivity : BaseActivity<ImageListView, ImageUploadPresenter>(), ImageListView, View.OnClickListener, PhotoDialog.PhotoListener {
    /**
     * Set from the head extra in initData. Both the preview load and the save download read it.
     */
    private var headUrl: String? = null
    private var permissions: RxPermissions? = null
    /**
     * Created the first time the toolbar icon is tapped and reused after that. onDestroy dismisses
     * and cancels it.
     */
    private var dialog: PhotoDialog? = null
    /**
     * Each picker result replaces this list, and the whole list goes to the presenter for upload.
     */
    private var selectedMedia: MutableList<LocalMedia> = ArrayList()
    /**
     * 更新头像 更新背景图
     */
    private var updateType = 0
    /**
     * Optional target folder for saved images, passed to PictureFileUtils.createDir. start does
     * not put this extra, so a launch through start leaves it null.
     */
    private var directoryPath: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_head
    }

    override fun getLoadingView(): View? {
        return null
    }

    companion object {
        /**
         * The caller gets the result in its onActivityResult under request code 4. An updateType
         * of 1 switches getTitleRes to beijingzhaopian; any other value keeps gerentouxiang.
         */
        fun start(context: AppCompatActivity, headurl: String,updateType: Int = 0) {
            val i = Intent(context, HeadActivity::class.java)
            i.putExtra("head", headurl)
            i.putExtra("update_type", updateType)
            context.startActivityForResult(i, 4)
        }
    }

    override fun initListener() {

    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    /**
     * Shows the right toolbar icon as a plus button and turns the title white over a transparent
     * bar. Tapping the icon opens the photo dialog.
     */
    override fun onCustomToolbarInit(toolbar: View?) {
        val ivRightAction: ImageView? = findViewById(R.id.toolbar_search)
        ivRightAction?.apply {
            this.visibility = View.VISIBLE
        }

        toolbar?.apply {
            val title = this.findViewById<TextView>(com.kp5000.Main.R.id.toolbar_title)
            title?.setTextColor(getColor(R.color.white))
        }
        ivRightAction?.apply {
            setImageResource(R.drawable.kp_update_image_jiahao)
        }
        toolbar?.setBackgroundColor(getColor(R.color.transparent))
        (toolbar as Toolbar).setNavigationIcon(R.drawable.icon_back_white)
        ivRightAction?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (dialog == null) {
                        dialog = PhotoDialog(this@HeadActivity, R.style.custom_dialog2)
                        dialog?.setListener(this@HeadActivity)
                    }
                    dialog?.show()
                }
            })
        }
    }
    override
    fun getTitleRes(): Int {
        return if (updateType != 1) R.string.gerentouxiang else R.string.beijingzhaopian
    }
    override fun injectComponent(data: ResultData<*>?) {
    }

    override fun onClick(v: View?) {
    }


    /**
     * Only the first URL is put in the result, under the key text. Prefixing with "" turns a null
     * entry into the text "null". An empty list leaves the result unset, so the caller sees
     * whatever result was set before, which by default is cancelled.
     */
    override fun showImageList(lists: MutableList<String?>) {
        if (lists.size > 0) {
            val intent = Intent().putExtra("text", "" + lists[0])
            setResult(Activity.RESULT_OK, intent)
        }
    }

    override fun initParams(params: Bundle?) {
        // Each extra has a default when it is missing: updateType becomes 0 and directoryPath
        // becomes null.
        updateType = intent.getIntExtra("update_type", 0)
        directoryPath = intent.getStringExtra("directory_path")
    }

    /**
     * The position comes from PhotoDialog. 1 opens the camera, 2 opens the gallery and 3 saves the
     * current image after a storage permission check. Any other position does nothing.
     */
    override fun onItemSelected(position: Int) {
        if (position == 1) {
            PictureSelectHelper.openCamera(this)
        } else if (position == 2) {
            PictureSelectHelper.openGallery(this, 1, true, 2)
        } else if (position == 3) {
            // The RxPermissions helper is created once and reused for later save requests.
            if (permissions == null) permissions = RxPermissions(this)
            permissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Observer<Boolean> {

                override fun onComplete() {}

                override fun onError(e: Throwable) {}

                override fun onSubscribe(d: Disposable) {}

                // The grant result arrives through onNext. Errors and completion are ignored, so a
                // failed request shows no message.
                override fun onNext(t: Boolean) {
                    (t as Boolean).handlePermission()
                }

                fun Boolean.handlePermission() {
                    if (this) {
                        (presenter as ImageUploadPresenter).showLoading()
                        // observeOn moves the emission to an IO thread, because showLoadingImage
                        // does blocking network and file work. The loading dialog shown just
                        // before is closed by handler on success or by the catch block on failure.
                        io.reactivex.Observable.just(0).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(object : Consumer<Int?>{
                            override fun accept(t: Int?) {

                                 showLoadingImage(headUrl)
                            }

                        })
                    } else ToastManage.s(this@HeadActivity, getString(R.string.picture_jurisdiction))
                }

            })
        }
    }

    override fun initData() {
        SessionCache.channel = ""
        SessionCache.platform = "1"
        headUrl = intent.getStringExtra("head")
        // ALL keeps both the downloaded source and the decoded image in the disk cache, so
        // reopening the same URL can skip the network.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        (presenter as ImageUploadPresenter).showLoading()
        // The bitmap is requested at 480 by 800. The loading dialog shown just before is dismissed
        // whether the load succeeds or fails.
        Glide.with(this).asBitmap().load(headUrl).apply(options).into(object : SimpleTarget<Bitmap>(480, 800) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                (presenter as ImageUploadPresenter).dismissDialog()
                findViewById<PhotoView>(R.id.preview_image).setImageBitmap(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                (presenter as ImageUploadPresenter).dismissDialog()
            }
        })
    }

    override fun createPresenter(): ImageUploadPresenter {
        return ImageUploadPresenter()
    }


    /**
     * Only the picker's request code together with RESULT_OK is handled. Cancels and other codes
     * do nothing beyond the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                selectedMedia = PictureSelector.obtainMultipleResult(data)
                for (media in selectedMedia) {
                    Log.i("图片-----》", media.path);
                    var path: String? = ""
                    // 1.media.getPath(); 原图path
                    // 2.media.getCutPath();裁剪后path，需判断media.isCut();切勿直接使用
                    // 3.media.getCompressPath();压缩后path，需判断media.isCompressed();切勿直接使用
                    path = media.path;
                    // Later checks win. A compressed path overrides a cropped path, which
                    // overrides the original. For example, an image that is both cropped and
                    // compressed uses compressPath.
                    if (media.isCut) {
                        path = media.cutPath
                    }
                    if (media.isCompressed) {
                        path = media.compressPath // 压缩后的图片路径
                    }
                    // Every selected item loads into the same preview, so with several items the
                    // last one stays visible. After the loop the whole selection goes to the
                    // presenter for upload.
                    Glide.with(this)
                            .load(path)
                            .placeholder(R.color.gray_bg)
                            .error(R.color.gray_bg)
                            .dontTransform()
                            .dontAnimate()
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .into(findViewById<PhotoView>(R.id.preview_image))
                }
                (presenter as ImageUploadPresenter).uploadImages(selectedMedia)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // dismiss runs only while the dialog is showing, but cancel runs whenever a dialog was
        // created.
        dialog?.let {
            if (dialog != null && dialog!!.isShowing)
                dialog?.dismiss()
            dialog?.cancel()
        }
    }


    /**
     * startDownload
     */
    fun showLoadingImage(url: String?) {
        Log.e("zy", "directory_path = " + directoryPath)
        // Copies the URL's stream into a new file whose name is the current time in milliseconds
        // plus .png. Both streams are closed by use, even on error. A null or malformed url throws
        // MalformedURLException, which is an IOException and takes the same catch path. That path
        // shows a toast on the UI thread and hides the loading dialog.
        try {
            val urlc = URL(url)
            val create = PictureFileUtils.createDir(this, System.currentTimeMillis().toString() + ".png", directoryPath)
            val buffer = ByteArray(8192)
            var len = 0
            var speed = 0
            var count = 0
            val startTime = System.currentTimeMillis()
            BufferedInputStream(urlc.openStream()).use { inputStream ->
            BufferedOutputStream(FileOutputStream(create)).use { outputStream ->
            while (inputStream.read(buffer).also { len = it } > -1) {
                outputStream.write(buffer, 0, len)
                count += len
                // Bytes per millisecond; the division is integer, and the rate is 0 while no
                // millisecond has passed since startTime.
                val elapsed = System.currentTimeMillis() - startTime
                speed = if (elapsed > 0) (count / elapsed).toInt() else 0
            }
            outputStream.flush()
            }
            }
            // The saved file goes to handler with what 200, so the toast and the media scan run on
            // the main thread, not on the IO thread.
            val msg = handler.obtainMessage()
            msg.what = 200
            msg.obj = create
            handler.sendMessage(msg)

        } catch (e: IOException) {
            runOnUiThread {
                ToastManage.s(this, ("\n     " + getString(R.string.picture_save_error) + "\n     " + e.message + "\n     ").trimIndent())
                (presenter as ImageUploadPresenter).dismissDialog()
            }
            e.printStackTrace()
        }
    }



    /**
     * Created with the no-argument constructor while the activity is being built, so it uses that
     * thread's looper. Messages sent from the IO thread are handled there.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                200 -> {
                    val text = msg.obj as String
                    val i = text!!.indexOf("help/")
                    val text1: String = text!!.substring(i, text!!.length - 1);
                    // Asks the media scanner to index the saved file. The success toast then shows
                    // the file's full path and hides the loading dialog.
                    AppContextProvider.getAppContext().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + text)))
                    ToastManage.s(this@HeadActivity, ("\n     " + getString(R.string.picture_save_success) + "\n     " + text + "\n     ").trimIndent())
                    (presenter as ImageUploadPresenter).dismissDialog()
                }

            }
        }
    }


}
