/*
 * Handles wheel changes in the birthday picker; each change only logs "onTimeSelectChanged" and
 * does not read the date.
 */
package com.telnodor.shuke.help.presenter.person

import android.util.Log
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

internal object BirthdayTimeSelectListener : OnTimeSelectChangeListener {
	override fun onTimeSelectChanged(date: Date?) {
		Log.i("pvTime", "onTimeSelectChanged")
	}
}
