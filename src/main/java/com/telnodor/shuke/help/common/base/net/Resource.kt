package com.telnodor.shuke.help.common.base.net

/**
 * The outcome of a chat operation that a view model hands to its screen: loading, a success with
 * its data, or an error with the chat error code and message.
 */
class Resource<T> private constructor(
    val status: Status,
    val data: T?,
    val code: Int,
    val message: String?
) {
    enum class Status { LOADING, SUCCESS, ERROR }

    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, 0, null)

        @JvmStatic
        fun <T> error(code: Int, message: String?): Resource<T> = Resource(Status.ERROR, null, code, message)

        @JvmStatic
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, 0, null)
    }
}
