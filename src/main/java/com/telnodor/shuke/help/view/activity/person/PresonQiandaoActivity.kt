/*
 * Shows a daily sign-in screen: a grid of seven day tiles for the current week of consecutive
 * sign-ins, a coloured summary of days and points, and a list of point-earning tasks. Sign-in data
 * first comes from the "info" Intent extra in initData, and later through refreshSignInfo, which
 * rewrites the shared tile list and redraws the grid. Task rows arrive through showSignInList.
 * contentBeanList is filled in initParams and read in initData, and both adapters are created in
 * initData, so the refresh callbacks need those steps done first.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.base.library.event.ResultData
import com.base.library.net.CommonUrl
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.StatusBarUtil
import com.telnodor.shuke.help.view.activity.home.SendDynamicActivity
import com.telnodor.shuke.help.view.activity.login.WebActivity
import me.bzcoder.easyglide.EasyGlide.loadImage

class PresonQiandaoActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener {

    /**
     * Created on first use by findViewCached and keyed by view id. A null lookup is stored as null
     * and so is searched again on the next call.
     */
    private var viewCache : HashMap<Int,View?>? = null
    
    /**
     * The grid adapter is given this same list object, so showSignInfo's edits appear once the
     * adapter is notified.
     */
    private lateinit var contentBeanList: MutableList<ContentBean>
    private lateinit var adapter: BaseQuickAdapter<ContentBean, BaseViewHolder>
    /**
     * Starts with no rows; showSignInList supplies them.
     */
    private lateinit var adapter1: BaseQuickAdapter<QianDaoBean.Data, BaseViewHolder>
    companion object {
        // initData reads the extra back with getSerializableExtra and a non-null cast, so the
        // activity can only be opened with this key set to an IntegralBean.Data.
        fun start(context: Context, data: IntegralBean.Data) {
            val intet = Intent(context, PresonQiandaoActivity::class.java)
            intet.putExtra("info", data)
            context.startActivity(intet)
        }
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.preson_qiandao_second_layout_activity
    }

    override fun getTitleRes(): Int {
        return R.string.meiriqiandao
    }

    override fun handleEvent(resultData: ResultData<*>?) {
      
    }

    override fun getLoadingView(): View? {
        return null
    }

    override fun getStatusBarMode(): Int {
        return 0
    }

    private fun showSignInfo(data: IntegralBean.Data) {
        // Days are grouped in weeks of seven: for running_days = 10 this gives one full week and a
        // remainder of 3; a week just completed (7, 14, ...) stays the current week with 7 days.
        val zhoucishu = (data.running_days - 1) / 7
        val chushu: Int = data.running_days - zhoucishu * 7
        // After at least one earlier full week, tiles are relabelled to continue from it; with
        // running_days = 10 the first tile reads day 8. With zero full weeks the labels from
        // initContentBeans stay as they are.
        if (zhoucishu > 0) {
            var flag = 1
            for (contentBean in contentBeanList) {
                contentBean.title = "第" + (zhoucishu * 7 + flag) + "天"
                flag++
            }
        }
        // Only the first chushu tiles are marked selected; at an exact multiple of seven all seven
        // are marked. Every other tile's flag is cleared.
        for (i in contentBeanList.indices) {
            contentBeanList[i].isSelect = i < chushu
        }

        // 显示标题文本
        val titleText = "已经连续签到${data.running_days}天"
        val titleSpanBuilder = SpannableStringBuilder(titleText)
        // The fixed prefix has no digits, so the first match is the inserted count: for 12 days
        // the span covers index 6 to 8.
        val indexSign = titleSpanBuilder.indexOf(data.running_days.toString())
        titleSpanBuilder.setSpan(ForegroundColorSpan(getColor(R.color.main_color)),
            indexSign,
            indexSign + data.running_days.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val contentText = "共${data.integral}积分"
        val contentSpanBuilder = SpannableStringBuilder(contentText)

        // Only one character precedes the number, so 350 points colours index 1 to 4.
        val indexSign1 = contentSpanBuilder.indexOf(data.integral.toString())
        contentSpanBuilder.setSpan(ForegroundColorSpan(getColor(R.color.main_color)),
            indexSign1,
            indexSign1 + data.integral.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // When running_days is zero or less, a prompt replaces the coloured count.
        if (data.running_days > 0) {
            (findViewCached(R.id.textView310) as TextView).text = titleSpanBuilder
        } else {
            (findViewCached(R.id.textView310) as TextView).text = "您还没有签到，赶紧去签到领取积分把！"
        }
        (findViewCached(R.id.textView311) as TextView).text = contentSpanBuilder

        // The button text changes only when today_sign is 1; any other value leaves the label from
        // the layout.
        if (data.today_sign == 1) {
            (findViewCached(R.id.textview) as TextView).text = "已签到"
        }
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun showSignInList(data: List<QianDaoBean.Data>?) {
        adapter1.setList(data)
    }

    /**
     * A null argument changes nothing. Otherwise the tiles are rewritten and the whole grid is
     * rebound.
     */
    fun refreshSignInfo(data: IntegralBean.Data?) {
        data?.apply {
            showSignInfo(data)
            adapter.notifyDataSetChanged()
        }
    }

    override fun initParams(savedInstanceState: Bundle?) {
        contentBeanList = mutableListOf()
        // 0..6 is inclusive, so this builds seven tiles labelled day 1 to day 7, one week as
        // showSignInfo counts them.
        for (i in 0..6) {
            contentBeanList.add(ContentBean("", "第" + (i + 1) + "天", false, "$i"))
        }
    }

    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        toolbar?.setBackgroundColor(getColor(R.color.transparent))

        toolbar?.findViewById<TextView>(R.id.toolbar_title)?.let {
            it.visibility = View.GONE
        }
        // The toolbar is made transparent and padded by the status bar height, so its content sits
        // below the status bar.
        toolbar?.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        titleView?.setTextColor(getColor(R.color.white))
        (toolbar as Toolbar)?.setNavigationIcon(R.mipmap.back_left_white)
    }

    override fun initData() {

        // showSignInfo runs before the grid adapter exists, so the adapter reads the already
        // updated tiles and needs no notify here.
        val qiandaoInfo = intent.getSerializableExtra("info") as IntegralBean.Data

        showSignInfo(qiandaoInfo)

        (findViewCached(R.id.recyclerView) as RecyclerView).layoutManager = GridLayoutManager(this, 4,
            GridLayoutManager.VERTICAL, false)

        adapter = object : BaseQuickAdapter<ContentBean, BaseViewHolder>(R.layout.item_qiandao_layout,
            contentBeanList) {
            override fun convert(holder: BaseViewHolder, item: ContentBean) {
                holder.setText(R.id.textView314, item.title)
                (holder.getView(R.id.image) as ImageView).isSelected = item.isSelect
                // Tapping any tile calls loadIntegral, the same call as the textview button in
                // onClick.
                holder.itemView.setOnClickListener {
                    presenter.loadIntegral()
                }

            }
        }
        (findViewCached(R.id.recyclerView) as RecyclerView).adapter = adapter

        (findViewCached(R.id.recyclerView) as RecyclerView).isNestedScrollingEnabled = false

        (findViewCached(R.id.recyclerView1) as RecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The null list gives an adapter with no rows until showSignInList is called.
        adapter1 = object : BaseQuickAdapter<QianDaoBean.Data, BaseViewHolder>(
            R.layout.item_qiandao_renwu_layout,
            null) {
            override fun convert(holder: BaseViewHolder, item: QianDaoBean.Data) {
                holder.getView<ImageView>(R.id.imageView90).loadImage(context, item.img)
                holder.setText(R.id.textView315, item.desc)
                holder.setText(R.id.textView316, "+" + item.integral + "分")

                // Only finished == 1 shows the grey done state; every other value shows the
                // main-colour "to do" button.
                if (item.finished == 1) {
                    holder.setText(R.id.textView317, "已完成")
                    holder.getView<TextView>(R.id.textView317)
                        .setBackgroundResource(R.drawable.shape_projection_circle_gray_bg)

                } else {
                    holder.setText(R.id.textView317, "去完成")
                    holder.getView<TextView>(R.id.textView317)
                        .setBackgroundResource(R.drawable.shape_projection_circle_main_bg)
                }
                // A new listener is set on each bind, so it always refers to the row's current
                // item. Rows already finished ignore taps.
                holder.getView<TextView>(R.id.textView317).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (item.finished == 1) {
                            return;
                        }

                        // Types 5 and 8 open the same screen; types outside 4 to 8 do nothing.
                        when (item.type) {
                            4 -> SendDynamicActivity.start(this@PresonQiandaoActivity)
                            5 -> PersonUpdateUserInfoActivity.start(this@PresonQiandaoActivity)
                            6 -> AccountAndSafeActivity.start(this@PresonQiandaoActivity)
                            7 -> PersonErWeiMaActivity.start(this@PresonQiandaoActivity)
                            8 -> PersonUpdateUserInfoActivity.start(this@PresonQiandaoActivity)
                        }
                    }
                })

            }
        }
        (findViewCached(R.id.recyclerView1) as RecyclerView).adapter = adapter1

        (findViewCached(R.id.recyclerView1) as RecyclerView).isNestedScrollingEnabled = false

        // This runs after adapter1 is assigned, so a response that reaches showSignInList finds
        // the adapter ready.
        presenter.loadQianDao()

    }

    override fun initListener() {
        // The non-null assertions need these four views in the layout; each is sent to onClick.
        findViewCached(R.id.textview1)!!.setOnClickListener(this)
        findViewCached(R.id.textview)!!.setOnClickListener(this)
        findViewCached(R.id.textView310)!!.setOnClickListener(this)
        findViewCached(R.id.textView313)!!.setOnClickListener(this)

        findViewCached(R.id.scroll_view)!!.setOnScrollChangeListener(object:View.OnScrollChangeListener{
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The measured height of linearLayout22 is the threshold. For a height of 600,
                // scrollY 600 or more gives the toolbar its background and shows the title; below
                // 600 the toolbar turns transparent and the title, set white, is hidden. A null
                // view makes the assertion throw.
                val height = findViewCached(R.id.linearLayout22)?.measuredHeight
                if (scrollY>= height!!) {
                    this@PresonQiandaoActivity.toolbar?.setBackgroundResource(R.drawable.shape_main_qiandao_bg)
                    titleView?.let {
                        it.visibility = View.VISIBLE
                    }
                } else {
                    this@PresonQiandaoActivity.toolbar?.setBackgroundColor(0x00000000)
                    titleView?.setTextColor(getColor(R.color.white))
                    titleView?.let {
                        it.visibility = View.GONE
                    }
                }
            }
        })

    }

    /**
     * Ids not listed here are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.textview1 ->
                // 跳转url
                WebActivity.start(this, "积分详情", CommonUrl.HELP_SIGN_DETAIL)


            R.id.textView310 -> {
                presenter?.showSignRuleDialog(this)
            }

            R.id.textview -> presenter.loadIntegral()

            R.id.textView313 -> PersonSignDetailListActivity.start(this)
        }
    }

    /**
     * This runs on every resume, including when the user returns from a task screen opened from
     * the list.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadSignInData()
    }

    /**
     * The lookup goes to findViewById only on a cache miss, then stores the result for later
     * calls.
     */
    override fun findViewCached(resId: Int): View? {
        if(viewCache==null) viewCache = HashMap<Int,View?>()
        var view = viewCache!![resId]
        if(view==null){
            view = findViewById<View>(resId)
            viewCache!![resId] = view
        }
        return view
    }


}
