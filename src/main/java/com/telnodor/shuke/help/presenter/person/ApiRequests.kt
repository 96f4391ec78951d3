package com.telnodor.shuke.help.presenter.person

import com.base.library.net.ApiRequest

/** A new request, set up by the block (converter, loader, protocol class, service). */
fun apiRequest(setup: ApiRequest.() -> Unit): ApiRequest {
    return ApiRequest.create().apply(setup)
}
