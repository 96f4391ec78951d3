package com.telnodor.shuke.help.adapter

import com.chad.library.adapter.base.BaseBinderAdapter as a
import com.chad.library.adapter.base.module.LoadMoreModule as d_2

/**
 * Declares no members of its own; all behaviour comes from a and d_2.
 */
class BlankAdapter  : a(), d_2

/**
 * 空白Adapter
 */
