/*
 * One listener object is shared by every row: a click finds the view's activity, casts it to
 * PresonMyHelpActivity and shows the dialog of a ShareManager created for it.
 */
package com.telnodor.shuke.help.adapter

import android.view.View
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.view.activity.person.PresonMyHelpActivity

object DismissClickListener:View.OnClickListener {
    override fun onClick(v: View?) {
                var activity = ActivityFinder.instance.findActivity(v) as PresonMyHelpActivity
                val shareManager = ShareManager.create(activity)
                // create may give null, and then the click does nothing.
                shareManager?.showDialog()
    }
}
