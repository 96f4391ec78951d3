/*
 * Singleton click listener that only writes an info log line under the pvTime tag.
 */
package com.telnodor.shuke.help.presenter

import android.util.Log
import android.view.View

public object CancelClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        Log.i("pvTime", "onCancelClickListener")
    }

}
