package com.telnodor.shuke.help.view.activity.person

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.OrderAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.ui.contract.HelpView
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity

/**
 * Detail screen for one help order; it renders an OrderDetailBean.Data into inflateContent and
 * handles clicks through View.OnClickListener.
 */
class HelpOrderDetailActivity : BaseActivity<HelpView, HomePresenter<HelpView>>(), HelpView,
        View.OnClickListener {

    companion object {
        /**
         * The order id goes in under "info" and the screen type under "type"; the receiver must
         * read the same keys. The Intent is built from the caller's Context as given, with no
         * flags added.
         */
        fun Launcher(context: Context, info: Int, type: Int) {
            Intent(context, HelpOrderDetailActivity::class.java).apply {
                putExtra("info", info)
                putExtra("type", type)
                context.startActivity(this)
            }
        }
    }

    /**
     * 订单详情实体类
     */
    private lateinit var currentItem: OrderDetailBean.Data
    private lateinit var inflateContent: View
    private var orderAdapter: OrderAdapter? = null
    private var bottomView: View? = null

    /**
     * 主要填充订单详情内容
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun fillOrderDetail() {
        val frameLayoutContent = findViewById<FrameLayout>(R.id.frameLayoutContent)
        frameLayoutContent.addView(inflateContent)

        // With no attached files the publisher's avatar fills imageView75, chosen by header_pic
        // and sex; otherwise the first file is shown there instead.
        if (currentItem.files == null || currentItem.files.isEmpty()) {
            inflateContent.findViewById<ImageView>(R.id.imageView75).let {
                UserHelper.loadAvatar(it, currentItem.header_pic, currentItem.sex, 1)
            }
        } else {
            val imageView75 = inflateContent.findViewById<ImageView>(R.id.imageView75)
                    me.bzcoder.easyglide.a.i(
                            imageView75,
                            this,
                            currentItem.files[0].toString(),
                            net.lucode.hackware.magicindicator.e.b.a(this, 10.0),
                            0,
                            0
                    )
        }
        setViewHidden(inflateContent.findViewById(R.id.imageView89), currentItem.file_type == 1)
        inflateContent.findViewById<TextView>(R.id.textView263).text = currentItem.content
        setViewHidden(
                inflateContent.findViewById(R.id.textView264),
                !(if (StringUtils2.isNumeric(currentItem.get_money))
                    currentItem.get_money.toDouble() > 0
                else false)
        )


        inflateContent.findViewById<TextView>(R.id.textView264).text = "￥${currentItem.get_money}币"

        // The address drops the province and city when they match the cached location, so a local
        // order shows only the area. Example: cached province and city both equal the order's, so
        // only area is shown.
        var address = ""

        val cachedProvince = LocationCache.getProvince()
        if (cachedProvince != currentItem.province) {
            address = currentItem.province
        }

        val cachedCity: String = LocationCache.getCity()
        if (cachedCity != currentItem.city) {
            address += currentItem.city
        }

        address += currentItem.area

        inflateContent.findViewById<TextView>(R.id.textView142).text = currentItem.dist + "•" + address

        inflateContent.findViewById<TextView>(R.id.textView147).text = "服务时间：${currentItem.date_time}"
        inflateContent.findViewById<TextView>(R.id.textView148).text = "主题：${currentItem.theme_name}"
        inflateContent.findViewById<TextView>(R.id.textView149).text = "对象：${currentItem.target_name}"
        inflateContent.findViewById<TextView>(R.id.textView150).text = "费用：${currentItem.pay_type}"
        inflateContent.findViewById<TextView>(R.id.textView146).text = "期望 ：${currentItem.hope}"
        // The distance line is hidden only when both province and dist are empty; an empty
        // province with a set dist still shows "dist•address".
        setViewHidden(inflateContent.findViewById(R.id.textView142), currentItem.province.isEmpty() && currentItem.dist.isEmpty())


        setViewHidden(inflateContent.findViewById(R.id.textView266), EmptyCheckUtils.isEmpty2(currentItem.pay_at))
        setViewHidden(
                inflateContent.findViewById(R.id.textView267),
                !(if (StringUtils2.isNumeric(currentItem.integral))
                    currentItem.integral.toDouble() > 0
                else false)
        )
        setViewHidden(
                inflateContent.findViewById(R.id.textView268),
                !(if (StringUtils2.isNumeric(currentItem.service_charge))
                    currentItem.service_charge.toDouble() > 0
                else false)
        )
        inflateContent.findViewById<TextView>(R.id.textview3).text = "help订单编号：${currentItem.order_sn}"
        inflateContent.findViewById<TextView>(R.id.textview4).text = "下单时间：${currentItem.publish_date}"
        inflateContent.findViewById<TextView>(R.id.textView266).text = "付款时间：${currentItem.pay_at}"
        inflateContent.findViewById<TextView>(R.id.textView267).text = "积分抵用：${currentItem.integral}积分"
        inflateContent.findViewById<TextView>(R.id.textView268).text = "本次服务费：${currentItem.service_charge}币"


        // Tapping the accepter block opens that member's profile only when apply_member_info is
        // set; member_id must parse as an Int or toInt throws.
        inflateContent.findViewById<ConstraintLayout>(R.id.jiedan_info_ll).setOnClickListener {
            currentItem.apply_member_info?.let { info ->
                PresonDetailActivity.launch(
                        this@HelpOrderDetailActivity, MyBean(
                            info.header_pic,
                            info.nick_name,
                            type.toString(),
                            info.sex.toString(),
                            info.member_id.toInt()
                    )
                )
            }
        }
        // The accepter block and its divider line5 share one condition, so they always show or
        // hide together.
        setViewHidden(
                inflateContent.findViewById(R.id.jiedan_info_ll),
                EmptyCheckUtils.isEmpty2(currentItem.apply_member_info)
        )
        setViewHidden(
                inflateContent.findViewById(R.id.line5),
                EmptyCheckUtils.isEmpty2(currentItem.apply_member_info)
        )
        // The inner run re-reads apply_member_info into a local so the smart cast holds;
        // return@run leaves only this block if it is null.
        if (EmptyCheckUtils.isNotEmpty(currentItem.apply_member_info)) {
            run {
                val info = currentItem.apply_member_info ?: return@run
                UserHelper.loadAvatar(inflateContent.findViewById<ImageView>(R.id.imageView82), info.header_pic, info.sex)
                inflateContent.findViewById<TextView>(R.id.textView270).text = info.nick_name

                val ageTv = inflateContent.findViewById<TextView>(R.id.age_tv)
                // Only sex values 1 and 2 change the badge; any other value keeps the layout's
                // default background and icon.
                if (info.sex == 1) {
                    ageTv.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
                    ageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man, 0, 0, 0)
                } else if (info.sex == 2) {
                    ageTv.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
                    ageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail, 0, 0, 0)
                }

                inflateContent.findViewById<TextView>(R.id.textView271).text = "接单时间：" + info.accept_at
                // The badge shows currentItem.age, read from the order data and not from the
                // accepter info.
                ageTv.text = currentItem.age.toString()

                val tvChat = inflateContent.findViewById<TextView>(R.id.textView273)
                val tvFw = inflateContent.findViewById<TextView>(R.id.textView306)
                tvChat.setOnClickListener {
                    // The chat target is read again at click time with !!, so apply_member_info
                    // must still be non-null when the button is pressed.
                    LoginManager.openChat(
                            this,
                            MyBean(
                                    currentItem.apply_member_info!!.header_pic,
                                    currentItem.apply_member_info!!.nick_name,
                                    "0",
                                    currentItem.apply_member_info!!.sex.toString(),
                                    Integer.parseInt(currentItem.apply_member_info!!.member_id)
                            )
                    )

                }

                // The remind button is handled by onClick; once services_to_remind is 1 it is
                // disabled and restyled so the reminder cannot be sent twice.
                tvFw.setOnClickListener(this)
                if (currentItem.services_to_remind == 1) {
                    tvFw.isEnabled = false
                    tvFw.setBackgroundResource(0)
                    tvFw.text = "已提醒服务"
                    tvFw.setTextColor(getColor(R.color.text_color_999))
                } else {
                    tvFw.isEnabled = true
                    tvFw.text = "提醒服务"
                    tvFw.setBackgroundResource(R.drawable.shape_circle_ranengle_main_line_bg)
                    tvFw.setTextColor(getColor(R.color.main_color))
                }
            }

        }

        inflateContent.findViewById<TextView>(R.id.textView272).text = "完成时间：${currentItem.finish_at}"
        // The finish time line is hidden when finish_at is empty, after its text has already been
        // set.
        setViewHidden(inflateContent.findViewById(R.id.textView272), currentItem.finish_at.isEmpty())

        inflateContent.findViewById<RecyclerView>(R.id.baomingRv).apply {
            // Nested scrolling is off so this horizontal list does not take scroll events from the
            // outer page.
            setNestedScrollingEnabled(false)
            layoutManager = LinearLayoutManager(this@HelpOrderDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = object : com.chad.library.a.a.b<String, BaseViewHolder>(
                    R.layout.item_item_image_avater,
                    currentItem.apply_member
            ) {
                override fun m(helper: BaseViewHolder, item: String) {
                    me.bzcoder.easyglide.a.d(helper.getView(R.id.image) as ImageView?, t(), item, 0, null, null)
                }
            }.apply {


                //点击列表等同点击报名栏
                setOnTouchListener(View.OnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        // On ACTION_UP the list forwards a click on baomingLL, so tapping the
                        // avatars acts like tapping the sign-up row. Returning false lets the
                        // RecyclerView keep handling the touch.
                        this@HelpOrderDetailActivity.onClick(inflateContent.findViewById(R.id.baomingLL))
                    }
                    false
                })
            }
        }


        setViewHidden(inflateContent.findViewById(R.id.textView146), currentItem.hope.isEmpty())


        // The sign-up row and its divider line4 hide together when apply_member is null or empty.
        setViewHidden(
                inflateContent.findViewById(R.id.baomingLL),
                currentItem.apply_member == null || currentItem.apply_member.isEmpty()
        )//申请人数列表
        setViewHidden(
                inflateContent.findViewById(
                        R.id.line4),
                currentItem.apply_member == null || currentItem.apply_member.isEmpty()
        )
    }
 
}
