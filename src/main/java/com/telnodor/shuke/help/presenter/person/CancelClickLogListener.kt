/*
 * Writes an info log under the pvTime tag when the birthday picker's cancel button is clicked.
 */
package com.telnodor.shuke.help.presenter.person

import android.util.Log
import android.view.View

internal object CancelClickLogListener : View.OnClickListener {
    override fun onClick(v: View?) {
        Log.i("pvTime", "onCancelClickListener")
    }
}
