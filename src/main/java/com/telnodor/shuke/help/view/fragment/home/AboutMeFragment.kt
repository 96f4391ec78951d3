/*
 * Shows one member's dynamics, chosen by the memberId given at construction, as a paged vertical
 * list. initData registers a binder for KpDynamicList.Data.DataX rows, hooks load-more to
 * fetchPage and asks the presenter for the first page. Results come back through
 * showDynamicDetail, which fills each row's date parts, resets or appends rows and moves the page
 * counter on. showLoading2 shows a retry view on the first page, or marks load-more as failed on
 * later pages. The page field is shared by both paths: requests read it, and only
 * showDynamicDetail advances it.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.activity.BaseActivity
import com.base.library.event.ResultData
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PlaceholderAdapter as KpDynamicAdapter
import com.telnodor.shuke.help.binder.KpDynamicBinder
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.contract.KpHomeView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.PersonDetailPresenter
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import kotlinx.android.synthetic.main.home_preson_detail_about_me_fragment.*
import java.text.SimpleDateFormat

/**
 * 查看我的
 * */
class AboutMeFragment(private val memberId: String) :
        BaseFragment<KpHomeView, PersonDetailPresenter>(),
        KpHomeView, OnItemClickListener {
    /**
     * Routes the view contract's hideLoading to BaseFragment's implementation by naming that
     * supertype explicitly.
     */
    override fun hideLoading() = super<BaseFragment>.hideLoading()

    /**
     * Next page to request, starting at 1; also tells showDynamicDetail and showLoading2 whether
     * they are handling the first page.
     */
    private var page = 1
    /**
     * Backing list handed to the adapter in initData; first-page rows are added here directly.
     */
    private lateinit var list: MutableList<Any>
    private lateinit var adapter: KpDynamicAdapter
    override fun getLayoutId(): Int {
        return R.layout.home_preson_detail_about_me_fragment
    }

    override fun getRootView(): View {
        return recyclerView
    }

    override fun createPresenter(): PersonDetailPresenter {
        return PersonDetailPresenter()
    }

    override fun initData() {
        list = ArrayList()
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = KpDynamicAdapter()
        val kpDynamicBinder = KpDynamicBinder()
        // Rows of this type are drawn by KpDynamicBinder, whose callback is this fragment's
        // onItemClick.
        adapter.addItemBinder(KpDynamicList.Data.DataX::class.java, kpDynamicBinder)
        kpDynamicBinder.setCallback(this@AboutMeFragment)
        recyclerView.adapter = adapter
        // Load-more asks for the current page value, which is the page after the last one shown.
        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchPage(page)
        }
        // The list is installed before the first fetch, so rows later added to it show after
        // notifyDataSetChanged.
        adapter.setNewInstance(list)
        fetchPage(page)
    }

    /**
     * The parameter shadows the field; the answer arrives later in showDynamicDetail or
     * showLoading2.
     */
    private fun fetchPage(page: Int) {
        presenter.loadDynamics(page, memberId)
    }

    override fun initListener() {
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            activity?.let {
                // Only items of type HelpBean.Data.DataX open the detail screen; taps on any other
                // item type do nothing.
                if (adapter.getItem(position) is HelpBean.Data.DataX) {
                    val item = adapter.getItem(position) as HelpBean.Data.DataX
                    item.apply {
                        HelpDetailActivity.start(it, MyBean(header_pic, nick_name, id.toString(), sex.toString()))
                    }
                }
            }
        }
    }

    override fun showDynamicDetail(bean: KpDynamicList.Data?) {
        hideLoading()
        adapter.loadMoreModule.isEnableLoadMore = true
        // Date parts are set before the rows reach the adapter, so the binder sees them on first
        // draw.
        fillYearMonthDay(bean?.data)
        // Only the first page resets the view: an empty first page shows the default state view,
        // and the full list is redrawn. Later pages are appended through the adapter, which tells
        // the list of the inserted rows.
        if (page == 1) {
            if (EmptyCheckUtils.isEmpty2(bean?.data)) {
                showStateViewDefault()
            }
            bean?.data?.let { list.addAll(it) }
            adapter.notifyDataSetChanged()
        } else {
            bean?.data?.let { adapter.addData(it) }
        }
        // With current_page 2 and last_page 3, load-more completes and page becomes 3; at 3 of 3
        // it ends. With a null bean, both sides are null and load-more ends.
        if (bean?.current_page == bean?.last_page) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // The next request asks for the page after the one just shown; with no bean the page
        // asked for stays.
        this.page = bean?.current_page?.plus(1) ?: page
    }

    /** Splits each item's create_time into year, month and day. */
    @SuppressLint("SimpleDateFormat")
    private fun fillYearMonthDay(list: List<KpDynamicList.Data.DataX>?) {
        if (list == null) {
            return
        }
        list.forEach {
            val createTime = it.create_time
            // A create_time containing "年" is parsed as a full date and gets year, month and day.
            // One with only "月" is parsed as month and day, and year is left unset. Any other text
            // sets no fields.
            if (createTime.contains("年")) {
                val yearDf = SimpleDateFormat("yyyy")
                val parse = DateFormatUtils.fullDateFormat.parse(createTime)
                it.year = yearDf.format(parse!!)
                val monthDf = SimpleDateFormat("MM")
                val parse2 = DateFormatUtils.fullDateFormat.parse(createTime)
                it.month = monthDf.format(parse2!!)
                val dayDf = SimpleDateFormat("dd")
                val parse3 = DateFormatUtils.fullDateFormat.parse(createTime)
                it.day = dayDf.format(parse3!!)
            } else if (createTime.contains("月")) {
                val monthDf = SimpleDateFormat("MM")
                val parse = DateFormatUtils.monthDayFormat.parse(createTime)
                it.month = monthDf.format(parse!!)
                val dayDf = SimpleDateFormat("dd")
                val parse2 = DateFormatUtils.monthDayFormat.parse(createTime)
                it.day = dayDf.format(parse2!!)
            }
        }
    }

    override fun showLoading2() {
        if (page == 1) {
            // Retry refetches the same page value, so a failed first load starts over at page 1.
            showRetryView { fetchPage(page) }
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun onItemClick(view: View?, position: Int) {

    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the ShareManager tied to the host; the cast requires the host activity to be a
        // BaseActivity.
        ShareManager.create(activity as BaseActivity)?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isEventBusEnabled(): Boolean {
        // Registers this fragment for event-bus delivery to onMessageEvent.
        return true
    }

    override fun onMessageEvent(event: ResultData<*>?) {
    }

    override fun loadData() {
    }
}
