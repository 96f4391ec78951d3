/*
 * Shared click handler: it finds the activity that hosts the clicked view and starts
 * AccountAndSafeActivity from it. If no activity is found, nothing happens.
 */
package com.telnodor.shuke.help.presenter

import android.view.View
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.view.activity.person.AccountAndSafeActivity

internal object AccountSafeClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ActivityFinder.findActivity(v)?.let {
            AccountAndSafeActivity.start(it)
        }
    }
}
