/*
 * A date-change listener for the birthday picker that logs a fixed info line each time the wheel
 * selection changes.
 */
package com.telnodor.shuke.help.presenter.person

import android.util.Log
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

internal object TimeChangeLogger : OnTimeSelectChangeListener {
    override fun onTimeSelectChanged(date: Date?) {
        Log.i("pvTime", "onTimeSelectChanged")
    }
}
