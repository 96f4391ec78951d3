/*
 * Connects a tab bar to a ViewPager. Selecting a tab scrolls the pager smoothly to the same index,
 * and reselecting a tab does nothing.
 */
package com.telnodor.shuke.help.presenter

import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener

class TabPageChangeListener(private val pager: ViewPager) : OnTabSelectListener {
    override fun onTabSelect(position: Int) {
        pager.setCurrentItem(position, true) // 设置平滑滚动。
    }

    override fun onTabReselect(position: Int) {
    }

}
