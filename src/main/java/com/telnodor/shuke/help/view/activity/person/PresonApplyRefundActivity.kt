/*
 * Runs a screen for submitting a refund or order-cancellation request with a reason, a description
 * and up to three images. initData uses the MyBean passed by launch to pick the visible rows, the
 * title and the reason mode, then builds the image grid around selectList, which the adapter and
 * later the drag callback share. Pictures chosen in the picker replace selectList and go to the
 * presenter for upload; progress comes back through showUploadResult and URLs through showTags.
 * onClick compares SessionCache.channel against the image count before handing URLs and form text
 * to the presenter, and showPageCount posts an event and closes the screen.
 */
package com.telnodor.shuke.help.view.activity.person

import android.annotation.SuppressLint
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
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.map.MediaDragCallback
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.AppContext
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.PaymentPresenter
import de.greenrobot.event.EventBus
import java.util.ArrayList
import kotlinx.android.synthetic.main.preson_apply_refund_layout_activity.*

class PresonApplyRefundActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(),SearchView,View.OnClickListener{
    // Starts as the index passed to launch and is sent with each submit call; showPageCount
    // overwrites it with the presenter's value before posting it.
    private var position:Int = 0
    private lateinit var mAdapter: ImagePickerAdapter
    private lateinit var helper: ItemTouchHelper
    // lateinit and first assigned in initData, so finishActivity, initListener and every callback
    // that reads it need initData to have run; onActivityResult swaps in a new list object.
    private lateinit var selectList:MutableList<LocalMedia>
    private lateinit var myItemTouchaHelper:MediaDragCallback
    // Set to 1 when member_id is 2 and to 0 otherwise, then passed to loadRefundReasons.
    private var cancelMode:Int= 0

    private lateinit var myBean:MyBean
    // Non-null only when launch received an info argument; it switches initData to prefilling the
    // form and onClick to submitCancelOrder.
    private var reapplyInfo:OrderDetailBean.Data.DataXX ?=null

    companion object {
        val launcher get() = this
        /**
         * The extra keys "info", "position" and "reInfo" must match those read in
         * readIntentExtras; with the default null info, reapplyInfo stays null there.
         */
        fun launch(context: Context,  myBean: MyBean,position: Int,info: OrderDetailBean.Data.DataXX?=null) {
            val intent = Intent(context, PresonApplyRefundActivity::class.java).apply {
                this.putExtra("info",myBean)
                this.putExtra("position",position)
                this.putExtra("reInfo",info)
            }
            context.startActivity(intent)

        }
    }

    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun onEventReceived(p0: ResultData<*>?) {

    }

    override fun showJubaoItems(p0: MutableList<JubaoBean.Data>?) {

    }

    // Presenter callback: stores the value, posts a ResultData carrying code 289 and that value on
    // the default EventBus, then closes the screen.
    override fun showPageCount(p0: Int) {
        position = p0
        EventBus.getDefault().post(ResultData(289,position))
        finish()
    }

    override fun getTitleRes(): Int {
        return R.string.shenqingtuikuan
    }

    override fun getCustomView(): View? {

        return null
    }

