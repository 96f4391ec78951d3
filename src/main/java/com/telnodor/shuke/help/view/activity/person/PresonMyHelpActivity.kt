/*
 * Hosts two HelpOrderListFragment tabs, of types 0 and 1, in a ViewPager whose indicator is set up
 * by the presenter. KpView callbacks are forwarded to a single tab: page and comment counts go to
 * the first tab, and address count and refresh state go to the second. Because list is assigned in
 * initData, those callbacks must not arrive before initData runs.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter3.FragmentTabsAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.fragment.home.HelpOrderListFragment
import kotlinx.android.synthetic.main.preson_my_help_layout_activity.*

class PresonMyHelpActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    // The order is fixed: index 0 holds the type 0 fragment and index 1 the type 1 fragment. The
    // show* forwarding methods rely on this order.
    private lateinit var list: List<Fragment>

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PresonMyHelpActivity::class.java))
        }
    }

    override fun getLayoutRes() = R.layout.preson_my_help_layout_activity

    override fun onMessageEvent(event: ResultData<*>?) {
    }

    override fun onCustomToolbarInit(toolbarView: View?) {
        super.onCustomToolbarInit(toolbarView)
        (toolbarView as Toolbar).findViewById<TextView>(com.kp5000.Main.R.id.toolbar_title).setTextColor(getColor(R.color.white))

        toolbarView.setBackgroundResource(R.drawable.shape_main_bg)
        toolbarView.setNavigationIcon(R.mipmap.back_left_white)
    }

    override fun getTitleRes(): Int {
        return R.string.wodehelp
    }

    override fun getRefreshView(): View? {
        // Returning null means this screen hands no refresh view to the base class.
        return null
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun initData() {
        // The indicator is bound to viewPager before the adapter is assigned below.
        presenter.setupGrayIndicator(this, magic_indicator, viewPager)
        var commenHelpFragment = HelpOrderListFragment().apply { setType(0) }
        var homeCircleRecommendFragment = HelpOrderListFragment().apply { setType(1) }
        list = listOf(commenHelpFragment, homeCircleRecommendFragment)
        val adapter = FragmentTabsAdapter(supportFragmentManager, list)
        viewPager.adapter = adapter
        // With two pages, a limit of 2 keeps both fragments alive, so forwarded calls reach
        // fragments that are already created.
        viewPager.offscreenPageLimit = 2
    }

    // Casts are needed because list holds plain Fragment.
    override fun showPageCount(it: Int) {
        (list[0] as HelpOrderListFragment).showPageCount(it)
    }

    override fun showCommentCount(it: Int) {
        (list[0] as HelpOrderListFragment).showCommentCount(it)
    }

    override fun showAddressCount(it: Int) {
        (list[1] as HelpOrderListFragment).showAddressCount(it)
    }

    override fun showRefreshState(it: Int) {
        (list[1] as HelpOrderListFragment).showRefreshState(it)
    }

    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun handleBundle(bundle: Bundle?) {
    }

    override fun initListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared ShareManager instance, if one exists, when this screen closes.
        ShareManager.instance?.release()
    }

}
