package com.telnodor.shuke.help.adapter

import com.chad.library.a.a.a
import com.chad.library.a.a.h.d_2

/**
 * Adds nothing to the base adapter; it only joins it with d_2.
 */
class PlaceholderAdapter : a(), d_2
