/*
 * Hosts three child pages in a ViewPager: two KpFamilyFragment instances with tab types 1 and 2,
 * and a KpCityFragment. It keeps the three labels tv1–tv3 in step with the current page. Tapping a
 * label and swiping a page both end in updateTabs, which moves the pager and marks exactly one
 * label selected. tabIndex holds the shared position between these two paths.
 */
package com.telnodor.shuke.help.view.fragment.kpHome

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.library.event.ResultData
import com.telnodor.shuke.help.adapter3.FragmentTabsAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.contract2.RenmaiView
import com.telnodor.shuke.help.presenter.person.MemberPresenter
import kotlinx.android.synthetic.main.kp_renmai_fragment_layout.*

/**
 *  人脉
 */
class KpRenmaiFragment : BaseFragment<RenmaiView, MemberPresenter>(), RenmaiView,
    View.OnClickListener, ViewPager.OnPageChangeListener {

    // Current page index, 0 to 2, matching the order of the fragments given to the adapter.
    private var tabIndex = 0

    override fun createPresenter(): MemberPresenter = MemberPresenter()
    override fun getRootView(): View? = null

    override fun getLayoutId() = com.telnodor.shuke.help.R.layout.kp_renmai_fragment_layout
    override fun initData() {
        val kpFamilyFragment = KpFamilyFragment()
        kpFamilyFragment.setTabType(1)
        val kpFriendFragment = KpFamilyFragment()
        kpFriendFragment.setTabType(2)
        val kpCityFragment = KpCityFragment()

        val titles: MutableList<Fragment> = mutableListOf(
            kpFamilyFragment,
            kpFriendFragment,
            kpCityFragment
        )

        val mAdapter = FragmentTabsAdapter(childFragmentManager, titles)

        // With only three pages, a limit of 3 keeps every page alive when switching tabs.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = mAdapter
        viewPager.addOnPageChangeListener(this)

        // Matches the starting tabIndex of 0 and the pager's first page.
        tv1.isSelected = true
    }

    override fun initListener() {
        tv1.setOnClickListener(this)
        tv2.setOnClickListener(this)
        tv3.setOnClickListener(this)
    }

    override fun loadData() {
    }

    override fun onMessageEvent(eventCenter: ResultData<*>?) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            /**
             * 家人
             */
            com.kp5000.Main.R.id.tv1 -> {
                // Tapping the already selected tab does nothing, so the pager and labels are not
                // reset again.
                if (tabIndex == 0) return
                tabIndex = 0
                updateTabs()
            }
            /**
             * 朋友
             */
            com.kp5000.Main.R.id.tv2 -> {
                if (tabIndex == 1) return
                tabIndex = 1
                updateTabs()
            }
            /**
             * 市区
             */
            com.kp5000.Main.R.id.tv3 -> {
                if (tabIndex == 2) return
                tabIndex = 2
                updateTabs()
            }
            else -> {}
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
    ) {
    }

    // Swipe path: the page the pager settled on becomes tabIndex, then the labels are refreshed.
    override fun onPageSelected(position: Int) {
        tabIndex = position
        updateTabs()
    }

    // Moves the pager to tabIndex, then clears all three labels and selects one. Any value other
    // than 0 or 1 selects tv3.
    fun updateTabs() {
        viewPager.currentItem = tabIndex

        tv1.isSelected = false
        tv2.isSelected = false
        tv3.isSelected = false

        when (tabIndex) {
            0 -> {
                tv1.isSelected = true
            }
            1 -> {
                tv2.isSelected = true
            }
            else -> {
                tv3.isSelected = true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun isEventBusEnabled(): Boolean = true
}
