/*
 * Handles wheel changes in the city screen's date picker; each change only logs
 * "onTimeSelectChanged".
 */
package com.telnodor.shuke.help.presenter.person

import android.util.Log
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

internal object CityTimeSelectListener : OnTimeSelectChangeListener {
	override fun onTimeSelectChanged(date: Date?) {
		Log.i("pvTime", "onTimeSelectChanged")
	}
}
