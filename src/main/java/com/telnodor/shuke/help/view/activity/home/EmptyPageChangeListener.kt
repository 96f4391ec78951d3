/*
 * A no-op ViewPager.OnPageChangeListener whose three callbacks have empty bodies, so open
 * subclasses override only the ones they need.
 */
package com.telnodor.shuke.help.view.activity.home

import androidx.viewpager.widget.ViewPager

open class EmptyPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
    }
}
