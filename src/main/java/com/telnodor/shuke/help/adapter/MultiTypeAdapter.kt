package com.telnodor.shuke.help.adapter

import com.chad.library.a.a.h.d_2

/**
 * Declares the base adapter with the d_2 interface and adds no members.
 */
class MultiTypeAdapter : com.chad.library.a.a.a(), d_2
