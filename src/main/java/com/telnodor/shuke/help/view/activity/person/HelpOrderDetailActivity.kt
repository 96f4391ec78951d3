package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.HelpOrderAdapter
import com.telnodor.shuke.help.base.BaseActivity as BaseMvpActivity
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.common.util.ImageUtils
import com.telnodor.shuke.help.common.util.LocationUtils
import com.telnodor.shuke.help.util.StringUtils2 as StringUtils
import com.telnodor.shuke.help.contract.view.OrderDetailView
import com.telnodor.shuke.help.presenter.impl.OrderDetailPresenter
import java.util.HashMap
import me.bzcoder.easyglide.EasyGlide
import net.lucode.hackware.magicindicator.buildins.UIUtil

class HelpOrderDetailActivity : BaseMvpActivity<OrderDetailView, OrderDetailPresenter<OrderDetailView>>(), OrderDetailView,
    View.OnClickListener {
    private val viewCache=HashMap<Int,View>()

    private var recommendUser: RecommandUserBean.Data.DataX? = null
    private var inflateContent: View? = null
    private lateinit var inflateOtherContent: View
    private var orderId = 0
    private lateinit var currentItem: OrderDetailBean.Data
    private lateinit var adapter: HelpOrderAdapter
    private var orderType = 0
    private var firstStateView: View? = null
    private var secondStateView: View? = null
    private var thirdStateView: View? = null
    private var fourthStateView: View? = null
    private var countDownTimer: CountDownTimer? = null
    private var page = 1

    /**
     * Looks up each id once and reuses the view afterwards; the non-null assertion throws if the
     * id is not found in the layout.
     */
    fun  findViewCached(id: Int): View {
        if (!viewCache.containsKey(id))
            viewCache[id]=findViewById(id)
        return  viewCache[id]!!
    }

    private fun banindAcceptOrderDetail() {
        val layout = this.findViewCached(R.id.frameLayoutContent) as FrameLayout
        // inflateOtherContent is a lateinit view that must be assigned before this runs, and each
        // call adds it to the frame again; adding a view that already has a parent throws.
        layout.addView(this.inflateOtherContent)
        val imageView82: ImageView = this.inflateOtherContent.findViewById(R.id.imageView82)
        ImageUtils.loadAvatar(imageView82, this.currentItem.header_pic, currentItem.sex)
        this.inflateOtherContent.findViewById<TextView>(R.id.textView270)
            .setText(currentItem.nick_name)

        val age_tv = inflateOtherContent.findViewById<TextView>(com.kp5000.Main.R.id.age_tv)
        // Only sex values 1 and 2 change the badge; any other value keeps the layout's default
        // background and icon.
        if (this.currentItem.sex == 1) {
            age_tv.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
            age_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man, 0, 0, 0)
        } else if (this.currentItem.sex == 2) {
            age_tv.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
            age_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail, 0, 0, 0)
        }
        age_tv.setText(this.currentItem.age.toString())

       // With no attached files the poster's avatar stands in for the cover image; otherwise only
       // the first file is shown, with 10dp rounded corners.
       if (this.currentItem.files.isNullOrEmpty())
           ImageUtils.loadAvatar(this.inflateOtherContent.findViewById(R.id.imageView75), this.currentItem.header_pic, this.currentItem.sex, 1)
        else
           with(EasyGlide) {
               inflateOtherContent.findViewById<ImageView>(R.id.imageView75).loadRoundCornerImage(
                   this@HelpOrderDetailActivity, currentItem.files[0].toString(),
                   UIUtil.dip2px(this@HelpOrderDetailActivity, 10.0)
               )
           }

        // imageView89 is hidden when file_type is 1 and shown for every other value.
        this.setViewHidden(this.inflateOtherContent.findViewById<ImageView>(R.id.imageView89), this.currentItem.file_type == 1)

        this.inflateOtherContent.findViewById<TextView>(R.id.textView263).setText(this.currentItem.content)

        this.setViewHidden(
            this.inflateOtherContent.findViewById<TextView>(R.id.textView264),
            !(StringUtils.isNumeric(this.currentItem.get_money) && this.currentItem.get_money.toDouble() > 0)
        )
        // The text is set even when the label is hidden, so the raw get_money value stays in the
        // view.
        this.inflateOtherContent.findViewById<TextView>(R.id.textView264)
            .setText(this.currentItem.get_money.toString())

        // Province and city are only shown when they differ from the current location
        var dis = ""
        // The comparison is plain string equality, so a province that differs only in spelling or
        // suffix from the located one is still shown.
        if (LocationUtils.getProvince() != this.currentItem.province) {
            dis = this.currentItem.province
        }
        if (LocationUtils.getCity() != this.currentItem.city) {
            // Province and city are joined with no separator, and the area is always appended, so
            // a match on both leaves only the area.
            dis = dis + this.currentItem.city
        }

        dis += this.currentItem.area
        this.inflateOtherContent.findViewById<TextView>(com.kp5000.Main.R.id.textView142)
            .setText((this.currentItem.dist + "\u2022" + dis))

        this.inflateOtherContent.findViewById<TextView>(R.id.textView147)
            .setText(("服务时间：" + this.currentItem.date_time))
        this.inflateOtherContent.findViewById<TextView>(R.id.textView148)
            .setText(("主题：" + this.currentItem.theme_name))
        this.inflateOtherContent.findViewById<TextView>(R.id.textView149)
            .setText(("对象：" + this.currentItem.target_name))
        this.inflateOtherContent.findViewById<TextView>(com.kp5000.Main.R.id.textView150).setText(("费用：" + this.currentItem.pay_type))

        this.inflateOtherContent.findViewById<TextView>(R.id.textView146)
            .setText(("期望 ：" + this.currentItem.hope))
        // Hidden when hope is empty, though its text was already set with the label prefix above.
        this.setViewHidden(this.inflateOtherContent.findViewById(R.id.textView146), this.currentItem.hope.isEmpty())
        // The location line stays visible if either province or dist has text; it is hidden only
        // when both are empty.
        this.setViewHidden(
            this.inflateOtherContent.findViewById<TextView>(com.kp5000.Main.R.id.textView142),
            this.currentItem.province.isEmpty() && this.currentItem.dist.isEmpty()
        )

        this.inflateOtherContent.findViewById<TextView>(com.kp5000.Main.R.id.textview3).text =
            "help订单编号：" + this.currentItem.order_sn
        this.inflateOtherContent.findViewById<TextView>(R.id.textview4).text =
            "接单时间：" + this.currentItem.answer_at
        this.inflateOtherContent.findViewById<TextView>(R.id.textView266).text =
            "完成时间：" + this.currentItem.finish_at
        // Answer and finish times are hidden while empty, so an order not yet taken or finished
        // shows no blank labels.
        this.setViewHidden(
            this.inflateOtherContent.findViewById<TextView>(R.id.textview4),
            this.currentItem.answer_at.isEmpty()
        )
        this.setViewHidden(
            this.inflateOtherContent.findViewById<TextView>(R.id.textView266),
            this.currentItem.finish_at.isEmpty()
        )
    }

    companion object Launcher {
        private const val EXTRA_TYPE = "type"

        private const val EXTRA_INFO = "info"

        /**
         * info is stored under the "info" extra and type under "type"; the receiving side must
         * read them back with those same keys.
         */
        fun start2(context: Context, info: Int, type: Int) {
            val intent = Intent(context, HelpOrderDetailActivity::class.java)
            intent.putExtra(
                EXTRA_INFO, info
            )
            intent.putExtra(EXTRA_TYPE, type)
            context.startActivity(intent)
        }
    }
}
