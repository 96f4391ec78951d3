/*
 * Handles the city screen's date picker cancel click by only writing an info log.
 */
package com.telnodor.shuke.help.presenter.person

import android.util.Log
import android.view.View

internal object CityCancelListener : View.OnClickListener {
	override fun onClick(v: View?) {
		Log.i("pvTime", "onCancelClickListener")
	}
}
