package com.telnodor.shuke.help.common.base.callback

/** What a chat screen does with a Resource: its data on success, its code and message on error. */
abstract class ResultCallback<T> {
    abstract fun onSuccess(data: T?)

    open fun onError(code: Int, message: String?) {}

    open fun onLoading(data: T?) {}
}
