/*
 * On click, finds the host Activity of the clicked view and opens a chat with a MyBean built from
 * the captured user, passing "0" in its third field. When no Activity is found, nothing happens.
 */
package com.telnodor.shuke.help.adapter

import android.view.View
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.ActivityFinder

class RecommandUserClickListener(
    private val item: RecommandUserBean.Data.DataX
) : View.OnClickListener {
    override fun onClick(it: View) {
        val findActivity = ActivityFinder.instance.findActivity(it)
        if (findActivity != null) {
            LoginManager.openChat(
                findActivity, MyBean(
                    item.header_pic,
                    item.nick_name,
                    "0",
                    item.sex.toString(),
                    item.member_id
                )
            )
        }
    }
}
