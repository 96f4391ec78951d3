/*
 * Click handler bound to one order: it resolves the view's activity as PresonMyHelpActivity and
 * has its HomePresenter show the pay-password dialog for the item's pay_money and order_sn.
 */
package com.telnodor.shuke.help.adapter

import android.view.View
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.view.activity.person.PresonMyHelpActivity

class PayClickListener(val item: HelpOrderBean.Data.DataX) : View.OnClickListener {
    override fun onClick(v: View?) {
        var activty = ActivityFinder.instance.findActivity(v) as PresonMyHelpActivity
        (activty.getPresenter() as HomePresenter<*>).showPayPasswordDialog(
            item.pay_money,
            item.order_sn
        )
    }
}
