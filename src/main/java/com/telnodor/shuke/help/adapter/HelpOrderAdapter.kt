/*
 * Binds help orders to RecyclerView rows with load-more support. Each bind fills the text fields,
 * picks a thumbnail, builds a nested horizontal list of applicant avatars, and shows or hides six
 * action buttons by status code. The `mode` field picks the code that drives the layout:
 * item.status, with order_status nested under it when status is 1, or order_status alone in any
 * other mode. It also picks which presenter call the cancel button makes. Clicks find the hosting
 * activity from the view, mostly confirm through DialogUtils, then call HomePresenter with the
 * row's adapterPosition or open the detail, refund or pay screens.
 */
package com.telnodor.shuke.help.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.view.activity.person.HelpOrderDetailActivity
import com.telnodor.shuke.help.view.activity.person.PresonApplyRefundActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyHelpActivity
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage

/**
 * The list passes to BaseQuickAdapter, which binds every row with the single
 * item_help_order_list_layout. LoadMoreModule adds the library's load-more support.
 */
class HelpOrderAdapter(data: MutableList<HelpOrderBean.Data.DataX>) :
    BaseQuickAdapter<HelpOrderBean.Data.DataX, BaseViewHolder>(
        R.layout.item_help_order_list_layout,
        data
    ),
    LoadMoreModule {

    //1时按报名状态显示，否则按订单状态显示
    var mode = 0

    /**
     * Runs on every bind, including recycled holders, so every call sets each text, each button's
     * visibility and each listener again. The suppression covers the concatenated order number
     * text below.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: HelpOrderBean.Data.DataX) {


        holder.setText(R.id.textView243, "单号：" + item.order_sn)
        // This order_status_name text is always replaced further down, because every branch of
        // both status blocks sets textView245 again along with its color.
        holder.setText(R.id.textView245, item.order_status_name)
        holder.setText(R.id.textView247, item.content)
        holder.setText(R.id.textView248, item.hope)
        holder.setText(R.id.textView249, item.created_at)

        // If `files` is null or empty, the row falls back to the poster's `header_pic`. Otherwise
        // it shows the first file. Both paths pass the same radius, 10.0, converted through
        // `a(context, 10.0)`.
        var imgListTemp = item.files
        if (imgListTemp.isNullOrEmpty()) {
            holder.getView<ImageView>(R.id.imageView75).loadRoundCornerImage(
                context, item.header_pic,
                net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 10.0)
            )
        } else {
            // Only the first entry of files is shown in the row; any further entries are not used
            // here.
            holder.getView<ImageView>(R.id.imageView75).loadRoundCornerImage(
                context, item.files[0],
                net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 10.0)
            )

        }
        // The imageView76 overlay is hidden when file_type is 1 and shown for any other value.
        holder.setGone(R.id.imageView76, item.file_type == 1)


        //报名头像
        holder.getView<RecyclerView>(R.id.baomingRv).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // A new AvatarAdapter is built on every bind. toMutableList copies apply_member into a
        // fresh list, so the strip does not hold the item's own list; a null apply_member passes
        // null as the data.
        var adapterAvatar = AvatarAdapter(item,R.layout.item_item_image_avater, item.apply_member?.toMutableList())
        holder.getView<RecyclerView>(R.id.baomingRv).adapter = adapterAvatar


        // Listeners are replaced on each bind, so a recycled holder's buttons act on the item now
        // bound. textView255 is made visible only in mode 1, for status 0 when order_status is not
        // -1.
        holder.getView<TextView>(R.id.textView255).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The presenter call below casts this result to PresonMyHelpActivity. The button
                // therefore requires the list to sit inside that activity, with a HomePresenter as
                // its presenter.
                var activity = ActivityFinder.instance.findActivity(v)


                DialogUtils.showConfirmDialog(
                    activity,
                    context.getString(R.string.wenxingtishi),
                    context.getString(R.string.quxiaobaomingfabuzhe),
                    context.getString(R.string.quxiao),
                    context.getString(R.string.queding),
                    object : DialogUtils.DialogClickListener {
                        // The action sits in onCancel and onConfirm is empty. Which dialog button
                        // triggers the action depends on how DialogUtils maps its two buttons to
                        // these callbacks; the same pattern holds for every confirm dialog in this
                        // adapter.
                        override fun onConfirm() {
                        }

                        // adapterPosition is read when this callback runs, not when the row was
                        // bound, so it gives the row's position at click time. updateDynamicState
                        // gets it along with item.id.
                        override fun onCancel() {
                            (((activity as PresonMyHelpActivity).getPresenter() as HomePresenter<*>)).updateDynamicState(
                                item.id, holder.adapterPosition
                            )
                        }
                    }
                )


            }
        })
        //取消订单
        holder.getView<TextView>(R.id.textView254).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var activity = ActivityFinder.instance.findActivity(v)
                DialogUtils.showConfirmDialog(
                    activity,
                    context.getString(R.string.tishi),
                    context.getString(R.string.shifouquerenshangchugaidingdan),
                    context.getString(R.string.quxiao),
                    context.getString(R.string.queding),
                    object : DialogUtils.DialogClickListener {
                        override fun onConfirm() {
                        }

                        override fun onCancel() {
                            // mode is read at click time. 0 sends order_sn to cancelOrder and any
                            // other value sends item.id to cancelPublish. The layout tests mode ==
                            // 1 instead, so a mode of 2 would lay the row out by order_status and
                            // still call cancelPublish.
                            if (mode == 0) {
                                (((activity as PresonMyHelpActivity).getPresenter() as HomePresenter<*>)).cancelOrder(
                                    item.order_sn, holder.adapterPosition
                                )
                            } else {
                                (((activity as PresonMyHelpActivity).getPresenter() as HomePresenter<*>)).cancelPublish(
                                    item.id, holder.adapterPosition
                                )
                            }

                        }
                    }

                )
            }
        })
        holder.getView<TextView>(R.id.textView253).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //取消订单
                var activity = ActivityFinder.instance.findActivity(v)

                // The path depends only on order_status, not on the label shown. 0 confirms first,
                // then calls finishOrder with an empty third argument; any other value opens the
                // refund screen with no dialog. For example, in mode 0 a row with order_status 1
                // labels this button quxiaodingdan, and a click on it takes the refund branch.
                if (item.order_status == 0) {
                    DialogUtils.showConfirmDialog(
                        activity,
                        context.getString(R.string.tishi),
                        context.getString(R.string.shifouquerenshangchugaixuqiu),
                        context.getString(R.string.quxiao),
                        context.getString(R.string.queding),
                        object : DialogUtils.DialogClickListener {
                            override fun onConfirm() {

                            }

                            override fun onCancel() {
                                (((activity as PresonMyHelpActivity).getPresenter() as HomePresenter<*>)).finishOrder(
                                    item.order_sn, holder.adapterPosition, ""
                                )
                            }
                        }

                    )
                } else {

                    // No screen opens when no activity is found. MyBean gets order_sn, pay_money,
                    // integral and status as strings, plus order_status; the row position is
                    // passed as a separate argument.
                    activity?.let {
                        PresonApplyRefundActivity.launcher.launch(
                            it, MyBean(
                                item.order_sn, item.pay_money, item.integral.toString(),
                                item.status.toString(), item.order_status
                            ), holder.adapterPosition
                        )
                    }


                }


            }
        })

        //去支付
        holder.getView<TextView>(R.id.textView251).setOnClickListener(
            PayClickListener(
                item
            )
        )

        //去分享
        holder.getView<TextView>(R.id.textView252).setOnClickListener(
            DismissClickListener
        )


        // is_estimate 0 gives the first label and any other value the second. The button itself is
        // shown only for order_status 3: directly in mode 0, and under status 1 in mode 1.
        if (item.is_estimate == 0) {
            holder.getView<TextView>(R.id.textView250).text = "评价"
        } else {
            holder.getView<TextView>(R.id.textView250).text = "已评价"
        }

        holder.getView<TextView>(R.id.textView250).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var activity = ActivityFinder.instance.findActivity(v)

                if (activity != null) {
                    // Passes the current mode along with the id, so the detail screen gets the
                    // same mode value that decided this row's layout.
                    HelpOrderDetailActivity.launcher.launch(activity, item.id, mode)

                }


            }

        })
        // Default for the applicant strip: hidden when apply_member is null or empty. Branches
        // that never set baomingLL keep this value; e.g. mode 1 with status 0 and order_status 0
        // shows avatars whenever apply_member has entries.
        holder.setGone(R.id.baomingLL,item.apply_member.isNullOrEmpty())

        // Mode 1 keys the row on item.status and looks at order_status only for status 0 (the -1
        // check) and status 1 (the nested when).
        if (mode == 1) {
            holder.setGone(R.id.baomingLL,item.apply_member.isNullOrEmpty())

            when (item.status) {
                -1 -> {
                    // Status -1 gives yiquxiao in text_color_999 with textView254 as the only
                    // visible button, and hides the applicant strip whatever order_status holds.
                    holder.setText(R.id.textView245, context.getString(R.string.yiquxiao))
                    holder.setTextColor(R.id.textView245, context.getColor(R.color.text_color_999))

                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, true)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, true)
                    holder.setGone(R.id.textView254, false)
                    holder.setGone(R.id.textView255, true)
                    holder.setGone(R.id.baomingLL,true)
                }
                0 -> {
                    // Within status 0, order_status -1 gets the same look as status -1. Any other
                    // value gets daitongyi with textView255 as the only button, and the applicant
                    // strip keeps the default set above.
                    if (item.order_status==-1){
                        //已取消
                        holder.setText(R.id.textView245, context.getString(R.string.yiquxiao))
                        holder.setTextColor(
                            R.id.textView245,
                            context.getColor(R.color.text_color_999)
                        )

                        holder.setGone(R.id.textView250, true)
                        holder.setGone(R.id.textView252, true)
                        holder.setGone(R.id.textView251, true)
                        holder.setGone(R.id.textView253, true)
                        holder.setGone(R.id.textView254, false)
                        holder.setGone(R.id.textView255, true)
                        holder.setGone(R.id.baomingLL,true)

                    }else{
                        //待同意
                        holder.setText(R.id.textView245, context.getString(R.string.daitongyi))
                        holder.setTextColor(
                            R.id.textView245,
                            context.getColor(R.color.main_color)
                        )

                        holder.setGone(R.id.textView250, true)
                        holder.setGone(R.id.textView252, true)
                        holder.setGone(R.id.textView251, true)
                        holder.setGone(R.id.textView253, true)
                        holder.setGone(R.id.textView254, true)
                        holder.setGone(R.id.textView255, false)
                    }
                }
                1 -> {

                    // Only a starting value: every case of the nested when below sets the label
                    // and color again.
                    holder.setText(R.id.textView245, context.getString(R.string.jingxingzhong))
                    holder.setTextColor(
                        R.id.textView245,
                        context.getColor(R.color.main_color)
                    )

                    // Nested on order_status for status 1. Values 0, 1 and anything above 6 fall
                    // to the else case, which shows yiquxiao in grey with all six buttons hidden;
                    // -1 differs in that it keeps textView254 visible.
                    when (item.order_status) {
                        -1 -> {
                            //已取消
                            holder.setText(R.id.textView245, context.getString(R.string.yiquxiao))
                            holder.setTextColor(
                                R.id.textView245,
                                context.getColor(R.color.text_color_999)
                            )

                            holder.setGone(R.id.textView250, true)
                            holder.setGone(R.id.textView252, true)
                            holder.setGone(R.id.textView251, true)
                            holder.setGone(R.id.textView253, true)
                            holder.setGone(R.id.textView254, false)
                            holder.setGone(R.id.textView255, true)
                            holder.setGone(R.id.baomingLL,true)


                        }
                        // order_status 2 and 6 give the same row: jingxingzhong in main_color,
                        // every button hidden and no applicant strip.
                        2 -> {

                            //进行中
                            holder.setText(
                                R.id.textView245, context.getString(R.string.jingxingzhong)
                            )
                            holder.setTextColor(
                                R.id.textView245, context.getColor(R.color.main_color)
                            )


                            holder.setGone(R.id.textView250, true)
                            holder.setGone(R.id.textView252, true)
                            holder.setGone(R.id.textView251, true)
                            holder.setGone(R.id.textView253, true)
                            holder.setGone(R.id.textView254, true)
                            holder.setGone(R.id.textView255, true)


                            holder.setGone(R.id.baomingLL,true)

                        }
                        // order_status 3 is the only status-1 case that shows textView250 (the
                        // review button), alongside textView254.
                        3 -> {


                            holder.setText(R.id.textView245, context.getString(R.string.yiwancheng))
                            holder.setTextColor(
                                R.id.textView245, context.getColor(R.color.main_color)
                            )


                            holder.setGone(R.id.textView250, false)
                            holder.setGone(R.id.textView252, true)
                            holder.setGone(R.id.textView251, true)
                            holder.setGone(R.id.textView253, true)
                            holder.setGone(R.id.textView254, false)
                            holder.setGone(R.id.textView255, true)

                            holder.setGone(R.id.baomingLL,true)

                        }
                        // order_status 4 hides every button; 5, below, differs only in its label
                        // and in showing textView254.
                        4 -> {
                            holder.setText(
                                R.id.textView245, context.getString(R.string.tuikuanzhong)
                            )

                            holder.setTextColor(
                                R.id.textView245, context.getColor(R.color.main_color)
                            )

                            holder.setGone(R.id.textView250, true)
                            holder.setGone(R.id.textView252, true)
                            holder.setGone(R.id.textView251, true)
                            holder.setGone(R.id.textView253, true)
                            holder.setGone(R.id.textView254, true)
                            holder.setGone(R.id.textView255, true)
                            holder.setGone(R.id.baomingLL,true)


                        }
                        5 -> {
                            holder.setText(R.id.textView245, context.getString(R.string.yituikuan))

                            holder.setTextColor(
                                R.id.textView245, context.getColor(R.color.main_color)
                            )



                            holder.setGone(R.id.textView250, true)
                            holder.setGone(R.id.textView252, true)
                            holder.setGone(R.id.textView251, true)
                            holder.setGone(R.id.textView253, true)
                            holder.setGone(R.id.textView254, false)
                            holder.setGone(R.id.textView255, true)
                            holder.setGone(R.id.baomingLL,true)


                        }
                        6 -> {

                            //进行中
                            holder.setText(
                                R.id.textView245, context.getString(R.string.jingxingzhong)
                            )
                            holder.setTextColor(
                                R.id.textView245, context.getColor(R.color.main_color)
                            )

                            holder.setGone(R.id.textView250, true)
                            holder.setGone(R.id.textView252, true)
                            holder.setGone(R.id.textView251, true)
                            holder.setGone(R.id.textView253, true)
                            holder.setGone(R.id.textView254, true)
                            holder.setGone(R.id.textView255, true)
                            holder.setGone(R.id.baomingLL,true)



                        }
                        else -> {
                            //已取消
                            holder.setText(R.id.textView245, context.getString(R.string.yiquxiao))
                            holder.setTextColor(
                                R.id.textView245,
                                context.getColor(R.color.text_color_999)
                            )

                            holder.setGone(R.id.textView250, true)
                            holder.setGone(R.id.textView251, true)
                            holder.setGone(R.id.textView252, true)
                            holder.setGone(R.id.textView253, true)
                            holder.setGone(R.id.textView254, true)
                            holder.setGone(R.id.textView255, true)
                            holder.setText(R.id.textView253, context.getString(R.string.quxiaodingdan))
                            holder.setGone(R.id.baomingLL,true)


                        }
                    }
                }
                // Status 2 and 3 differ only in label, beijujue versus yibeitarenjiedan. Both are
                // grey, show only textView254 and leave the applicant strip at its default.
                2 -> {
                    holder.setText(R.id.textView245, context.getString(R.string.beijujue))
                    holder.setTextColor(
                        R.id.textView245,
                        context.getColor(R.color.text_color_999)
                    )

                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, true)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, true)
                    holder.setGone(R.id.textView254, false)
                    holder.setGone(R.id.textView255, true)
                }
                3 -> {
                    holder.setText(R.id.textView245, context.getString(R.string.yibeitarenjiedan))
                    holder.setTextColor(
                        R.id.textView245,
                        context.getColor(R.color.text_color_999)
                    )

                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, true)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, true)
                    holder.setGone(R.id.textView254, false)
                    holder.setGone(R.id.textView255, true)
                }

                else->{
                    // Any other status value, e.g. 4, uses yibaoming in main_color with only
                    // textView254 shown, and the applicant strip keeps its default.
                    holder.setText(R.id.textView245, context.getString(R.string.yibaoming))
                    holder.setTextColor(
                        R.id.textView245,
                        context.getColor(R.color.main_color)
                    )

                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, true)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, true)
                    holder.setGone(R.id.textView254, false)
                    holder.setGone(R.id.textView255, true)

                }
            }


        } else {

            // Every mode other than 1 keys on order_status alone; item.status is not read in this
            // block.
            when (item.order_status) {
                -1 -> {
                    //已取消
                    holder.setText(R.id.textView245, context.getString(R.string.yiquxiao))
                    holder.setTextColor(
                        R.id.textView245, context.getColor(R.color.text_color_999)
                    )

                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, true)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, true)
                    holder.setGone(R.id.textView254, false)
                    holder.setGone(R.id.textView255, true)
                    holder.setGone(R.id.baomingLL,true)


                }
                // order_status 0 is the only state that shows the pay button textView251, together
                // with textView253 labelled quxiaodingdan. A click on textView253 here takes the
                // finishOrder path, since order_status is 0.
                0 -> {
                    holder.setText(R.id.textView245, context.getString(R.string.weizhifu))
                    holder.setTextColor(
                        R.id.textView245, context.getColor(R.color.main_color)
                    )

                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, true)
                    holder.setGone(R.id.textView251, false)
                    holder.setGone(R.id.textView253, false)
                    holder.setGone(R.id.textView254, true)
                    holder.setGone(R.id.textView255, true)
                    holder.setText(R.id.textView253, context.getString(R.string.quxiaodingdan))
                    holder.setGone(R.id.baomingLL,true)



                }
                // order_status 1 shows share and textView253 as quxiaodingdan. It is the only
                // state of this block that can show the applicant strip, and does so when
                // apply_member is non-empty.
                1 -> {
                    holder.setText(R.id.textView245, context.getString(R.string.daijiedan))
                    holder.setTextColor(
                        R.id.textView245, context.getColor(R.color.main_color)
                    )

                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, false)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, false)
                    holder.setGone(R.id.textView254, true)
                    holder.setGone(R.id.textView255, true)
                    holder.setText(R.id.textView253, context.getString(R.string.quxiaodingdan))
                    holder.setGone(R.id.baomingLL,item.apply_member.isNullOrEmpty())


                }
                2 -> {
                    holder.setText(R.id.textView245, context.getString(R.string.jingxingzhong))
                    holder.setTextColor(R.id.textView245, context.getColor(R.color.main_color))



                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, false)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, false)
                    holder.setGone(R.id.textView254, true)
                    holder.setGone(R.id.textView255, true)

                    if (StringUtils2.isNumeric(item.money)
                        &&
                        item.money.toDouble() > 0
                    ) {
                        if (item.has_refund == 1) {
                            holder.setText(
                                R.id.textView253, context.getString(R.string.shenqingtuikuan)
                            )
                        } else {
                            holder.setGone(R.id.textView253, true)
                        }

                    } else {
                        holder.setText(R.id.textView253, context.getString(R.string.quxiaodingdan))
                    }
                    holder.setGone(R.id.baomingLL,true)


                }
                // order_status 3 shows textView250, share and textView254, and keeps textView253
                // hidden.
                3 -> {
                    holder.setText(R.id.textView245, context.getString(R.string.yiwancheng))

                    holder.setTextColor(
                        R.id.textView245, context.getColor(R.color.main_color)
                    )

                    holder.setGone(R.id.textView250, false)
                    holder.setGone(R.id.textView252, false)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, true)
                    holder.setGone(R.id.textView254, false)
                    holder.setGone(R.id.textView255, true)
                    holder.setGone(R.id.baomingLL,true)

                }
                // order_status 4 hides every button; the label set on the hidden textView253 is
                // not seen in this state.
                4 -> {
                    holder.setText(
                        R.id.textView245, context.getString(R.string.tuikuanzhong)
                    )

                    holder.setTextColor(
                        R.id.textView245, context.getColor(R.color.main_color)
                    )

                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, true)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, true)
                    holder.setGone(R.id.textView254, true)
                    holder.setGone(R.id.textView255, true)
                    holder.setText(R.id.textView253, context.getString(R.string.quxiaodingdan))
                    holder.setGone(R.id.baomingLL,true)
                }
                // order_status 5 shows only textView254.
                5 -> {
                    holder.setText(R.id.textView245, context.getString(R.string.yituikuan))


                    holder.setTextColor(
                        R.id.textView245, context.getColor(R.color.main_color)
                    )


                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, true)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, true)
                    holder.setGone(R.id.textView254, false)
                    holder.setGone(R.id.textView255, true)
                    holder.setText(R.id.textView253, context.getString(R.string.quxiaodingdan))
                    holder.setGone(R.id.baomingLL,true)


                }
                6 -> {
                    holder.setText(R.id.textView245, context.getString(R.string.jingxingzhong))
                    holder.setTextColor(R.id.textView245, context.getColor(R.color.main_color))

                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView252, false)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView253, false)
                    holder.setGone(R.id.textView254, true)
                    holder.setGone(R.id.textView255, true)


                    // Same money test as order_status 2 but with no has_refund check, so any
                    // positive numeric money gives shenqingtuikuan.
                    if (StringUtils2.isNumeric(item.money)
                        &&
                        item.money.toDouble() > 0
                    ) {

                        holder.setText(
                            R.id.textView253, context.getString(R.string.shenqingtuikuan)
                        )


                    } else {
                        holder.setText(R.id.textView253, context.getString(R.string.quxiaodingdan))
                    }
                    holder.setGone(R.id.baomingLL,true)

                }
                else -> {
                    //已取消
                    holder.setText(R.id.textView245, context.getString(R.string.yiquxiao))

                    // Any order_status outside -1..6 gets yiquxiao in text_color_999 with every
                    // button hidden; unlike -1, textView254 is hidden too.
                    holder.setTextColor(
                        R.id.textView245, context.getColor(R.color.text_color_999)
                    )

                    holder.setGone(R.id.textView250, true)
                    holder.setGone(R.id.textView251, true)
                    holder.setGone(R.id.textView252, true)
                    holder.setGone(R.id.textView253, true)
                    holder.setGone(R.id.textView254, true)
                    holder.setGone(R.id.textView255, true)
                    holder.setText(R.id.textView253, context.getString(R.string.quxiaodingdan))
                    holder.setGone(R.id.baomingLL,true)

                }
            }
        }
    }


}
