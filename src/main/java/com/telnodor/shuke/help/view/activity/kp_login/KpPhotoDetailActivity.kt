/*
 * Shows one photo as the first row of a list, with its comments below, loaded page by page through
 * the presenter. The photo comes in as an intent extra written by start and read in
 * readIntentExtras. It must be set before initData, the toolbar setup or any fetch runs.
 * Swipe-refresh and load-more both call fetchComments with the shared page counter, and the
 * presenter answers in showDynamicComment. That method rebuilds items and moves page forward.
 */
package com.telnodor.shuke.help.view.activity.kp_login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.home.binder.KpCommentBinder
import com.telnodor.shuke.help.home.binder.KpPhotoHeaderBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.DynamicDetailView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.CommentPresenter
import com.telnodor.shuke.help.bean.home.KpDynamicDetailCommentBean
import com.telnodor.shuke.help.bean.kpBean.PhotoDetailBean

/**
 * 照片详情：照片显示在头部，评论在下方。
 */
class KpPhotoDetailActivity : BaseActivity<DynamicDetailView, CommentPresenter<DynamicDetailView>>(),
    DynamicDetailView, View.OnClickListener, OnItemClickListener  {
    companion object Launcher {
        /**
         * Passes the photo as a Serializable extra under the key that readIntentExtras reads back.
         */
        fun start(context: Context, item: PhotoDetailBean.Data.Photo) {
            val intent = Intent(context, KpPhotoDetailActivity::class.java)
            intent.putExtra("detail_info", item)
            context.startActivity(intent)
        }
    }

    /** 照片详情. */
    private lateinit var photo: PhotoDetailBean.Data.Photo

    private lateinit var adapter: CircleEmptyAdapter
    /**
     * Next comment page to request. It is reset to 1 on refresh and set to the answered page plus
     * one after each response.
     */
    private var page: Int = 1
    /**
     * Holds mixed rows: the photo at index 0, then comment entries. The adapter picks a binder by
     * each row's class.
     */
    private val items: MutableList<Any> = mutableListOf()

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun handleEvent(event: ResultData<*>?) {
    }

    override fun readIntentExtras(bundle: Bundle?) {
        photo = intent.getSerializableExtra("detail_info") as PhotoDetailBean.Data.Photo
    }

    override fun getRefreshView(): View {
        return findViewById<SwipeRefreshLayout>(R.id.refresh_view)
    }

    override fun initData() {
        // Puts the photo in before any comments arrive, so the header shows alone until the first
        // page loads.
        items.add(photo)
        setupRecycler()
    }

    override fun initListener() {
        // Listeners are registered in setupRecycler.
    }

    override fun getTitleRes(): Int {
        return R.string.zhaopianxiangqing
    }

    override fun createPresenter(): CommentPresenter<DynamicDetailView> =
        CommentPresenter()

    override fun getLayoutRes(): Int = R.layout.kp_dynamic_detail_layout

    override fun showDynamicComment(data: KpDynamicDetailCommentBean.Data?) {
        // Turns load-more back on for each response; the checks at the end then decide whether
        // more pages may follow.
        adapter.loadMoreModule.isEnableLoadMore = true

        val refreshView = findViewById<SwipeRefreshLayout>(R.id.refresh_view)
        refreshView.isRefreshing = false

        // A first page replaces the whole list. The photo goes back in at index 0, so the header
        // survives a refresh.
        if (data?.current_page == 1) {
            if (EmptyCheckUtils.isEmpty(data.data)) {
                adapter.loadMoreModule.loadMoreEnd()
            }

            items.clear()
            items.add(0, photo)
            data.data?.let { items.addAll(it) }
        } else {
            // Later pages add their comments after the rows already shown.
            if (EmptyCheckUtils.isNotEmpty(data?.data)) {
                data?.data?.let { items.addAll(it) }
            }
        }

        // For example, an answer for page 2 makes the next load-more request page 3.
        page = data?.current_page!! + 1
        adapter.setList(items)

        // Ends paging on an empty page or on the last one. For example, current_page 4 with
        // last_page 4 calls loadMoreEnd.
        if (EmptyCheckUtils.isEmpty(data.data)
            || data.current_page == data.last_page
        ) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun showPhoto(detail: PhotoDetailBean.Data.Photo) {
        // Replaces the stored photo, so later fetches use this photo's id.
        photo = detail
    }

    override fun onCustomToolbarInit(view: View?) {
        val title = view?.findViewById<TextView>(com.kp5000.Main.R.id.toolbar_title)
        title?.text = photo.event_name
    }

    override fun isBackEnabled(): Boolean = true

    private fun setupRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter = CircleEmptyAdapter()

        val photoBinder = KpPhotoHeaderBinder()
        // The comment binder gets the photo id as a string.
        val commentBinder = KpCommentBinder(photo.id.toString())
        adapter.addItemBinder(PhotoDetailBean.Data.Photo::class.java, photoBinder)
        adapter.addItemBinder(KpDynamicDetailCommentBean.Data.DataX::class.java, commentBinder)
        recyclerView.adapter = adapter
        adapter.setList(items)

        val layout = findViewById<SwipeRefreshLayout>(R.id.refresh_view)
        // Refresh starts again from page 1, so the response takes the first-page branch and
        // replaces the list.
        layout.setOnRefreshListener {
            page = 1
            fetchComments()
        }
        // Load-more asks for whatever page the last response left in page.
        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchComments()
        }
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    override fun onClick(v: View?) {
    }

    // Requests the current page of comments for the photo.
    private fun fetchComments() {
        val presenter = getPresenter()
        presenter.loadPhotoComments(photo.id.toString(), page)
    }

    override fun onItemClick(view: View?, position: Int) {

    }
}
