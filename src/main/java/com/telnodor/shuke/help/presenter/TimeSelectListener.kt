/*
 * Singleton picker listener that only logs an info line under the pvTime tag whenever the selected
 * time changes.
 */
package com.telnodor.shuke.help.presenter

import android.util.Log
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

object TimeSelectListener : OnTimeSelectChangeListener {
    override fun onTimeSelectChanged(date: Date?) {
        Log.i("pvTime", "onTimeSelectChanged")
    }
}
