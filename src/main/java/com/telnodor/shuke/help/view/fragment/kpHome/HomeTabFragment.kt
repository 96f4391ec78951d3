/*
 * Hosts a tab bar and a view pager, and hands their setup to the presenter together with the host
 * activity and this fragment as its view. A button opens the album creation screen. The view
 * callbacks and the event handler do nothing.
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
import com.telnodor.shuke.help.view.activity.kpHome.CreateAlumActivity
import kotlinx.android.synthetic.main.kp_home_two_fragment_layout.*

class HomeTabFragment : BaseFragment<KpHomeFirstView, DynamicPresenter>(), KpHomeFirstView {
    override fun createPresenter(): DynamicPresenter {
        return DynamicPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.kp_home_two_fragment_layout
    }

    override fun getRootView(): View? = null

    override fun initData() {
        (activity as BaseActivity).let {
            presenter.setupHomeTabs(it, tablayout, viewPager,this@HomeTabFragment)
        }
    }

    override fun initListener() {
        chuanjian_xiangce_tv.setOnClickListener {
            // A click is ignored while the fragment has no activity.
            activity?.let {
                CreateAlumActivity.start(it)
            }
        }
    }

    override fun loadData() {

    }

    // Required by KpHomeFirstView, but this fragment draws nothing from these results.
    override fun showKpHomeFirst(bean: KpHomeFirstBean?) {
    }

    override fun showDynamicList(list: KpDynamicList?) {
    }

    override fun showCurrentPage(page: Int) {
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }
    // Events are received but ignored whatever their code.
    override fun onMessageEvent(result: ResultData<*>?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
