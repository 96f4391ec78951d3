/*
 * Runs a post-composing screen: a title, body text, one of five category tabs, an agreement toggle
 * and up to nine picked images or videos shown in a three-column grid. Picked media arrive in
 * onActivityResult, which replaces selectList, points the adapter and the drag callback at the new
 * list and asks the presenter to upload it. Upload progress returns through showPageResult,
 * matched to grid cells by file path, and uploaded URLs return through showKeywordList, which
 * stores them on the items by index. SessionCache is shared state: channel and platform are set
 * here, read when publishing and cleared in onDestroy. Publishing in onClick validates the fields,
 * then hands the presenter the image URLs and a parameter map; showEmptyView then returns
 * RESULT_OK and closes the screen.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.layoutmanager.FullyGridLayoutManager
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.map.ImageDragCallback
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.AppContext
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.contract2.SearchResultView
import com.telnodor.shuke.help.presenter.person.PhotoSelectPresenter
import com.telnodor.shuke.help.adapter2.MediaAdapter
import kotlinx.android.synthetic.main.you_want_activity.*

class YouWantActivity : BaseActivity<SearchResultView, PhotoSelectPresenter>(), SearchResultView, View.OnClickListener {

    // Replaced wholesale in onActivityResult, so every holder of the old reference (adapter, drag
    // callback) must be given the new list; its indexes are assumed to line up with
    // mAdapter.holders.
    private lateinit var selectList: MutableList<LocalMedia>
    private lateinit var mAdapter: MediaAdapter
    private lateinit var helper: ItemTouchHelper
    private lateinit var myItemTouchaHelper: ImageDragCallback

    override fun getLayoutId(): Int {
        return R.layout.you_want_activity
    }

    override fun initData() {
        // tvRight, handled in onClick, is the publish action.
        setupTitleBar("写下你所想", "发表")
        // Matches the default selectedType of 1.
        tv1.isSelected = true
        selectList = arrayListOf()
        // Three columns with 10dp spacing between cells.
        val fullyGridLayoutManager = FullyGridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        recyclerView.apply {
            layoutManager = fullyGridLayoutManager
            addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this@YouWantActivity, 10f), false))
        }
        // The add tile defers to the presenter, handing it the current selectList.
        mAdapter = MediaAdapter(this, object : MediaAdapter.OnMediaAddClickListener {
            override fun onAddClick() {
                getPresenter().showPhotoDialog(selectList)
            }
        })
        mAdapter.setMaxCount(9)
        mAdapter.setMedia(selectList)
        recyclerView.adapter = mAdapter
        // Channel starts empty, so publishing with media is blocked until it holds entries;
        // platform defaults to "1" (image).
        SessionCache.channel = ""
        SessionCache.platform = "1"
    }

    override fun initExtras(bundle: Bundle?) {

    }

    override fun getToolbarView(): View? {
        return null
    }

    override fun createPresenter(): PhotoSelectPresenter {
        return PhotoSelectPresenter()
    }

    companion object LAUNCHER {

        /**
         * The caller receives RESULT_OK for request code 100 once showEmptyView runs after a
         * successful publish.
         */
        fun start(context: AppCompatActivity) {
            val starter = Intent(context, YouWantActivity::class.java)
            context.startActivityForResult(starter, 100)
        }

    }

    override fun initListener() {
        // Needs selectList and mAdapter from initData; reading a lateinit property before it is
        // assigned throws.
        myItemTouchaHelper = ImageDragCallback(selectList, mAdapter)
        helper = ItemTouchHelper(myItemTouchaHelper)
        helper.attachToRecyclerView(recyclerView)

        mAdapter.setRemoveListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {

            }
        })

        mAdapter.setItemClickListener(object : MediaAdapter.OnMediaItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                // The position indexes selectList directly, so this list and the grid must stay in
                // the same order.
                if (selectList.isNotEmpty()){
                    val localMediaItem = selectList[position]
                    // 1: image, 2: video
                    when (PictureMimeType.pictureToVideo(localMediaItem.pictureType)) {
                        1 -> {
                            // The preview opens at the tapped item but pages through the whole
                            // selection; type values other than 1 or 2 do nothing.
                            PictureSelector.create(this@YouWantActivity).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList)
                        }
                        2 -> {
                            PictureSelector.create(this@YouWantActivity).externalPictureVideo(localMediaItem.path)
                        }
                    }
                }
            }
        })
        tvRight.setOnClickListener(this)
        tv1.setOnClickListener(this)
        tv2.setOnClickListener(this)
        tv3.setOnClickListener(this)
        tv4.setOnClickListener(this)
        tv5.setOnClickListener(this)
        llAgree.setOnClickListener(this)
    }

    // Values 1 to 5 map to tv1 to tv5 and are sent as cid.
    private var selectedType = 1
    // 1 means agreed and 0 means not; it starts agreed and llAgree toggles it.
    private var agreed = 1

    // Every item whose cutPath, compressPath or path equals fileName gets its progress updated.
    // For example, if fileName equals selectList[2].compressPath, holders[2]'s progress view is
    // set to process.
    override fun showPageResult(process: Int, count: Int, fileName: String) {
        val threadName = Thread.currentThread()
        LogUtils.logHelpInfo("threadName:${threadName.id} "+"process:"+process+" count:"+count+" fileName:"+fileName)
        for (i in 0 until selectList.size){
           if (selectList[i].cutPath == fileName||selectList[i].compressPath == fileName||selectList[i].path == fileName){
               val holder = mAdapter.holders[i]
               val circleProgressView = holder.progressView
               circleProgressView.progress = process
           }
        }
    }

    // Clears all five tabs, then selects the one for selectedType; a value outside 1 to 5 leaves
    // none selected.
    fun updateTypeTabs() {
        val tvList = arrayListOf<TextView>(tv1, tv2, tv3, tv4, tv5)

        tvList[0].isSelected = false
        tvList[1].isSelected = false
        tvList[2].isSelected = false
        tvList[3].isSelected = false
        tvList[4].isSelected = false
        if (selectedType == 1) {
            tvList[0].isSelected = true
        } else if (selectedType == 2) {
            tvList[1].isSelected = true
        } else if (selectedType == 3) {
            tvList[2].isSelected = true
        } else if (selectedType == 4) {
            tvList[3].isSelected = true
        } else if (selectedType == 5) {
            tvList[4].isSelected = true
        }
    }

    override fun handleEvent(resultData: ResultData<*>?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 188 with RESULT_OK is handled; a cancelled pick keeps the previous
        // selection.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            selectList = PictureSelector.obtainMultipleResult(data)
            for (localMedia in selectList) {
                Log.i("图片-----》", localMedia.path)
            }
            // post type: "2" for video, "1" for image
            selectList.forEach {
                if (PictureMimeType.isVideo(it.pictureType)){
                    SessionCache.platform = "2"
                }else if(PictureMimeType.isPictureType(it.pictureType)==1){
                    SessionCache.platform = "1"
                }
            }
            mAdapter.setMedia(selectList)
            myItemTouchaHelper.mediaList = selectList
            mAdapter.notifyDataSetChanged()
            // Uploading starts right away, so progress and URLs may arrive while the user is still
            // typing.
            getPresenter().uploadImages(selectList)
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            com.kp5000.Main.R.id.tvRight -> {
                // etContent is read as the title and clearEditText as the body.
                val edTitle = etContent
                var str = edTitle.text.toString()
                str = str.trim()
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.showWarningToast("请输入标题")
                    return
                }

                val etContent = clearEditText
                var str1 = etContent.text.toString()
                str1 = str1.trim()
                // The body may be empty only when channel already has content.
                if (EmptyCheckUtils.isEmpty2(str1) && EmptyCheckUtils.isEmpty2(SessionCache.channel)) {
                    ToastUtils.showFailToast(getString(R.string.shuojuhuarrang))
                    return
                }
                // With media selected, channel must hold one comma-separated entry per item. For
                // example, three items with channel "a,b" give two entries, so a toast is shown
                // and the method returns. An empty channel is caught first by the isEmpty check.
                if (EmptyCheckUtils.isNotEmpty(selectList)) {
                    if (TextUtils.isEmpty(SessionCache.channel)) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    } else {

                        SessionCache.channel?.let {
                            val split = it.split(",")
                            if (split.size != selectList.size) {
                                ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                                return
                            }
                        }
                    }
                }
                if (agreed != 1) {
                    ToastUtils.showWarningToast("请同意用户协议")
                    return
                }
                // Loading is shown before saving and submitting; success comes back through
                // showEmptyView.
                getPresenter().showLoading()

                //保存图片
                val imagesToSave = ArrayList<String>()
                for (localMedia in selectList) {
                    // uploadUrl is filled in showKeywordList only when the returned list matched
                    // selectList in size.
                    imagesToSave.add(localMedia.uploadUrl)
                }
                getPresenter().saveImagePaths(imagesToSave)

                val params = mutableMapOf<String, Any?>()
                // id is 0, cid is the chosen tab, and img_url is added only when media are
                // selected.
                params["id"] = 0
                params["title"] = str
                params["content"] = str1
                params["cid"] = selectedType
                if (EmptyCheckUtils.isNotEmpty(selectList)){
                    params["img_url"] = SessionCache.channel
                }
                getPresenter().submitData(params)
            }
            com.kp5000.Main.R.id.tv1 -> {
                selectedType = 1
                updateTypeTabs()
            }
            com.kp5000.Main.R.id.tv2 -> {
                selectedType = 2
                updateTypeTabs()
            }
            com.kp5000.Main.R.id.tv3 -> {
                selectedType = 3
                updateTypeTabs()
            }
            com.kp5000.Main.R.id.tv4 -> {
                selectedType = 4
                updateTypeTabs()
            }
            com.kp5000.Main.R.id.tv5 -> {
                selectedType = 5
                updateTypeTabs()
            }
            com.kp5000.Main.R.id.llAgree -> {
                // Flips the flag and swaps the icon so they stay in step.
                if (agreed == 0) {
                    agreed = 1
                    ivSelect.setImageResource(R.mipmap.kp_gou)
                } else {
                    agreed = 0
                    ivSelect.setImageResource(R.mipmap.kp_quan)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared channel and platform so they do not carry over to the next screen that
        // uses SessionCache.
        SessionCache.clear()
    }

    // Acts as the publish-success callback: it sets RESULT_OK for the launcher of start and closes
    // the screen.
    override fun showEmptyView() {
        setResult(Activity.RESULT_OK)
        ToastUtils.showWarningToast("发布成功")
        finish()
    }

    // An empty list clears the selection; both sizes are then 0, so the loop below does nothing.
    // Otherwise URLs are assigned by index only when the sizes match: three items with three URLs
    // gives item i the URL lists[i] and sets isLoad. On a size mismatch the items are left
    // unchanged, but the grid is still refreshed.
    override fun showKeywordList(lists: List<String>) {
        if (EmptyCheckUtils.isEmpty(lists)){
            selectList.clear()
        }
        if (lists.size==selectList.size){
            for (i in lists.indices){
                selectList.get(i).isLoad = true
                selectList.get(i).uploadUrl = lists[i]
            }
        }
        mAdapter.notifyDataSetChanged()
    }


}
