/*
 * Screen for composing and posting a dynamic: text, picked or captured images and videos in a
 * draggable three-column grid that the adapter caps at nine, a visibility choice kept in limit,
 * and an optional location. Picked media pass through onActivityResult, which updates selectList,
 * sets SessionCache.platform and hands the list to presenter.uploadImages. Upload progress comes
 * back through showUploadResult and finished URLs through showImages. SessionCache is shared
 * state: initData resets channel and platform, submission reads them, and onDestroy clears the
 * cache. onClick gathers text, media URLs and location into an ordered map for
 * presenter.submitOrderMap.
 */
package com.telnodor.shuke.help.view.activity.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.util.Log
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.PoiItem
import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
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
import com.telnodor.shuke.help.adapter.ImagePickerAdapter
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
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.map.MediaDragCallback
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.AppContext
import com.telnodor.shuke.help.util.LocationCache as CurrentLocationHelp
import com.telnodor.shuke.help.util.LocationHelper
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.presenter.PaymentPresenter
import kotlinx.android.synthetic.main.home_send_dynamic_activity.*
import java.io.File
import java.io.InputStream

class SendDynamicActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(), SearchView,
    View.OnClickListener, LocationHelper.LocationCallback{

    /**
     * Coarse and fine location are requested together when send_dynamic_cl is tapped, under
     * request code 1005.
     */
    private val locationPermissions =
        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Province followed by city, so province "A" and city "B" give "AB". It is passed to the
     * address search screen in onLocated and replaced by the inputContent extra of a request 23
     * result.
     */
    private var fullAddress = ""
    /**
     * Sent as limits. The radio group sets it to 1 or 2, and 1 stays in effect until the user
     * changes the choice.
     */
    private var limit = 1

    private lateinit var mAdapter : ImagePickerAdapter
    /**
     * Holds the picked media. The 909 branch of onActivityResult replaces this object, so the
     * adapter and the drag callback must be pointed at it again each time. Submission walks it in
     * order to build the URL list.
     */
    private lateinit var selectList:MutableList<LocalMedia>
    private var currentCity = ""
    private var currentArena = ""
    /**
     * Set only by a request 23 result. When it is present and the location toggle is on, its
     * fields take precedence over CurrentLocationHelp in the submitted map.
     */
    private var currentPoi : PoiItem? =null
    /**
     * Created in initListener over selectList and mAdapter. Its mediaList must be reassigned
     * whenever selectList is.
     */
    private lateinit var myItemTouchaHelper: MediaDragCallback
    private lateinit var helper: ItemTouchHelper

    /**
     * Like most SearchView callbacks in this class, this only defers to the inherited
     * implementation.
     */
    override fun showFriendInfo(data: KpFriendBean.Data) {
        super.showFriendInfo(data)
    }

    override fun showBaomingList(list: List<BaomingInfoBean.Data.DataX>) {
        super.showBaomingList(list)
    }

    override fun showRecommendUserList(
        info: List<RecommandUserBean.Data.DataX>?,
        text: String?
    ) {
        super.showRecommendUserList(info, text)
    }

    override fun showCircleDynamicList(dataList: List<HomeCircleDynamicBean.Data.DataX>?) {
        super.showCircleDynamicList(dataList)
    }

    override fun showKpSearchResult(kpSearchBean: KpSearchBean.Data?) {
        super.showKpSearchResult(kpSearchBean)
    }

    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)
    }

    override fun getLayoutId(): Int = R.layout.home_send_dynamic_activity

    override fun createPresenter(): PaymentPresenter<SearchView> = PaymentPresenter()

    override fun onPreCreate(savedInstanceState: Bundle?) {

    }

    /**
     * Must run before initListener, which builds the drag callback from selectList and mAdapter.
     * The add tile asks the presenter for the picker dialog and passes it the current selectList.
     */
    override fun initData() {
        this.selectList=ArrayList<LocalMedia>()
        // Three columns, matching the span count of 3 given to the spacing decoration below.
        val layoutManager : GridLayoutManager=FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager=layoutManager
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ScreenUtils.dip2px(this, 10f),
                false
            )
        )
        this.mAdapter= ImagePickerAdapter(AppContext.getContext(),object : ImagePickerAdapter.OnAddClickListener{
            override fun onAddClick() {
                presenter.showPicSelectDialog(selectList)
            }
        })
        mAdapter.maxCount=9
        mAdapter.setMediaList(selectList)
        recyclerView.adapter=mAdapter

        // Seeds the location text from the cached location, so the toggle and the search screen
        // have values before any fresh fix arrives.
        fullAddress = CurrentLocationHelp.getProvince() + CurrentLocationHelp.getCurrentCity()
        currentCity = CurrentLocationHelp.getCurrentCity()
        currentArena = CurrentLocationHelp.getCurrentArena()

        //设置首次进来默认
        SessionCache.channel = ""
        // channel starts empty, so a submit with media is held back until channel holds one entry
        // per item. platform defaults to "1" until picked media change it.
        SessionCache.platform = "1"
    }

    override fun initListener() {
        // The selected state of textView is the send switch that onClick checks. Any text turns it
        // on. It turns off only when the text is empty and no media are picked, so deleting all
        // text leaves it on while media remain.
        clearEditText.addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val oneTag:Boolean=s.toString().isEmpty()
                if(!oneTag){
                    textView.setSelected(true)
                }
                if (oneTag && EmptyCheckUtils.isEmpty2(selectList)) {
                    textView.setSelected(false)
                }
            }
        })
        // Ids other than the two buttons leave limit unchanged.
        send_dynamic_radio_group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkId: Int) {
                when(checkId) {
                    R.id.send_dynamic_radio_button_1 -> {
                        limit = 1
                    }
                    R.id.send_dynamic_radio_button_2 -> {
                        limit = 2
                    }
                }
            }
        })
        textView460.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@SendDynamicActivity.finish()
            }
        })
        // Drag reordering works on the same selectList and adapter built in initData.
        myItemTouchaHelper=MediaDragCallback(selectList, mAdapter)
        helper=ItemTouchHelper(myItemTouchaHelper)
        helper.attachToRecyclerView(recyclerView)
        // no-op listener
        mAdapter.setMediaListener(object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                }

            })
        // Opens a preview only when media exist. A pictureToVideo result of 1 previews the whole
        // list starting at the tapped position, and 2 plays that item's path. Any other value does
        // nothing.
        mAdapter.setItemClickListener(object : ImagePickerAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, v: View) {
                if(selectList.isNotEmpty()){
                    val media:LocalMedia= selectList[position]
                    when(PictureMimeType.pictureToVideo(media.pictureType)){
                        1->{
                            PictureSelector.create(this@SendDynamicActivity)
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, selectList)
                        }
                        2->{
                            PictureSelector.create(this@SendDynamicActivity).externalPictureVideo(media.path)
                        }
                    }

                }
            }
        })
        // These three views share onClick below, which switches on the view id.
        send_dynamic_cl.setOnClickListener(this@SendDynamicActivity)
        is_select_iv.setOnClickListener(this@SendDynamicActivity)
        textView.setOnClickListener(this@SendDynamicActivity)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.send_dynamic_cl ->{
                // Loading is shown before the location permission request with code 1005.
                presenter.showLoading()
                androidx.core.app.ActivityCompat.requestPermissions(this, locationPermissions, 1005)
            }
            // Toggles location. Selecting shows currentArena and marks both views. Deselecting
            // restores the placeholder label. Submission reads is_select_iv.isSelected to decide
            // whether location is sent.
            R.id.is_select_iv ->{
                if(is_select_iv.isSelected){
                    location_tv.text = "所在位置"
                    location_tv.isSelected = false
                    is_select_iv.isSelected = false
                }else{
                    location_tv.text = currentArena
                    location_tv.isSelected = true
                    is_select_iv.isSelected = true
                }
            }
            R.id.textView ->{
                // Ignored while the send switch is off, which means there is no text and no media.
                if (!textView.isSelected) return
                val content = clearEditText.text.toString()
                // Blocked only when both the trimmed text and channel are empty, so media whose
                // uploads are recorded in channel can be sent without text.
                if (EmptyCheckUtils.isEmpty2(content.trim()) && EmptyCheckUtils.isEmpty2(SessionCache.channel)) {
                    ToastUtils.showFailToast(getString(R.string.shuojuhuarrang))
                    return
                }
                // With media picked, channel must split into one comma-separated entry per item.
                // For example, three items and channel "a,b" give 2 entries against 3, so the
                // warning shows and nothing is sent.
                if (EmptyCheckUtils.isNotEmpty(selectList)) {//图片不为空 图片没上传 提示
                    val upStr = SessionCache.channel
                    if (upStr.isNullOrEmpty()) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                    val upArr = upStr.split(",")
                    if (upArr == null) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                    if (upArr.size != selectList.size) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                }
                //presenter提交数据
                presenter.showLoading()
                // Collects each item's upload URL in list order and skips items whose URL is still
                // null.
                val mediaList = ArrayList<String>()
                for (l in selectList) {
                    if(l.getUploadUrl()!=null){
                        mediaList.add(l.getUploadUrl())
                    }
                }
                presenter.saveSelectedImages(mediaList)
                // LinkedHashMap keeps the keys in insertion order in the submitted map.
                val orderMap: MutableMap<String, Any?> = LinkedHashMap()
                orderMap["content"]=clearEditText.text.toString().trim()
                orderMap["type"]=SessionCache.platform
                orderMap["limits"]=limit
                val resource = SessionCache.channel
                if (resource != null) {
                    orderMap["resource"]=resource
                }
                // With location on, a PoiItem that has a latLonPoint supplies the coordinates, the
                // address parts and its toString as position. A PoiItem without a latLonPoint adds
                // no location keys at all, not even position.
                if (is_select_iv.isSelected) {
                        if(EmptyCheckUtils.isNotEmpty(currentPoi)) {
                            val point = currentPoi?.latLonPoint
                            if(point !=null){
                                orderMap["longitude"]=(point.longitude)
                                orderMap["latitude"]=(point.latitude)
                                orderMap["province"]=(currentPoi!!.provinceName)
                                orderMap["city"]=(currentPoi!!.cityName)
                                orderMap["area"]=(currentPoi!!.adName)
                                orderMap["street"]=(currentPoi!!.snippet)
                                orderMap["position"]=(currentPoi.toString().trim())
                            }

                    }else{
                        // No PoiItem picked: the cached current location fills the same keys, with
                        // the address resolved through the application context.
                        orderMap["longitude"]=(CurrentLocationHelp.getLongitude(this@SendDynamicActivity))
                        orderMap["latitude"]=(CurrentLocationHelp.getLatitude(this@SendDynamicActivity))
                        orderMap["province"]=(CurrentLocationHelp.getProvince())
                        orderMap["city"]=(CurrentLocationHelp.getCurrentCity())
                        orderMap["area"]=(CurrentLocationHelp.getCurrentArena())
                        orderMap["street"]=(CurrentLocationHelp.getDetail())
                        orderMap["position"]=(CurrentLocationHelp.getCurrentAddress(AppContextProvider.getAppContext()))
                    }
                }else{
                    // With location off, only an empty position is sent and no coordinates.
                    orderMap["position"]=("")
                }
                presenter.submitOrderMap(orderMap)
            }
        }
    }

    /**
     * Applies upload results by index. An empty list clears selectList. When the counts match,
     * item i gets lists[i] as its upload URL and is marked loaded. For example, 2 URLs for 3 items
     * mark nothing, and the grid is only redrawn.
     */
    override fun showImages(lists: List<String>) {
        //第一步清除旧的
        if(EmptyCheckUtils.isEmpty2(lists)){
            selectList.clear()
        }
        if(lists.size==selectList.size){
            for(i in 0..lists.size-1){
                selectList[i].setLoad(true)
                selectList[i].setUploadUrl(lists[i])
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun handleEvent(eventResultBase: ResultData<out Any?>?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears SessionCache here, so channel and platform from this draft are not carried to the
        // next screen.
        SessionCache.clear()
    }


    override fun getLoadingView(): View? {
        return null
    }

    override fun showOrderDetail(orderDetail: OrderDetailBean.Data) {
        super.showOrderDetail(orderDetail)
    }

    override fun showHomeList(mData: List<HomeBean.Data>?) {
        super.showHomeList(mData)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requests 188 and 1 enter this branch only on RESULT_OK. Request 188 replaces the current
        // selection and request 1 appends to it.
        if ((requestCode == 188 || requestCode == 1) && resultCode == RESULT_OK) {
            if (requestCode == 188) {
                if (selectList.size > 0) {
                    selectList.clear()
                }
            }
            // obtainMultipleResult reads the picked media from the result intent. For request 1
            // they are appended after the existing items.
            val result = PictureSelector.obtainMultipleResult(data)
            selectList.addAll(result)
            // Turns the send switch on whenever media exist, whatever the text.
            textView.setSelected(EmptyCheckUtils.isNotEmpty(selectList))
            for (m3 in selectList) {
                Log.i("图片-----》", m3.path)
            }

            // platform follows the last item in the list. A video sets "2", and an item for which
            // isPictureType returns 1 sets "1". So [image, video] ends as "2" and [video, image]
            // ends as "1".
            for (m2 in selectList){
                when (PictureMimeType.isVideo(m2.getPictureType())) {
                    true -> {
                        SessionCache.platform = "2"
                    }
                    else -> {
                        when (PictureMimeType.isPictureType(m2.getPictureType())) {
                            1 -> {
                                SessionCache.platform = "1"
                            }
                        }
                    }
                }
            }
            // Points the adapter and the drag callback at selectList, then starts the upload. Its
            // progress returns through showUploadResult and its URLs through showImages.
            mAdapter.setMediaList(selectList)
            myItemTouchaHelper.mediaList = selectList
            mAdapter.notifyDataSetChanged()
            presenter.uploadImages(selectList)
        }else if( requestCode == 23 && resultCode == RESULT_OK){
            // The PoiItem arrives under the location extra. Its trimmed toString becomes both the
            // label and currentArena, and the toggle is switched on.
            val poi = data?.getParcelableExtra<PoiItem>("location")
            currentPoi=poi
            // If the extra is absent, toString turns the null into the text "null".
            fullAddress = data?.getStringExtra("inputContent").toString()
            currentCity=currentPoi?.cityName.toString()
            location_tv.text=currentPoi.toString().trim()
            currentArena=currentPoi.toString().trim()
            is_select_iv.isSelected=true
            location_tv.isSelected=true
        }else if(resultCode== RESULT_OK && requestCode==909){
            // Resolves the content URI to a file path, copying the content into a temp file when
            // no usable path exists. Stops here if the result is null.
            videoPath=this.getFileFromContentUri(data!!.data)
            if (videoPath == null) return
            val file= File(videoPath)
            // Asks the media scanner to index the file.
            this.sendBroadcast(Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(
                    file
                )
            ))
            val fileToType= PictureMimeType.fileToType(file)
            val media= LocalMedia()
            media.path=videoPath
            // fileToType decides between video and image. Only videos get a duration; images keep
            // 0.
            val isVideo = fileToType.contains("video")
            var duration = 0
            if (isVideo) {
                duration = PictureMimeType.getLocalVideoDuration(videoPath)
            }
            media.pictureType=if (isVideo)  PictureMimeType.createVideoType(
                videoPath
            ) else   PictureMimeType.createImageType(
                videoPath
            )
            media.duration = duration.toLong()
            media.mimeType=  0
            // Replaces selectList with a new one-item list, dropping earlier picks. The adapter
            // and the drag callback are pointed at it below because they still hold the old list.
            selectList=ArrayList<LocalMedia>()
            selectList.add(media)
            textView.setSelected(EmptyCheckUtils.isNotEmpty(selectList))
            for (m3 in selectList) {
                Log.i("图片-----》", m3.path)
            }
            // Same platform rule as the picker branch. With a single item, that item's type alone
            // decides.
            for (m2 in selectList){
                when (PictureMimeType.isVideo(m2.getPictureType())) {
                    true -> {
                        SessionCache.platform = "2"
                    }
                    else -> {
                        when (PictureMimeType.isPictureType(m2.getPictureType())) {
                            1 -> {
                                SessionCache.platform = "1"
                            }
                        }
                    }
                }
            }
            mAdapter.setMediaList(selectList)
            myItemTouchaHelper.mediaList = selectList
            mAdapter.notifyDataSetChanged()
            presenter.uploadImages(selectList)
        }
    }

    /**
     * 通过uri获取文件路径
     */
    private fun getFileFromContentUri(contentUri: Uri?): String? {
        // Null only for a null URI. Otherwise the result is the path read from the provider or the
        // path of a temp copy.
        if (contentUri == null) {
            return null
        }
        var filePath: String? = ""
        // DATA gives a direct file path, and DISPLAY_NAME names the temp copy when that path
        // cannot be used.
        val filePathColumn =
            arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME)
        val cursor: Cursor? =
            contentResolver.query(contentUri, filePathColumn, null, null, null)
        if (cursor != null) {
            // Reads the first row. DATA is used only when that column exists.
            cursor.moveToFirst()
            val columnIndex: Int = cursor.getColumnIndex(filePathColumn.get(0))
            if (columnIndex > -1) {
                filePath = cursor.getString(columnIndex)
            }
            val displayName: String =
                cursor.getString(cursor.getColumnIndex(filePathColumn.get(1)))
            cursor.close()
            // A path that is empty, missing on disk or zero bytes long falls back to copying the
            // stream into a temp file named by displayName.
            if (!EmptyCheckUtils.isEmpty2(filePath)) {
                val file = File(filePath)
                if (!file.exists() || file.length() <= 0) {
                    filePath = getPathFromInputStreamUri(contentUri, displayName)
                }
            } else {
                filePath = getPathFromInputStreamUri(contentUri, displayName)
            }
        }
        return filePath
    }



    /**
     * Copies the URI's content into a temp file created by PictureSelectorActivity and returns its
     * path. Returns null when the URI has no authority or the copy throws; the exception is
     * logged. The stream is closed in finally in either case.
     */
    fun getPathFromInputStreamUri(uri: Uri, displayName: String?): String? {
        var inputStream: InputStream? = null
        var filePath: String? = null
        if (uri.authority != null) {
            try {
                inputStream = contentResolver.openInputStream(uri)
                val file: File =
                    PictureSelectorActivity.createTemporalFileFrom(this@SendDynamicActivity, inputStream, displayName)
                filePath = file.path
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, e.toString())
            } finally {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                    Log.e(SendDynamicActivity::class.java.simpleName, e.toString())
                }
            }
        }
        return filePath
    }


    /**
     * Logs progress with the calling thread's id. It then finds each item whose cut, compressed or
     * original path equals fileName and sets the progress of the holder at the same index.
     * mAdapter.mHolders must therefore line up with selectList by index. Several matching items
     * all get the same progress.
     */
    override fun showUploadResult(process: Int, count: Int, fileName: String) {
        val t = Thread.currentThread()
        LogUtils.logHelpError("threadName:"+t.id+" process:"+process+" count:"+count+" fileName:"+fileName)
        for (i in selectList.indices) {
            if (selectList[i].cutPath == fileName || selectList[i].compressPath == fileName || selectList[i].path == fileName) {// 找到了相关数据item
                mAdapter.mHolders[i].circleProgressView.progress=process
            }
        }
    }

    override fun showIntegral(integral: IntegralBean.Data) {
        super.showIntegral(integral)
    }

    /**
     * Reached after startVideoCapture starts LocationHelper. Dismisses the dialog, refreshes the
     * address fields from the cache, stores the new fix, then opens the address search screen with
     * fullAddress and currentCity.
     */
    override fun onLocated(
        addrStr: String?,
        longitude: Double,
        latitude: Double,
        amapLocation: AMapLocation?
    ) {
        presenter.dismissDialog()
        fullAddress = CurrentLocationHelp.getProvince() + CurrentLocationHelp.getCurrentCity()
        currentCity = CurrentLocationHelp.getCurrentCity()
        currentArena = CurrentLocationHelp.getCurrentArena()
        // The fields above are read from the cache before amapLocation is saved into it.
        CurrentLocationHelp.saveLocation(amapLocation)
        SendHelpSearchAddressActivity.start(
            this@SendDynamicActivity,
            fullAddress,
            currentCity
        )
    }

    override fun showJubaoItems(jubaoItems: MutableList<JubaoBean.Data>?) {
        super.showJubaoItems(jubaoItems)
    }

    override fun showPageCount(pages: Int) {
        super.showPageCount(pages)
    }

    override fun showDistance(distance: Int) {
        super.showDistance(distance)
    }

    override fun showPoints(points: PointBean.Data) {
        super.showPoints(points)
    }

    override fun showGroupDetail(groupDetail: GroupDetailBean.Data) {
        super.showGroupDetail(groupDetail)
    }

    override fun finishActivity() {
        super.finishActivity()
    }

    override fun startVideoCapture(tag: Int) {
        super.startVideoCapture(tag)
        // Tag 9005 runs only the base behaviour. Any other tag also registers this screen as the
        // location callback and starts locating, which ends in onLocated.
        if (tag != 9005) {
            LocationHelper.getInstance().setCallback(this)
            LocationHelper.getInstance().start(this)
        }
    }

    override fun showTotalCount(count: Int) {
        super.showTotalCount(count)
    }

    override fun showRedpacketDetail(details: RedpacketDetailBean.Data?) {
        super.showRedpacketDetail(details)
    }

    override fun showJifenList(jifenList: List<JifenBean.Data.DataX>) {
        super.showJifenList(jifenList)
    }

    override fun showCommentCount(count: Int) {
        super.showCommentCount(count)
    }

    override fun showSearchRedResult(redResult: SearchRedBean.Data?) {
        super.showSearchRedResult(redResult)
    }

    override fun showSearchUserResult(userInfo: SearchUserBean.Data?) {
        super.showSearchUserResult(userInfo)
    }

    override fun showDynamicDetail(detail: KpDynamicList.Data?) {
        super.showDynamicDetail(detail)
    }

    override fun showJubaoList(list: MutableList<JubaoBean.Data>) {
        super.showJubaoList(list)
    }

    override fun showHelpOrderList(list: List<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrderList(list)
    }

    override fun showLikeState(state: Int) {
        super.showLikeState(state)
    }

    override fun showAlbumDetail(data: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(data)
    }

    override fun showToast(message: String) {
        super.showToast(message)
    }

    override fun showHistoryAddresses(addressList: MutableList<HistoryAddressBean.Data.DataX>?) {
        super.showHistoryAddresses(addressList)
    }

    override fun showInvitation(data: InvitationBean.Data) {
        super.showInvitation(data)
    }

    override fun showTip(text: String?) {
        super.showTip(text)
    }

    override fun showFollowState(state: Int) {
        super.showFollowState(state)
    }

    override fun showIntegralDetail(integralDetail: IntegralBean.Data?) {
        super.showIntegralDetail(integralDetail)
    }

    override fun showMapHelpList(helpList: List<MapHelpBean.Data.DataX>?) {
        super.showMapHelpList(helpList)
    }

    override fun showHelpList(data: List<HelpBean.Data.DataX>?) {
        super.showHelpList(data)
    }

    override fun showBadgeCount(count: Int) {
        super.showBadgeCount(count)
    }

    override fun showRefreshState(state: Int) {
        super.showRefreshState(state)
    }

    override fun showAddressCount(count: Int) {
        super.showAddressCount(count)
    }

    override fun showOtherUserInfo(data: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(data)
    }

    override fun showUnreadCount(count: Int) {
        super.showUnreadCount(count)
    }

    override fun showMessage(error: String?) {
        super<BaseActivity>.showMessage(error)
    }

    override fun showLoading2() {
        super.showLoading2()
    }

    override fun showEmpty2() {
        super.showEmpty2()
    }

    companion object {
        /**
         * Starts the screen with no extras. The initial location and draft state come from
         * CurrentLocationHelp and SessionCache.
         */
        fun start(context: Context) {
            val intent = Intent(context, SendDynamicActivity::class.java)
            context.startActivity(intent)
        }
    }
}
