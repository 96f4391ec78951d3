package com.base.library.util

/** EmptyCheckUtils' checks as extensions, for the Kotlin callers that write `x.isEmpty2()`. */
fun Any?.isEmpty2(): Boolean = EmptyCheckUtils.isEmpty2(this)

fun Any?.isNotEmpty2(): Boolean = !EmptyCheckUtils.isEmpty2(this)
