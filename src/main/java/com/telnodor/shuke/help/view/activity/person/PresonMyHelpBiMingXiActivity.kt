/*
 * Shows a two-tab screen where each page is a SignDetailFragment set to category 0 or 1, paged by
 * viewPager with magic_indicator as its tab strip. initData links the indicator to the pager
 * through the presenter, builds both pages and attaches them with FragmentTabsAdapter. The view,
 * listener and event hooks do nothing.
 */
package com.telnodor.shuke.help.view.activity.person

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.base.library.event.ResultData as MessageEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter3.FragmentTabsAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.integral.detail.SignDetailFragment
import com.telnodor.shuke.help.presenter.HomePresenter
import kotlinx.android.synthetic.main.preson_my_help_bi_mingxi_layout_activity.*

class PresonMyHelpBiMingXiActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    // Pages given to the adapter; lateinit, so it must be assigned in initData before anything
    // reads it.
    private lateinit var list: List<Fragment>

    override fun createPresenter(): HomePresenter<KpView> = HomePresenter()

    override fun getTitleRes(): Int = R.string.helpbimingxi

    override fun getLayoutResId(): Int = R.layout.preson_my_help_bi_mingxi_layout_activity

    override fun getStatusBarMode(): Int = 0

    fun hideTitleDivider(): Boolean = true

    override fun getHeaderView(): View? = null

    override fun initView(savedInstanceState: Bundle?) {}

    override fun initData() {
        // The indicator is hooked to viewPager before the pager gets its adapter.
        presenter.setupWhiteIndicator(this, magic_indicator, viewPager)
        // Two tabs showing the same detail list, told apart by category 0 and 1
        list = listOf(
            SignDetailFragment().apply { setCategory(0) },
            SignDetailFragment().apply { setCategory(1) }
        )
        val adapter = FragmentTabsAdapter(supportFragmentManager, list)
        viewPager.adapter = adapter
        // With only two pages, a limit of 2 keeps the other fragment alive when switching tabs.
        viewPager.offscreenPageLimit = 2
    }

    override fun initListener() {}

    override fun onEvent(event: MessageEvent<*>?) {}

}
