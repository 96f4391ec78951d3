/*
 * Shows a paged, pull-to-refresh list of dynamics fetched through HomePresenter by page index,
 * sort type and dynamicType, and keeps each row in step with praise, comment and removal changes.
 * initData builds the list and requests the first page. The presenter then calls back into
 * showCircleDynamicList, showLoading2 and the praise and removal callbacks to update the adapter.
 * Each list response advances pageIndex, while pull-to-refresh and event-bus messages reset it to
 * 1 so the next response replaces rows instead of appending. Row taps open the detail screen, and
 * taps on a row's child views dispatch share, praise, comment or delete actions.
 */
package com.telnodor.shuke.help.homecircle.dynamic

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.activity.BaseActivity
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.HomeCircleDynamicAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.home.CommentItemBean
import com.telnodor.shuke.help.bean.home.DynamicDetailBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.DynamicDetailActivity
import com.telnodor.shuke.help.view.activity.home.HelpCommentActivity

/**
 * Acts as the KpView the presenter reports to and as the adapter's child-view click listener, so
 * both presenter results and row actions arrive on this object.
 */
class HomeCircleDynamicFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView, OnItemClickListener {
    override fun hideLoading() = super<BaseFragment>.hideLoading()


    private lateinit var dynamicAdapter: HomeCircleDynamicAdapter
    private lateinit var dynamicList:   MutableList<HomeCircleDynamicBean.Data.DataX>
    /**
     * Page the next request asks for; it starts at 1, grows after every list response and is set
     * back to 1 whenever the list must reload.
     */
    private var pageIndex = 1
    /**
     * Sort key sent with every request; event 258 replaces it with its String payload.
     */
    private var sortType = "4"
    /**
     * Public, so the creator can set it before initData sends the first request; it goes out
     * unchanged with every page.
     */
    var dynamicType: String = "1"

