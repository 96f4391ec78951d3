package com.telnodor.shuke.help.easemob.common.callback

/** What a chat screen does with a view model's result: its data on success, else the error. */
interface ResponseCallback<T> {
    fun onSuccess(data: T?)

    fun onError(code: Int, message: String?) {}
}
