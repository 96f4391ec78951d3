/*
 * Shows a currency balance passed in by the launcher, a three-column grid of amount options, and a
 * choice of three payment rows. The presenter loads the options into the adapter through
 * showJubaoItems. The pay button submits the tapped amount together with a payment code taken from
 * the payment row's selection state. The card opens a detail list. Scrolling past the header image
 * switches the toolbar from transparent to filled.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.StatusBarUtil

class PresonMyHelpBiActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(), SearchView,View.OnClickListener {

    /**
     * Set up in initData and read by the pay button and by showJubaoItems. Each item's select flag
     * holds the chosen amount.
     */
    private lateinit var adapter: BaseQuickAdapter<JubaoBean.Data,BaseViewHolder>

    companion object Launcher {
        // initData reads the data back with getSerializableExtra under the same "info" key, so the
        // two keys must stay in step.
        fun start(context: Context,data: IntegralBean.Data) {
            val intent = Intent(context, PresonMyHelpBiActivity::class.java)
            intent.putExtra("info",data)
            context.startActivity(intent)
        }
    }

    /**
     * Preselecting imageview3 makes payment code 1 the default before the user taps any payment
     * row.
     */
    private fun showBalance(data: IntegralBean.Data){
        findViewById<TextView>(R.id.textView354).setText(data.money.toString()+"币")
        findViewById<ImageView>(R.id.imageview3).isSelected = true
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getStatusBarMode(): Int {
        return 0
    }

    /**
     * The toolbar is made transparent and its own title is hidden. Top padding equal to the status
     * bar height keeps its content below the status bar.
     */
    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        toolbar?.setBackgroundColor(getColor(R.color.transparent))
        toolbar?.findViewById<TextView>(R.id.toolbar_title)?.let { it.visibility = View.GONE }
        toolbar?.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0)
        titleView?.setTextColor(getColor(R.color.white))
        (toolbar as Toolbar).setNavigationIcon(R.mipmap.back_left_white)
    }

    override fun initData() {
        // The activity must be started through start: the cast fails if the "info" extra is
        // missing.
        val data = intent.getSerializableExtra("info") as IntegralBean.Data
        showBalance(data)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@PresonMyHelpBiActivity,3, RecyclerView.VERTICAL,false)
            // Starts with no data; the list arrives later through showJubaoItems.
            this@PresonMyHelpBiActivity.adapter = object : BaseQuickAdapter<JubaoBean.Data,BaseViewHolder>(R.layout.item_my_help_bi_layout, null) {
                override fun convert(holder: BaseViewHolder, item: JubaoBean.Data) {
                    holder.setText(R.id.textView355,item.money.toString()+"币")
                    holder.setText(R.id.textView349,item.change)
                    // Both branches set every colour and background, so a recycled row never keeps
                    // the look of the item it last showed.
                    if (item.select){
                        holder.setTextColor(R.id.textView355,getColor(R.color.white))
                        holder.setTextColor(R.id.textView349,getColor(R.color.white))
                        holder.setTextColor(R.id.textView350,getColor(R.color.white))
                        holder.getView<ConstraintLayout>(R.id.constraint).setBackgroundResource(R.mipmap.my_help_bi_xuanzhong_bg)
                    }else{
                        holder.setTextColor(R.id.textView355,getColor(R.color.text_color_33333))
                        holder.setTextColor(R.id.textView349,getColor(R.color.main_color))
                        holder.setTextColor(R.id.textView350,getColor(R.color.main_color))
                        holder.getView<ConstraintLayout>(R.id.constraint).setBackgroundResource(R.mipmap.my_help_bi_chongzhi)
                    }
                    // Tapping an amount clears every selection and selects only this one
                    holder.itemView.setOnClickListener {
                        this@PresonMyHelpBiActivity.adapter.data.forEach {
                            it.select = false
                            if (it.change == item.change){
                                item.select = true
                            }
                        }
                        // Rebinds every row, so the previously selected amount is redrawn
                        // unselected.
                        notifyDataSetChanged()
                    }
                }
            }
            adapter = this@PresonMyHelpBiActivity.adapter
            // With nested scrolling off, the grid moves with the surrounding ScrollView instead of
            // scrolling on its own.
            isNestedScrollingEnabled = false
        }
        // Called only after the adapter field is assigned, because the presenter's result lands in
        // showJubaoItems, which uses that lateinit field.
        presenter.loadWithdrawOptions()
    }



    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
        findViewById<TextView>(R.id.pay_btn).setOnClickListener{
            // The tap handler leaves at most one item selected, so data[0] is the chosen amount.
            val data = adapter.data.filter {
                it.select
            }
            // 1, 2, 3 for the selected payment row, 0 when none is selected
            val payType = if (findViewById<ImageView>(R.id.imageview3).isSelected){
                1
            }else if (findViewById<ImageView>(R.id.imageview1).isSelected){
                2
            }else if (findViewById<ImageView>(R.id.imageview2).isSelected){
                3
            }else{
                0
            }
            // Without a selected amount nothing is sent; the user only sees a failure toast.
            if (data.isNotEmpty()){
                presenter.submitWithdrawOrder(payType,data[0])
            }else{
                ToastUtils.showFailToast("请选择充值的金额")
            }
        }
        findViewById<ConstraintLayout>(R.id.constraintLayout21).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.constraintLayout22).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.constraintLayout23).setOnClickListener(this)
        findViewById<CardView>(R.id.cardView).setOnClickListener(this)
        // The header image's measured height is the switch point. Scrolled at or past it, the
        // toolbar gets the drawable background and the title shows. Above it, the toolbar is
        // transparent and the title is hidden with white text.
        findViewById<ScrollView>(R.id.scroll_view).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val height = findViewById<ImageView>(R.id.imageView)?.measuredHeight
            if (scrollY >= height!!){
                toolbar?.setBackgroundResource(R.drawable.shape_main_qiandao_bg)
                titleView?.let { it.visibility = View.VISIBLE }
            }else{
                toolbar?.setBackgroundColor(Color.TRANSPARENT)
                titleView?.setTextColor(getColor(R.color.white))
                titleView?.let { it.visibility = View.GONE }
            }
        }
    }

    /**
     * The three payment rows act as one single-choice group: each sets exactly one of imageview1,
     * imageview2 and imageview3 selected and clears the other two. The pay button later reads
     * which one is selected.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cardView -> {
                PersonHelpBiDetailListActivity.start(this)
            }
            R.id.constraintLayout21 -> {
                findViewById<ImageView>(R.id.imageview3).isSelected = false
                findViewById<ImageView>(R.id.imageview1).isSelected = true
                findViewById<ImageView>(R.id.imageview2).isSelected = false
            }
            R.id.constraintLayout22 -> {
                findViewById<ImageView>(R.id.imageview3).isSelected = false
                findViewById<ImageView>(R.id.imageview1).isSelected = false
                findViewById<ImageView>(R.id.imageview2).isSelected = true
            }
            R.id.constraintLayout23 -> {
                findViewById<ImageView>(R.id.imageview3).isSelected = true
                findViewById<ImageView>(R.id.imageview1).isSelected = false
                findViewById<ImageView>(R.id.imageview2).isSelected = false
            }
        }
    }

    override fun getTitleRes(): Int {
        return R.string.wodehelpbi
    }

    /**
     * Replaces the adapter's whole list, so any earlier selection is dropped with the old items.
     */
    override fun showJubaoItems(data: MutableList<JubaoBean.Data>?) {
        adapter.setList(data)
    }


    override fun getLoadingView(): View? {
        return null
    }

    /**
     * Result events are ignored on this screen.
     */
    override fun onEvent(data: ResultData<*>?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.preson_my_help_bi_layout_activity
    }

    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter()
    }
}
