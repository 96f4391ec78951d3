/*
 * Shows a two-column, paginated grid of album items fetched through HomeRepository, and adds a
 * horizontal header strip of counts and recommendations when type is not "1". initData wires
 * pull-to-refresh, load-more and the first fetch to presenter.loadAlbum, and the presenter answers
 * through the ChaKanView callbacks onChaKanAlum and onHomeTwoHeader. The shared page field drives
 * paging: refresh, error retry and event 323 reset it to 1, and each album result advances it from
 * the server's current_page. Media picked in onActivityResult are uploaded, and onUploadSuccess
 * pairs the returned URLs with them before posting the album upload.
 */
package com.telnodor.shuke.help.view.activity.kpHome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.binder.AlbumBinder
import com.telnodor.shuke.help.home.binder.CountHeaderBinder
import com.telnodor.shuke.help.home.binder.TuijianBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.kpBean.ChaKanAlumBean
import com.telnodor.shuke.help.contract.ChaKanView
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.presenter.HomeRepository

class ChaKanAlumActivity : BaseActivity<ChaKanView, HomeRepository>(), ChaKanView {

    override fun initListener() {
    }

    /**
     * Expects imageUrlList in the same order as selectList, which is only assigned in
     * onActivityResult; because it is lateinit, reading it before a pick throws.
     */
    fun onUploadSuccess(imageUrlList: List<String>) {
        // For an empty URL list, the selection is cleared so both sizes are 0, the loop is skipped
        // and an empty id list is still saved and posted.
        if (EmptyCheckUtils.isEmpty2(imageUrlList)) {
            selectList.clear()
        }
        // Upload URLs are paired with selected media by index, so they are written back only when
        // the counts match; on a mismatch nothing is saved or sent, and the loading dialog closes.
        if (imageUrlList.size == selectList.size) {
            for (i in imageUrlList.indices) {
                selectList[i].isLoad = true
                selectList[i].uploadUrl = imageUrlList[i]
            }
        } else {
            presenter.dismissDialog()
            return
        }
        // Ids are taken in selectList order, which is the order of imageUrlList after the loop
        // above.
        presenter.joinAndSaveIds(selectList.map { it.uploadUrl }.toMutableList())
        val params = mutableMapOf<String, Any?>()
        params["member_event_id"] = presenter.loadData()?.id
        // The platform value was set in onActivityResult: "2" for a video and "1" for a picture,
        // with the last matching item winning.
        params["type"] = SessionCache.platform
        // resource_url is added only when a channel is cached.
        SessionCache.channel?.let { params["resource_url"] = it }
        // The upload is posted only when loadData() returns non-null, so a null member_event_id in
        // the map is never sent.
        presenter.loadData()?.let { presenter.uploadAlbumPhoto(params as MutableMap<String, Any>, it.id) }
    }

    override fun getRefreshView(): View? {
        return findViewCached(R.id.refresh_view)
    }

    /**
     * The first lookup for an id calls findViewById and stores the view, and later lookups return
     * the stored view.
     */
    override fun findViewCached(id: Int): View {
        return viewCache[id] ?: findViewById<View>(id).also { viewCache[id] = it }
    }

    /**
     * The first page replaces the list and later pages append to it.
     */
    override fun onChaKanAlum(mGsonBaseProtocol: ChaKanAlumBean) {
        showContent()
        (findViewCached(R.id.refresh_view) as SwipeRefreshLayout).isRefreshing = false
        circleAdapter?.loadMoreModule?.isEnableLoadMore = true
        if(page==1){
            items.clear()
        }

        // The empty view is shown only when the first page has no data.
        if(page==1&&EmptyCheckUtils.isEmpty2(mGsonBaseProtocol.data.data)){
            showEmptyView()
        }
        items.addAll(mGsonBaseProtocol.data.data)
        // Compares the page just requested with last_page, e.g. page 3 with last_page 3 ends
        // load-more; otherwise more can be requested.
        if (page == mGsonBaseProtocol.data.last_page) {
            circleAdapter?.loadMoreModule?.loadMoreEnd()
        } else {
            circleAdapter?.loadMoreModule?.loadMoreComplete()
        }
        // The next page comes from the server's current_page, e.g. current_page 2 gives page 3,
        // rather than from a local increment.
        page = mGsonBaseProtocol.data.current_page + 1
        circleAdapter?.notifyDataSetChanged()
    }

    override fun onHomeTwoHeader(mGsonBaseProtocol: HomeTwoHeaderBean) {
        showMoreView?.let { it.visibility = if (mGsonBaseProtocol.data.isShowMore) View.VISIBLE else View.GONE }
        val headerItems = arrayListOf<Any>()
        // The bean itself goes at index 0 for CountHeaderBinder, and its tuijian entries follow
        // for TuijianBinder; setList replaces any earlier header items.
        headerItems.add(0,mGsonBaseProtocol)
        headerItems.addAll(mGsonBaseProtocol.data.tuijian )
        headerAdapter?.setList(headerItems)
    }

    override fun getLayoutRes(): Int {
        return R.layout.chakan_alum_layout_activity
    }

    override fun createPresenter(): HomeRepository {
        return HomeRepository()
    }

    override fun showLoading2() {
        // Retrying from the error view restarts at page 1 so the result replaces the list.
        showErrorView(View.OnClickListener {
            page = 1
            presenter.loadAlbum(type, page, keyword)
        })
    }

