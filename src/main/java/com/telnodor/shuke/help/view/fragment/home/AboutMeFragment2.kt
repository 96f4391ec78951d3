/*
 * Shows a member's articles as a paged, vertically scrolling list. initData builds the adapter,
 * registers a binder for each of the two article item classes and requests the first page. The
 * load-more listener and the retry view request later pages the same way. The presenter answers
 * through showArticleList or showArticleTwoList, which fill or extend the list and advance
 * pageNum, or through showLoading2. pageNum, queryId and category are the shared request state,
 * and initData must run before any callback touches the adapter.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PlaceholderAdapter as PlaceholderAdapterB
import com.telnodor.shuke.help.binder.ArticleTypeOneBinder
import com.telnodor.shuke.help.binder.ArticleTypeTwoBinder
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.kpBean.ArticleBean
import com.telnodor.shuke.help.bean.kpBean.ArticleTwoBean
import com.telnodor.shuke.help.contract.KpHomeView
import com.telnodor.shuke.help.presenter.PersonDetailPresenter
import kotlinx.android.synthetic.main.home_preson_detail_about_me_fragment.*

class AboutMeFragment2(memberId: String) : BaseFragment<KpHomeView, PersonDetailPresenter>(),
    KpHomeView {
    override fun hideLoading() = super<BaseFragment>.hideLoading()
    // This is the next page to request. It starts at 1 and only the two show callbacks advance it,
    // so a retry after a failure asks for the same page again.
    private var pageNum: Int = 1
    private var queryId: String = ""
    // initData copies this into queryId, which is the keyword every request sends.
    private var memberId: String = memberId
    private lateinit var adapter: PlaceholderAdapterB

    private fun requestData(keyword: String) {
        // Every request carries the current category, so setCategory should be called before the
        // first request or 0 is sent.
        presenter.loadArticles(keyword, pageNum, category)
    }

    override fun showArticleTwoList(data: List<ArticleTwoBean.Data.DataX>) {
        hideLoading()
        adapter.loadMoreModule.isEnableLoadMore = true
        if (pageNum == 1) {
            adapter.setList(data)
            // An empty first page clears the list and shows the default state view instead.
            if (EmptyCheckUtils.isEmpty2(data)) {
                showStateViewDefault()
            }

        } else {
            adapter.addData(data)
        }
        // An empty page stops further loading. For example, if pages 1 and 2 return items and page
        // 3 returns none, loadMoreEnd is called and pageNum becomes 4.
        if (EmptyCheckUtils.isEmpty2(data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        pageNum++
    }

    // This uses the same paging logic as showArticleTwoList, and both callbacks advance the same
    // pageNum.
    override fun showArticleList(data: List<ArticleBean.Data.DataX>) {
        hideLoading()
        adapter.loadMoreModule.isEnableLoadMore = true
        if (pageNum == 1) {
            adapter.setList(data)
            if (EmptyCheckUtils.isEmpty2(data)) {
                showStateViewDefault()
            }

        } else {
            adapter.addData(data)
        }
        if (EmptyCheckUtils.isEmpty2(data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        pageNum++
    }

    override fun getRootView(): View {
        return recyclerView
    }

    override fun getLayoutId(): Int {
        return R.layout.home_preson_detail_about_me_fragment
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onMessageEvent(resultData: ResultData<*>) {

    }

    override fun initListener() {

    }

    override fun loadData() {
    }

    override fun createPresenter(): PersonDetailPresenter {
        return PersonDetailPresenter()
    }

    // First page: offer a retry view; later pages: mark the load-more as failed.
    override fun showLoading2() {
        if (pageNum == 1) {
            showRetryView(View.OnClickListener {
                requestData(queryId)
            })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    private var category: Int = 0
    fun setCategory(category: Int) {
        this.category = category
    }

    override fun initData() {
        val list = mutableListOf<Any>()
        queryId = memberId

        recyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = PlaceholderAdapterB()

        // Binders are chosen by item class, so one adapter can hold both article types.
        adapter.addItemBinder(
            ArticleBean.Data.DataX::class.java,
            ArticleTypeOneBinder()
        )

        adapter.addItemBinder(
            ArticleTwoBean.Data.DataX::class.java,
            ArticleTypeTwoBinder()
        )

        recyclerView.adapter = adapter

        adapter.loadMoreModule.setOnLoadMoreListener {
            requestData(queryId)
        }

        // Scrolling near the end of the list fires the load-more listener without a tap.
        adapter.loadMoreModule.isAutoLoadMore = true
        requestData(queryId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
