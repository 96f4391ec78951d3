package com.telnodor.shuke.help.easeui.section.base

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.telnodor.shuke.help.common.base.callback.ResultCallback
import com.telnodor.shuke.help.common.base.net.Resource
import com.telnodor.shuke.help.util.ToastUtils

/**
 * Base of the chat section's screens (chat, web page): the context they pass around, fitting the
 * layout under the system bars, and handing a view model's Resource to a ResultCallback.
 */
abstract class BaseSectionActivity : AppCompatActivity() {

    protected val mContext: Context
        get() = this

    /** Lets the screen's layout keep clear of the status bar when fit is true. */
    fun setFitSystemForTheme(fit: Boolean) {
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        if (content.childCount > 0) {
            content.getChildAt(0).fitsSystemWindows = fit
        }
    }

    /** Success gives the data to the callback; an error gives its code and shows its message. */
    protected fun <T> handleResult(response: Resource<T>?, callback: ResultCallback<T>) {
        if (response == null) return
        when (response.status) {
            Resource.Status.SUCCESS -> callback.onSuccess(response.data)
            Resource.Status.ERROR -> {
                if (!response.message.isNullOrEmpty()) ToastUtils.show(response.message)
                callback.onError(response.code, response.message)
            }
            Resource.Status.LOADING -> callback.onLoading(response.data)
        }
    }

    /** Run by a chat screen before it registers its observers; the base has nothing to prepare. */
    protected open fun handleDeleteResultsInit() {}

    open fun onRefresh() {}

    open fun onRefresh2() {}
}
