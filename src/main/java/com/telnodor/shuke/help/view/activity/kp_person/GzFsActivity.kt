/*
 * Shows a paged list for the member whose id arrives in the "id" extra, with type choosing the
 * title and the request type. initData builds both adapters and asks loadFollowList for page 1.
 * Refresh resets page to 1, and load-more increments it before the request. The presenter answers
 * through showGzFs, which uses the current page to replace, append or show the empty view. A
 * tapped item posts event 322 with its member id on EventBus.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.GzFsAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpGzFsBean
import com.telnodor.shuke.help.contract2.RenmaiView
import com.telnodor.shuke.help.presenter.person.MemberPresenter
import com.telnodor.shuke.help.util.UserHelper
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_gzfs.*

class GzFsActivity : BaseActivity<RenmaiView, MemberPresenter>(), RenmaiView,
    View.OnClickListener {

    private lateinit var adapter: GzFsAdapter
    private lateinit var adapterGxq: GzFsAdapter
    // Backs the second adapter in rvkn; its item clicks post the same event as the main list.
    private var gxqList: MutableList<KpGzFsBean.Data.Data1> = mutableListOf()
    private var mainList: MutableList<KpGzFsBean.Data.Data1> = mutableListOf()

    // The page of the latest request. showGzFs reads it, so it must be updated before each
    // loadFollowList call.
    var page = 1
    // Values 1 and 2 set the title and header. Any other value, including 0 when the extra is
    // absent, leaves them unset but is still sent.
    var type = 1
    var targetId = "0"

    override fun createPresenter(): MemberPresenter {
        return MemberPresenter()
    }


    override fun getCustomView(): android.view.View? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_gzfs
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        // If the extra is missing, targetId becomes the text "null", because toString is called on
        // a nullable String.
        targetId = intent.getStringExtra("id").toString()
        if (type == 1) {
            setupTitleBar("\u5173\u6ce8", "")
            tvList.text = "\u5168\u90e8\u5173\u6ce8"
        } else if (type == 2) {
            setupTitleBar("\u7c89\u4e1d", "")
            tvList.text = "\u5168\u90e8\u7c89\u4e1d"
        }

        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = GzFsAdapter(mainList)
        // Auto load-more calls the listener set in initListener as the user nears the end of the
        // list.
        adapter.loadMoreModule.isAutoLoadMore = true
        rv.adapter = adapter

        rvkn.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterGxq = GzFsAdapter(gxqList)
        rvkn.adapter = adapterGxq

        presenter.showLoading()
        presenter.loadFollowList(page, type, targetId)
    }

    override fun initListener() {
        // The "more" entry is only offered on the current user's own list
        if (targetId != null && targetId != UserHelper.getUserInfo()?.user_id.toString()) {
            llMore.visibility = View.GONE
        } else {
            llMore.visibility = View.VISIBLE
            llMore.setOnClickListener(this)
        }

        swish.setOnRefreshListener {
            page = 1
            presenter.loadFollowList(page, type, targetId)
        }

        adapter.setOnItemClickListener { _, _, position ->
            EventBus.getDefault()
                .post(ResultData(322, adapter.getItem(position).member_id.toString()))
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            page += 1
            presenter.loadFollowList(page, type, targetId)
        }

        adapterGxq.setOnItemClickListener { _, _, position ->
            EventBus.getDefault()
                .post(ResultData(322, adapterGxq.getItem(position).member_id.toString()))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }


    // Clears the refresh spinner on every response. On page 1, an empty result hides rv and shows
    // tvEmpty, and a non-empty one replaces the rows, so refresh drops old data. On a later page,
    // such as page 3 after two load-mores, rows are appended, while an empty result ends paging
    // via loadMoreEnd.
    override fun showGzFs(list: List<KpGzFsBean.Data.Data1>?) {
        swish.isRefreshing = false
        if (list == null || list.size == 0) {
            if (page == 1) {
                rv.visibility = View.GONE
                tvEmpty.visibility = View.VISIBLE
                return
            } else {
                rv.visibility = View.VISIBLE
                tvEmpty.visibility = View.GONE
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        } else {
            adapter.loadMoreModule.loadMoreComplete()
            rv.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
            if (page == 1) {
                adapter.setList(list)
            } else {
                adapter.addData(list)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llMore -> {

            }
        }
    }

    override fun onMessageEvent(event: ResultData<*>?) {
    }

    companion object Launcher {
        /**
         * Request code 100 opens the screen for a result, and type and id are read in initData.
         */
        fun start(context: Activity, type: Int, id: String) {
            val intent = Intent(context, GzFsActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            context.startActivityForResult(intent, 100)
        }
    }
}
