/*
 * Hosts a three-page ViewPager whose tabs the presenter wires up, plus a collapsible screening
 * panel whose height is measured once after layout and then hidden. The selected state of
 * screening_linearlayout records whether the panel is open, and toggleScreening flips it while
 * animating the panel and the triangle. Choosing one of four option views posts a ResultData with
 * code 258 and payload "1" to "4" on EventBus, selects only that option, updates the textView54
 * label and toggles the panel. Incoming events with code 259 jump the pager to its third page, and
 * item clicks close the panel if it is open.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.annotation.SuppressLint
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter3.TabPagerAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.AnimationUtils
import com.telnodor.shuke.help.util.StatusBarUtil
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.home_circle_fragment.*

class HomeCircleFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener, OnItemClickListener {
    // Calls BaseFragment's hideLoading explicitly, so this class uses that implementation and not
    // any other one it inherits.
    override fun hideLoading() = super<BaseFragment>.hideLoading()

    // Assigned in initData, so reading it any earlier throws UninitializedPropertyAccessException.
    private lateinit var listFragment: List<Fragment>

    // A null event or any code other than 259 is ignored. Index 2 is HomeCircleDynamicFragment in
    // the list order set in initData.
    override fun onMessageEvent(a1: ResultData<*>?) {
        if (a1?.code == 259) {
            home_circle_vp.setCurrentItem(2)
        }
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter<KpView>()
    }

    // Stays 0 until the post callback in initData runs, so expanding or collapsing before then
    // animates to a height of 0.
    var dialogHeight = 0

    override fun initData() {
        textView4.isSelected = true
        textView54.setText(R.string.zonghepaixu)
        // 记录筛选面板高度后隐藏
        home_circle_screening_dialog_ll.post {
            dialogHeight = home_circle_screening_dialog_ll.measuredHeight
            home_circle_screening_dialog_ll.visibility = View.GONE
        }
        // Gives the status view the same height as the system status bar.
        status.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                StatusBarUtil.getStatusBarHeight(context))
        selectHomeTab()

        // The cast throws ClassCastException if the host activity is not a HomeActivity.
        presenter.setupTabs(activity as HomeActivity, tablayout, home_circle_vp)
        listFragment = listOf(HomeHelpFragment(), RecommendUserFragment(), HomeCircleDynamicFragment())
        val adapter = TabPagerAdapter(childFragmentManager, listFragment)
        home_circle_vp.adapter = adapter
        // A limit of 3 pages keeps all three child fragments alive while the user swipes between
        // them.
        home_circle_vp.offscreenPageLimit = listFragment.size

    }




    /**
     * 显示首页时更新状态栏
     */
    private fun selectHomeTab() {
        // The null check skips the update while the fragment is detached.
        if (activity != null) {
            (activity as HomeActivity).setStatusBarStyle(1, true)
        }
    }



    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        home_circle_vp.setOnClickListener(this)
        screening_linearlayout.setOnClickListener(this)
        textView1.setOnClickListener(this)
        textView2.setOnClickListener(this)
        textView3.setOnClickListener(this)
        textView4.setOnClickListener(this)
    }

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.home_circle_fragment
    }

    override fun getRootView(): View? {
        return null
    }

    // Each option branch posts its code, leaves only its own view selected, sets the label, and
    // then toggles the panel, which normally closes it.
    override fun onClick(view: View?) {
        when (view?.id) {
            com.kp5000.Main.R.id.screening_linearlayout -> {
                toggleScreening()
            }
            com.kp5000.Main.R.id.textView1 -> {
                // For example, tapping textView1 posts code 258 with payload "1" and sets the
                // label to nanxingyouxian.
                EventBus.getDefault().post(ResultData<String>(258, "1"))
                textView1.isSelected = true
                textView54.setText(R.string.nanxingyouxian)
                textView2.isSelected = false
                textView3.isSelected = false
                textView4.isSelected = false
                toggleScreening()
            }
            com.kp5000.Main.R.id.textView2 -> {
                EventBus.getDefault().post(ResultData<String>(258, "2"))
                textView54.setText(R.string.nvxingyouxian)
                textView1.isSelected = false
                textView2.isSelected = true
                textView3.isSelected = false
                textView4.isSelected = false
                toggleScreening()
            }
            com.kp5000.Main.R.id.textView3 -> {
                EventBus.getDefault().post(ResultData<String>(258, "3"))
                textView1.isSelected = false
                textView54.setText(R.string.liwozuijin)
                textView2.isSelected = false
                textView3.isSelected = true
                textView4.isSelected = false
                toggleScreening()
            }
            com.kp5000.Main.R.id.textView4 -> {
                EventBus.getDefault().post(ResultData<String>(258, "4"))
                textView1.isSelected = false
                textView2.isSelected = false
                textView54.setText(R.string.zonghepaixu)
                textView3.isSelected = false
                textView4.isSelected = true
                toggleScreening()
            }
        }
    }

    /**
     * 筛选
     */
    private fun toggleScreening() {
        // Opening sets the flag, expands the panel to dialogHeight and rotates the triangle from 0
        // to 180 degrees. Closing reverses each of these steps.
        if (screening_linearlayout.isSelected) {
            screening_linearlayout.isSelected = false
            AnimationUtils.collapse(home_circle_screening_dialog_ll, dialogHeight)
            AnimationUtils.rotate(triangle_iv, 180F, 0F)
        } else {
            screening_linearlayout.isSelected = true
            AnimationUtils.expand(home_circle_screening_dialog_ll, dialogHeight)
            AnimationUtils.rotate(triangle_iv, 0F, 180F)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again after a hide does not rerun initData, so the status bar style
        // is applied again here.
        if (!hidden) selectHomeTab()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    // This only ever closes the panel; clicking an item while the panel is closed does nothing.
    override fun onItemClick(view: View?, position: Int) {
        if (screening_linearlayout.isSelected) {
            toggleScreening()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }
}
