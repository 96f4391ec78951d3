/*
 * Hosts the send-red-packet screen: it sets the layout, title, a light status bar, back navigation
 * and a PaymentPresenter, and the companion's start opens it with an optional id extra. onClick,
 * the textView70 click listener and onAttachPresenter all have empty bodies.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.presenter.PaymentPresenter

class SendRedPacketActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(),
    SearchView, View.OnClickListener {
    companion object SendRedPacketLauncher {
        val launcher get() = this
        /**
         * Puts param under the "id" key, default 0, and starts the activity without waiting for a
         * result.
         */
        fun start(context: Context, param: Int = 0) {
            val intent = Intent(context, SendRedPacketActivity::class.java)
            intent.putExtra("id", param)
            context.startActivity(intent)
        }
    }

    override fun onClick(view: View?) {
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.home_send_packet_activity
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun getOverlayView(): View? {
        return null
    }

    override fun getTitleRes(): Int {
        return R.string.send_red_packet
    }


    override fun onRestoreState(savedInstanceState: Bundle?) {
    }
    /**
     * Back navigation is switched on for this screen.
     */
    override fun isBackEnabled(): Boolean {
        return true
    }

    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter()
    }

    override fun initData() {
    }
    override fun initListener() {
        findViewById<TextView>(R.id.textView70)?.setOnClickListener{
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onAttachPresenter(data: ResultData<*>?) {
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
