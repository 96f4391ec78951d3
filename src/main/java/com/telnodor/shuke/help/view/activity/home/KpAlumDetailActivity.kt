/*
 * Shows one album: its header counts and cover, then a paged photo list that PersonDetailPresenter
 * loads and hands back through showAlumDetailItem. start puts the album into the intent,
 * initParams reads it, and initData fills the header, attaches the adapter to the shared items
 * list and asks for page 1. Selection state (selectMode and selectedPaths, which showSelectedCount
 * supplies) drives deleting photos, saving them to the device, and, when selectBack is 1, sending
 * the first selected path back over EventBus with code 324. Pictures picked in PictureSelector
 * come back in onActivityResult and are uploaded; showTags then builds the album upload request
 * from selectList and the shared SessionCache, which onDestroy clears.
 */
package com.telnodor.shuke.help.view.activity.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.ToastManage
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.home.binder.PhotoListBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailItemBean
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ToastUtils as ToastHelper
import com.telnodor.shuke.help.contract.KpHomeView
import com.telnodor.shuke.help.presenter.PersonDetailPresenter
import com.telnodor.shuke.help.view.activity.kpHome.XiugaiXiangceXinxiActivity

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

/**
 * onClick is empty. Each view gets its own click listener in initListener, and app bar scrolling
 * reaches onOffsetChanged.
 */
