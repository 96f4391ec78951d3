/*
 * Builds no content itself: initData hands the host activity, the tab layout and the view pager to
 * the presenter, which sets up the message tabs. Every view callback here is empty, so the data
 * this tab shows flows only through what the presenter puts into those views.
 */
package com.telnodor.shuke.help.view.fragment.kpHome

import android.view.View
import com.base.library.activity.BaseActivity
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.KpHomeFirstBean
import com.telnodor.shuke.help.contract.KpHomeFirstView
import com.telnodor.shuke.help.presenter.DynamicPresenter
import kotlinx.android.synthetic.main.kp_home_four_fragment_layout.*

/** The family home's messages tab: conversations, contacts and connections, built by the presenter. */
class KpHomeFourFragment : BaseFragment<KpHomeFirstView, DynamicPresenter>(), KpHomeFirstView {
    override fun createPresenter(): DynamicPresenter {
        return DynamicPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.kp_home_four_fragment_layout
    }

    override fun getRootView(): View? = null

    override fun initData() {
        (activity as BaseActivity).let {
            presenter.setupMessageTabs(it, tablayout, viewPager, this@KpHomeFourFragment)
        }
    }

    override fun initListener() {
    }

    override fun loadData() {
    }

    override fun showKpHomeFirst(bean: KpHomeFirstBean?) {
    }

    override fun showDynamicList(list: KpDynamicList?) {
    }

    override fun showCurrentPage(page: Int) {
    }

    // Event bus delivery is turned off, so the empty onMessageEvent below has nothing to handle.
    override fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun onMessageEvent(result: ResultData<*>?) {
    }
}
