package com.telnodor.shuke.help.adapter

import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Declares the base adapter with the LoadMoreModule interface and adds no members.
 */
class MultiTypeAdapter : com.chad.library.adapter.base.BaseBinderAdapter(), LoadMoreModule
