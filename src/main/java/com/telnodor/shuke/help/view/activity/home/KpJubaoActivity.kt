/*
 * Runs a screen where the user types text and attaches up to three pictures, then submits both
 * against an id passed in the start intent. Picked media from PictureSelector replace selectList,
 * which both the adapter and the drag callback hold, and are handed to the presenter for upload.
 * Upload progress comes back through showUploadResult and final urls through showTags.
 * SessionCache.platform and channel are set in initData and cleared in onDestroy. At submit time,
 * channel is read as a comma-separated list whose entry count must match selectList and is sent as
 * images.
 */
package com.telnodor.shuke.help.view.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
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
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.HistoryAddressBean
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.KpSearchBean
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.home.SearchRedBean
import com.telnodor.shuke.help.bean.home.SearchUserBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.bean.person.BaomingInfoBean
import com.telnodor.shuke.help.bean.person.InvitationBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.map.MediaDragCallback
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.AppContext
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract.KpExtendedView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.adapter.ImagePickerAdapter
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.presenter.ReportRepository

/**
 * Implements KpExtendedView with a ReportRepository presenter; each call site casts getPresenter()
 * to the presenter type whose method it needs.
 */
class KpJubaoActivity : BaseActivity<KpExtendedView, ReportRepository>(), KpExtendedView {

    /**
     * Media picked by the user, created empty in initData and replaced on each successful pick, so
     * every holder of the reference must be updated whenever it is reassigned.
     */
    private lateinit var selectList: MutableList<LocalMedia>
    private lateinit var mAdapter: ImagePickerAdapter
    private lateinit var helper: ItemTouchHelper
    /**
     * Keeps its own reference to selectList, so onActivityResult reassigns it alongside the
     * adapter.
     */
    private lateinit var myItemTouchaHelper: MediaDragCallback


    companion object ActivityStarter {
        val starter get() = this
        /**
         * Type 0 makes id go out as dynamic_id on submit; any other value sends it as user_id,
         * e.g. start(ctx, 1, "42") targets user 42.
         */
        fun start(context: Context, type: Int, id: String) {
            val intent = Intent(context, KpJubaoActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }


    override fun getTitleRes() = R.string.jubaotitle


    /**
     * Like most show* overrides here, this forwards unchanged to the inherited implementation and
     * adds nothing for this screen.
     */
    override fun showCircleDynamicList(list: List<HomeCircleDynamicBean.Data.DataX>?) {
        super.showCircleDynamicList(list)
    }

    /**
     * Called after a successful submit: dismisses the loading dialog shown by the submit click,
     * shows a long toast and closes the screen.
     */
    override fun showRefreshComplete() {

        (getPresenter() as ReportRepository).dismissDialog()
        Toast.makeText(this,"举报成功，我们会尽快核实",Toast.LENGTH_LONG).show()
        this.finish()
    }

    override fun showBaomingList(it: List<BaomingInfoBean.Data.DataX>) {
        super.showBaomingList(it)
    }

    override fun showMapHelpList(list: List<MapHelpBean.Data.DataX>?) {
        super.showMapHelpList(list)
    }

    override fun showInvitation(it: InvitationBean.Data) {
        super.showInvitation(it)
    }

    override fun showJifenList(it: List<JifenBean.Data.DataX>) {
        super.showJifenList(it)
    }

    override fun showPageCount(it: Int) {
        super.showPageCount(it)
    }

    override fun showKpSearchResult(data: KpSearchBean.Data?) {
        super.showKpSearchResult(data)
    }

    override fun showOrderDetail(data: OrderDetailBean.Data) {
        super.showOrderDetail(data)
    }

    override fun showIntegralDetail(it: IntegralBean.Data?) {
        super.showIntegralDetail(it)
    }

    override fun showGroupDetail(data: GroupDetailBean.Data) {
        super.showGroupDetail(data)
    }

    override fun showLoading2() {
        super.showLoading2()
    }

    override fun showEmpty2() {
        super.showEmpty2()
    }

    override fun showRecommendUserList(it: List<RecommandUserBean.Data.DataX>?, toString: String?) {
        super.showRecommendUserList(it, toString)
    }

    override fun showOtherUserInfo(data: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(data)
    }

    override fun showRedpacketDetail(data: RedpacketDetailBean.Data?) {
        super.showRedpacketDetail(data)
    }

    override fun showPoints(data: PointBean.Data) {
        super.showPoints(data)
    }

    override fun handleEvent(resultData: ResultData<*>?) {
    }

    override fun initBundle(bundle: Bundle?) {
    }


    /**
     * Supplies a new ReportRepository each time it is called, as this screen's presenter.
     */
    override fun createPresenter(): ReportRepository {
        return ReportRepository()
    }


    override fun getHeaderView(): View? = null


    override fun getLayoutId(): Int  = R.layout.activity_jubao_layout


    /**
     * Hands the current selectList to uploadFiles with index -1 before the base class finishes the
     * screen.
     */
    override fun finishActivity() {
        (getPresenter() as PaymentPresenter<*>).uploadFiles(selectList, -1)
        super.finishActivity()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful PictureSelector result is handled; a cancelled pick or another request
        // code leaves selectList untouched.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // If the previous list is non-empty and its first item already has an upload url,
                // that old list goes to uploadFiles with index -1 before being replaced.
                if(EmptyCheckUtils.isNotEmpty(selectList)){
                    if(EmptyCheckUtils.isNotEmpty(selectList[0].uploadUrl)){
                        var mPresenter = getPresenter() as PaymentPresenter<*>
                        mPresenter.uploadFiles(selectList,-1)
                    }
                }
                // The reference is replaced rather than edited in place, so the adapter and the
                // drag callback are pointed at the new list on the following lines; otherwise they
                // would keep the old one.
                selectList = PictureSelector.obtainMultipleResult(data)
                for (mem in selectList) {

                    Log.i("图片-----》", mem.path)
                }
                mAdapter.setMediaList(selectList)
                myItemTouchaHelper.mediaList = selectList
                mAdapter.notifyDataSetChanged()


                // Starts uploading the new picks; progress returns through showUploadResult and
                // urls through showTags.
                var mPresenter = getPresenter() as OssUploadPresenter<*>
                mPresenter.uploadImages(selectList)
            }
        }
    }


