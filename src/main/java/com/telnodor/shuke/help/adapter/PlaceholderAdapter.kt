package com.telnodor.shuke.help.adapter

import com.chad.library.adapter.base.BaseBinderAdapter as a
import com.chad.library.adapter.base.module.LoadMoreModule as d_2

/**
 * Adds nothing to the base adapter; it only joins it with d_2.
 */
class PlaceholderAdapter : a(), d_2
