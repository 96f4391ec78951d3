package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.taobao.windvane.config.GlobalConfig
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.RecommandUserAdapter as RecommendUserAdapter
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.binder.RecommendUserBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.DialogUtils

class HelpOrderDetailActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener {

    private lateinit var currentItem : OrderDetailBean.Data
    private lateinit var adapter: RecommendUserAdapter
    private lateinit var recommandItem: RecommandUserBean.Data.DataX
    private lateinit var inflateContent : View
    private lateinit var inflateOtherContent : View
    private var infoId = 0
    private var mode = 0
    private var page = 1
    private var headerView: View? = null
    private var footerView: View? = null
    private var countDownTimer: CountDownTimer? = null


    /**
     * Makes one ImageBean per string and keeps the input order. For example, ["a", "b"] becomes
     * [ImageBean("a"), ImageBean("b")], and an empty list gives an empty list.
     */
    private fun toImageBeans(list: List<String>): List<ImageBean> {
        val list = mutableListOf<ImageBean>().apply {
            for (i in 0 until list.size) {
                add(ImageBean(list[i]))
            }
        }
        return list
    }

    companion object Launcher {
        fun start2(context: Context, orderNo: Int, mode: Int) {
            val intent = Intent(context, HelpOrderDetailActivity::class.java)
            // The receiving side must read these extras back under the same keys, "info" and
            // "type", or it will see default values.
            intent.putExtra("info", orderNo)
            intent.putExtra("type", mode)
            context.startActivity(intent)
        }
    }

