/*
 * Shows a day-filtered, paged money list whose kind is chosen by the type extra. initData reads
 * type, puts today's date in tvDate and builds the RecyclerView around a MoneyListAdapter with
 * load-more enabled. initListener then makes the first presenter.loadMoneyList request and wires
 * the controls. Every request sends tvDate's text, type and page, and each result comes back
 * through showMoneyList. initListener uses the lateinit adapter, so initData must run before it.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.MoneyListAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpMoneyListBean
import com.telnodor.shuke.help.contract2.MoneyListView
import com.telnodor.shuke.help.presenter.person.BirthdayPresenter2
import kotlinx.android.synthetic.main.activity_kp_hb.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class KpHbActivity : BaseActivity<MoneyListView, BirthdayPresenter2>(), MoneyListView,
    View.OnClickListener {

    companion object Launcher {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, KpHbActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun handleEvent(event: ResultData<*>?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * Read from the intent in initData with 0 as the default. 0 selects one title and any other
     * value the other, and type is also passed to the adapter and to every list request.
     */
    private var type = 0


    override fun getToolbarView(): View? {
        return null
    }

    override fun showMoneyList(list: List<KpMoneyListBean.Data.Data1>?) {

        if (list != null) {
            presenter.dismissDialog()

            swish.isRefreshing = false

            // An empty first page clears the adapter and shows the empty view. An empty later page
            // only tells the load-more module there is nothing more, so the rows already shown
            // stay.
            if (list.size == 0) {
                if (page == 1) {
                    rv.visibility = View.GONE

                    tvEmpty.visibility = View.VISIBLE
                    adapter.setList(list)
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                    rv.visibility = View.VISIBLE
                    tvEmpty.visibility = View.GONE
                }
            } else {
                rv.visibility = View.VISIBLE
                tvEmpty.visibility = View.GONE
                // Page 1 replaces all rows, as after a refresh or a date change. Higher pages
                // first finish the load-more state and then append their rows.
                if (page == 1) {
                    adapter.setList(list)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                    adapter.addData(list)
                }
            }
        } else {
            rv.visibility = View.GONE

            tvEmpty.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the given date string and reloads from page 1. shiftDate parses this text later, so it
     * must match yyyy-MM-dd.
     */
    override fun showMessage(date: String?) {
        page = 1
        tvDate.text = date
        presenter.showLoading()
        presenter.loadMoneyList(tvDate.text.toString(), type, page)
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        if (type == 0) {
            setupTitleBar("红包", "")
        } else {
            setupTitleBar("零钱明细", "")
        }
        var sdf = SimpleDateFormat("yyyy-MM-dd")
        tvDate.text = sdf.format(Date())
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        dataList = mutableListOf()
        adapter = MoneyListAdapter(dataList, type)
        adapter.loadMoreModule.isEnableLoadMore = true


        rv.adapter = adapter
    }

    override fun initListener() {
        presenter.showLoading()
        presenter.loadMoneyList(tvDate.text.toString(), type, page)
        ivLeft.setOnClickListener(this)
        ivRight.setOnClickListener(this)
        tvDate.setOnClickListener(this)
        // Restarts at page 1 for the same date without calling showLoading. showMoneyList stops
        // the spinner when a non-null list arrives.
        swish.setOnRefreshListener {
            page = 1
            presenter.loadMoneyList(tvDate.text.toString(), type, page)

        }
        // page is raised before the request, so successive load-more calls ask for page 2, then 3,
        // until an empty page makes showMoneyList call loadMoreEnd.
        adapter.loadMoreModule.setOnLoadMoreListener {
            page++
            presenter.loadMoneyList(tvDate.text.toString(), type, page)

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kp_hb
    }

    private lateinit var adapter: MoneyListAdapter

    private var dataList: MutableList<KpMoneyListBean.Data.Data1> = mutableListOf()
    private var page = 1
    override fun createPresenter(): BirthdayPresenter2 {
        return BirthdayPresenter2()
    }


    /**
     * Parses tvDate as yyyy-MM-dd and adds offset days through Calendar, so month and year
     * boundaries roll over: the first of a month with -1 gives the last day of the previous month.
     * parse throws ParseException if the text has another format.
     */
    fun shiftDate(offset: Int): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.time = sdf.parse(tvDate.text.toString())
        calendar.add(Calendar.DATE, offset)
        return sdf.format(calendar.time)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.ivLeft -> { //向左日期偏移
                page = 1
                tvDate.text = shiftDate(-1)
                presenter.showLoading()
                presenter.loadMoneyList(tvDate.text.toString(), type, page)
            }
            com.kp5000.Main.R.id.ivRight -> { //向右日期偏移
                page = 1
                tvDate.text = shiftDate(1)
                presenter.showLoading()
                presenter.loadMoneyList(tvDate.text.toString(), type, page)
            }
            com.kp5000.Main.R.id.tvDate -> {
                presenter.selectBirthday(this, tvDate.text.toString())
            }
        }
    }
}
