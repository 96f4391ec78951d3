/*
 * Screen for writing a comment with up to three attached images. The "id" and "type" extras set by
 * start are read back on submit and sent with the text to the presenter. Picked media live in
 * selectList, which the grid adapter and the drag callback also hold, so each time the list is
 * replaced both must be repointed. The presenter reports upload progress through showUploadResult
 * and uploaded URLs through showTags. Before submitting, onClick checks SessionCache.channel
 * against the image count, and SessionCache is reset in initData and cleared in onDestroy.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils.isEmpty2
import com.base.library.util.EmptyCheckUtils.isNotEmpty
import com.base.library.util.LogUtils
import com.base.library.weight.ClearEditText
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
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.presenter.PaymentPresenter
import kotlinx.android.synthetic.main.home_circle_send_comment_activity.*

class HelpCommentActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(), SearchView,
    View.OnClickListener {

    companion object {
        /**
         * The extras go under "id" and "type". onClick reads both back, with a default of 0 when
         * one is absent.
         */
        fun start(context: Context, helpId: Int, type: Int) {
            val intent = Intent(context, HelpCommentActivity::class.java)
            intent.putExtra("id", helpId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private lateinit var helper: ItemTouchHelper
    // The adapter and dragCallback hold this same list object. onActivityResult swaps in a new
    // list and updates both; without that, drags would reorder a stale list.
    private lateinit var selectList: MutableList<LocalMedia>
    private lateinit var adapter: ImagePickerAdapter //图片适配器
    private lateinit var dragCallback: MediaDragCallback

    //初始化
    override fun initData() {
        // Resets shared session state so values left from elsewhere cannot pass the upload checks
        // in onClick. An empty channel blocks submit while any image is selected.
        SessionCache.platform = "1"
        SessionCache.channel = ""
        selectList = mutableListOf()


        val manager = FullyGridLayoutManager(
            this, 3,
            GridLayoutManager.VERTICAL, false
        )
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ScreenUtils.dip2px(this, 10f), false
            )
        )
        // The add tile reads the selectList field at click time, so it still sees the current list
        // after onActivityResult replaces it.
        adapter = ImagePickerAdapter(
            AppContext.getContext(),
            object : ImagePickerAdapter.OnAddClickListener {
                override fun onAddClick() {
                    presenter.showPicSelectDialog(selectList)
                }
            })
        // Caps the grid at three media, matching the three-column layout.
        adapter.setMaxCount(3)//可以添加的最大数量
        adapter.setMediaList(selectList)
        recyclerView.adapter = adapter

    }

    override fun initListener() {
        textView70.setOnClickListener(this)

        // Starts disabled because the text box starts empty; updateButtonState toggles it on each
        // edit.
        textView70.isEnabled = false

        val clearEditText = findViewById<ClearEditText>(R.id.clearEditText)
        clearEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                editable?.let {
                    updateButtonState(it)
                }
            }
        })
        // Needs the adapter and list built in initData, so it must run after that.
        dragCallback = MediaDragCallback(selectList, adapter)
        helper = ItemTouchHelper(dragCallback)
        helper.attachToRecyclerView(recyclerView)
        adapter.setMediaListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Passes the tapped index. finishActivity and onActivityResult call the same
                // method with -1 instead.
                presenter.uploadFiles(selectList, position)
            }
        })
        adapter.setItemClickListener(object : ImagePickerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList.isNotEmpty()) {
                    val type = selectList.get(position).pictureType
                    // Only mediaType 1 opens a preview; any other value falls through the when and
                    // does nothing.
                    val mediaType = PictureMimeType.pictureToVideo(type)
                    when (mediaType) {
                        1 -> {
                            // 预览图片
                            PictureSelector.create(this@HelpCommentActivity)
                                .themeStyle(R.style.picture_default_style)// xml设置主题
                                .openExternalPreview(position, selectList)
                        }


                    }
                }

            }


        })


    }

    //上传图片视频进度
    override fun showUploadResult(current: Int, total: Int, path: String) {
        val threadName = Thread.currentThread()
        LogUtils.logHelpError("threadName:${threadName.id} process:${current} count:${total} fileName:${path}")
        for (i in selectList.indices) {
            // Matches the reported path against any of the three paths a LocalMedia may carry. It
            // then sets progress on the holder at the same index, and a path that matches nothing
            // updates no view.
            if (path == selectList[i].cutPath || path == selectList[i].compressPath || path == selectList[i].path) {
                val progressBar = adapter.mHolders[i].circleProgressView
                progressBar.progress = current
            }
        }
    }


    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.home_circle_send_comment_activity
    }

    override fun getTopBarView(): View? {
        return null
    }

    override fun getTitleRes(): Int {
        return R.string.fasongpinglun
    }

    override fun onCreateExtra(bundle: Bundle?) {

    }


    override fun onEvent(resultData: ResultData<*>) {

    }


    override fun finishActivity() {
        // Calls the presenter with position -1 before the screen closes.
        presenter.uploadFiles(selectList, -1)
        super.finishActivity()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.textView70) {
            val content = clearEditText.text.toString()
            // Whitespace-only text is rejected here, even though updateButtonState enables the
            // button for it.
            if (isEmpty2(content.trim().toString())) {
                ToastUtils.showFailToast(getString(R.string.shuodianshenme))
                return
            }
            val channel = SessionCache.channel

            // With images attached, submit waits until channel has one comma-separated entry per
            // image. For two images, "a,b" splits into 2 and passes, while an empty channel or "a"
            // shows the waiting toast.
            if (isNotEmpty(selectList)
                && isEmpty2(channel)
            ) {
                ToastUtils.showWarningToast("正在上传图片中，请等候一下");
                return
            }

            // This null check must come before the !! on the next condition.
            if (isNotEmpty(selectList) && SessionCache.channel == null) {
                ToastUtils.showWarningToast("正在上传图片中，请等候一下");
                return
            }

            if (isNotEmpty(selectList) &&
                SessionCache.channel!!.split(",").size != selectList.size
            ) {
                ToastUtils.showWarningToast("正在上传图片中，请等候一下");
                return
            }
            // Builds the submitted list from each item's uploadUrl, which showTags fills in by
            // position.
            val cutList = arrayListOf<String>()

            selectList.forEach {
                cutList.add(it.uploadUrl)
            }
            presenter.saveSelectedImages(cutList)
            val postId = intent.getIntExtra("id", 0)
            val comment = clearEditText.text.toString().trim()
            val type = intent.getIntExtra("type", 0)
            presenter.submitComment(postId, comment, type)

        }
    }

    fun updateButtonState(s: Editable) {
        // Any non-empty text, even spaces alone, enables the button and swaps its background.
        if (isNotEmpty(s.toString())) {
            textView70.isEnabled = true
            textView70.setBackgroundResource(R.drawable.shape_projection_circle_main_bg)
        } else {

            textView70.isEnabled = false
            textView70.setBackgroundResource(R.drawable.shape_noenable_main_color_circle_button_bg)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                if (isNotEmpty(selectList)) {
                    // Before the list is replaced, if the old first item already has an upload
                    // URL, the presenter gets the old list with -1.
                    if (isNotEmpty(selectList[0].uploadUrl)) {
                        presenter.uploadFiles(selectList, -1)
                    }

                }
                // The new result replaces the old list rather than adding to it. The following
                // lines repoint the adapter and drag callback to it, then start uploading every
                // item.
                selectList = PictureSelector.obtainMultipleResult(data)
                for (local in selectList) {
                    Log.i("图片-----》", local.path)
                }
                adapter.setMediaList(selectList)
                dragCallback.mediaList = selectList
                adapter.notifyDataSetChanged()
                presenter.uploadImages(selectList)
            }
        }
    }

    override fun showTags(lists: List<String>) {
        // An empty result clears every selected item.
        if (isEmpty2(lists)) {
            selectList.clear()
        }
        // URLs are applied by position only when the counts match, for example 3 URLs for 3
        // images. A mismatch leaves items unloaded, which keeps onClick warning.
        if (lists.size == selectList.size) {
            for (i in lists.indices) {
                selectList[i].load = true
                selectList[i].uploadUrl = lists[i]
            }
        }
        adapter.notifyDataSetChanged()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the SessionCache values that initData set and that onClick checks.
        SessionCache.clear()
    }

}
