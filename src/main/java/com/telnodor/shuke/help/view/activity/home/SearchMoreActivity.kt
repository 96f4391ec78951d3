/*
 * Search screen that sends the typed keyword to a paged search through PaymentPresenter and shows
 * the results in one multi-type list. Text changes, the keyboard search action, pull-to-refresh
 * and load-more all go through search(), and all of them share pageIndex. The result callbacks
 * fill or extend the adapter and then advance pageIndex. Each result also writes the trimmed
 * keyword to the local LitePal SearchReport table on an IO thread. When the input is blank, a
 * panel built from those stored keywords replaces the results, and tapping one of its chips starts
 * a new search.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.base.library.activity.BaseActivity as BaseLibraryActivity
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.KeyboardUtils
import com.base.library.weight.ClearEditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PlaceholderAdapter as SearchAdapter
import com.telnodor.shuke.help.binder.SearchResultBinder as SearchHelpBinder
import com.telnodor.shuke.help.binder.SearchHistoryAdapter
import com.telnodor.shuke.help.binder.SearchRedPacketBinder as SearchRedBinder
import com.telnodor.shuke.help.binder.SearchTitleBinder
import com.telnodor.shuke.help.binder.SearchUserBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.SearchBean
import com.telnodor.shuke.help.bean.home.SearchRedBean
import com.telnodor.shuke.help.bean.home.SearchReport
import com.telnodor.shuke.help.bean.home.SearchUserBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.wight.flow.FlowLayout

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.litepal.LitePal

/**
 * Acts as the SearchView for PaymentPresenter, which calls back into showSearchUserResult,
 * showSearchRedResult and showLoading2, and handles clicks on the close button.
 */
class SearchMoreActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>?>(), SearchView,
    View.OnClickListener {
    /**
     * start() passes the search type and keyword as extras and opens the screen for a result with
     * request code 23, so the caller can match the reply in onActivityResult.
     */
    companion object Launcher{
      fun start(context:BaseLibraryActivity,type:String,keyWord:String){
          var intent = Intent(context,SearchMoreActivity::class.java)
          intent.putExtra("type",type)
          intent.putExtra("keyWord",keyWord)
          context.startActivityForResult(intent,23)
      }
    }


    /**
     * Chooses the presenter call in search(): "0" searches users, "1" or "2" search red packets
     * with the type passed on, and any other value, null included, searches users.
     */
    private var searchType: String? = null
    private lateinit var adapter: SearchAdapter
    /**
     * Page requested by the next search() call. It is set back to 1 for each new query or refresh
     * and goes up by one after every result page, so load-more asks for the page after the last
     * one shown.
     */
    private var pageIndex = 1
    /**
     * Keyword from the launching intent, used to fill the input and to run the first search.
     */
    private var keyWord:String? = null

    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.home_search_activity
    }

    override fun getRefreshView(): View? {
        return findViewById<SwipeRefreshLayout>(R.id.refresh_view)
    }


    override fun createPresenter(): PaymentPresenter<SearchView>? {
        return PaymentPresenter()
    }

    /**
     * Reads the extras from the activity's own intent, not from the bundle parameter.
     */
    override fun parseBundle(bundle: Bundle?) {
        searchType = intent.getStringExtra("type")
        keyWord = intent.getStringExtra("keyWord")
    }

    override fun onEventReceived(event: ResultData<*>?) {}

    /**
     * Sets the layout manager and adapter before the list is used. If a keyword was passed in, the
     * first search runs at once with pageIndex still 1.
     */
    override fun initData() {
        findViewById<ClearEditText>(R.id.input_keyword_cet).setText(keyWord)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = SearchAdapter()
        // Each binder is keyed by item class, so the adapter picks the row layout from the runtime
        // type of each data element. ContentBean rows are the section titles added in
        // showSearchRedResult.
        adapter.addItemBinder(SearchBean.Data.User::class.java, SearchUserBinder())
        adapter.addItemBinder(SearchBean.Data.RedPacket::class.java, SearchRedBinder())
        adapter.addItemBinder(SearchBean.Data.Help::class.java, SearchHelpBinder())
        adapter.addItemBinder(ContentBean::class.java, SearchTitleBinder())
        adapter.animationEnable = true
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        if(keyWord!= null){
            showLoading()
            search(keyWord!!)
        }
    }

    override fun initListener() {
        // Runs a search on every edit.
        findViewById<ClearEditText>(R.id.input_keyword_cet).addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // Blank or whitespace-only text clears the results and shows the recent-search
                    // panel. Otherwise the search restarts from page 1 with the untrimmed text and
                    // the panel is hidden.
                    if (EmptyCheckUtils.isEmpty2(s.toString().trim())) {
                        findViewById<FrameLayout>(R.id.frameLayout).visibility = View.VISIBLE
                        adapter.setList(ArrayList())
                        showRecentSearches()
                    } else {
                        pageIndex = 1
                        showLoading()
                        search(s.toString())
                        findViewById<FrameLayout>(R.id.frameLayout).visibility = View.GONE
                    }
                }
            })

        findViewById<ClearEditText>(R.id.input_keyword_cet).setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    when (actionId) {
                        // The keyboard search key hides the soft input and restarts from page 1
                        // with the trimmed text.
                        EditorInfo.IME_ACTION_SEARCH ->
                        {
                            KeyboardUtils.hideSoftInputFromView(findViewById<ClearEditText>(R.id.input_keyword_cet), this@SearchMoreActivity)
                            pageIndex = 1
                            showLoading()
                            search(findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim())
                        }
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs after the search.
                    return false
                }
            })

        findViewById<TextView>(R.id.iv_close).setOnClickListener(this)
        // A refresh reloads page 1 without showLoading, because the swipe spinner already shows
        // progress.
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    pageIndex = 1
                    search(findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim())
                }
            })
        // Load-more reuses the current pageIndex, which the last result callback has already moved
        // to the next page.
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                search(findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim())
            }
        })
        adapter.loadMoreModule.isAutoLoadMore = true
        // Opens a detail screen chosen by the tapped item's class. User rows pass an empty third
        // MyBean value, red-packet and help rows pass their id as a string, and title rows do
        // nothing.
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val data = adapter.data[i]
                if(data is SearchBean.Data.User){
                    var user = adapter.data[i] as SearchBean.Data.User
                    PresonDetailActivity.start(this@SearchMoreActivity, MyBean(user.header_pic, user.nick_name, "",
                        user.sex.toString(), user.member_id))
                }else if(data is SearchBean.Data.RedPacket){
                    var user = adapter.data[i] as SearchBean.Data.RedPacket
                    RedPacketDetailActivity.start(this@SearchMoreActivity, MyBean(user.header_pic, user.nick_name, user.id.toString(),
                        user.sex.toString(), user.member_id))
                }else if(data is SearchBean.Data.Help){
                    var user = adapter.data[i] as SearchBean.Data.Help
                    HelpDetailActivity.start(this@SearchMoreActivity, MyBean(user.header_pic, user.nick_name, user.id.toString(),
                        user.sex.toString(), user.member_id))
                }
                //根据不通表去跳不同页面
            }
        })
    }

    /**
     * Sends the current pageIndex and the given text to the presenter. The result arrives later
     * through one of the show...Result callbacks.
     */
    private fun search(content: String) {
        if(searchType == "0"){
            mPresenter!!.searchUsers(pageIndex,content)
        }else if(searchType == "1" || searchType == "2"){
            mPresenter!!.searchRedPackets(pageIndex,content,searchType!!)
        }else{
            mPresenter!!.searchUsers(pageIndex,content)
        }
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.iv_close) {
            finish()
        }
    }

    /**
     * Rebuilds the recent-search panel from scratch each time. It queries the SearchReport rows
     * for the current member, inflates a new layout, and swaps it into frameLayout. If there is no
     * user info, the filter value becomes the string "null".
     */
    fun showRecentSearches() {
        val keyWords: MutableList<String> = ArrayList()
        val list = LitePal.where(
            "member_id = ?",
            UserHelper.getUserInfo()?.member_id.toString()
        ).find(
            SearchReport::class.java
        )
        val mView = layoutInflater.inflate(
            R.layout.red_packet_already_search_layout,
            findViewById(R.id.frameLayout), false
        )
        val flowLayout = mView.findViewById<FlowLayout>(R.id.flow)
        val mHotListAdapter = SearchHistoryAdapter(this, 0, flowLayout)
        // The clear icon opens a confirmation dialog. The deleteAll call has no conditions, so it
        // removes every SearchReport row; the panel is then rebuilt and shows its empty state.
        mView.findViewById<ImageView>(R.id.imageView59).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    DialogUtils.showConfirmDialog(this@SearchMoreActivity, getString(R.string.tishi), getString(R.string.shifouquerenshangchuzuijinsousuo), getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                        override fun onCancel() {
                            LitePal.deleteAll(SearchReport::class.java)
                            showRecentSearches()
                        }

                        override fun onConfirm() {
                        }
                    })
                }
            })
        mHotListAdapter.clickable = true
        // If there are stored rows, the empty view is hidden and their texts are collected in
        // query order. keyWords is handed to the adapter below, so a chip's position indexes the
        // same list in the click handler.
        if (EmptyCheckUtils.isNotEmpty(list)) {
            var mes = mView.findViewById<ConstraintLayout>(R.id.empty_view)
            mes.visibility = View.INVISIBLE
            for(item in list){
                keyWords.add(item.searchContext)
            }
        } else {
            var mes = mView.findViewById<ConstraintLayout>(R.id.empty_view)
            mes.visibility = View.VISIBLE
        }
        mHotListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Setting the text fires the TextWatcher, so tapping a chip starts a page-1 search
                // for that keyword. The cursor is then moved to the end of the text.
                findViewById<ClearEditText>(R.id.input_keyword_cet).setText(keyWords[position])
                findViewById<ClearEditText>(R.id.input_keyword_cet).setSelection(
                    keyWords[position].length
                )
            }
        })
        mHotListAdapter.setData(keyWords)
        flowLayout.adapter = mHotListAdapter
        val frameLayout = findViewById<FrameLayout>(R.id.frameLayout)
        frameLayout.removeAllViews()
        frameLayout.addView(mView)
    }

    /**
     * Handles a red-packet result page. It stops the loading and refresh indicators, stores the
     * keyword in history, passes the trimmed keyword to every row binder, then replaces or extends
     * the list depending on pageIndex.
     */
    override fun showSearchRedResult(data: SearchRedBean.Data?) {
        hideState()
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        // The history write runs on the IO scheduler. Any stored row with the same text for this
        // member is deleted before a new one is saved, so a term is kept once and as the newest
        // row. For example, searching "tea" twice leaves one "tea" row. Blank input saves nothing.
        Observable.just(0).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(Consumer<Int> {
            UserHelper.getUserInfo()?.let {
                val member_id = it.member_id
                //1、先查询数据库是否存在，有则更新，没有则插入
                if (EmptyCheckUtils.isNotEmpty(findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim())) {
                    val searchReports = LitePal.where(
                        "member_id = ?",
                        UserHelper.getUserInfo()?.member_id.toString()
                    ).find(
                        SearchReport::class.java
                    )
                    if (EmptyCheckUtils.isNotEmpty(searchReports)) {
                        for (s in searchReports) {
                            if (s.searchContext == findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim()) {
                                UserHelper.getUserInfo()?.let {
                                    if(it.member_id == s.member_id)
                                        s.delete()
                                }
                            }
                        }
                    }
                    val report = SearchReport(
                        findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim(),
                        member_id
                    )
                    report.save()
                }
            }

        })

        // Load-more is switched back on here because a failed load-more in showLoading2 needs it
        // enabled again.
        adapter.loadMoreModule.isEnableLoadMore = true
        (adapter.getItemBinder(1) as SearchUserBinder).setKeyword(findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim())
        (adapter.getItemBinder(2) as SearchRedBinder).setKeyword(findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim())
        (adapter.getItemBinder(3) as SearchHelpBinder).keyword = findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim()
        // For page 1 the list is replaced and a title row goes in at index 0. Type "1" uses the
        // red-packet title and any other type uses the help title.
        if (pageIndex == 1) {
            adapter.setList(data?.data)
            if(searchType == "1"){//红包
                adapter.data.add(0, ContentBean("", getString(R.string.hongbao), false))
            }else{
                adapter.data.add(0, ContentBean("", getString(R.string.help), false))
            }
            // data.add changes the backing list without telling the adapter, so the full refresh
            // is needed to show the title row.
            adapter.notifyDataSetChanged()
            // An empty first page shows the retry state.
            if (EmptyCheckUtils.isEmpty2(data?.data)) {
                showRetry()
            }
        } else {
            if (data != null) {
                data.data?.let { adapter.addData(it) }
            }
        }
        // An empty or null page ends load-more, so no further pages are requested. Otherwise the
        // footer is reset to allow the next load.
        if (EmptyCheckUtils.isEmpty2(data?.data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Advances even when the page was empty. For example, page 1 with results moves pageIndex
        // to 2, and the next load-more asks for page 2.
        pageIndex++
    }

    /**
     * Reading this property rebuilds the recent-search panel as a side effect and yields Unit.
     */
    val recentSearches: Unit
        get() {
            showRecentSearches()
        }

    /**
     * Handles a user result page the same way as showSearchRedResult, including the history write
     * and the binder keyword updates, but adds no title row.
     */
    override fun showSearchUserResult(data: SearchUserBean.Data?) {
        hideState()
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        Observable.just(0).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(Consumer<Int> {
            UserHelper.getUserInfo()?.let {
                val member_id = it.member_id
                //1、先查询数据库是否存在，有则更新，没有则插入
                if (EmptyCheckUtils.isNotEmpty(findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim())) {
                    val searchReports = LitePal.where(
                        "member_id = ?",
                        UserHelper.getUserInfo()?.member_id.toString()
                    ).find(
                        SearchReport::class.java
                    )
                    if (EmptyCheckUtils.isNotEmpty(searchReports)) {
                        for (s in searchReports) {
                            if (s.searchContext == findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim()) {
                                UserHelper.getUserInfo()?.let {
                                    if(it.member_id == s.member_id)
                                        s.delete()
                                }
                            }
                        }
                    }
                    val report = SearchReport(
                        findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim(),
                        member_id
                    )
                    report.save()
                }
            }

        })

        adapter.loadMoreModule.isEnableLoadMore = true
        (adapter.getItemBinder(1) as SearchUserBinder).setKeyword(findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim())
        (adapter.getItemBinder(2) as SearchRedBinder).setKeyword(findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim())
        (adapter.getItemBinder(3) as SearchHelpBinder).keyword = findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim()
        if (pageIndex == 1) {
            adapter.setList(data?.data)
            if (EmptyCheckUtils.isEmpty2(data?.data)) {
                showRetry()
            }
        } else {
            if (data != null) {
                data.data?.let { adapter.addData(it) }
            }
        }
        if (EmptyCheckUtils.isEmpty2(data?.data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        pageIndex++
    }

    /**
     * Stops the refresh spinner. On page 1 it sets the retry action to run the current trimmed
     * text again at the same page. On later pages it marks load-more as failed so the footer can
     * retry.
     */
    override fun showLoading2() {
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        if (pageIndex == 1) {
            setRetryAction(object : View.OnClickListener {
                public override fun onClick(v: View?) {
                    search(findViewById<ClearEditText>(R.id.input_keyword_cet).text.toString().trim())
                }
            })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }
}
