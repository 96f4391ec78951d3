/*
 * Shows a paged list of coin records with pull-to-refresh and load-more, and asks the presenter
 * for each page by page number and category. Every request goes through requestPage. onStart and
 * pull-to-refresh call reloadData, which starts again at page 1. Scrolling to the end calls
 * loadMore, which asks for the next page. When showLoading2 runs, the refresh spinner stops and
 * the page counter is put back in step. initData must run before the refresh and load-more
 * callbacks, because they use the adapter.
 */
package com.telnodor.shuke.help.integral.detail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.base.library.event.ResultData
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.view.activity.person.PersonSignDetaiActivity

class SignDetailFragment() : BaseFragment<KpView, HomePresenter<KpView>>(), KpView {
    override fun hideLoading() = super<BaseFragment>.hideLoading()

    /**
     * Sent with every page request and 0 until setCategory changes it.
     */
    private var category = 0

    /**
     * Page numbers start at 1; this counter is raised before a load-more request and lowered again
     * in showLoading2 when that request fails.
     */
    private var page = 1
    /**
     * Set in setupRecyclerView, so reading it before initData throws.
     */
    lateinit var adapter: BaseQuickAdapter<JifenBean.Data.DataX, BaseViewHolder>

    override fun getLayoutId(): Int = R.layout.preson_my_help_bi_mingxi_list_layout_fragment

    /**
     * Order matters: setupLoadMore reads the adapter that setupRecyclerView assigns.
     */
    override fun initData() {
        // 初始化 RecyclerView
        setupRecyclerView()

        // 设置加载更多逻辑
        setupLoadMore()
    }

    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = SignDetailAdapter(R.layout.item_sign_detail_list_layout)
        adapter.animationEnable = true
        recyclerView.adapter = adapter
    }

    /**
     * An inner class so rows can reach the fragment's context and activity; LoadMoreModule gives
     * the loadMoreModule used for paging.
     */
    inner class SignDetailAdapter(layoutResId: Int) : BaseQuickAdapter<JifenBean.Data.DataX, BaseViewHolder>(layoutResId), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: JifenBean.Data.DataX) {
            holder.setText(R.id.textView327, item.desc)
            var tv_money = holder.getView<TextView>(R.id.textView328)
            tv_money.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.bi,0,0,0)
            // A row counts as income only if money is numeric and above zero, e.g. "5" shows "+5币"
            // in the main color, while "0", "-3" or a non-numeric value is shown as it is, in
            // black.
            if (StringUtils2.isNumeric(item.money) && item.money.toDouble()>0) {
                holder.setText(R.id.textView328, "+" + item.money + "币")
                this@SignDetailFragment.context?.let {
                    holder.setTextColor(R.id.textView328, it.getColor(R.color.main_color))
                }
            } else {
                holder.setText(R.id.textView328, item.money + "币")
                this@SignDetailFragment.context?.let {
                    holder.setTextColor(R.id.textView328, it.getColor(R.color.black))
                }
            }

            holder.setText(R.id.textView329, item.date_time)
            holder.setText(R.id.textView330, "余币：" + item.total_money)

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Skipped when the fragment has no activity, so a late click after detaching
                    // does nothing.
                    activity?.let { PersonSignDetaiActivity.start(it,item) }
                }
            })

        }
    }

    override fun loadData() {
    }

    override fun initListener() {

        //下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener(object  : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                reloadData()
            }
        })
    }

    private fun setupLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore()
            }
        })
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun loadMore() {
        // Raised before the request, so showLoading2 can lower it again if the request fails.
        page++
        requestPage()
    }

    private fun reloadData() {
        // 重置加载更多状态
        adapter.loadMoreModule.isEnableLoadMore = false
        page = 1 // 重置页码
        requestPage() // 加载第一页数据
    }

    private fun requestPage() {
        presenter.loadJifenPage(page, category)
    }

    override fun getRootView(): View
        = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view)

    /**
     * Page 1 shows a retry view that reloads on click; later pages hand the failure to the
     * load-more footer instead.
     */
    override fun showLoading2() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false

        if(page == 1){
            showRetryView(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    reloadData()
                }
            })
        }else{
            // After a failed load of page 3 the counter goes back to 2, so the next load-more asks
            // for page 3 again.
            page--
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun createPresenter(): HomePresenter<KpView> {
       return HomePresenter<KpView>()
    }

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun onMessageEvent(result: ResultData<*>) {

    }

    /**
     * Runs on every start, including coming back from the detail screen, so the list always
     * reloads from page 1.
     */
    override fun onStart() {
        super.onStart()
        // 主动触发下拉刷新
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view)
        swipeRefreshLayout.isRefreshing = true  // 显示刷新动画
        hideLoading()

        // 重置页码并重新加载
        reloadData()
    }

    /**
     * Call this before onStart so the first request uses it; later changes apply from the next
     * request.
     */
    fun setCategory(category: Int) {
        this.category = category
    }
}
