package com.telnodor.shuke.help.adapter

import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Adds nothing to the base adapter; it only joins it with LoadMoreModule.
 */
class PlaceholderAdapter : BaseBinderAdapter(), LoadMoreModule