    override fun onCustomToolbarInit(p0: View?) {
        super.onCustomToolbarInit(p0)
        // Recolors the title text white, sets the background shape and a white back icon.
        val toolbar = p0 as Toolbar
        toolbar?.let {
            toolbar.findViewById<TextView>(com.kp5000.Main.R.id.toolbar_title).setTextColor(getColor(R.color.white))
            it.setBackgroundResource(R.drawable.shape_main_bg)
            it.setNavigationIcon(R.mipmap.back_left_white)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.preson_apply_refund_layout_activity
    }

    // Only the first image's uploadUrl is checked, so a list whose first item has no URL skips
    // this presenter call before closing.
    override fun finishActivity() {
        if (EmptyCheckUtils.isNotEmpty(selectList)) {
            if (EmptyCheckUtils.isNotEmpty(selectList[0].uploadUrl)) {
                mPresenter.uploadImages(selectList, -1)
            }
        }
        super.finishActivity()
    }

    // Binds uploaded URLs to images by index, and only when the counts match: 3 URLs for 3 images
    // sets isLoad and uploadUrl on each, while 2 URLs for 3 images binds none. An empty URL list
    // clears selectList first, and the adapter is refreshed in every case.
    override fun showTags(p0: List<String>) {
        if (EmptyCheckUtils.isEmpty2(p0)){
            selectList.clear()
        }
        if (p0.size == selectList.size){
            for (i in p0.indices) {
                //逐个url和图片文件进行绑定
                selectList[i].isLoad = true
                selectList[i].uploadUrl = p0[i]
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    // The "info" extra is cast without a null check, so launch must always supply a MyBean;
    // "reInfo" is cast only when present.
    override fun readIntentExtras(p0: Bundle?) {
        myBean = intent.getSerializableExtra("info") as MyBean
        position = intent.getIntExtra("position",0)
        if (intent.getSerializableExtra("reInfo")!=null){
            reapplyInfo  = intent.getSerializableExtra("reInfo") as OrderDetailBean.Data.DataXX
        }
    }

    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter<SearchView>()
    }
    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The three rows and dividers show when nick_name or id reads as a number above zero; for
        // nick_name "12" and id "0" they show, with textview2 reading "12币" and textview3 quoting
        // 0.
        if ((StringUtils2.isNumeric(myBean.nick_name) && myBean.nick_name.toDouble()>0) || (StringUtils2.isNumeric(myBean.id) && myBean.id.toDouble()>0)){
            linearlayout1.visibility = View.VISIBLE
            linearlayout2.visibility = View.VISIBLE
            linearlayout3.visibility = View.VISIBLE
            line1.visibility = View.VISIBLE
            line2.visibility = View.VISIBLE
            line3.visibility = View.VISIBLE
            textview2.text="${myBean.nick_name}币"
            textview3.text="已抵扣${myBean.id}积分，积分不可退"
        }else{
            linearlayout1.visibility = View.GONE
            linearlayout2.visibility = View.GONE
            linearlayout3.visibility = View.GONE
            line1.visibility = View.GONE
            line2.visibility = View.GONE
            line3.visibility = View.GONE
        }
        // For member_id 2, the title and reason label depend on whether nick_name is a positive
        // number, and cancelMode becomes 1. Any other member_id gets the cancel title and label,
        // and cancelMode 0.
        if (myBean.member_id==2){
            if (StringUtils2.isNumeric(myBean.nick_name) && myBean.nick_name.toDouble()>0){
                getTitleView()?.text = "申请退款"
                status_tv.text = "退款原因："
            }else{
                status_tv.text = "取消原因："
                getTitleView()?.text = "取消订单"
            }
            cancelMode = 1
            mPresenter.loadRefundReasons(cancelMode)
        }else{
            status_tv.text = "取消原因："
            getTitleView()?.text = "取消订单"
            cancelMode = 0
            mPresenter.loadRefundReasons(cancelMode)
        }
        // Resets SessionCache so channel starts empty; only the prefill below or later uploads add
        // entries for the submit check.
        SessionCache.platform = "1"
        SessionCache.channel = ""
        selectList = ArrayList<LocalMedia>()
        // Three-column grid with 10dp spacing; the adapter is capped at three images and holds the
        // same selectList object.
        val manager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL, false)

        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 10.0f), false)
        )
        mAdapter = ImagePickerAdapter(AppContext.getContext(),
            object : ImagePickerAdapter.OnAddClickListener{
                override fun onAddClick() {
                   // The add tile opens the presenter's picker dialog with the current selection.
                   mPresenter.showPicSelectDialog(selectList)
                }

            })
        mAdapter.setMaxCount(3)
        mAdapter.mediaList = selectList
        recyclerView.adapter = mAdapter
        if (EmptyCheckUtils.isNotEmpty(reapplyInfo)){
            //再次申请退款的逻辑
            textView1.text = reapplyInfo?.reason
            clearEditText.setText(reapplyInfo?.desc)
            var pos = 0
            // Each stored image URL becomes an already-loaded LocalMedia. Its path, with a fixed
            // URL prefix stripped, is appended to SessionCache.channel, separated by commas, so
            // two images give "p1,p2". The entry count then equals selectList's size, and
            // submission can pass without new uploads.
            reapplyInfo?.images!!.forEach {
                val imageIt = it
                val channelUrl = it.replace("https://cdn.example/", "")
                if (pos==0){
                    SessionCache.channel += channelUrl
                }else{
                    SessionCache.channel += ",${channelUrl}"
                }
                pos++
                selectList.add(LocalMedia(imageIt,0,0,"",true,channelUrl))
            }
            mAdapter.mediaList = selectList
        }
    }


    override fun initListener() {
        findViewById<TextView>(R.id.submitTv).setOnClickListener(this)
        findViewById<TextView>(R.id.textView1).setOnClickListener(this)
        // The drag callback receives selectList and mAdapter, which initData creates, so
        // reordering acts on the same list the adapter shows.
        myItemTouchaHelper = MediaDragCallback(selectList, mAdapter)
        helper = ItemTouchHelper(myItemTouchaHelper)
        helper.attachToRecyclerView(recyclerView)

        mAdapter.setMediaListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Tapping a media item passes the whole list and that item's index to
                // uploadImages.
                mPresenter.uploadImages(selectList, position)
            }
        })

        //adapter的图片点击监听
        mAdapter.setItemClickListener(object : ImagePickerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Opens the external preview at the tapped index over the whole list only when
                // pictureToVideo maps the item's type to 1; other items do nothing.
                if (selectList.isNotEmpty()) {
                    val mimeType: Int = PictureMimeType.pictureToVideo(selectList[position].pictureType)
                    if (mimeType == 1) {
                        //预览图片
                        PictureSelector
                            .create(this@PresonApplyRefundActivity)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position, selectList)
                    }
                }
            }
        })
    }

    //更新图片上传进度
    override fun showUploadResult(process: Int, count: Int, fileName: String) {
        val thread = Thread.currentThread()
        LogUtils.logHelpInfo("threadName:${thread.id} process:${process} count:${count} fileName:${fileName}")
        // An image matches on its cutPath, compressPath or path, whichever file name the upload
        // reported. The holder at the same index gets the progress, which relies on mHolders being
        // ordered like selectList.
        for (i in 0 until (selectList.size)) {
            if ((selectList[i].cutPath == fileName)
                || (selectList[i].compressPath == fileName)
                || (selectList[i].path == fileName)
            ) {
                val pb = mAdapter.mHolders[i].circleProgressView
                pb.setProgress(process)
            }
        }
    }

    // onClick treats this text as the chosen reason and blocks submission while it still reads
    // "请选择".
    fun showReportReason(jubao: JubaoBean.Data) {
        textView1.text = jubao.field_value
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                        // Before the new selection replaces the list, images from the old
                        // selection that were already uploaded are passed to uploadImages with -1.
                        // finishActivity makes the same call.
                        if (EmptyCheckUtils.isNotEmpty(selectList)) {
                            if (EmptyCheckUtils.isNotEmpty(selectList[0].uploadUrl)) {
                                mPresenter.uploadImages(selectList, -1)
                            }
                        }
                        // obtainMultipleResult returns a new list, so the adapter and the drag
                        // callback are repointed to it before the refresh. Otherwise they would
                        // keep showing and reordering the old selection, and the whole new list is
                        // then handed to uploadImages.
                        selectList = PictureSelector.obtainMultipleResult(data)
                        for (i in selectList) {
                            i.path.apply {
                                Log.i("图片-----》", this)
                            }
                        }
                        mAdapter.mediaList = selectList
                        myItemTouchaHelper.mediaList = selectList
                        mAdapter.notifyDataSetChanged()
                        mPresenter.uploadImages(selectList)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.textView1 -> {
                mPresenter.showRefundReasonDialog(this,myBean)
            }
            com.kp5000.Main.R.id.submitTv -> {
                // Submission stops with a toast while no reason has been picked.
                if (textView1.text.toString().trim().toString() == "请选择") {
                    ToastUtils.showFailToast(getString(R.string.qingxuanzequxiaoyuanyin))
                    return
                }
                // With images present, submission needs a non-empty channel whose comma-split
                // count equals the image count. For 3 images and channel "a,b", the split gives 2
                // pieces, so a warning shows and the method returns. Without images these checks
                // are skipped.
                if (EmptyCheckUtils.isNotEmpty(selectList)){
                    if (EmptyCheckUtils.isEmpty2(SessionCache.channel)){
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                }
                if (EmptyCheckUtils.isNotEmpty(selectList)){
                    val str:String?= SessionCache.channel
                    str?.apply {
                        val split = str?.split(",")
                        if (split==null){
                            ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                            return
                        }
                        if (split?.size==selectList.size){

                        }else{
                            ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                            return
                        }
                    }?:let {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }

                }
                // Collects every image's uploadUrl in list order and saves them through the
                // presenter before the submit call.
                val uploadUrlStrings = arrayListOf<String>()
                for (localMedia in selectList) {
                    uploadUrlStrings.add(localMedia.uploadUrl)
                }
                mPresenter.saveSelectedImages(uploadUrlStrings)
                // A reapplication goes through submitCancelOrder instead of submitRefund.
                if (EmptyCheckUtils.isNotEmpty(reapplyInfo)){
                    mPresenter.submitCancelOrder(myBean.header_pic,position,textView1.text.toString().trim().toString(),clearEditText.text.toString().trim().toString())
                }else{
                    //退款
                    if (myBean.member_id != 6 && myBean.member_id!=2){
                        // The last argument is 1 for member_id values other than 6 and 2, and 0
                        // for those two.
                        mPresenter.submitRefund(myBean.header_pic,position,textView1.text.toString().trim().toString(),clearEditText.text.toString().trim().toString(),1)
                    }else{
                        mPresenter.submitRefund(myBean.header_pic,position,textView1.text.toString().trim().toString(),clearEditText.text.toString().trim().toString(),0)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls SessionCache.clear() after the base teardown, covering the platform and channel
        // values this screen wrote.
        SessionCache.clear()
    }


}
