/*
 * Response callback that does nothing on success or failure, usable where a request's result needs
 * no reaction.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.net.GsonBaseProtocol

class EmptyCallback : ResponseCallback<GsonBaseProtocol> {

    override fun onSuccess(protocol: GsonBaseProtocol?) {}

    override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
}
