/*
 * Counts rows for a binder adapter with load-more support: with an empty view, the empty view plus
 * any header and footer enabled alongside it; otherwise headers, data items and footers.
 */
package com.telnodor.shuke.help.adapter

import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class HeaderFooterAdapter : BaseBinderAdapter(), LoadMoreModule {

    override fun getItemCount(): Int {
        // 显示空布局时,只计算空布局和头尾布局
        if (hasEmptyView()) {
            // 空布局占一项
            var headerAndFooterCount = 1
            // 判断有没有头文件,如果有数量+1
            if (headerWithEmptyEnable && hasHeaderLayout()) {
                headerAndFooterCount += 1
            }
            // 判断有没有尾文件,如果有数量+1
            if (footerWithEmptyEnable && hasFooterLayout()) {
                headerAndFooterCount += 1
            }
            return headerAndFooterCount
        } else {
            loadMoreModule.hasLoadMoreView()
            // The load-more view is not counted here, so with one header, 10 items and no footer
            // the result is 11.
            return headerLayoutCount + getDefItemCount() + footerLayoutCount
        }
    }

}
