package com.telnodor.shuke.help.adapter

import com.chad.library.adapter.base.module.LoadMoreModule as d_2

/**
 * Declares the base adapter with the d_2 interface and adds no members.
 */
class MultiItemAdapter : com.chad.library.adapter.base.BaseBinderAdapter(), d_2
