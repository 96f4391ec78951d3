/*
 * Runs a sign-up screen where the user types a message and attaches up to three images. The images
 * live in selectList, which is shared by the grid adapter and the drag callback. Picking images
 * starts an upload in the presenter, which reports per-file progress through showUploadResult and
 * the finished URLs through showTags. Submitting requires non-empty text, and while images are
 * selected, SessionCache.channel must split on commas into exactly one entry per image. initData
 * must run before initListener, because initListener uses the lateinit list and adapter.
 */
package com.telnodor.shuke.help.view.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.layoutmanager.FullyGridLayoutManager
import com.telnodor.shuke.help.adapter.ImagePickerAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.map.MediaDragCallback
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.AppContext
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.presenter.PaymentPresenter
import kotlinx.android.synthetic.main.home_circle_sign_up_activity.*

class HelpSignUpActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(),
        SearchView, View.OnClickListener {

    // mAdapter.mHolders is read by the same index as selectList in showUploadResult, so the holder
    // order has to follow the list order.
    private lateinit var mAdapter: ImagePickerAdapter

    // The picker result replaces this object, so every holder of the old reference has to be
    // re-pointed, as onActivityResult does.
    private lateinit var selectList: MutableList<LocalMedia>


    override fun getStatusBarMode(): Int {
        return 0
    }

    //标题
    override fun getTitleRes(): Int {
        return R.string.sign_up
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.home_circle_sign_up_activity
    }

    override fun getEmptyView(): View? {
        return null
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {

    }

    override fun onCustomToolbarInit(view: View?) {
        super.onCustomToolbarInit(view)
        (view as Toolbar).apply {
            findViewById<TextView>(R.id.toolbar_title).setTextColor(getColor(R.color.white))
            setBackgroundResource(R.drawable.shape_main_bg)
            setNavigationIcon(R.mipmap.back_left_white)
        }
    }

    override fun initData() {
        // SessionCache is reset on entry here and cleared again in onDestroy, so its values only
        // describe this screen's current upload.
        SessionCache.platform = "1"
        SessionCache.channel = ""
        selectList = java.util.ArrayList<LocalMedia>()
        // Three columns in a vertical grid, matching the three-image limit set below.
        val manager = FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false)

        recyclerView.layoutManager = manager
        // The 10dp spacing is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 10f), false))
        // The add tile hands the current selection to the presenter, which shows the picker
        // dialog.
        mAdapter = ImagePickerAdapter(AppContext.getContext(), object : ImagePickerAdapter.OnAddClickListener {
            override fun onAddClick() {
                getPresenter().showPicSelectDialog(selectList)
            }
        })
        mAdapter.setMaxCount(3)
        mAdapter.setMediaList(selectList)
        recyclerView.adapter = mAdapter
    }

    override fun initListener() {
        textView70.setOnClickListener(this)
        // The callback receives the same list instance, so drag reordering moves the items inside
        // selectList itself.
        myItemTouchaHelper = MediaDragCallback(selectList, mAdapter)
        helper = ItemTouchHelper(myItemTouchaHelper)
        helper.attachToRecyclerView(recyclerView) //关联recyclerView
        mAdapter.setMediaListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Tapping a media item asks the presenter to upload the files, passing the tapped
                // position.
                getPresenter().uploadFiles(selectList, position)
            }

        })
        mAdapter.setItemClickListener(object : ImagePickerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                // 仅图片类型打开预览
                if (selectList.isNotEmpty()) {
                    // The picture type is mapped to a media constant, and only images open the
                    // preview; other types do nothing on tap.
                    val mediaType = PictureMimeType.pictureToVideo(selectList[position].pictureType)
                    if (mediaType == PictureConfig.TYPE_IMAGE) {
                        PictureSelector.create(this@HelpSignUpActivity).themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, selectList)
                    }
                }
            }
        })
    }

    private lateinit var myItemTouchaHelper: MediaDragCallback

    private lateinit var helper: ItemTouchHelper

    override fun finishActivity() {
        // The position -1 here is the same value onActivityResult passes before it discards an
        // already uploaded selection.
        getPresenter().uploadFiles(selectList, -1)
        super.finishActivity()
    }

    // A file may be uploaded from its cropped, compressed or original path, so all three are
    // compared. Every matching index gets the progress value on the holder at that index.
    override fun showUploadResult(process: Int, count: Int, fileName: String) {
        val thread = Thread.currentThread()
        LogUtils.logHelpError("threadName:" + thread.id + " process:" + process + " count:" + count + " fileName:" + fileName)
        for (j in selectList.indices) {
            if (selectList[j].cutPath == fileName ||
                    selectList[j].compressPath == fileName ||
                    selectList[j].path == fileName) {
                val seekBar = mAdapter.mHolders[j].circleProgressView
                seekBar.progress = process
            }
        }
    }

    // An empty tag list clears the selection. The URLs are assigned only when the counts match:
    // for example, 3 tags for 3 images give item i the URL tags[i]. On any mismatch the items stay
    // unchanged, but the list still refreshes.
    override fun showTags(tags: List<String>) {
        if (EmptyCheckUtils.isEmpty2(tags)) {
            selectList.clear()
        }
        if (tags.size == selectList.size) {
            for (i in tags.indices) {
                selectList[i].isLoad = true
                selectList[i].uploadUrl = tags[i]
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The outer check already limits this block to the choose request, so the when has just
        // one branch.
        if (requestCode == PictureConfig.CHOOSE_REQUEST &&
                resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    if (EmptyCheckUtils.isNotEmpty(selectList)) {
                        // The old selection is handed to the presenter only when its first item
                        // already has an upload URL.
                        if (EmptyCheckUtils.isNotEmpty(selectList[0].uploadUrl)) {
                            getPresenter().uploadFiles(selectList, -1)
                        }
                    }
                    //图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data)
                    for (media in selectList) {
                        Log.i("图片-----》", media.path)
                    }
                    // The adapter and the drag callback still hold the previous list, so both are
                    // re-pointed to the new one before the refresh.
                    mAdapter.setMediaList(selectList)
                    myItemTouchaHelper.mediaList = selectList
                    mAdapter.notifyDataSetChanged()
                    // Progress from this upload arrives in showUploadResult, and the final URLs
                    // arrive in showTags.
                    getPresenter().uploadImages(selectList)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textView70 -> {
                val s = clearEditText.text.toString()
                // The text is trimmed, so input made only of whitespace is rejected.
                if (EmptyCheckUtils.isEmpty2(s.trim())) {
                    ToastUtils.showFailToast(getString(R.string.shuodianshenme))
                    return
                }
                // With images selected, submission waits until the channel holds one
                // comma-separated entry per image. For example, two images with "a,b" pass, while
                // "a" shows the waiting warning.
                if (EmptyCheckUtils.isNotEmpty(selectList) && (EmptyCheckUtils.isEmpty2(SessionCache.channel))) {
                    ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                    return
                }
                if (EmptyCheckUtils.isNotEmpty(selectList)) {
                    val channel = SessionCache.channel
                    if (channel == null) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                    val split = channel.split(",")
                    if (split == null) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                    if (split.size != selectList.size) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                }

                // The URLs are collected in the current list order, so a drag reorder changes
                // their order. With no images the list is empty.
                val urlList = ArrayList<String>()
                for (localMedia in selectList) {
                    urlList.add(localMedia.uploadUrl)
                }
                getPresenter().saveSelectedImages(urlList)
                // The id comes from the extra set by start, and it falls back to 0 when that extra
                // is missing.
                val id = intent.getIntExtra("id", 0)
                getPresenter().submitSignUp(id, clearEditText.text.toString().trim())



            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This clears the shared session values set in initData, so the next screen does not see
        // this upload's channel.
        SessionCache.clear()
    }

    override fun attachPresenter(resultData: ResultData<*>?) {

    }

    companion object {

        /**
         * The id passed here is read back from the intent when the message is submitted.
         */
        fun start(context: Context, id: Int) {
            val starter = Intent(context, HelpSignUpActivity::class.java)
            starter.putExtra("id", id)
            context.startActivity(starter)
        }
    }
}
