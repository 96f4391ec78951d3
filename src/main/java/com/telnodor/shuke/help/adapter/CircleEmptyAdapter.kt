package com.telnodor.shuke.help.adapter

import com.chad.library.a.a.a
import com.chad.library.a.a.h.d_2

/**
 * Has no content of its own; it only combines the base adapter a with d_2.
 */
class CircleEmptyAdapter : a(), d_2
