package com.telnodor.shuke.help.presenter.person

import android.util.Log
import com.bigkoo.pickerview.d.f_2
import java.util.Date

/**
 * Picker listener that only logs each change of the selected time.
 */
internal object TimeChangeLogger : f_2 {
    override fun a(date: Date?) {
        Log.i("pvTime", "onTimeSelectChanged")
    }
}