    override fun initData() {
        (findViewCached(R.id.refresh_view) as SwipeRefreshLayout).setOnRefreshListener {
            page = 1
            presenter.loadAlbum(type,page,keyword)
        }
        val gridLayoutManager = GridLayoutManager(this, 2,GridLayoutManager.VERTICAL, false)
        (findViewCached(R.id.recyclerView) as RecyclerView).layoutManager = gridLayoutManager
        circleAdapter = CircleEmptyAdapter()
        (findViewCached(R.id.recyclerView) as RecyclerView).adapter = circleAdapter
        circleAdapter?.addItemBinder(HomeTwoHeaderBean.Data.Album::class.java,
            AlbumBinder()
        )
        circleAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                presenter.loadAlbum(type,page,keyword)
            }
        })
        circleAdapter?.loadMoreModule?.isAutoLoadMore = true

        // The code later mutates items and then calls notifyDataSetChanged, relying on the adapter
        // holding this list.
        circleAdapter?.setNewInstance(items)
        // Must run after circleAdapter is created, because initHeader adds its header view to it.
        initHeader()
        showLoadingView()

        type?.let {
            val typeValue = it.toInt()
            // The header is requested only when type is non-null and not "1", the same condition
            // under which initHeader attaches the header view.
            if (type != "1") {
                presenter.loadHomeHeader(page,typeValue,keyword)
            }
        }
        // The album is requested for every type, including a null one.
        presenter.loadAlbum(type,page,keyword)
    }

    private fun initHeader() {
        val view =
            LayoutInflater.from(this).inflate(R.layout.item_chakan_alum_header_layout, null, false)
        recyclerView = view.findViewById(com.kp5000.Main.R.id.recyclerView)
        showMoreView = view.findViewById(R.id.show_more_tv)
        recyclerView?.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        headerAdapter = com.chad.library.adapter.base.BaseBinderAdapter()
        headerAdapter?.addItemBinder(HomeTwoHeaderBean::class.java,
            CountHeaderBinder()
        )
        headerAdapter?.addItemBinder(HomeTwoHeaderBean.Data.Tuijian::class.java,
            TuijianBinder()
        )
        recyclerView?.adapter = headerAdapter
        showMoreView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ChaKanMoreActivity.start(this@ChaKanAlumActivity,type.toString())
            }
        })
        // For type "1", the header is built but never attached.
        if (type != "1") {
            circleAdapter?.addHeaderView(view)
        }
    }


    override fun handleEvent(temp: ResultData<*>?) {
        if (temp != null) {
            // 事件 323 携带新的关键字，重新加载头部和相册
            if (temp.code == 323) {
                items.clear()
                circleAdapter?.notifyDataSetChanged()
                // A null payload keeps the current keyword.
                keyword = temp.data as String? ?: keyword
                presenter.showLoading()
                page=1
                // Unlike initData, this reloads the header for every type, and it requires type to
                // be non-null.
                presenter.loadHomeHeader(page,type!!.toInt(),keyword)
                presenter.loadAlbum(type,page,keyword)
            }
        }
    }

    companion object {
        /**
         * @param context 上下文
         */
        fun start(context: Context,type:String) {
            val starter = Intent(context, ChaKanAlumActivity::class.java)
            // Written under "type", the key that initExtras reads back.
            starter.putExtra("type",type)
            context.startActivity(starter)
        }
    }

    /**
     * Defaults to "0", but initExtras replaces it with the extra, which is null when the extra is
     * missing. The values "1", "2" and "3" pick the title, and "1" also drops the header.
     */
    private var type: String? = "0"

    /**
     * The page number sent with the next loadAlbum request.
     */
    private var page = 1
    private var keyword: String = "0"

    private var circleAdapter: CircleEmptyAdapter? = null
    private var headerAdapter: com.chad.library.adapter.base.BaseBinderAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var items: MutableList<Any>  = mutableListOf()
    private var showMoreView: TextView? = null
    private val viewCache = HashMap<Int, View>()
    private lateinit var selectList: MutableList<LocalMedia>

    override fun initExtras(paramBundle: Bundle?) {
        type = intent.getStringExtra("type")
    }

    override fun getTitleRes(): Int {
        // A null or unmatched type falls back to the same title as "3".
        var result = R.string.jiazuxiangce // 默认标题
        when (type) {
            "1" -> result = R.string.quanbuxiangce
            "2" -> result = R.string.jiatingxiangce
            "3" -> result = R.string.jiazuxiangce
        }
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a picker result with RESULT_OK goes on to the upload.
            PictureConfig.CHOOSE_REQUEST -> if (resultCode == RESULT_OK) {
                selectList =  PictureSelector.obtainMultipleResult(data)
                for (media in selectList) {
                    Log.i("图片-----》", media.path)
                }
                val list = selectList
                // Each picture or video overwrites the platform, so for [video, picture] it ends
                // as "1"; items of neither kind leave it unchanged.
                for(item in list){
                    if(PictureMimeType.isVideo(item.pictureType)){
                        SessionCache.platform = "2"
                    }else if (PictureMimeType.isPictureType(item.pictureType)==1){
                        SessionCache.platform = "1"
                    }
                }
                // The loading dialog opened here is closed in onUploadSuccess when the URL count
                // does not match.
                presenter.showLoading()
                presenter.uploadImages(selectList)
            }

        }
    }
}
