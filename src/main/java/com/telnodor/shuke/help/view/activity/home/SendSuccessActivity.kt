/*
 * Confirms that a send succeeded, choosing its message from the "type" extra: 0 means a red
 * packet, any other value means a help request. The textView157 button opens the matching detail
 * screen with a MyBean built from the cached user info and the "id" extra. If no user info is
 * cached, the click does nothing.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.presenter.EmptyPresenter
import com.telnodor.shuke.help.util.UserHelper

class SendSuccessActivity : BaseActivity<MvpView?, EmptyPresenter?>(), MvpView {
       companion object SendSuccessLauncher {
           val launcher get() = this
           /**
            * The type selects the message and the detail screen; the id is passed on to that
            * screen as a string.
            */
           fun start(context: Context, type: Int,id: Int ) {
               val intent = Intent(context, SendSuccessActivity::class.java)
               intent.putExtra("type",type)
               intent.putExtra("id",id)
               context.startActivity(intent)
           }
       }
    override fun getLayoutResId(): Int {
        return R.layout.home_send_success_layout_activity
    }

    override fun getOverlayView(): View? {
        return null
    }

    override fun getTitleRes(): Int {
        return R.string.fabuchenggong
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
    }

    override fun createPresenter(): EmptyPresenter? {
        return EmptyPresenter()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // A missing type extra reads as 0, so the red-packet text is shown.
        if(intent.getIntExtra("type", 0)==0){
            findViewById<TextView>(R.id.textView136).text = "您的红包已经发送成功"
        }else{
            findViewById<TextView>(R.id.textView136).text = "您的help需求已经发送成功"
        }
    }
    override fun initListener() {
        findViewById<TextView>(R.id.textView157).setOnClickListener{
            if(intent.getIntExtra("type", 0)==0){
                // Read again on each click; a null user leaves the click without effect.
                val data = UserHelper.getUserInfo()
                if (data != null) {
                    // Only the red-packet MyBean gets member_id as a fifth argument.
                    RedPacketDetailActivity.start(
                        this,
                        MyBean( data.header_pic,
                            data.nick_name,
                           intent.getIntExtra("id", 0).toString(),
                            data.sexCode.toString(),
                            data.member_id)
                    )
                }
            }else{
                val data = UserHelper.getUserInfo()
                if (data != null) {
                    // This MyBean is built from the same user fields and id but without member_id.
                    HelpDetailActivity.start(
                        this,
                        MyBean( data.header_pic,
                            data.nick_name,
                            intent.getIntExtra("id", 0).toString(),
                            data.sexCode.toString())
                    )
                }
            }

        }


    }

    override fun onAttachPresenter(data: ResultData<*>?) {
    }
}
