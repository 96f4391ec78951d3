/*
 * Shows the person passed in the intent and lets the user pick labels from a flow, write text and
 * attach up to three images, then submits all of it through PaymentPresenter.submitEvaluation.
 * initData fills the header, sets up the image grid and asks the presenter to loadReportReasons.
 * The SearchView callbacks showJubaoList, showUploadResult and showTags fill the label flow,
 * per-image progress and uploaded URLs. selectList is shared by the adapter and the drag callback,
 * and onActivityResult must hand its replacement to both. SessionCache.channel links the upload
 * state to the submit check, and onDestroy clears it.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View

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
import com.telnodor.shuke.help.adapter.ImagePickerAdapter
import com.telnodor.shuke.help.adapter.StringFlowAdapter
import com.telnodor.shuke.help.adapter.layoutmanager.FullyGridLayoutManager
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.map.MediaDragCallback
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.util.AppContext
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper

import kotlinx.android.synthetic.main.preson_help_pingjia_activity.*

class HelpPingjiaActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(), SearchView,
    View.OnClickListener {

    override fun getTitleRes(): Int
        = R.string.fasongpinglun

    // Keeps the label list for the reason lookup in onClick and builds a multi-check flow whose
    // position i holds data[i].lable_name, so positions and labels stay aligned.
    override fun showJubaoList(data: MutableList<JubaoBean.Data>) {
        this.jubaoDataList = data
        flowAdapter = StringFlowAdapter(this, flowLayout = flow)
        flowAdapter?.multiCheck = true
        // The checked map goes from flow position to label text. onClick matches labels by this
        // text, not by position.
        flowAdapter?.getCheckedMap()?.put(0, data[0].lable_name)// 设置默认选中项
        val list: MutableList<String> = java.util.ArrayList()
        for (item in data) {
            list.add(item.lable_name)
        }
        flowAdapter?.setData(list)
        this.flow.adapter = flowAdapter
    }

    override fun getLayoutId(): Int
        = R.layout.preson_help_pingjia_activity
    // Stays null until showJubaoList runs. onClick reads it through orEmpty, so a submit before
    // the labels arrive sends reason_id 0.
    private var flowAdapter: StringFlowAdapter? = null

    private lateinit var mAdapter: ImagePickerAdapter
    // onActivityResult replaces this with a new list object, so mAdapter.mediaList and the drag
    // callback's mediaList must be reassigned each time, or they keep working on the old list.
    private lateinit var selectList: MutableList<LocalMedia>

    private lateinit var myItemTouchaHelper:MediaDragCallback
    private lateinit var helper: ItemTouchHelper
    private lateinit var currentItem: MyBean
    /**
     * 评价
     */
    private var jubaoDataList: List<JubaoBean.Data>? = null


    companion object {

        /**
         * Puts the MyBean in the "info" extra and the int in "type". initExtras reads both keys
         * back.
         */
        fun start(context: Context, item: MyBean, type: Int) {
            val intent = Intent(context, HelpPingjiaActivity::class.java)
            intent.putExtra("info", item)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter()
    }

    override fun initExtras(bundle: Bundle?) {
        // The non-null cast needs the "info" extra, so opening the screen without it throws here.
        currentItem = intent.getSerializableExtra("info") as MyBean
        intent.getIntExtra("type", 0)
    }

    override fun initData() {
        //定义全局变量
        SessionCache.platform = "1"
        // onClick reads channel as a comma-separated list whose entry count must equal
        // selectList.size, so this reset blocks submitting images until it is filled again.
        SessionCache.channel = ""
        selectList = java.util.ArrayList()
        // A three-column grid with 10dp gaps, which matches setMaxCount(3) below.
        val manager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3, ScreenUtils.dip2px(this, 10f), false
            )
        )
        // The add tile asks the presenter to show the picker dialog, passing the current
        // selectList.
        mAdapter = ImagePickerAdapter(AppContext.getContext(), object : ImagePickerAdapter.OnAddClickListener {
            override fun onAddClick() {
                val activityContext = getPresenter() as PaymentPresenter<SearchView>
                activityContext.showPicSelectDialog(selectList)
            }
        })
        mAdapter.setMaxCount(3)

        mAdapter.mediaList=selectList
        recyclerView.setAdapter(mAdapter)
        var presenter = getPresenter() as PaymentPresenter<SearchView>
        //加载评价请求
        presenter.loadReportReasons()
        // sex is parsed with toInt, so it must hold a number. Below, 1 gives the blue style and 2
        // the pink one; any other value keeps the layout's default background and icon.
        UserHelper.loadAvatar(imageView39, currentItem!!.header_pic, currentItem!!.sex.toInt())
        textView108.text=currentItem!!.nick_name
        if(currentItem!!.sex.toInt()==1){
            textView112.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
            textView112.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man,0,0,0)
        }else if(currentItem!!.sex.toInt()==2){
            textView112.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
            textView112.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail,0,0,0)

        }
        textView112.text=currentItem!!.age.toString()
        // Falls back to a fixed string when the signature is empty.
        textView109.text = if (EmptyCheckUtils.isNotEmpty(currentItem!!.signature)) currentItem!!.signature
        else getString(R.string.haimeiyougexingqianming)

    }

    override fun initListener() {
        textView70.setOnClickListener(this)
        // Starts disabled. updateSubmitState enables it once the text field is not empty.
        textView70.isEnabled = false
        // 设置文本变化监听器
        clearEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                s?.let {
                    updateSubmitState(it)
                }
            }
        })
        //拖拽事件监听
        myItemTouchaHelper= MediaDragCallback(selectList,mAdapter)
        helper= ItemTouchHelper(myItemTouchaHelper)
        helper.attachToRecyclerView(recyclerView)
        //图片返回监听
        mAdapter.setMediaListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, i: Int) {
                val activityContext = getPresenter() as PaymentPresenter<SearchView>
                activityContext.uploadImages(selectList,i)

            }
        })
        //图片选择后进行图片返回监听
        mAdapter.setItemClickListener(object : ImagePickerAdapter.OnPreviewClickListener {
            override fun onItemClick(position: Int, view: View) {
                //打开预览界面
                if (selectList.isNotEmpty()) {
                    // Only a pictureToVideo result of 1 opens the external preview. Other values
                    // do nothing.
                    val mediaType = PictureMimeType.pictureToVideo(
                        selectList.get(position).pictureType
                    )
                    when (mediaType) {
                        1 -> {
                            //点击图片
                            PictureSelector.create(this@HelpPingjiaActivity)
                                .themeStyle(R.style.picture_default_style).openExternalPreview(
                                    position, selectList
                                )

                        }
                        else -> {}
                    }

                }
            }
        })
    }


    /**
     * 更新提交按钮状态
     */
    fun updateSubmitState(s: Editable) {
        // Checks the raw text, so whitespace alone enables the button. onClick then trims and
        // rejects that case with a toast.
        if (EmptyCheckUtils.isNotEmpty(s.toString())
        ) {
            textView70.isEnabled = true
            textView70.setBackgroundResource(R.drawable.shape_projection_circle_main_bg)

        } else {
            textView70.isEnabled = false

            textView70.setBackgroundResource(R.drawable.shape_noenable_main_color_circle_button_bg)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // If the current list already has an uploaded first item, uploadImages is
                    // called with -1 on that list before it is replaced by the new picker result.
                    if (EmptyCheckUtils.isNotEmpty(selectList)) {
                        if(EmptyCheckUtils.isNotEmpty(selectList.get(0).uploadUrl)){
                            var uploader = getPresenter() as PaymentPresenter<SearchView>
                            uploader.uploadImages(selectList, -1)
                        }

                    }
                    // The picker result becomes a new list. The next lines give it to the adapter
                    // and the drag callback, refresh the grid and upload the whole list.
                    selectList = PictureSelector.obtainMultipleResult(data)
                    for (media in selectList) {
                        Log.i("图片-----》", media.path)
                    }
                    mAdapter.mediaList=selectList
                    myItemTouchaHelper?.mediaList = selectList
                    mAdapter.notifyDataSetChanged()
                    var uploader = getPresenter() as PaymentPresenter<SearchView>
                    uploader.uploadImages(selectList)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.textView70 -> {
                // Trims before the empty check, so "  " counts as empty.
                if (EmptyCheckUtils.isEmpty2(clearEditText.text.toString().trim())) {
                    ToastUtils.showFailToast(getString(R.string.shuodianshenme))
                    return;
                }
                // With images picked, the counts must match: 2 images and channel "a,b" split into
                // 2 entries and pass, while 3 images and "a,b" give 2 ≠ 3 and show the wait toast.
                if (EmptyCheckUtils.isNotEmpty(selectList) && EmptyCheckUtils.isEmpty2(SessionCache.channel)){
                    ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                    return;
                }
                if (EmptyCheckUtils.isNotEmpty(selectList)) {
                    val newStr = SessionCache.channel?.split(",")?.toTypedArray()
                    if(newStr?.size==0||newStr==null){
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                    if (newStr.size != selectList.size) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }


                }
                // Checks every label against every checked entry, so with several labels checked
                // the last match in jubaoDataList order sets reason_id. It stays 0 when nothing
                // matches.
                var reason_id = 0
                for (data in jubaoDataList.orEmpty()) {
                    for (entry in flowAdapter?.getCheckedMap()?.entries.orEmpty()) {
                        if (data.lable_name == entry.value) {
                            reason_id = data.type
                        }
                    }
                }
                // Collects uploadUrl in list order. showTags fills these by index, so the order
                // matches the upload result.
                val urls= mutableListOf<String>()
                for (media in selectList) {
                    val uploadUrl = media.uploadUrl
                    urls.add(uploadUrl)
                }
                (getPresenter() as PaymentPresenter<SearchView>).saveSelectedImages(urls)
                val activityContext = getPresenter() as PaymentPresenter<SearchView>

                // Sends the untrimmed text, even though the check above used the trimmed text.
                activityContext.submitEvaluation(currentItem,reason_id, clearEditText.text.toString())




            }

        }
    }

    override fun finishActivity() {
        val activityContext = getPresenter() as PaymentPresenter<SearchView>
        // On close, uploadImages is called with -1 for the whole list before the activity finishes.
        activityContext.uploadImages(selectList, -1)
        super.finishActivity()
    }

    // Matches fileName against cutPath, compressPath or path and sets the progress on every
    // matching grid cell by index, so viewHolders must line up with selectList.
    override fun showUploadResult(procress: Int, allCount: Int, fileName: String) {
        val threadName = Thread.currentThread().id
        LogUtils.logHelpError(
            "threadName:" + threadName + " process:" + procress + " count:" + allCount + " fileName:" + fileName
        )
        for (i in selectList.indices) {
            if (selectList[i].cutPath == fileName || selectList[i].compressPath == fileName || selectList[i].path == fileName) {
                mAdapter.viewHolders[i].circleProgressView.progress = procress;
            }
        }
    }

    // An empty list clears the selection. URLs are copied by index only when the counts match: 3
    // images with 2 URLs change nothing, though the grid still refreshes.
    override fun showTags(list: List<String>) {
        //先清零
        if(EmptyCheckUtils.isEmpty2(list)){
            selectList.clear()
        }
        if (list.size == selectList.size){
            for (i in list.indices) {
                selectList[i].isLoad=true
                selectList[i].uploadUrl=list[i]
            }
        }
        mAdapter.notifyDataSetChanged()
    }
    override fun handleEvent(resultData: ResultData<*>) {}


    override fun onDestroy() {
        super.onDestroy()
        // Clears the platform and channel that initData set, so they don't carry over to the next
        // screen.
        SessionCache.clear()
    }

    override fun getCustomView(): View? {
        return null
    }

}
