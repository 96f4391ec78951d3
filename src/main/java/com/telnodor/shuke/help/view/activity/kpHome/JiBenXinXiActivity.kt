/*
 * Shows a member's basic information. start stores the member object under the "info" extra, and
 * initData reads it back and writes its name into one text view. The other lifecycle hooks and the
 * click handler are empty.
 */
package com.telnodor.shuke.help.view.activity.kpHome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.contract2.ResetView
import com.telnodor.shuke.help.presenter.person.AlbumDetailPresenter

class JiBenXinXiActivity : BaseActivity<ResetView, AlbumDetailPresenter>() , ResetView, View.OnClickListener{

    companion object JiBenXinXiLauncher {
        /**
         * The receiving side reads "info" with getSerializableExtra, so the member has to travel
         * as a Serializable.
         */
        fun start(context: Context, member: OtherUserInfoBean.Data.Member) {
            val intent = Intent(context, JiBenXinXiActivity::class.java).apply {
                putExtra("info", member)
            }
            context.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.jiben_xinxi_activity
    }

    override fun getTitleRes(): Int {
        return R.string.jibenxinxi
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun initData() {
        // Requires the "info" extra. When it is missing, the value is null and the cast to a
        // non-null type throws.
        val member = intent.getSerializableExtra("info") as OtherUserInfoBean.Data.Member
        findViewById<TextView>(R.id.textView478).text = member.name
    }

    override fun initListener() {
    }

    override fun createPresenter(): AlbumDetailPresenter {
        return AlbumDetailPresenter()
    }

    override fun initView(bundle: Bundle?) {
    }
    override fun handleEvent(event: ResultData<Any>) {
    }

    /**
     * No view registers this activity as its listener here, so this empty handler is never reached
     * from this file.
     */
    override fun onClick(v: View?) {
    }
}