    override fun initData() {

        // The second grid is hidden, so only recyclerView displays media.
        findViewById<RecyclerView>(R.id.recyclerView1).visibility = View.GONE
        // channel starts empty here, so the submit check treats pictures as not uploaded until
        // channel is filled.
        SessionCache.platform = "1"
        SessionCache.channel = ""
        //对上传图片的处理
        selectList = ArrayList()
        // Three-column grid; the 10dp spacing is converted to pixels for the device density.
        val manager = FullyGridLayoutManager(this, 3, 1, false)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ScreenUtils.dip2px(
                    this,
                    10f
                ), false
            )
        )
        // The add tile opens the picker dialog through the presenter, passing selectList so the
        // current picks are known.
        mAdapter = ImagePickerAdapter(AppContext.getContext(), object  :  ImagePickerAdapter.OnAddClickListener{
            override fun onAddClick() {

                val  presenter =getPresenter() as PaymentPresenter<*>
                presenter
                    .showPicSelectDialog(selectList)
            }

        })
        // Caps the grid at three media items.
        mAdapter.setMaxCount(3)
        mAdapter.setMediaList(selectList)
        recyclerView.adapter = mAdapter

    }




    override fun onDestroy() {
        super.onDestroy()
        // Clears the session values set in initData when the screen is destroyed.
        SessionCache.clear()
    }


    override fun showFriendInfo(data: KpFriendBean.Data) {
        super.showFriendInfo(data)
    }

    override fun showIntegral(data: IntegralBean.Data) {
        super.showIntegral(data)
    }




    override fun initListener() {

        // Submit click: validates the text, waits for uploads, then sends the form.
        findViewById<TextView>(R.id.textView201).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var text = findViewById<ClearEditText>(R.id.clearEditText).text.toString()

                // Blank or whitespace-only content is rejected with a failure toast before any
                // upload check.
                if (EmptyCheckUtils.isEmpty2(
                        text.trim().toString()
                    )
                ) {

                    ToastUtils.showFailToastDuration("请输入举报内容，我们将更好的核实", 1)
                    return
                }

                // With pictures picked, an empty channel means upload urls are not there yet, so
                // submission waits.
                if (EmptyCheckUtils.isNotEmpty(selectList)) {

                    if (EmptyCheckUtils.isEmpty2(SessionCache.channel)) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                }


                if (EmptyCheckUtils.isNotEmpty(selectList)) {
                    // A null channel is treated the same as an empty one.
                    var s = SessionCache.channel ?: run {

                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                    // Each picked item needs one comma-separated entry; e.g. 3 picks with channel
                    // "a,b" gives 2 entries and blocks submit.
                    var image = s.split(",")
                    if (image.size != selectList.size) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                }

                // Collects each item's uploadUrl, which showTags fills in, and saves them after
                // showing the loading dialog that showRefreshComplete dismisses.
                var map = ArrayList<String>()
                selectList.forEach { localMedia ->
                    map.add(localMedia.uploadUrl)
                }
                (this@KpJubaoActivity.getPresenter() as ReportRepository).showLoading()
                (this@KpJubaoActivity.getPresenter() as ReportRepository).saveSelectedImages(map)

                // content is the trimmed text and images is the raw channel string. Without a type
                // extra, type defaults to 0, so id is sent as dynamic_id.
                var p = mutableMapOf<String, String?>()
                var id = intent.getStringExtra("id")
                var type = intent.getIntExtra("type",0)





                p["content"] = text.trim().toString()
                p["images"] = SessionCache.channel
                if(type==0){
                    p["dynamic_id"] = id
                }else{
                    p["user_id"] = id
                }

                (this@KpJubaoActivity.getPresenter() as ReportRepository).submitForm(type,p as Map<String, Any>)
            }

        })


        // Relies on initData having set selectList and mAdapter; reading either lateinit field
        // earlier throws UninitializedPropertyAccessException.
        myItemTouchaHelper = MediaDragCallback(selectList, mAdapter)
        helper = ItemTouchHelper(myItemTouchaHelper)
        helper.attachToRecyclerView(findViewById<View>(R.id.recyclerView) as RecyclerView)
        // The per-item media listener passes the whole list and the tapped position to
        // uploadFiles.
        mAdapter.setMediaListener(object : OnItemClickListener {
            override fun onItemClick(
                view: View?,
                position: Int
            ) {


                (this@KpJubaoActivity.getPresenter() as ReportRepository).uploadFiles(selectList,position)
            }
        })
        mAdapter.setItemClickListener(
            object : ImagePickerAdapter.OnItemClickListener {

                override fun onItemClick(position: Int, view: View) {
                    if (selectList.isNotEmpty()) {
                        // Only media that the picker maps to type 1 open the external preview at
                        // the tapped position; other types do nothing on tap.
                        val mediaType:Int = PictureMimeType.pictureToVideo(selectList[position].pictureType)
                        when (mediaType) {

                            1 -> {
                                // 预览图片
                                PictureSelector.create(this@KpJubaoActivity)
                                    .themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(position, selectList)
                            }
                        }
                    }
                }

            }
        )
    }

    /**
     * Receives upload urls in selectList order. An empty list clears all picks. When counts match,
     * url i is set on item i and the item is marked loaded; e.g. 3 urls for 3 picks fills all,
     * while 2 urls for 3 picks changes nothing. The grid is redrawn either way.
     */
    override fun showTags(lists: List<String>) {
        if(EmptyCheckUtils.isEmpty2(lists)){
            selectList.clear()
        }
        if(lists.size==selectList.size){
            for (i in 0 until lists.size) {
                selectList[i].load = true
                selectList[i].uploadUrl = lists[i]
            }
        }
        mAdapter.notifyDataSetChanged()

    }

    /**
     * Progress for one file: the thread id and values are logged, then each item whose crop,
     * compressed or original path equals fileName gets its progress ring set. Relies on
     * viewHolders being indexed like selectList.
     */
    override fun showUploadResult(process: Int, count: Int, fileName: String) {

        val threadName  =  Thread.currentThread()

        LogUtils.logHelpError("threadName:"+ threadName.id+" process:"+process+" count:"+count+" fileName:"+fileName)


        for(i in 0 until selectList.size){

            if(selectList[i].cutPath==fileName  || selectList[i].compressPath==fileName  || selectList[i].path==fileName   ){
                mAdapter.viewHolders[i].circleProgressView.progress = process

            }
        }


    }
    /**
     * Forwards unchanged to the inherited implementation, as do the remaining show* overrides
     * below.
     */
    override fun showHelpList(it: List<HelpBean.Data.DataX>?) {
        super.showHelpList(it)
    }

    override fun showHelpOrderList(it: List<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrderList(it)
    }

    override fun showTip(it: String?) {
        super.showTip(it)
    }

    override fun showAddressCount(it: Int) {
        super.showAddressCount(it)
    }

    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(albumDetail)
    }

    override fun showHomeList(it: List<HomeBean.Data>?) {
        super.showHomeList(it)
    }

    override fun showJubaoList(it: MutableList<JubaoBean.Data>) {
        super.showJubaoList(it)
    }

    override fun showDynamicDetail(data: KpDynamicList.Data?) {
        super.showDynamicDetail(data)
    }

    override fun showHistoryAddresses(it: MutableList<HistoryAddressBean.Data.DataX>?) {
        super.showHistoryAddresses(it)
    }

    /**
     * Passes the message to the inherited handler without any local handling.
     */
    override fun showToast(get: String) {
        super.showToast(get)
    }

    override fun showFollowState(that: Int) {
        super.showFollowState(that)
    }

    override fun showRefreshState(that: Int) {
        super.showRefreshState(that)
    }

    override fun showLikeState(it: Int) {
        super.showLikeState(it)
    }

    override fun showBadgeCount(it: Int) {
        super.showBadgeCount(it)
    }

    override fun showUnreadCount(it: Int) {
        super.showUnreadCount(it)
    }

    override fun showSearchUserResult(data: SearchUserBean.Data?) {
        super.showSearchUserResult(data)
    }

    override fun showSearchRedResult(data: SearchRedBean.Data?) {
        super.showSearchRedResult(data)
    }

    override fun showDistance(it: Int) {
        super.showDistance(it)
    }


    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)
    }

    override fun showMessage(it: String?) {
        super.showMessage(it)
    }

    override fun showCommentCount(it: Int) {
        super.showCommentCount(it)
    }

    override fun showTotalCount(it: Int) {
        super.showTotalCount(it)
    }

}
