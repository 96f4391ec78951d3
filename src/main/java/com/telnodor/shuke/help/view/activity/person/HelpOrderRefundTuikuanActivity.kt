/*
 * Screen for refusing a refund on the order whose order_sn arrives in the launching Intent; the
 * user writes a reason and attaches up to three picked media items. initData builds the media
 * grid, and initListener then wires click, preview and drag handling onto it. initListener reads
 * the lateinit selectList and mAdapter, so it relies on initData having run first. Picked media
 * arrive in onActivityResult and go to the presenter for upload. The presenter reports progress
 * through showUploadResult and the resulting URLs through showTags, while SessionCache state is
 * reset in initData, checked on submit and cleared in onDestroy.
 */
package com.telnodor.shuke.help.view.activity.person

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.base.library.weight.ClearEditText
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.ImagePickerAdapter
import com.telnodor.shuke.help.adapter.layoutmanager.FullyGridLayoutManager
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.map.MediaDragCallback
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.util.AppContext
import com.telnodor.shuke.help.util.ToastUtils

class HelpOrderRefundTuikuanActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(),
    SearchView, View.OnClickListener {

    /**
     * The current selection is passed to uploadImages with -1 before the activity finishes.
     */
    override fun finishActivity() {
        mPresenter.uploadImages(selectList, -1)
        super.finishActivity()
    }

    override fun getLayoutId(): Int {
        return R.layout.home_circle_sign_up_activity
    }

    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        // The cast throws if the view is null or not a Toolbar, and it smart-casts toolbar for the
        // calls below.
        toolbar as Toolbar
        var toolbar_title = toolbar.findViewById<TextView>(R.id.toolbar_title)
        toolbar_title.setTextColor(getColor(R.color.white))
        toolbar.setBackgroundResource(R.drawable.shape_main_bg)
        toolbar.setNavigationIcon(R.mipmap.back_left_white)
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun getTitleRes(): Int {
        return R.string.jujuetuikuan
    }

    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter()
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {

    }

    override fun onEvent(event: ResultData<*>?) {

    }

    /**
     * The adapter and the drag callback hold this same list object, so whenever the field is
     * replaced both must be pointed at the new list.
     */
    private lateinit var selectList: MutableList<LocalMedia>
    private lateinit var mAdapter: ImagePickerAdapter
    private lateinit var helper: ItemTouchHelper
    private lateinit var myItemTouchaHelper: MediaDragCallback
    override fun initData() {
        // Resetting channel to empty means onClick rejects any submission with images until
        // channel holds one comma-separated entry per image.
        SessionCache.platform = "1"
        SessionCache.channel=""
        findViewById<ClearEditText>(R.id.clearEditText).hint="说出您拒绝的理由，让发布者看到更好的解决这个问题哦~"
        selectList = ArrayList<LocalMedia>()
        var manager = FullyGridLayoutManager(
            this,
            MAX_SPANS_COUNT, RecyclerView.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            GridSpacingItemDecoration(
                MAX_SPANS_COUNT,
                ScreenUtils.dip2px(this, 10f),
                false
            )
        )
        // Tapping the add cell hands the current selection to the presenter, which shows the
        // picture selection dialog.
        mAdapter =
            ImagePickerAdapter(AppContext.getContext(), object : ImagePickerAdapter.OnAddClickListener {
                override fun onAddClick() {
                   mPresenter.showPicSelectDialog(selectList)
                }

            })
        // The limit equals the span count, so the grid holds at most one row of three items.
        mAdapter.setMaxCount(MAX_SPANS_COUNT)
        mAdapter.mediaList = selectList
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter


    }

    override fun initListener() {
        findViewById<TextView>(R.id.textView70).setOnClickListener(this)
        // The callback receives the shared list and the adapter, so dragging reorders selectList
        // itself, and with it the order of URLs that onClick submits.
        myItemTouchaHelper = MediaDragCallback(
            selectList,
            mAdapter
        )
        helper = ItemTouchHelper(myItemTouchaHelper)
        helper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.setMediaListener(object :OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The tapped position is passed with the list, unlike the -1 used in
                // finishActivity and onActivityResult.
                mPresenter.uploadImages(selectList, position)
            }

        })
        mAdapter.setItemClickListener(object : ImagePickerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                // A preview opens only when pictureToVideo returns 1 for the tapped item's type;
                // every other tap does nothing.
                if (selectList.size > 0) {
                    if (PictureMimeType.pictureToVideo(selectList[position].pictureType) == 1) {
                        PictureSelector.create(this@HelpOrderRefundTuikuanActivity)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position, selectList)
                    }
                }
            }

        })

    }


    val footerView: View?
        get() = null

    //上传进度
    override fun showUploadResult(process: Int, threadId: Int, fileName: String) {
        val cu = Thread.currentThread()
        LogUtils.logHelpError("threadName:" + cu.id + " process:" + process + " count:" + threadId + " fileName:" + fileName)
        // Each item is checked against cutPath, then compressPath, then path. For example, if
        // fileName equals the path of item 2, the holder at index 2 shows the new progress.
        for (i in 0 until selectList.size) {
            if (selectList[i].cutPath == fileName) {
                var index = i
                // mHolders is read by list index, so its holders are expected to line up with
                // selectList positions.
                var v = mAdapter.mHolders[index]
                var progress = v.circleProgressView
                progress.progress = process
            } else if (selectList[i].compressPath == fileName) {
                var index = i
                var v = mAdapter.mHolders[index]
                var progress = v.circleProgressView
                progress.progress = process
            } else if (selectList[i].path == fileName) {
                var index = i
                var v = mAdapter.mHolders[index]
                var progress = v.circleProgressView
                progress.progress = process
            }
        }
    }


    override fun showTags(tags: List<String>) {

        // With no tags the selection is emptied, so both sizes become 0, the loop below never runs
        // and the grid refreshes as empty.
        if (EmptyCheckUtils.isEmpty(tags)) {
            selectList.clear()
        }

        // URLs are assigned by position only when the counts match. Three tags for three items
        // gives item i the URL tags[i]; two tags for three items changes nothing, and the grid
        // just refreshes.
        if(tags.size==selectList.size) {
            for (i in 0 until selectList.size) {
                selectList[i].setLoad(true)
                selectList[i].setUploadUrl(tags[i])
            }
        }


        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 图片选择结果回调

            if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    188 -> {
                        // The old selection is handed to uploadImages with -1 only when its first
                        // item already has an upload URL. This happens before the list is replaced
                        // by the picker result.
                        if(EmptyCheckUtils.isNotEmpty(selectList)) {
                            if (EmptyCheckUtils.isNotEmpty(selectList.get(0).getUploadUrl())) {
                                mPresenter.uploadImages(selectList, -1)
                            }
                        }
                        // This assigns a new list object, which is why the adapter and the drag
                        // callback are pointed at it next.
                        selectList = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                        for (i in 0 until selectList.size) {
                            Log.i("图片-----》", selectList.get(i).path)
                        }
                        mAdapter.mediaList = selectList
                        myItemTouchaHelper.mediaList = selectList
                        mAdapter.notifyDataSetChanged()
                        // Called with the list alone, this sends the new selection to the
                        // presenter for upload; progress and URLs come back through
                        // showUploadResult and showTags.
                        mPresenter.uploadImages(selectList)
                    }
                }
            }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textView70 -> {
                var text = findViewById<ClearEditText>(R.id.clearEditText)
                var textString = text.text.toString()
                // The reason is trimmed first, so text that is only whitespace counts as empty and
                // stops the submission with a toast.
                if (EmptyCheckUtils.isEmpty(textString.trim())) {
                    ToastUtils.showFailToast(getString(R.string.shuodianshenme))
                    return
                }
                // An empty channel while images are attached means uploads are treated as still
                // running.
                if(EmptyCheckUtils.isNotEmpty(selectList)) {
                    if(EmptyCheckUtils.isEmpty(SessionCache.channel)) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                }

                if(EmptyCheckUtils.isNotEmpty(selectList)) {
                    var channels = SessionCache.channel?.split(",")
                    if (channels == null) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                    // For example, with three images, a channel of "a,b" splits into two entries
                    // and the submission waits, while "a,b,c" lets it go on.
                    if(channels.size!= selectList.size){
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                }

                // URLs are collected in the current grid order, after any dragging, and an item
                // that never got a URL contributes whatever uploadUrl holds.
                var tupians = mutableListOf<String>()
                for (i in 0 until selectList.size) {
                    tupians.add(selectList[i].uploadUrl)
                }

                mPresenter.saveSelectedImages(tupians)
                // The key matches the one start writes; if the activity was launched some other
                // way, getStringExtra returns null here.
                val orderSn = intent.getStringExtra("order_sn")
                val reason = findViewById<ClearEditText>(R.id.clearEditText).text.toString().trim()
                mPresenter.submitRefundRefuse(orderSn, reason)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This clears the session values that initData set and that onClick reads.
        SessionCache.clear()
    }

    companion object {
        private const val MAX_SPANS_COUNT = 3 // 图片九宫描个数最大为三

        /**
         * This builds the Intent that carries order_sn, which onClick reads back when submitting
         * the refusal.
         */
        fun start(context: Context, orderSn: String) {
            val i = Intent(context, HelpOrderRefundTuikuanActivity::class.java)
            i.putExtra("order_sn", orderSn)
            context.startActivity(i)
        }
    }
}
