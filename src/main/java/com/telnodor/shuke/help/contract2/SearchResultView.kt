/*
 * All three methods are abstract, so implementers must handle empty results, keyword lists and
 * paged results.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

/** 搜索结果页展示能力。 */
interface SearchResultView : MvpView {
    fun showEmptyView()
    fun showKeywordList(keywords: List<String>)
    fun showPageResult(currentPage: Int, maxPage: Int, type: String)
}