    private fun setupAdapter() {
        adapter = RecommendUserAdapter()
        val binder = RecommendUserBinder()
        binder.setItemListener(object : OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // The item is kept in recommandItem so that code running after the follow request
                // can still reach the user that was tapped.
                val item = adapter.getItem(position) as RecommandUserBean.Data.DataX
                recommandItem = item

                // Attention values 1 and 3 send 1 to toggleFollow. Values 0 and 2, and any value
                // not listed, send 0.
                when(recommandItem.attention){
                    0,2 -> presenter.toggleFollow(recommandItem.member_id,0)
                    1 -> presenter.toggleFollow(recommandItem.member_id,1)
                    3 -> presenter.toggleFollow(recommandItem.member_id,1)
                    else -> presenter.toggleFollow(recommandItem.member_id,0)
                }
            }

        })

        com.chad.library.a.a.a.n0(adapter, RecommandUserBean.Data.DataX::class.java , binder, null, 4, null)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }

        // The recycler view is looked up again here. The layout manager must be set on the same
        // view before the adapter is attached.
        val data = ArrayList<RecommandUserBean.Data.DataX>()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The page is reset to 1 before reloading, so a pull-to-refresh starts the
                // recommendation list from the first page. The order detail is fetched again as
                // well.
                page = 1
                presenter.loadOrderDetail(infoId,mode)

                loadRefundData()
            }
        })

        // The load-more callback reuses loadRefundData and reads the current value of page. This
        // means page has to be advanced before the next load for the list to move past the first
        // page.
        adapter.F().x(object : com.chad.library.a.a.f.f_2 {
            override fun a() {
                loadRefundData()
            }
        })

        adapter.a0(true)
        adapter.F().v(true)

    }



    private fun setupRefundInfo() {
        // The refund block is made visible before its fields are filled, so the status branches
        // below only toggle the views inside it.
        setViewHidden(inflateOtherContent.findViewById<View>(R.id.refund_info_cl), false)

        val cl = inflateOtherContent.findViewById<ConstraintLayout>(com.kp5000.Main.R.id.constrainer)
        val tvRefuseTime = inflateOtherContent.findViewById<TextView>(R.id.textView292)
        val tvRefuseDesc = inflateOtherContent.findViewById<TextView>(R.id.textView293)
        val recyclerView = inflateOtherContent.findViewById<RecyclerView>(com.kp5000.Main.R.id.recyclerView)

        // A null order_refund sets these texts to null. That clears anything shown from an earlier
        // detail load.
        tvRefuseTime.text = currentItem.order_refund?.refuse_at
        tvRefuseDesc.text = currentItem.order_refund?.refuse_desc

        recyclerView.layoutManager = GridLayoutManager(GlobalConfig.context, 3, RecyclerView.VERTICAL, false)
        // Nested scrolling is turned off so this grid scrolls together with the surrounding
        // content instead of handling the scroll on its own.
        recyclerView.isNestedScrollingEnabled = false


        val adapter = com.chad.library.a.a.a()

        com.chad.library.a.a.a.n0(adapter, ImageBean::class.java, CircleImageBinder(), null, 4, null)

        // This is null when order_refund or refuse_images is missing, and that null is passed on
        // to e0. An empty image list gives an empty adapter list instead.
        val list = currentItem.order_refund?.refuse_images?.let {
            toImageBeans(it)
        } ?: let {
            null
        }

        recyclerView.adapter = adapter
        adapter.e0(list)


        inflateOtherContent.findViewById<TextView>(R.id.textView288).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The refund screen is opened with the order_sn of the order currently shown, so
                // currentItem must be set before this block is inflated.
                HelpOrderRefundTuikuanActivity.start(this@HelpOrderDetailActivity, currentItem.order_sn)
            }

        })

        inflateOtherContent.findViewById<TextView>(R.id.textView289).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                DialogUtils.showConfirmDialog(this@HelpOrderDetailActivity, getString(R.string.tishi),
                   getString(R.string.tongyihoujine) , getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener{
                        override fun onCancel() {
                            presenter.completeOrder(currentItem.order_sn)
                        }

                        override fun onConfirm() {

                        }

                    })
            }

        })


        inflateOtherContent.findViewById<TextView>(R.id.textView307).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                DialogUtils.showConfirmDialog(this@HelpOrderDetailActivity, getString(R.string.tishi),
                        "您好，是否确认平台接入，我们的平台介入后，我们这边将会为您核实，您这边耐心等待72小时，我们的工作人员会发送消息，请您注意查收......" , getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener{
                    override fun onCancel() {
                        presenter.queryOrder(currentItem.order_sn)
                    }

                    override fun onConfirm() {

                    }

                })
            }

        })


        // The refund status decides which refund actions are shown
        when(currentItem.order_refund?.status){
            0 -> {
                setViewHidden(cl, true)
                setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView288), false)
                setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView289), false)
            }


            2 -> {
                setViewHidden(cl, false)

                setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView288), false)
                setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView289), false)

                // Statuses 2 and 3 are handled the same way. When platform_in is 1, textView307 is
                // hidden and textView305 is shown; any other value gives the reverse, so exactly
                // one of the two is visible.
                if(currentItem.platform_in == 1){
                    setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView307), true)
                    setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView305), false)
                }else{
                    setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView307), false)
                    setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView305), true)
                }

            }

            3 -> {
                setViewHidden(cl, false)

                setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView288), false)
                setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView289), false)

                if(currentItem.platform_in == 1){
                    setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView307), true)
                    setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView305), false)
                }else{
                    setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView307), false)
                    setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView305), true)
                }
            }



            1 -> {
                setViewHidden(cl, true)

                setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView288), true)
                setViewHidden(inflateOtherContent.findViewById<View>(R.id.textView289), true)
            }

        }


        inflateOtherContent.findViewById<TextView>(R.id.textView298).text = currentItem.order_refund?.reason
        inflateOtherContent.findViewById<TextView>(R.id.textView312).text = currentItem.order_refund?.desc

        // The label is shown only for a non-empty desc. A null order_refund makes desc null, which
        // hides it.
        inflateOtherContent.findViewById<TextView>(R.id.textView304).visibility =
            if (!currentItem.order_refund?.desc.isNullOrEmpty()) View.VISIBLE else View.GONE


        val viewById = inflateOtherContent.findViewById<RecyclerView>(com.kp5000.Main.R.id.recyclerView1)
        viewById.layoutManager = GridLayoutManager(GlobalConfig.context, 3, RecyclerView.VERTICAL, false)

        viewById.isNestedScrollingEnabled = false

        val itemAdapter = com.chad.library.a.a.a()

        com.chad.library.a.a.a.n0(itemAdapter, ImageBean::class.java, CircleImageBinder(), null, 4, null)

        val images = currentItem.order_refund?.images?.let {
            toImageBeans(it)
        } ?: let {
            null
        }

        // The image grid is hidden when images is null or empty. A null order_refund gives null
        // images, so the grid is hidden in that case too.
        viewById.visibility = if (!EmptyCheckUtils.isNotEmpty(images)) View.GONE else View.VISIBLE

        viewById.adapter = itemAdapter
        itemAdapter.e0(images)

    }

}
