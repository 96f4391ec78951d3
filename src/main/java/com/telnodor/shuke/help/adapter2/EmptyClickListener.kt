/*
 * A single shared click listener whose onClick does nothing for any view.
 */
package com.telnodor.shuke.help.adapter2

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
