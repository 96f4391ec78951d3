/*
 * Shows the detail of one ledger entry passed in through the launching intent, with no network
 * work of its own. start packs a JifenBean.Data.DataX under the key "info", and initData reads it
 * back and hands it to bindJifenDetail. That method fills one shared layout in a different way for
 * each status value. The same view ids are reused across the three statuses, so each branch sets
 * its own title, unit suffix, balance label and refund line. The presenter and DynamicView
 * callbacks are left empty here.
 */
package com.telnodor.shuke.help.view.activity.person

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.person.BlackListBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import me.bzcoder.easyglide.EasyGlide.loadImage

class PersonSignDetaiActivity : BaseActivity<DynamicView, MessageListPresenter>(),
    DynamicView {

    companion object {
        /**
         * The key "info" must match the one read in initData, which reads the item back with
         * getSerializableExtra.
         */
        fun start(context: Context,item:JifenBean.Data.DataX) {
            val intent = Intent(context, PersonSignDetaiActivity::class.java)
            intent.putExtra("info",item)
            context.startActivity(intent)
        }
    }

    // status 0: help coins, 1: change balance, 2: points
    @SuppressLint("SetTextI18n")
    private fun bindJifenDetail(data: JifenBean.Data.DataX) {
        // Any status other than 0, 1 or 2 falls into the empty else branch, so the layout keeps
        // its default texts and the title is not changed.
        when (data.status) {
            0 -> {
                getTitleView()?.text = "help币明细"
                findViewById<TextView>(R.id.textView332)!!.text = data.desc
                findViewById<ImageView>(R.id.imageView92)!!.loadImage(this,data.img)
                // A plus sign is added only for amounts above zero, because negatives already
                // carry their own minus. A money value of -3 gets no added sign and is followed by
                // 币. A value of 0 also gets no plus sign and takes the second label on the next
                // lines, the same as any negative amount.
                findViewById<TextView>(R.id.textView334)!!.text=(if(data.money.toDouble()>0.0)"+" else "")+data.money.toString()+"币"
                if(data.money.toDouble()>0.0)findViewById<TextView>(R.id.textView337)!!.text="收益"
                else findViewById<TextView>(R.id.textView337)!!.text="支出"
                findViewById<TextView>(R.id.textView441)!!.visibility=if(StringUtils2.isNotEmpty(data.send_back_money)&&data.send_back_money.toDouble()>0)View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.textView441)!!.text="已退回"+data.send_back_money+"币"

                findViewById<TextView>(R.id.textView339)!!.text=data.date_time
                findViewById<TextView>(R.id.textView341)!!.text=data.total_money.toString()+"币"
                findViewById<TextView>(R.id.textView343)!!.text=data.desc
                findViewById<TextView>(R.id.textView344)!!.text=data.order_sn
                findViewById<TextView>(R.id.textView340)!!.text="余币"

            }

            1 -> {
                getTitleView()?.text = "零钱明细"
                findViewById<TextView>(R.id.textView332)!!.text = data.desc
                findViewById<ImageView>(R.id.imageView92)!!.loadImage(this,data.img)
                findViewById<TextView>(R.id.textView334)!!.text=(if(data.change.toDouble()>0.0)"+" else "")+data.change.toString()+"元"
                if(data.change.toDouble()>0.0)findViewById<TextView>(R.id.textView337)!!.text="收益"
                else findViewById<TextView>(R.id.textView337)!!.text="支出"
                // Change-balance entries never show a refund line, whatever the entry holds.
                findViewById<TextView>(R.id.textView441)!!.visibility=View.GONE

                findViewById<TextView>(R.id.textView339)!!.text=data.date_time
                findViewById<TextView>(R.id.textView341)!!.text=data.total_change.toString()+"元"
                findViewById<TextView>(R.id.textView343)!!.text=data.desc
                findViewById<TextView>(R.id.textView344)!!.text=data.order_sn
                findViewById<TextView>(R.id.textView340)!!.text="余额"
            }
            2 -> {
                getTitleView()?.text = "积分明细"
                findViewById<TextView>(R.id.textView332)!!.text = data.desc
                findViewById<ImageView>(R.id.imageView92)!!.loadImage(this,data.logo)
                findViewById<TextView>(R.id.textView334)!!.text=(if(data.integral>0.0)"+" else "")+data.integral.toString()+"积分"
                if(data.integral>0.0)findViewById<TextView>(R.id.textView337)!!.text="收益"
                else findViewById<TextView>(R.id.textView337)!!.text="支出"
                findViewById<TextView>(R.id.textView441)!!.visibility=if(StringUtils2.isNotEmpty(data.send_back_integral)&&data.send_back_integral.toDouble()>0)View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.textView441)!!.text="已退回"+data.send_back_integral+"积分"

                findViewById<TextView>(R.id.textView339)!!.text=data.date_time
                findViewById<TextView>(R.id.textView341)!!.text=data.total_integral.toString()+"积分"
                // For type 7 the reference row is relabelled and shows nick_name, with header_pic
                // beside it. Every other type shows order_sn and hides that image. Both arms set
                // the image's visibility, so neither case relies on the layout default.
                if(data.type==7){
                    findViewById<TextView>(R.id.textView333)!!.text="邀请好友"
                    findViewById<TextView>(R.id.textView344)!!.text=data.nick_name
                    // The avatar is loaded with loadCircleImage, not the loadImage used for the main icon.
                    findViewById<ImageView>(R.id.imageView91)!!.loadCircleImage(this,data.header_pic)
                    findViewById<ImageView>(R.id.imageView91)!!.visibility=View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.textView333)!!.text="交易单号"
                    findViewById<TextView>(R.id.textView344)!!.text=data.order_sn
                    findViewById<ImageView>(R.id.imageView91)!!.visibility=View.GONE
                }
                findViewById<TextView>(R.id.textView343)!!.text=data.desc
                findViewById<TextView>(R.id.textView340)!!.text="总积分"
            }
            else -> {
            }
        }
    }

    override fun createPresenter(): MessageListPresenter {
        return MessageListPresenter()
    }

    override fun getLayoutId(): Int {
       return R.layout.person_jifen_detail_layout_activity

    }

    override fun initData() {
      // The non-null cast throws if the activity is started without an "info" extra, so start is
      // the path that supplies it.
      val info=intent.getSerializableExtra("info") as JifenBean.Data.DataX
        bindJifenDetail(info)
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initListener() {

    }

    /**
     * This class sends no requests through MessageListPresenter, so results delivered here are
     * ignored and every value shown comes from the intent.
     */
    override fun attachPresenter(resultData: ResultData<*>) {

    }

    /**
     * Returning null supplies no alternate title view; the title text is set through getTitleView
     * in bindJifenDetail.
     */
    override fun getTitleView3(): View? {
       return null
    }

    override fun showEnd() {

    }

    override fun showBlackList(data: MutableList<BlackListBean.Data.DataX>) {

    }
}
