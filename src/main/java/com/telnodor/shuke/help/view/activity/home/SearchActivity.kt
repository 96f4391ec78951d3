/*
 * Runs a keyword search screen and keeps a per-member search history. Typing in input_keyword_cet
 * is debounced through lastSearchTime and a delayed UIHandler message, while the keyboard search
 * key and pull-to-refresh search at once; every path goes through searchKeyword to
 * presenter.searchKp, and the presenter answers through the SearchView callbacks
 * showKpSearchResult and showLoading2. A result is turned into a flat list of header and item
 * objects in mutableList, which the adapter renders with one binder per item class, and the
 * keyword is saved as a SearchReport row on an IO thread. When the box is empty, frameLayout shows
 * a history panel built by loadHistory whose chips refill the box. initData has to run before
 * initListener, since the listeners use the lateinit adapter.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.activity.BaseActivity as BaseLibraryActivity
import com.base.library.event.ResultData as IEvent
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.KeyboardUtils
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PlaceholderAdapter as SearchAdapter
import com.telnodor.shuke.help.binder.SearchGroupBinder
import com.telnodor.shuke.help.binder.SearchHistoryAdapter
import com.telnodor.shuke.help.binder.SearchRedPacketBinder
import com.telnodor.shuke.help.binder.SearchResultBinder
import com.telnodor.shuke.help.binder.SearchShowMoreBinder
import com.telnodor.shuke.help.binder.SearchTitleBinder
import com.telnodor.shuke.help.binder.SearchUserBinder
import com.telnodor.shuke.help.binder.SearchUserBinder2
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.KpSearchBean
import com.telnodor.shuke.help.bean.home.SearchBean
import com.telnodor.shuke.help.bean.home.SearchReport
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.wight.flow.FlowAdapter
import com.telnodor.shuke.help.view.wight.flow.FlowLayout
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.home_search_activity.*
import org.litepal.LitePal

/**
 * Implements SearchView so the presenter can deliver results back here, and handles clicks for
 * iv_close through onClick.
 */
class SearchActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(), SearchView,
        View.OnClickListener {

    /**
     * Reused as the adapter's data for every result: it is cleared and refilled, then handed to
     * adapter.setList.
     */
    private lateinit var mutableList: MutableList<Any>
    private lateinit var adapter: SearchAdapter

    /**
     * Kept as fields because showKpSearchResult passes the current keyword to these two binders on
     * each result.
     */
    private lateinit var kpSearchGroupBinder: SearchGroupBinder
    private lateinit var kpSearchUserBinder: SearchUserBinder2
    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter()
    }

    override fun getStateTargetView(): View {
        return refresh_view
    }

    override fun getLayoutId(): Int {
        return R.layout.home_search_activity

    }

    override fun parseBundle(bundle: Bundle?) {

    }



    /**
     * The adapter picks a binder by the runtime class of each item, so SearchBean.Data.User and
     * KpSearchBean.Data.User each get their own binder. ContentBean items render as section
     * titles.
     */
    override fun initData() {
        mutableList = ArrayList()
        recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false)
        adapter = SearchAdapter()
        adapter.addItemBinder(SearchBean.Data.User::class.java, SearchUserBinder())
        kpSearchGroupBinder = SearchGroupBinder()
        adapter.addItemBinder(KpSearchBean.Data.Group::class.java, kpSearchGroupBinder)
        kpSearchUserBinder = SearchUserBinder2()
        adapter.addItemBinder(KpSearchBean.Data.User::class.java, kpSearchUserBinder)
        adapter.addItemBinder(SearchBean.Data.RedPacket::class.java, SearchRedPacketBinder())
        adapter.addItemBinder(SearchBean.Data.Help::class.java, SearchResultBinder())
        adapter.addItemBinder(String::class.java, SearchShowMoreBinder())
        adapter.addItemBinder(ContentBean::class.java,SearchTitleBinder())
        adapter.animationEnable = true
        recyclerView.adapter = adapter
        // Shows the stored history as soon as the screen opens, before anything is typed.
        loadHistory()
    }

    override fun initListener() {
        input_keyword_cet.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(b: Editable?) {
                super.afterTextChanged(b)
                val currentTime = System.currentTimeMillis()
                // Every change moves the timestamp, so only the latest change of a burst searches
                lastSearchTime = currentTime
                // The search fires 1 second later from the posted message, unless a newer change
                // arrived in the meantime. The callback reads b when it runs, so it sees the text
                // at that moment, not at the time of the change.
                UIHandler.sendEmptyMessageDelayed(0, 1000, Handler.Callback {
                    // Example: "a" typed at t=0 and "ab" at t=400. The first callback runs at
                    // 1000, sees lastSearchTime 400, and stops. The second runs at 1400 and
                    // searches "ab".
                    if (currentTime != lastSearchTime) return@Callback false
                    // A blank box clears the results and rebuilds the history panel, so keywords
                    // saved since the last build appear.
                    if (EmptyCheckUtils.isEmpty2(b.toString().trim())) {
                        frameLayout.visibility = View.VISIBLE
                        mutableList.clear()
                        adapter.setList(mutableList)
                        loadHistory()
                    } else {
                        showLoading()
                        // This path passes the untrimmed text. showKpSearchResult trims
                        // searchedKeyword before saving it.
                        searchKeyword(b.toString())
                        frameLayout.visibility = View.GONE
                    }
                    false
                })
            }
        })
        // The search key searches right away without the debounce. Returning false leaves the
        // event unconsumed.
        input_keyword_cet.setOnEditorActionListener { _, integer, _ ->
            if (integer == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInputFromView(input_keyword_cet, this@SearchActivity)
                showLoading()
                searchKeyword((input_keyword_cet.text.toString().trim()))
            }
            false
        }
        textView503.setOnClickListener {
            finish()
        }
        iv_close.setOnClickListener(this)
        // Pull-to-refresh reruns the search for whatever is currently in the box.
        refresh_view.setOnRefreshListener {
            searchKeyword(input_keyword_cet.text.toString().trim())
        }
        adapter.loadMoreModule.isAutoLoadMore = true
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the three SearchBean classes open a detail screen. KpSearchBean items and
                // ContentBean titles match no branch.
                val jnstance = baseQuickAdapter.data[position]
                when (jnstance) {
                    is SearchBean.Data.User -> {
                        // The person screen gets "0" where the red packet and help screens get the
                        // item's id.
                        PresonDetailActivity.start(
                            this@SearchActivity, MyBean(
                                jnstance.header_pic,
                                jnstance.nick_name,
                                "0",
                                jnstance.sex.toString(),
                                jnstance.member_id
                            )
                        )
                    }
                    is SearchBean.Data.RedPacket -> {
                        RedPacketDetailActivity.start(
                            this@SearchActivity, MyBean(
                                jnstance.header_pic,
                                jnstance.nick_name,
                                jnstance.id.toString(),
                                jnstance.sex.toString(),
                                jnstance.member_id
                            )
                        )
                    }
                    is SearchBean.Data.Help -> {
                        HelpDetailActivity.start(
                            this@SearchActivity, MyBean(
                                jnstance.header_pic,
                                jnstance.nick_name,
                                jnstance.id.toString(),
                                jnstance.sex.toString(),
                                jnstance.member_id
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * Time of the most recent text change. Each delayed callback compares its own timestamp
     * against it.
     */
    var lastSearchTime = 0L
    /**
     * Last keyword sent to the presenter. showKpSearchResult reads it to save history.
     */
    private var searchedKeyword = ""
    private fun searchKeyword(trim: String) {
        searchedKeyword = trim
        // The answer arrives later through showKpSearchResult, or through showLoading2.
        presenter.searchKp(trim)
        return
    }


    /**
     * Reads the current member's SearchReport rows and builds a fresh history panel that replaces
     * frameLayout's contents. A failing query counts as no history. With no user info, the
     * member_id argument becomes the string "null".
     */
    private fun loadHistory() {
        val reports: List<SearchReport> =
                try {
                    LitePal.where("member_id = ?", UserHelper.getUserInfo()?.member_id.toString())
                            .find(SearchReport::class.java)
                } catch (e: Exception) {
                    ArrayList<SearchReport>()
                }
        val keywords: ArrayList<String> = ArrayList()
        val view: View = layoutInflater.inflate(
                R.layout.red_packet_already_search_layout,
                frameLayout, false
        )
        val flowLayout: FlowLayout = view.findViewById(com.kp5000.Main.R.id.flow)
        val flowAdapter: FlowAdapter<String> = SearchHistoryAdapter(this, flowLayout = flowLayout)
        // The delete icon asks for confirmation. The rows are removed in onCancel, while onConfirm
        // is empty.
        view.findViewById<ImageView>(R.id.imageView59).let {
            it.setOnClickListener {
                DialogUtils.showConfirmDialog(this@SearchActivity,
                        this@SearchActivity.getString(R.string.tishi),
                        getString(R.string.shifouquerenshangchuzuijinsousuo),
                        getString(R.string.quxiao),
                        getString(R.string.queding),
                        object : DialogUtils.DialogClickListener {
                    override fun onConfirm() {

                    }

                    override fun onCancel() {
                        // Removes every SearchReport row, not only the current member's, then
                        // rebuilds the panel.
                        LitePal.deleteAll(SearchReport::class.java)
                        loadHistory()
                    }

                })

            }
        }
        flowAdapter.isCheckable = true
        // With history present, the keywords are collected in query order. With none, the title
        // and delete icon are hidden and the empty view is shown.
        if (EmptyCheckUtils.isNotEmpty(reports)) {
            view.findViewById<ConstraintLayout>(R.id.empty_view).visibility = View.INVISIBLE
            for (report in reports) {
                keywords.add(report.searchContext)
            }

        } else {
            view.findViewById<TextView>(R.id.textView190).visibility = View.GONE
            view.findViewById<ImageView>(R.id.imageView59).visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.empty_view).visibility = View.VISIBLE
        }
        flowAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(child: View?, position: Int) {
                // Putting the text in the box triggers the text watcher, which runs the search
                // after its delay. The loading state starts right away.
                showLoading()
                input_keyword_cet.let {
                    // keywords is captured by the closure, so a chip's position maps to the same
                    // index in this list.
                    it.setText(keywords[position])
                    it.setSelection(keywords[position].length)
                }
            }

        })
        // The panel is rebuilt in full rather than updated, so each call discards the previous
        // panel and its listeners.
        flowAdapter.setDataList(keywords)
        flowLayout.adapter = flowAdapter
        frameLayout.removeAllViews()
        frameLayout.addView(view)

    }


    fun refreshHistory() {
        loadHistory()
    }

    override fun onEventReceived(event: IEvent<*>?) {

    }

    /**
     * Stops the refresh spinner and installs a retry that reruns the search with the box's
     * current, untrimmed text.
     */
    override fun showLoading2() {
        refresh_view.isRefreshing = false
        setRetryAction {
            searchKeyword(input_keyword_cet.text.toString())
        }
    }

    /**
     * Called by the presenter with a search result. It saves history off the main thread, then
     * rebuilds the list.
     */
    override fun showKpSearchResult(data: KpSearchBean.Data?) {
        hideState()

        refresh_view.isRefreshing = false
        adapter.loadMoreModule.loadMoreComplete()
        // The history write runs inside this callback rather than inline. It saves the keyword
        // that was last sent to the search, captured here before the switch of thread.
        val keyword = searchedKeyword.trim()
        // observeOn moves the consumer to an IO thread, so the database reads and writes stay off
        // the main thread.
        Observable.just(0).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(Consumer<Int> {
            UserHelper.getUserInfo()?.run {
                val insertId = member_id
                // Deleting any row with the same keyword before saving keeps each keyword once and
                // makes the repeated one the newest row. Example: rows [a, b], search "a" gives
                // rows [b, a].
                if (EmptyCheckUtils.isNotEmpty(keyword)) {
                    val search =
                            LitePal.where("member_id = ?", UserHelper.getUserInfo()?.member_id.toString())
                                    .find(
                                            SearchReport::class.java
                                    )
                    if (EmptyCheckUtils.isNotEmpty(search)) {
                        for (report in search) {
                            if (report.searchContext == keyword && UserHelper.getUserInfo()?.member_id == report.member_id
                            ) {
                                report.delete()
                            }
                        }
                    }
                    SearchReport(
                            (keyword),
                            insertId
                    ).save()

                }

            }
        })
        // The binders get the box's current text, which can differ from searchedKeyword if the
        // user typed after the request went out.
        adapter.loadMoreModule.isEnableLoadMore = true
        kpSearchGroupBinder.setKeyword(input_keyword_cet.text.toString().trim())
        kpSearchUserBinder.setKeyword(input_keyword_cet.text.toString().trim())
        // Each non-empty section gets a title followed by its items. Example: two groups and no
        // users give [group title, g1, g2].
        if (EmptyCheckUtils.isNotEmpty(data)){
            data?.let { data ->
                mutableList.clear()
                frameLayout.visibility = View.GONE
                if (EmptyCheckUtils.isNotEmpty(data.groups)) {
                    mutableList.add(ContentBean("",getString(R.string.qunliao),true))
                    mutableList.addAll(data.groups)
                }
                if (EmptyCheckUtils.isNotEmpty(data.users)) {
                    mutableList.add(ContentBean("",getString(R.string.lianxiren),true))
                    mutableList.addAll(data.users)
                }
            }
        }
        adapter.setList(mutableList)
        // The empty state is shown when the data is missing or empty, or when both the user and
        // group lists are empty.
        if (EmptyCheckUtils.isEmpty2(data) || (data != null && EmptyCheckUtils.isEmpty2(data.users) && EmptyCheckUtils.isEmpty2(data.groups))){
            showEmpty2()
        }
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    companion object {
        /**
         * Opens the screen for a result with request code 23, which the calling activity has to
         * match.
         */
        fun start(context: BaseLibraryActivity) {
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivityForResult(intent, 23)
        }
    }

    override fun onClick(v: View?) {
        // Only the iv_close id is handled, and it closes the screen.
        when (v?.id) {
            com.kp5000.Main.R.id.iv_close -> {
                finish()
            }
        }
    }
}
