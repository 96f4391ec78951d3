/*
 * A click listener that only logs a fixed info line when the birthday picker's cancel button is
 * pressed.
 */
package com.telnodor.shuke.help.presenter.person

import android.util.Log
import android.view.View

internal object CancelClickLogger : View.OnClickListener {
    override fun onClick(v: View?) {
        Log.i("pvTime", "onCancelClickListener")
    }
}
