/*
 * Implements DialogUtils.DialogClickListener with empty confirm and cancel handlers, so a click on
 * either button runs no code here.
 */
package com.telnodor.shuke.help.view.activity.person

import com.telnodor.shuke.help.util.DialogUtils

class DialogCallback internal constructor() : DialogUtils.DialogClickListener{
    override fun onConfirm() {
    }

    override fun onCancel() {
    }
}
