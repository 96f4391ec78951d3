package com.telnodor.shuke.help.adapter

import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Has no content of its own; it only combines the base adapter BaseBinderAdapter with LoadMoreModule.
 */
class CircleEmptyAdapter : BaseBinderAdapter(), LoadMoreModule
