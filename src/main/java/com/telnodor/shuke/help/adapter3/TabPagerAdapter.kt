/*
 * Passes a fragment manager and fragment list straight to FragmentTabsAdapter and adds nothing of
 * its own.
 */
package com.telnodor.shuke.help.adapter3

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class TabPagerAdapter(fragmentManager: FragmentManager, list: List<Fragment>) : FragmentTabsAdapter(fragmentManager, list)