    private fun initRecyclerView() {
        val recyclerView_Data = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView_Data.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter starts from this empty list; later pages arrive through setList and addData.
        dynamicList = ArrayList()
        dynamicAdapter = HomeCircleDynamicAdapter(dynamicList)
        dynamicAdapter.itemActionListener = this@HomeCircleDynamicFragment
        recyclerView_Data.adapter = dynamicAdapter
        // With auto load-more on, scrolling near the end calls loadDynamicList, which reuses the
        // pageIndex already advanced by the last response.
        dynamicAdapter.loadMoreModule.setOnLoadMoreListener(object : com.chad.library.adapter.base.listener.OnLoadMoreListener {
            override fun onLoadMore() {
                loadDynamicList()
            }
        })
        dynamicAdapter.loadMoreModule.isAutoLoadMore = true
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to 1 makes showCircleDynamicList replace the rows rather than append
                // them.
                pageIndex = 1
                loadDynamicList()
            }
        })
    }

    private fun loadDynamicList() {
        presenter.loadDynamicsByOrder(pageIndex, sortType,dynamicType)
    }

    /**
     * Example: on page 1 with 10 items the rows are replaced, load-more completes and pageIndex
     * becomes 2; a later empty page adds nothing, ends load-more and still moves pageIndex to 3.
     */
    override fun showCircleDynamicList(list: List<HomeCircleDynamicBean.Data.DataX>?) {
        hideLoading()
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view)
        refreshLayout.isRefreshing = false
        dynamicAdapter.loadMoreModule.isEnableLoadMore = true
        // Only the first page replaces the list, and a null or empty first page also shows the
        // default state view.
        if (pageIndex == 1) {
            dynamicAdapter.setList(list)
            if (EmptyCheckUtils.isEmpty2(list)) {
                showStateViewDefault()
            }
        } else {
            if (list != null) {
                dynamicAdapter.addData(list)
            }
        }
        // An empty or null page ends load-more so the footer stops requesting further pages.
        if (EmptyCheckUtils.isEmpty2(list)) {
            dynamicAdapter.loadMoreModule .loadMoreEnd()
        } else {
            dynamicAdapter .loadMoreModule.loadMoreComplete()
        }
        pageIndex += 1
    }

    /**
     * Presenter callback with the row position: it lowers praise_count by one, clears has_praise
     * and redraws only that row.
     */
    override fun showLikeState(position: Int) {
        val dynamic = dynamicAdapter.getItem(position)
        dynamic.praise_count = dynamic.praise_count - 1
        dynamic.has_praise = 0
        dynamicAdapter.notifyItemChanged(position)
    }

    /**
     * Mirror of showLikeState: it raises praise_count by one and sets has_praise to 1 for the row
     * at position.
     */
    override fun showUnreadCount(position: Int) {
        val dynamic = dynamicAdapter.getItem(position)
        dynamic.praise_count = dynamic.praise_count + 1
        dynamic.has_praise = 1
        dynamicAdapter.notifyItemChanged(position)
    }

    /**
     * The value is used as an adapter position, and that row is removed.
     */
    override fun showBadgeCount(value: Int) {
        dynamicAdapter.removeAt(value)
    }

    /**
     * Failure path: a first-page failure shows a retry view that repeats the same request, while a
     * later page marks the load-more footer as failed.
     */
    override fun showLoading2() {
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view)
        refreshLayout.setRefreshing(false)
        if (pageIndex == 1) {
            showRetryView(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    loadDynamicList()
                }
            })
        } else {
            dynamicAdapter .loadMoreModule.isEnableLoadMore = true
            dynamicAdapter .loadMoreModule.loadMoreFail()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.home_circle_dynamic_item_fragment
    }

    /**
     * The refresh layout serves as the root view; it is null until the fragment's view exists.
     */
    override fun getRootView(): View? {
        return view?.findViewById<SwipeRefreshLayout>(R.id.refresh_view)
    }

    override fun loadData() {

    }

    override fun getPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    /**
     * initRecyclerView must run first, because loadDynamicList's response writes into
     * dynamicAdapter.
     */
    override fun initData() {
        initRecyclerView()
        pageIndex = 1
        showLoading3()
        loadDynamicList()
    }

    override fun initListener() {

      // A whole-row tap builds a MyBean from the row's header picture, nickname, id and sex, and
      // it does nothing while the fragment has no activity.
      dynamicAdapter.setOnItemClickListener(object :com.chad.library.adapter.base.listener.OnItemClickListener{
          override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
              val dynamic = dynamicAdapter.getItem(position)
              activity?.let {
                  val bean = MyBean(dynamic.header_pic,dynamic.nick_name,dynamic.id.toString(),dynamic.sex.toString())
                  DynamicDetailActivity.launcher.start(it,bean)
              }
          }
      })
    }


    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Each branch casts resultData.data to the type it expects, so a payload of another type
     * throws a ClassCastException.
     */
    override fun onMessageEvent(resultData: ResultData<*>?) {
        if (resultData?.code == 258) { //切换排序类型
            // Unlike code 259, this reload shows no loading indicator.
            pageIndex = 1
            sortType = (resultData.data as String)
            loadDynamicList()
        } else if (resultData?.code == 259){
            pageIndex = 1
            showLoading3()
            loadDynamicList()
        }else if (resultData?.code == 272){  //评论
            // The payload's dynamic_id is a String, so each row id is converted to a String before
            // comparing.
            val data = resultData.data as CommentItemBean.Data
            var p =0
            // Every matching row is updated, and p ends on the last match.
            for (i in 0 until dynamicAdapter.data.size){
                if (data.dynamic_id == dynamicAdapter .data[i].id.toString()){
                    dynamicAdapter .data[i].comment_count += 1
                    p = i
                }
            }
            dynamicAdapter.notifyItemChanged(p)
        }else if (resultData?.code == 273){  //点赞、取消点赞
            val data = resultData.data as DynamicDetailBean.Data
            var p =0
            for (i in 0 until dynamicAdapter.data.size){
                if (data.id == dynamicAdapter.data[i].id){
                    dynamicAdapter.data[i].has_praise = data.has_praise
                    dynamicAdapter.data[i].praise_count = data.praise_count
                    p = i
                }
            }
            dynamicAdapter.notifyItemChanged(p)
        }else if (resultData?.code == 274){  //从列表移除
            val data = resultData.data as DynamicDetailBean.Data
            // Because p starts at -1, nothing is removed when no row has the payload's id.
            var p =-1
            for (i in 0 until dynamicAdapter.data.size){
                if (data.id == dynamicAdapter.data[i].id){
                    p = i
                }
            }
            if (p >= 0) {
                dynamicAdapter.removeAt(p)
            }
        }else if (resultData?.code == 275){  //删除评论
            // The payload is the dynamic's id as an Int; a matching row loses one from
            // comment_count.
            val data = resultData.data as Int
            var p =0
            for (i in 0 until dynamicAdapter.data.size){
                if (data == dynamicAdapter.data[i].id){
                    dynamicAdapter.data[i].comment_count = dynamicAdapter.data[i].comment_count - 1
                    p = i
                }
            }
            dynamicAdapter.notifyItemChanged(p)
        }
    }
    /**
     * Called by the adapter through itemActionListener; the view ids come from the com.kp5000.Main
     * R class.
     */
    override fun onItemClick(view: View?, position: Int) {
        when(view?.getId()){
            com.kp5000.Main.R.id.linearlayout1 ->{ //转发
                ShareManager.create(activity as BaseActivity)?.showDialog()
            }
            com.kp5000.Main.R.id.linearlayout2 ->{ //点赞
                val dynamic = dynamicAdapter.getItem(position)
                // The has_praise flag picks the request: 0 sends favoriteDynamic, and any other
                // value sends checkDynamic, both with the row position.
                if (dynamic.has_praise == 0){ //点赞
                    presenter.favoriteDynamic(dynamic.id,position)
                }else{
                    presenter.checkDynamic(dynamic.id,position)
                }
            }
            com.kp5000.Main.R.id.linearlayout3 ->{ //评论
                activity?.let { HelpCommentActivity.start(it,dynamicAdapter.getItem(position).id,1) }
            }
            com.kp5000.Main.R.id.linearlayout4 ->{
                val dynamic = dynamicAdapter.getItem(position)
                val userInfoBean = UserHelper.getUserInfo()
                // Only the logged-in user's own dynamics get the confirmation dialog; for other
                // rows the tap does nothing.
                if (userInfoBean != null && userInfoBean.member_id == dynamic.member_id){
                    DialogUtils.showConfirmDialog(activity,getString(R.string.wenxingtishi),getString(R.string.shifouquerenshang),getString(R.string.quxiao),getString(R.string.queding), object : DialogUtils.DialogClickListener {
                        override fun onConfirm() {
                        }
                        override fun onCancel() {
                            // The delete request goes out from onCancel, carrying the dynamic id
                            // and its row position.
                            presenter.deleteComment(dynamic.id,position)
                        }

                    } )
                }
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Requires the host activity to be a BaseActivity; otherwise the cast throws.
        ShareManager.create(activity as BaseActivity)?.release()
    }


}
