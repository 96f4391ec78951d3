/*
 * Shows one nearby-help page per filter entry. initData passes the activity, the indicator and the
 * ViewPager to the NearlyInfoFilter presenter. setupViewPager builds one NearbyHelpFragment per
 * data entry, and filterByDistance sends a distance to the fragments from the latest build.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.library.activity.BaseActivity
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter3.TabPagerAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.contract.KpSubView
import com.telnodor.shuke.help.presenter.NearlyInfoFilter
import kotlinx.android.synthetic.main.nearly_info_help_fragment.*
import net.lucode.hackware.magicindicator.MagicIndicator

class NearlyHelpInfoFragment : BaseFragment<KpSubView, NearlyInfoFilter>() , KpSubView {
    override fun hideLoading() = super<BaseFragment>.hideLoading()
    /**
     * Stays null until setupViewPager runs, so filterByDistance does nothing before then.
     */
    private var fragments: MutableList<Fragment>? = null
    override fun getLayoutId(): Int {
        return R.layout.nearly_info_help_fragment
    }

    override fun getRootView(): View? {
        return null
    }

    override fun createPresenter(): NearlyInfoFilter {
        return NearlyInfoFilter()
    }

    override fun initData() {
        val activity = getActivity() as BaseActivity

        // Synthetic accessors read from the inflated layout, so this needs the fragment's view to
        // exist.
        val magicIndicator: MagicIndicator = magic_indicator
        val pager: ViewPager = viewPager
        presenter.loadFilterData(activity, magicIndicator, pager)

    }

    override fun initListener() {
    }

    override fun loadData() {

    }


    fun setupViewPager(mutableList: List<JubaoBean.Data>) {
        // Each call replaces the list, so fragments from earlier calls no longer get distance
        // updates.
        fragments = ArrayList()
        for (data in mutableList) {
            val fragment = NearbyHelpFragment()
            // 传递不同的 areaCode 参数
            fragment.setAreaCode(data.field_key)
            fragments!!.add(fragment)
        }
        val adapter = TabPagerAdapter(childFragmentManager, fragments!!)
        viewPager.setAdapter(adapter)
        // With the limit equal to the page count, every page stays alive; for example, 4 entries
        // give a limit of 4.
        viewPager.offscreenPageLimit = fragments!!.size

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    fun filterByDistance(distance: String) {
        // The cast holds because setupViewPager fills the list only with NearbyHelpFragment
        // instances.
        fragments?.forEach { fragment ->
            (fragment as NearbyHelpFragment).setDistance(distance)
        }

    }
    override fun onMessageEvent(event: ResultData<*>) {

    }
    override fun isEventBusEnabled(): Boolean {
        return true
    }
}
