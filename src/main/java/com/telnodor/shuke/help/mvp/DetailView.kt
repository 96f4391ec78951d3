package com.telnodor.shuke.help.mvp

import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.contract.KpView

/**
 * Extends KpView with one extra failure callback for detail screens, and the detail callbacks
 * below, which do nothing unless a screen overrides them.
 */
interface DetailView : KpView {

    /**
     * Implementers must handle this themselves, since it has no default body.
     */
    fun showFailure()

    fun showPageIndex(state: Int) {}
    fun showTab(count: Int) {}
    fun showOffset(state: Int) {}
    fun showHelps(list: List<HelpBean.Data.DataX>?) {}
    fun showProgress(progress: Int) {}
    fun showTotal(total: Int) {}
    fun showPoint(data: PointBean.Data) {}
    fun showLimit(limit: Int) {}
    fun showCount(count: Int) {}
    fun showKpDynamic(data: KpDynamicList.Data?) {}
    fun showQianDaoList(list: MutableList<QianDaoBean.Data>?) {}
}
