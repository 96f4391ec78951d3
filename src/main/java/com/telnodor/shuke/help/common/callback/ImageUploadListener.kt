package com.telnodor.shuke.help.common.callback

/** Hears how an upload of images ended: the uploaded urls in order, or the error of one image. */
interface ImageUploadListener {
    fun onUploadedUrls(lists: List<String>)

    fun onError(msg: String?, img: String?)
}
