/*
 * Writes an info log under the pvTime tag whenever the birthday picker's selected date changes;
 * the date itself is not logged.
 */
package com.telnodor.shuke.help.presenter.person

import android.util.Log
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

internal object TimeSelectLogListener : OnTimeSelectChangeListener {
    override fun onTimeSelectChanged(date: Date?) {
        Log.i("pvTime", "onTimeSelectChanged")
    }
}
