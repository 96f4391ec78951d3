/*
 * Screen for creating an album: the user types a name, picks media into a 3-column grid of at most
 * 9 tiles, chooses a visibility option and submits. Picker results come back in onActivityResult,
 * either a multi-pick (request 188) or a single content URI (request 909) resolved to a file path.
 * Each result replaces selectList, sets SessionCache.platform, refreshes the adapter and drag
 * callback, and starts an upload through the presenter. The presenter reports progress through
 * showUploadResult and returned URLs through showImages. The submit handler reads the uploaded
 * resource string from SessionCache.channel, and that shared state is reset in initData and
 * cleared in onDestroy.
 */
package com.telnodor.shuke.help.view.activity.kpHome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.layoutmanager.FullyGridLayoutManager
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.map.MediaDragCallback
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.AppContext
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.adapter.ImagePickerAdapter

import kotlinx.android.synthetic.main.create_alum_activity.*

import java.io.File
import java.io.InputStream
import java.util.ArrayList
import java.util.LinkedHashMap

class CreateAlumActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(), SearchView {
    private var visibleType = 1 //隐私设置，1、2、3 对应 but1、but2、but3

    /**
     * Holds the current media in display order; picker results replace the list instead of
     * changing it, so each new reference must also be handed to the adapter and the drag callback.
     */
    private lateinit var selectList: MutableList<LocalMedia>
    private lateinit var mAdapter : ImagePickerAdapter
    private lateinit var helper: ItemTouchHelper
    private lateinit var myItemTouchaHelper: MediaDragCallback


    /**
     * Returns null for a null URI. When the query gives no cursor, the initial value of
     * uriToFilename is returned unchanged; otherwise a blank or unusable DATA path falls back to
     * copying the stream into a temporary file named after DISPLAY_NAME.
     */
    private fun getFileFromContentUri(contentUri: Uri?): String? {
        if (contentUri == null) {
            return null
        }
        var uriToFilename: String? = ""
        val filePathColumn = arrayOf(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME)
        val cursor = contentResolver.query(contentUri, filePathColumn, null, null, null)

        if (cursor != null) {
            var dataURI: String? = null
            try {
                // Only the first row is read, and a missing column (index -1) leaves its value
                // unset.
                if (cursor.moveToFirst()) {
                    val column_index = cursor.getColumnIndex(filePathColumn[0])
                    if (column_index > -1) {
                        uriToFilename = cursor.getString(column_index)
                    }
                    val display_index = cursor.getColumnIndex(filePathColumn[1])
                    if (display_index > -1) {
                        dataURI = cursor.getString(display_index)
                    }
                }
            } finally {
                // The cursor is closed in finally so it is released even if getString throws,
                // before the fallback opens a stream on the same URI.
                cursor.close()
            }

            if (EmptyCheckUtils.isEmpty(uriToFilename)) {
//              has_error,请尝试另外一种解决方案，使用getPathFromInputStreamUri
                uriToFilename = getPathFromInputStreamUri(contentUri, dataURI)
            } else {
                val file = File(uriToFilename)
                // A path that exists but has zero length is treated the same as a missing file.
                if (!file.exists() || file.length() <= 0) {
//                  has_error,请尝试另外一种解决方案，使用getPathFromInputStreamUri
                    uriToFilename = getPathFromInputStreamUri(contentUri, dataURI)
                }

            }
        }


        return uriToFilename
    }

