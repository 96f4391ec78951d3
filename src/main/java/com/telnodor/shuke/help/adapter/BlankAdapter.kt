package com.telnodor.shuke.help.adapter

import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Declares no members of its own; all behaviour comes from BaseBinderAdapter and LoadMoreModule.
 */
class BlankAdapter  : BaseBinderAdapter(), LoadMoreModule

/**
 * 空白Adapter
 */
