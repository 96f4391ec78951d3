/*
 * Hosts two child screens in one container and switches between them when event bus messages
 * arrive. initData builds the list of children, clears any children left under tags "0" and "1",
 * and adds the first child. After that, codes 310 and 311 choose index 0 or 1, and switchFragment
 * shows the chosen child and hides the previous one. The list must exist before any switch;
 * otherwise the safe calls skip both the show and the hide.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.base.library.event.ResultData
import com.kp5000.Main.R
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter

class HomeFirstFragment: BaseFragment<KpView, HomePresenter<KpView>>(), KpView {
    override fun hideLoading() = super<BaseFragment>.hideLoading()
    private var childFragments: List<Fragment>? = null
    /**
     * Index of the child that is visible now; it starts at 0 because setupChildFragments shows the
     * first child.
     */
    private var lastIndex = 0
    private var currentIndex = 0

    override fun getLayoutId() = com.telnodor.shuke.help.R.layout.home_first_fragment_layout

    override fun loadData() {
    }

    override fun isEventBusEnabled() = true

    override fun initData() {
        setupChildFragments()
    }

    /**
     * 首页子 Fragment 初始化
     */
    private fun setupChildFragments() {
        childFragments = listOf(HomeMapFragment(), HomeSwitchModelFragment())
        var ft: FragmentTransaction = childFragmentManager.beginTransaction()
        // Tags "0" and "1" match the indexes used when children are added, so children that an
        // earlier instance left in the child manager are removed before new ones go in.
        for (item in 0..1) {
            val fragment = childFragmentManager.findFragmentByTag(item.toString())
            if (fragment != null) {
                ft.remove(fragment)
            }
        }
        ft.commit()
        // Only index 0 is added here; index 1 is added by switchFragment the first time it is
        // needed.
        val fragment = childFragments!![0]
        ft = childFragmentManager.beginTransaction()
        ft.add(R.id.frameLayout, fragment, 0.toString())
        ft.commit()
    }

    override fun initListener() {

    }

    override fun getRootView(): View? {
        return null
    }

    override fun getPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    // 接收自定义的消息
    override fun onMessageEvent(event: ResultData<*>?) {
        // A null event or any other code leaves the visible child as it is.
        when (event?.code) {
            310 -> {
                currentIndex = 0
                // A repeated 310 while the first child is already visible does nothing.
                if(lastIndex != currentIndex) {
                    switchFragment()
                }
            }
            311 -> {
                currentIndex = 1
                if(lastIndex != currentIndex) {
                    switchFragment()
                }
            }
        }
    }

    //切换 fragment
    fun switchFragment() {
        var transaction: FragmentTransaction = childFragmentManager.beginTransaction()// 显示要显示的
        val sFragment = childFragments?.get(currentIndex)
        if (sFragment != null) {
            // The target is added once, with its index as its tag, and is only shown after that.
            if (!sFragment.isAdded)
                transaction.add(R.id.frameLayout, sFragment, currentIndex.toString())
            transaction.show(sFragment)
            transaction.commit()
        }
        // 隐藏要隐藏的
        val hFragment = childFragments?.get(lastIndex)
        if (hFragment != null) {
            transaction = childFragmentManager.beginTransaction()
            transaction.hide(hFragment)
            transaction.commit()
        }
        // Example: from index 0, event 311 adds and shows index 1, hides index 0, and then
        // lastIndex becomes 1.
        lastIndex = currentIndex
    }
}