    /**
     * 方法描述：getPathFromInputStreamUri
     * <p>使用输入流，将自媒体的uri复制到临时文件</p>
     *
     * @param: uri 自媒体的uri
     * @return: 返回临时文件的路径
     */
    fun getPathFromInputStreamUri(uri: Uri, fileName: String?): String? {
        var inputStream: InputStream? = null
        var filePath: String? = null
        // With no authority no stream is opened and null is returned.
        if (uri.authority != null) {
            try {
                inputStream = contentResolver.openInputStream(uri)//获取内容流
                val file = PictureSelectorActivity.createTemporalFileFrom(this, inputStream, fileName)
                filePath = file.path
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, e.toString())
            } finally {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                    Log.e(CreateAlumActivity::class.java.simpleName, e.toString())
                }

            }
        }

        return filePath
    }


    override fun initData() {
        selectList = ArrayList()
        // Three columns, matching the span given to the 10dp spacing decoration on the next line.
        val manager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 10F), false))
        mAdapter = ImagePickerAdapter(AppContext.getContext(), object : ImagePickerAdapter.OnAddClickListener {
            override fun onAddClick() {
                // The add tile passes the current selection to the presenter's picker dialog.
                mPresenter.showPicSelectDialog(selectList)
            }

        })
        mAdapter!!.setMaxCount(9)
        mAdapter!!.setMediaList(selectList)
        recyclerView.adapter = mAdapter



        // Starts with no uploaded resource string and type "1", which a later video pick changes
        // to "2".
        SessionCache.channel = ""
        SessionCache.platform = "1"
    }

    override fun initListener() {
        textView449.setOnClickListener {
            val name = clearEditText.text.toString()
            // The name is trimmed first, so a whitespace-only name is rejected.
            if (EmptyCheckUtils.isEmpty(name.trim())) {
                ToastUtils.showTextToast("请添加相册名")
                return@setOnClickListener
            }
            if(EmptyCheckUtils.isEmpty2(selectList)){
                ToastUtils.showTextToast("请选择相册照片")
                return@setOnClickListener
            }
            if(EmptyCheckUtils.isNotEmpty(selectList)){
                // Blocks submission while uploading looks unfinished. Example: with 3 items and
                // channel "a,b", the split gives 2, which is not 3, so the warning appears if the
                // first item has no uploadUrl yet.
                if (SessionCache.channel.isNullOrEmpty() || SessionCache.channel!!.split(",").size != selectList.size) {
                    if (selectList[0].uploadUrl == null) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return@setOnClickListener
                    }
                }
            }


            mPresenter.showLoading()
            // Collects each item's uploadUrl in display order so the presenter can save them
            // before the album is submitted.
            var resource_url: MutableList<String> = ArrayList()
            for (media in selectList) {
                resource_url.add(media.uploadUrl)
            }
            mPresenter.saveSelectedImages(resource_url)



            // A LinkedHashMap keeps the fields in insertion order; resource_url is added only when
            // channel is non-null.
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["event_name"] = clearEditText.text.toString().trim()
            map["type"] = SessionCache.platform!!
            map["visible"] = visibleType


            val channel = SessionCache.channel
            if (channel != null) map["resource_url"] = channel

            // Cast to the nullable-value map type that submitAlbum accepts.
            mPresenter.submitAlbum(map as MutableMap<String, Any?>)
        }
        // Any checkedId other than the three buttons leaves visibleType unchanged.
        group.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.but1 -> visibleType = 1
                R.id.but2 -> visibleType = 2
                R.id.but3 -> visibleType = 3
            }
        }

        // The drag callback gets the same list and adapter, so reordering acts on the list that is
        // later submitted.
        myItemTouchaHelper = MediaDragCallback(selectList, mAdapter)
        helper = ItemTouchHelper(myItemTouchaHelper!!)
        helper.attachToRecyclerView(recyclerView)

        // pictureToVideo returning 2 plays the path externally, 1 opens a preview at this position
        // over the whole list, and any other value does nothing.
        mAdapter!!.setItemClickListener(ImagePickerAdapter.OnItemClickListener { position, view ->
            if (selectList.isNotEmpty()) {
                val media: LocalMedia = selectList[position]
                when (PictureMimeType.pictureToVideo(media.pictureType)) {
                    2 -> {
                        this@CreateAlumActivity
                        PictureSelector.create(this@CreateAlumActivity)
                                .externalPictureVideo(media.path)
                    }
                    1 -> {
                        this@CreateAlumActivity
                        PictureSelector.create(this@CreateAlumActivity).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList)
                    }
                }
            }
        })
    }

    /**
     * Progress is reported per file name, which is matched against each item's cut, compressed and
     * original path; the holder at the same index gets the progress value.
     */
    override fun showUploadResult(process: Int, count: Int, fileName: String) {
        LogUtils.logHelpError("threadName:" + Thread.currentThread().id.toString() + " process:" + process + " count:" + count + " fileName:" + fileName)

        val size = selectList.size
        for(i in 0 until(size)){
            if(selectList[i].cutPath==fileName || selectList[i].compressPath==fileName || selectList[i].path==fileName ){
                val holder = mAdapter.mHolders[i]
                holder.circleProgressView.progress = process
            }

        }
    }

    /**
     * An empty result clears the selection. URLs are assigned by position only when the counts are
     * equal: 3 items and 3 URLs give item i the URL lists[i], while 2 URLs for 3 items change
     * nothing, though the grid still refreshes.
     */
    override fun showImages(lists: List<String>) {
        if(EmptyCheckUtils.isEmpty2(lists)){
            selectList.clear()
        }


        if(lists.size == selectList.size){
            for(i in 0 until(lists.size)){
                selectList[i].isLoad = true
                selectList[i].uploadUrl = lists[i]
            }
        }

        mAdapter.notifyDataSetChanged()



    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 909 returns one file as a content URI; if no path can be resolved, the method
        // returns before anything is changed.
        if (resultCode == Activity.RESULT_OK && requestCode == 909) {
            setVideoPath(getFileFromContentUri(data!!.data))
            if (getVideoPath() == null) return
            val file = File(getVideoPath())
            // Asks the media scanner to index the file so it appears in the device's media store.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            val mimeType = PictureMimeType.fileToType(file)
            val media = LocalMedia()
            media.path = videoPath
            // Only video MIME types get a measured duration; anything else gets 0.
            val duration: Int = if (mimeType.contains("video")) {
                PictureMimeType.getLocalVideoDuration(videoPath)
            } else {
                0
            }
            val pictureType: String = if (mimeType.contains("video")) {
                PictureMimeType.createVideoType(videoPath)
            } else {
                PictureMimeType.createImageType(videoPath)
            }
            media.duration = duration.toLong()
            media.mimeType = 0
            media.pictureType = pictureType
            // Replaces the whole selection with this single item.
            selectList = arrayListOf(media)
            for (m in selectList) {
                Log.i("图片-----》", m.path)
            }

            // Each item overwrites platform in turn, so the last matching item decides: [image,
            // video] ends as "2".
            for (m in selectList) {
                if (PictureMimeType.isVideo(m.pictureType)) {
                    SessionCache.platform = "2"
                } else if (PictureMimeType.isPictureType(m.pictureType) == 1) {
                    SessionCache.platform = "1"
                }
            }

            // The new list reference must reach the adapter and the drag callback before the
            // refresh, or they keep showing and moving the old list.
            mAdapter.setMediaList(selectList)
            myItemTouchaHelper.mediaList = selectList
            mAdapter.notifyDataSetChanged()




            // Upload progress comes back through showUploadResult, and the URLs come back through
            // showImages.
            mPresenter.uploadImages(selectList)
        }

        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // Request 188 is the picker's multi-select result, which replaces the selection
                // with everything returned.
                188 -> {
                    when (requestCode) {
                        188 -> {
                            selectList = PictureSelector.obtainMultipleResult(data)
                            for (m in selectList!!) {
                                Log.i("图片-----》", m.path)
                            }
                        }
                        else -> {
                        }
                    }

                    for (m in selectList) {
                        if (PictureMimeType.isVideo(m.pictureType)) {
                            SessionCache.platform = "2"
                        } else if (PictureMimeType.isPictureType(m.pictureType) == 1) {
                            SessionCache.platform = "1"
                        }
                    }
                    // Same hand-off as for request 909: the adapter and drag callback get the new
                    // list before the refresh and the upload.
                    mAdapter.setMediaList(selectList)
                    myItemTouchaHelper.mediaList = selectList
                    mAdapter.notifyDataSetChanged()




                    mPresenter.uploadImages(selectList)

                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.create_alum_activity

    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter()
    }

    override fun handleEvent(result: ResultData<*>?) {
    }

    override fun getTitleRes(): Int {
        return R.string.chuanjianxiangce
    }

    /**
     * Clears the shared session values so a later screen does not inherit this screen's channel or
     * platform.
     */
    override fun onDestroy() {
        super.onDestroy()
        SessionCache.clear()
    }

    companion object {
        /**
         * Launches this screen from any Context with a plain explicit Intent.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CreateAlumActivity::class.java))
        }
    }


}
