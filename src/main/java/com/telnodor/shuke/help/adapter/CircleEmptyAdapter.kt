package com.telnodor.shuke.help.adapter

import com.chad.library.adapter.base.BaseBinderAdapter as a
import com.chad.library.adapter.base.module.LoadMoreModule as d_2

/**
 * Has no content of its own; it only combines the base adapter a with d_2.
 */
class CircleEmptyAdapter : a(), d_2
