package com.telnodor.shuke.help.adapter

import com.chad.library.a.a.a
import com.chad.library.a.a.h.d_2

/**
 * Declares no members of its own; all behaviour comes from a and d_2.
 */
class BlankAdapter  : a(), d_2

/**
 * 空白Adapter
 */