class KpAlumDetailActivity : BaseActivity<KpHomeView, PersonDetailPresenter>(), KpHomeView,View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    companion object{
        /**
         * initParams casts the item extra without a null check, so every caller must supply it.
         */
        fun start(context: Context,id:String,item: AlumDetailBean.Data.AlbumDetail){
            val intent = Intent(context,KpAlumDetailActivity::class.java)
            intent.putExtra("id",id)
            intent.putExtra("item",item)
            context.startActivity(intent)
        }
    }

    override fun getTitleRes(): Int {
        return R.string.kongzifu
    }
    /**
     * Runs before initData, which reads album. The cast throws if the item extra is missing or of
     * another type. start never puts directory_path, so directoryPath stays null unless a caller
     * adds it; downloadImage passes it to PictureFileUtils.createDir.
     */
    override fun initParams(bundle: Bundle?) {
        val item = intent.getSerializableExtra("item")
        album = item as AlumDetailBean.Data.AlbumDetail
        directoryPath = intent.getStringExtra("directory_path")
    }

    override fun showLoading2() {
    }

    fun deleteAlbum(i1: Int) {
        // Passes null as the first argument, while the paging calls pass album.id and pageIndex.
        presenter.loadAlumDetail(null, i1)
    }

    override fun handleEvent(event: ResultData<*>?) {
        // Only event code 325 triggers a reload. The safe call leaves the comparison false when
        // the event is null.
        if(null != event?.code && event.code == 325)
            presenter.loadAlumDetail(null, album.id)
    }
    override fun isStatusBarLight(): Boolean {
        return true
    }

    /**
     * Set in initParams and replaced in showAlbumDetail. The handlers read its isSelf, selectBack
     * and id at click time.
     */
    lateinit var album : AlumDetailBean.Data.AlbumDetail
    override fun getLayoutId(): Int {
        return R.layout.kp_alum_detial_activity_layout
    }

    override fun getRefreshView(): View {
        return findCachedView<RecyclerView>(R.id.recyclerView)
    }

    override fun initData() {
        // Created here so the create-album button and showTags have a list before any picture
        // result arrives.
        selectList = ArrayList()
        findCachedView<TextView>(R.id.name_tv).text = album.event_name
        findCachedView<TextView>(R.id.preson_fans_num).text = album.photo_num.toString()
        findCachedView<TextView>(R.id.preson_guanzhu_num).text = album.laud_num.toString()
        findCachedView<TextView>(R.id.preson_dianzan_num).text = album.look_num.toString()
        // isSelf == 1 shows the edit icon on the name and textView and hides textView1; any other
        // value does the reverse.
        if(album.isSelf == 1){
            findCachedView<TextView>(R.id.name_tv).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.alum_detail_mingzi,0)
            findCachedView<TextView>(R.id.textView).visibility = View.VISIBLE
            findCachedView<TextView>(R.id.textView1).visibility = View.GONE
        }else {
            findCachedView<TextView>(R.id.name_tv).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
            findCachedView<TextView>(R.id.textView).visibility = View.GONE
            findCachedView<TextView>(R.id.textView1).visibility = View.VISIBLE
        }
        findCachedView<TextView>(R.id.chuanjian_xiangce_tv).visibility = if(album.isSelf == 1) View.VISIBLE else View.GONE
        // selectBack == 1 is cover-choosing mode. It hides the create button that the line above
        // may have shown, removes the name icon, opens the selection bar and sets selectMode.
        // textView500 then acts as the confirm button in initListener.
        if(album.selectBack == 1){
            findCachedView<TextView>(R.id.chuanjian_xiangce_tv).visibility = View.GONE
            findCachedView<TextView>(R.id.textView500).text = "确定"
            findCachedView<TextView>(R.id.name_tv).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
            findCachedView<ConstraintLayout>(R.id.select_constraint).visibility = View.VISIBLE
            selectMode = true
        }
        else findCachedView<TextView>(R.id.textView500).text = "全选"
        Glide.with(this).load(album.cover_url)
            .placeholder(R.color.gray_bg).error(R.color.gray_bg).dontTransform().dontAnimate()
            .override(Int.MIN_VALUE, Int.MIN_VALUE).into(findCachedView<ImageView>(R.id.imageView136))
        findCachedView<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        adapter = CircleEmptyAdapter().apply {
            addItemBinder(HomeTwoHeaderBean.Data.PhotoList.DataX::class.java,PhotoListBinder(1))
        }
        findCachedView<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Asks for pageIndex, which showAlumDetailItem moves to current_page + 1 after each page.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            presenter.loadAlumDetail(album.id, pageIndex)
        }
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // Hands items to the adapter. showAlumDetailItem and showAlbumDetail change this same list
        // and then rely on notifyDataSetChanged.
        adapter?.setNewInstance(items)
        adapter?.loadMoreModule?.isEnableLoadMore = true
        // pageIndex is 1 here, so this is the first page.
        presenter.loadAlumDetail(album.id, pageIndex)
    }

    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        // items is cleared and pageIndex is reset to 1, so the page that arrives next starts a
        // fresh list instead of being appended. isSelf and selectBack are not re-applied to the
        // views here.
        items.clear()
        album = albumDetail
        findCachedView<TextView>(R.id.name_tv).text = album.event_name
        findCachedView<TextView>(R.id.preson_fans_num).text = album.photo_num.toString()
        findCachedView<TextView>(R.id.preson_guanzhu_num).text = album.laud_num.toString()
        findCachedView<TextView>(R.id.preson_dianzan_num).text = album.look_num.toString()
        Glide.with(this).load(album.cover_url)
            .placeholder(R.color.gray_bg).error(R.color.gray_bg).dontTransform().dontAnimate()
            .override(Int.MIN_VALUE, Int.MIN_VALUE).into(findCachedView<ImageView>(R.id.imageView136))
        pageIndex = 1
        presenter.loadAlumDetail(album.id, pageIndex)
    }
    private var adapter : CircleEmptyAdapter? = null
    /**
     * Next page to request. It starts at 1, is reset to 1 by showAlbumDetail, and becomes
     * current_page + 1 after each loaded page.
     */
    private var pageIndex : Int = 1
    private var items : MutableList<Any> = ArrayList()
    override fun initListener() {
        findCachedView<TextView>(R.id.textView500).setOnClickListener {
            // Only acts in cover-choosing mode. It needs at least one selected path and posts just
            // the first, so selectedPaths ["a","b"] sends "a" with code 324 before finishing.
            if(album.selectBack == 1){
                if(EmptyCheckUtils.isEmpty2(selectedPaths)){
                    ToastHelper.showTextToast("请选择封面图片")
                    return@setOnClickListener
                }
                EventBus.getDefault().post(ResultData(324,selectedPaths?.get(0)))
                finish()
            }
        }
        findCachedView<TextView>(R.id.textView).setOnClickListener {
            // The deletion runs from the listener's onCancel; onConfirm does nothing.
            DialogUtils.showConfirmDialog(this,getString(R.string.wenxingtishi),"确定要删除选中的图片吗？",getString(R.string.quxiao),getString(R.string.queding),object : DialogUtils.DialogClickListener{
                override fun onCancel() {
                    val data = adapter?.data
                    var idList = ArrayList<String>()
                    // Collects the ids of photos whose resource_url matches any selected path.
                    // Nested lists inside each DataX are searched, so a URL repeated in two groups
                    // adds two ids.
                    if(data != null && selectedPaths != null){
                        for(s in data!!){
                            if(s is HomeTwoHeaderBean.Data.PhotoList.DataX){
                                for(item in s.photo_list){
                                    selectedPaths!!.forEach {
                                        if(item.resource_url == it)idList.add(item.id.toString())
                                    }
                                }
                            }
                        }
                        // Joins with commas and no trailing comma: ids [12, 7, 30] give "12,7,30".
                        // No match gives an empty string, which is still passed to deleteItem.
                        var ids = ""
                        idList?.forEachIndexed { index, s ->
                            if(index == idList.size - 1)ids = ids + s
                            else ids = ids + s + ","
                        }
                        presenter.deleteItem(ids, album.id)
                    }
                }

                override fun onConfirm() {
                }
            })
        }
        findCachedView<TextView>(R.id.textView1).setOnClickListener {
            // The RxPermissions instance is created on the first save click and reused after that.
            permissions ?: let {
                permissions = RxPermissions(this)
            }
            permissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object :Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Boolean) {
                    if (t) {
                        presenter.showLoading()
                        val pathList = mutableListOf<String>()
                        // A null or empty selection makes the stream complete at once, so
                        // onComplete shows the success toast without writing any file.
                        Observable.fromIterable(selectedPaths ?: mutableListOf<String>())
                            .flatMap {
                                // Each URL is downloaded in its own inner observable on the io
                                // scheduler. Results arrive on the main thread in completion
                                // order.
                                Observable.create(ObservableOnSubscribe<String> { e ->
                                    downloadImage(it,e)
                                })
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<String>{
                                // Resets the selection UI: xuanze unselected, both bars hidden,
                                // selectMode off, list redrawn.
                                override fun onComplete() {
                                    presenter.dismissDialog()
                                    ToastUtils.showToastOnUiThread(this@KpAlumDetailActivity,"图片保存成功")
                                    findCachedView<TextView>(R.id.textview_xuanze).isSelected = false
                                    findCachedView<ConstraintLayout>(R.id.select_constraint).visibility = View.GONE
                                    findCachedView<ConstraintLayout>(R.id.constrainer).visibility = View.GONE
                                    selectMode = false
                                    adapter?.notifyDataSetChanged()
                                }

                                override fun onSubscribe(d: Disposable) {
                                    return
                                }

                                // Each saved path is broadcast to the media scanner as a file URI.
                                // Inner observables emit once and never complete, so the batch
                                // never completes on its own. Success is detected here by count
                                // instead: with 3 selected paths, onComplete runs after the third
                                // emission.
                                override fun onNext(t: String) {
                                    pathList.add(t)
                                    AppContextProvider.getAppContext().sendBroadcast(
                                        Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://$t")
                                        )
                                    )
                                    if(pathList.size == selectedPaths?.size)onComplete()
                                }

                                // downloadImage has already toasted IOExceptions, so only other
                                // errors show a toast here. The selection UI stays open.
                                override fun onError(e: Throwable) {
                                    presenter.dismissDialog()
                                    if (e !is IOException) ToastUtils.showToastOnUiThread(this@KpAlumDetailActivity, getString(R.string.picture_save_error))
                                    return
                                }
                            })
                    } else {
                        // Permission denied: nothing is downloaded.
                        ToastManage.s(this@KpAlumDetailActivity,getString(R.string.picture_jurisdiction))
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }
            })
        }
        findCachedView<TextView>(R.id.textview_xuanze).setOnClickListener {
            // Both bars follow xuanze's selected state, which this handler never changes; the
            // cancel button and a finished save reset it to false. selectMode is set true either
            // way.
            findCachedView<ConstraintLayout>(R.id.select_constraint).visibility = if(findCachedView<TextView>(R.id.textview_xuanze).isSelected)View.GONE else View.VISIBLE
            findCachedView<ConstraintLayout>(R.id.constrainer).visibility = if(findCachedView<TextView>(R.id.textview_xuanze).isSelected)View.GONE else View.VISIBLE
            selectMode = true
        }
        findCachedView<TextView>(R.id.textView489).setOnClickListener {
            // In cover-choosing mode, cancel leaves the screen. Otherwise it only closes selection
            // mode and does not redraw the list.
            if(album.selectBack == 1) finish()
            else{
                findCachedView<TextView>(R.id.textview_xuanze).isSelected = false
                findCachedView<ConstraintLayout>(R.id.select_constraint).visibility = View.GONE
                findCachedView<ConstraintLayout>(R.id.constrainer).visibility = View.GONE
                selectMode = false
            }
        }
        findCachedView<TextView>(R.id.chuanjian_xiangce_tv).setOnClickListener {
            // Opens the picker with selectList; the picker result returns to onActivityResult
            // under request code 188.
            presenter.showSelectPicTypeDialog(selectList)
        }
        findCachedView<AppBarLayout>(R.id.appbarLayout).addOnOffsetChangedListener(this)
        findCachedView<ImageView>(R.id.imageView139).setOnClickListener {
            finish()
        }
        findCachedView<TextView>(R.id.name_tv).setOnClickListener {
            // Only the owner (isSelf == 1) can open the edit screen.
            if(album.isSelf != 1) return@setOnClickListener
            XiugaiXiangceXinxiActivity.start(this,album)
        }
    }
    /**
     * Pictures from the last pick. showTags pairs each entry with an uploaded URL by position.
     */
    private lateinit var selectList : MutableList<LocalMedia>
    /**
     * Resource URLs of the selected photos. It stays null until showSelectedCount first runs and
     * holds the caller's list, not a copy.
     */
    private var selectedPaths : MutableList<String>? = null
    var selectMode : Boolean = false
    fun showSelectedCount(i1: Int,mutableList: MutableList<String>) {
        selectedPaths = mutableList
        // A count of 0 shows the prompt text; any other count goes into the "selected N" text.
        if(i1 == 0)
            findCachedView<TextView>(R.id.select_photo_num).text = "请选择照片"
        else
            findCachedView<TextView>(R.id.select_photo_num).text = "已选择"+i1+"张照片"
    }

    // Looks up the photo with the given url and hands its id to the presenter
    fun handlePhotoByUrl(url: String?) {
        val data = adapter?.data
        // Stops at the first photo whose URL matches. A null URL or no match does nothing.
        if(data != null && url != null){
            for(s in data){
                if(s is HomeTwoHeaderBean.Data.PhotoList.DataX){
                    for(photo in s.photo_list){
                        if(photo.resource_url == url){
                            presenter.loadPhotoDetail(this, photo.id.toString())
                            return
                        }
                    }
                }
            }
        }
    }
    private var directoryPath: String? = null
    private var  permissions : RxPermissions? = null

    override fun showAlumDetailItem(bean: AlumDetailItemBean) {
        // The empty view appears only when the first page has no data. Later empty pages just add
        // nothing.
        hideLoading()
        adapter?.loadMoreModule?.isEnableLoadMore = true
        if(pageIndex == 1 && EmptyCheckUtils.isEmpty2(bean.data.data))showEmptyView()
        items.addAll(bean.data.data)
        // pageIndex is still the requested page here. With last_page 3, pages 1 and 2 call
        // loadMoreComplete and page 3 calls loadMoreEnd. pageIndex then becomes current_page + 1.
        if(pageIndex == bean.data.last_page){
            adapter?.loadMoreModule?.loadMoreEnd()
        }else {
            adapter?.loadMoreModule?.loadMoreComplete()
        }
        pageIndex = bean.data.current_page + 1
        adapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): PersonDetailPresenter {
        return PersonDetailPresenter()
    }

    override fun onClick(v: View?) {

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 188 with RESULT_OK. Other results reach only the superclass.
        when (requestCode) {
            188 -> {
                if (resultCode == Activity.RESULT_OK) {
                    when (requestCode) {
                        188 -> {
                            // 图片选择回调
                            selectList = PictureSelector.obtainMultipleResult(data)
                            selectList?.forEach {
                                Log.i("图片-----》", it.path)
                            }
                            // SessionCache.platform ends up set by the last picture or video in
                            // the list. A pick of [image, video] leaves "2". Media of neither type
                            // leave it unchanged.
                            for (media in selectList) {
                                if (PictureMimeType.isVideo(media.pictureType)) {
                                    SessionCache.platform = "2"
                                } else if (PictureMimeType.isPictureType(media.pictureType) == 1) {
                                    SessionCache.platform = "1"
                                }
                            }
                            presenter.showLoading()
                            presenter.uploadImages(selectList!!)
                        }
                    }
                }
            }
        }
    }
    /**
     * Empty urlList clears selectList. When the counts match, entry i gets isLoad = true and
     * uploadUrl = urlList[i], so 2 picks with 2 URLs pair by index. If the counts differ, no entry
     * is updated.
     */
    override fun showTags(urlList: List<String>) {
        if(EmptyCheckUtils.isEmpty2(urlList))selectList.clear()
        if(urlList.size == selectList.size){
            for(i in 0..urlList.size -1){
                selectList.get(i).isLoad = true
                selectList.get(i).uploadUrl = urlList.get(i)
            }
        }
        val urlEnList = mutableListOf<String>()
        selectList?.forEach { localMedia ->
            urlEnList.add(localMedia.uploadUrl)
        }
        // The URLs collected from selectList go to joinAndSaveIds before the upload map is built.
        presenter.joinAndSaveIds(urlEnList)
        // type needs SessionCache.platform set by onActivityResult, or the !! throws. resource_url
        // is added only when SessionCache.channel is non-null.
        val map = mutableMapOf<String, Any>()
        map.put("member_event_id", album.id)
        map.put("type", SessionCache.platform!!)
        SessionCache.channel?.let {
            map.put("resource_url", it)
        }
        presenter.uploadAlbumPhoto(map, album.id)

    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is 0 when expanded and grows negative while collapsing. With
        // totalScrollRange 600 the threshold is 500, so offset -520 switches to the black arrow
        // and black text.
        var percent = -verticalOffset
        if (percent >= appBarLayout.totalScrollRange / 1.2) {
            findCachedView<ImageView>(R.id.imageView139).setImageResource(R.mipmap.black_left_arrow)
            findCachedView<TextView>(R.id.textview_xuanze).setTextColor(getColor(R.color.black))
        } else {
            findCachedView<ImageView>(R.id.imageView139).setImageResource(R.mipmap.back_left_white)
            findCachedView<TextView>(R.id.textview_xuanze).setTextColor(getColor(R.color.white))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the SessionCache values that onActivityResult and showTags set.
        SessionCache.clear()
    }
    private var  viewCache: HashMap<Int,View?>? = null
    /**
     * Caches views by id to avoid repeated findViewById calls. A null lookup is stored but retried
     * on the next call. The cast to T is unchecked, so a wrong type argument fails only where the
     * result is used.
     */
    fun <T : View?> findCachedView(resId: Int): T {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var resultView = viewCache!![resId]
        if (resultView == null) {
            resultView = findViewById<View>(resId)
            viewCache!![resId] = resultView
        }
        return resultView as T
    }


    /**
     * A failed download shows a toast and signals an error, so the loading dialog is dismissed and
     * the success path is skipped for the whole batch.
     */
    private fun downloadImage(it: String?, e: ObservableEmitter<String>){
        try {
            val url = URL(it)
            // createDir returns a path string. The file is named from the current time in
            // milliseconds plus ".png" and placed under directoryPath.
            val outStream = PictureFileUtils.createDir(this, System.currentTimeMillis().toString() + ".png", directoryPath

            )
            val buffer = ByteArray(1024 * 8)

            var byteWritten = 0
            // calculate download speed
            val start = System.currentTimeMillis()
            // use closes both streams, even when a read or write throws.
            BufferedInputStream(url.openStream()).use { inputS ->
                BufferedOutputStream(FileOutputStream(outStream)).use { outPutStream ->
                    var len: Int
                    // read returns -1 at end of stream, which ends the loop. Each chunk of up to 8
                    // KB is written as read.
                    while (inputS.read(buffer).also { len = it } > -1) {
                        outPutStream.write(buffer, 0, len)
                        byteWritten += len
                        val speed = byteWritten / (System.currentTimeMillis() - start).coerceAtLeast(1)
                    }
                    outPutStream.flush()
                }
            }
            // Emits the saved path once and never calls onComplete, which is why the caller counts
            // emissions to detect the end of the batch.
            e.onNext(outStream)
        }catch (ex: IOException){
            ToastUtils.showToastOnUiThread(this@KpAlumDetailActivity, """
     ${getString(R.string.picture_save_error)}
     ${ex.message}
     """.trimIndent())
            ex.printStackTrace()
            e.onError(ex)
            return
        }
    }

}
