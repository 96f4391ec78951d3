/*
 * Handles the birthday picker's cancel click by only writing an info log.
 */
package com.telnodor.shuke.help.presenter.person

import android.util.Log
import android.view.View

internal object BirthdayCancelListener : View.OnClickListener {
	override fun onClick(v: View?) {
		Log.i("pvTime", "onCancelClickListener")
	}
}
