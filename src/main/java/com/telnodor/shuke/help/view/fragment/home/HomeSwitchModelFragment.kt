/*
 * Shows help and red-packet items as a stack of swipeable cards, loaded page by page through
 * HomePresenter, with a fold-out filter panel for the sort type and a vertical seek bar for
 * distance. initData builds the card RecyclerView and requests page 1. showMapHelpList receives
 * each page, turns type-1 entries into MapRedBean items, replaces the card list and advances page.
 * Swiping away the last card requests the next page, while a tab tap, a committed distance or
 * event code 9 goes back to page 1. sortType and distance are kept here and passed to the
 * presenter through setFilterParams before each filtered reload. initView must run before
 * initListener, because the item click listener is set on the lateinit adapter that initView
 * creates.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.base.library.activity.BaseActivity
import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PlaceholderAdapter
import com.telnodor.shuke.help.binder.SwitchModeHelpBinder as HomeSwitchModelHelpBinder
import com.telnodor.shuke.help.binder.RedpacketMenuBinder as HomeSwitchModelRedPacketBinder
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.MapRedBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.util.AnimationUtils
import com.telnodor.shuke.help.util.StatusBarUtil
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.home.RedPacketDetailActivity
import com.telnodor.shuke.help.view.activity.home.SearchActivity
import com.telnodor.shuke.help.view.wight.VerSeekBar
import com.telnodor.shuke.help.view.wight.slider.PureVerticalSeekBar
import me.yuqirong.cardswipelayout.CardItemTouchHelperCallback
import me.yuqirong.cardswipelayout.CardLayoutManager
import me.yuqirong.cardswipelayout.OnSwipeListener

/**
 * Serves as the presenter's KpView, as the click listener for the filter panel's views and as the
 * slide listener for the distance seek bar, so all three routes end in methods of this class.
 */
class HomeSwitchModelFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView,
    View.OnClickListener ,PureVerticalSeekBar.OnSlideChangeListener{
    /**
     * The qualified super call picks BaseFragment's hideLoading for this class, which also
     * implements KpView.
     */
    override fun hideLoading() = super<BaseFragment>.hideLoading()



    /**
     * Number of the next page to request. showMapHelpList increments it after each response, so
     * once page 1 has arrived it holds 2.
     */
    private var page = 1
    private lateinit var adapter:PlaceholderAdapter
    /**
     * Backing list of cards that mixes MapHelpBean and MapRedBean items. Each response clears and
     * refills it instead of appending to it.
     */
    private lateinit var list: MutableList<Any>

    /**
     * Tells toggleScreening whether the filter panel is open, and so which animation to run.
     */
    private var screeningVisible = false
    /**
     * Measured height of the filter panel, set from the post in initView. Expand and collapse
     * animate to and from this value.
     */
    private var screeningHeight = 0

    private lateinit var cardItemTouchHelperCallback: CardItemTouchHelperCallback<Any>
    /**
     * Sort key sent to the presenter: "0" for textView61, "1" for textView58 and "2" for
     * textView59, as applyFilter derives it.
     */
    private var sortType = "0"
    /**
     * Distance filter passed with setFilterParams. Only onProgressCommitted changes it.
     */
    private var distance = 1000.0

    override fun getLayoutId(): Int {
        return R.layout.home_swich_model_layout_fragment
    }

    override fun getRootView(): View {
        // Hands the card RecyclerView to BaseFragment as this fragment's root view.
        return requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun loadData() {
    }

    /**
     * Paging is reset and the views are built before the first request, so the adapter exists when
     * showMapHelpList fills it. The presenter gets the defaults first, so page 1 is fetched with
     * sortType "0" and distance 1000.0.
     */
    override fun initData() {
        page = 1
        initView()
        presenter.setFilterParams(null, distance, sortType)
        showLoading3()
        loadPage()
    }

    /**
     * Requests the current page with whatever filter the presenter holds. page itself only moves
     * forward in showMapHelpList.
     */
    private fun loadPage() {
        presenter.loadMapHelp(page)
    }

    private fun initView() {
        // Sizes the status spacer view to the status bar height, so the content starts below the
        // status bar.
        val view = requireView().findViewById<View>(R.id.status)
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(context)
        view.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            statusBarHeight
        )
        selectHomeTab()
        // The post runs after layout, when measuredHeight is known. The panel is measured while it
        // is still visible and only then hidden, so toggleScreening has a real height to expand
        // to.
        requireView().findViewById<LinearLayout>(R.id.screening_container).post {
            setScreeningHeight(requireView().findViewById<LinearLayout>(R.id.screening_container).measuredHeight)// 获取列表高度
            requireView().findViewById<LinearLayout>(R.id.screening_container).visibility = View.GONE // 初始化隐藏
        }
        // The seek bar stays hidden until textView60 is tapped.
        requireView().findViewById<VerSeekBar>(R.id.pvSeekBar).visibility =View.GONE
        requireView().findViewById<VerSeekBar>(R.id.pvSeekBar).setColors(
            resources.getColor(R.color.white),
            resources.getColor(R.color.main_color)
        )
        // Progress 10 matches the starting distance. onProgressCommitted turns 10 into 10 * 100 =
        // 1000.0.
        requireView().findViewById<VerSeekBar>(R.id.pvSeekBar).setProgress(10f)
        list = mutableListOf()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(DefaultItemAnimator());
        // Items are bound by class: MapHelpBean.Data.DataX uses the help binder and
        // MapRedBean.Data.DataX uses the red-packet binder. This is why showMapHelpList converts
        // type-1 entries.
        adapter = PlaceholderAdapter().apply {
            val helpBinder=HomeSwitchModelHelpBinder()
            val menuBinder=HomeSwitchModelRedPacketBinder()
            addItemBinder(MapHelpBean.Data.DataX::class.java,helpBinder)
            addItemBinder(MapRedBean.Data.DataX::class.java, menuBinder)
            setList(list)
            // The callback gets the adapter's data list after setList(list). Swipes then act on the
            // same items the cards show.
            cardItemTouchHelperCallback = CardItemTouchHelperCallback<Any>(this, data)
            cardItemTouchHelperCallback.setOnSwipedListener(object : OnSwipeListener<Any> {
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, removedData: Any?, direction: Int) {
                }

                // Runs once the last card has been swiped away. It loads the value held in page,
                // which showMapHelpList has already advanced, e.g. 2 after the first page.
                override fun onSwipedClear() {
                    showLoading3()
                    loadPage()
                }
                // While a card is dragged, the top card's menu is closed. data[0] is taken as the
                // dragged card's item; view type 1 is cast to the help binding holder and type 2
                // to the red-packet holder.
                override fun onSwiping(viewHolder: RecyclerView.ViewHolder?, ratio: Float, direction: Int) {
                  val old=viewHolder as BaseViewHolder
                  val cardAdapter = this@HomeSwitchModelFragment.adapter
                  when(old.itemViewType){
                      1->{helpBinder.hideMenu(old as com.chad.library.adapter.base.binder.QuickViewBindingItemBinder.BinderVBHolder<com.telnodor.shuke.help.binding.HomeSwitchModeHelpBinding>,cardAdapter.data[0] as MapHelpBean.Data.DataX)}
                      2->{menuBinder.collapseMenu(old as com.chad.library.adapter.base.binder.QuickViewBindingItemBinder.BinderVBHolder<com.telnodor.shuke.help.binding.ItemHomeSwitchModeRedpacketBinding>,cardAdapter.data[0] as MapRedBean.Data.DataX)}
                  }
                }
            })

        }

        // One ItemTouchHelper goes to both the CardLayoutManager and the RecyclerView, so layout
        // and swipe handling share the same helper.
        val helper: ItemTouchHelper = ItemTouchHelper(cardItemTouchHelperCallback)
        val manager = CardLayoutManager(requireView().findViewById<RecyclerView>(R.id.recyclerView), helper)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(manager)
        helper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
    }


    /**
     * Marks textView61 as the default tab with its label. It then sends the panel's views to
     * onClick and the seek bar to onProgressChanged and onProgressCommitted.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        // 初始设置为筛选
        requireView().findViewById<TextView>(R.id.textView58).setSelected(false)
        requireView().findViewById<TextView>(R.id.textView59).setSelected(false)
        requireView().findViewById<TextView>(R.id.textView61).setSelected(true)
        requireView().findViewById<TextView>(R.id.textView54).setText("筛选")

        requireView().findViewById<LinearLayout>(R.id.screening_linearlayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearLayout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView58).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView59).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView60).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView61).setOnClickListener(this)

        // distance PvSeekBar listener
        requireView().findViewById<VerSeekBar>(R.id.pvSeekBar).setOnSlideChangeListener(this)

        // Opens a detail screen chosen by the item's class. Both paths build MyBean from the same
        // four fields, turning id and sex into strings.
        adapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val any=adapter.getItem(position)
                if (any is MapRedBean.Data.DataX){
                    val menu=adapter.getItem(position) as MapRedBean.Data.DataX
                    activity?.let {
                        RedPacketDetailActivity.start(it, MyBean(
                            header_pic = menu.header_pic,
                            nick_name = menu.nick_name,
                            id = menu.id.toString(),
                            sex = menu.sex.toString()
                        ))
                    }
                   return
                }
                if (any is MapHelpBean.Data.DataX){
                    val menu=adapter.getItem(position) as MapHelpBean.Data.DataX
                    activity?.let {
                        HelpDetailActivity.start(it, MyBean(
                            header_pic = menu.header_pic,
                            nick_name = menu.nick_name,
                            id = menu.id.toString(),
                            sex = menu.sex.toString()
                        ))
                    }
                }
            }
        })
    }

    /**
     * Flips screeningVisible and runs the matching panel animation. The triangle icon turns from 0
     * to 180 degrees when the panel opens and from 180 to 0 when it closes.
     */
    private fun toggleScreening() {
        if (screeningVisible) {
            screeningVisible = false
            AnimationUtils.collapse(requireView().findViewById<LinearLayout>(R.id.screening_container), screeningHeight)
            AnimationUtils.rotate(requireView().findViewById<ImageView>(R.id.triangle_iv), 180f, 0f)
        } else {
            screeningVisible = true
            AnimationUtils.expand(requireView().findViewById<LinearLayout>(R.id.screening_container), screeningHeight)
            AnimationUtils.rotate(requireView().findViewById<ImageView>(R.id.triangle_iv), 0f, 180f)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The host activity is cast to BaseActivity without a check.
            R.id.linearLayout -> { SearchActivity.start(activity as BaseActivity) }
            R.id.screening_linearlayout -> { toggleScreening() }
            // Each tab tap selects one tab, reloads page 1 with the new sortType and then flips
            // the panel, so a tap made inside the open panel closes it.
            R.id.textView58 -> { selectTab(1); applyFilter(); toggleScreening() }
            R.id.textView59 -> { selectTab(2); applyFilter(); toggleScreening() }
            R.id.textView61 -> { selectTab(0); applyFilter(); toggleScreening() }
            R.id.textView60 -> {
                // textView60 only shows or hides the distance seek bar. The new distance is
                // applied later through onProgressCommitted.
                if (requireView().findViewById<TextView>(R.id.textView60).isSelected) {
                    requireView().findViewById<TextView>(R.id.textView60).isSelected = false
                    requireView().findViewById<VerSeekBar>(R.id.pvSeekBar).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.textView60).isSelected = true
                    requireView().findViewById<VerSeekBar>(R.id.pvSeekBar).visibility = View.VISIBLE
                }
                toggleScreening()
            }
        }
    }

    /**
     * Selects exactly one of the three tabs and sets textView54's label and colour. Tabs 1 and 2
     * use the main colour and tab 0 the plain text colour. Any other index changes nothing.
     */
    private fun selectTab(index: Int) {
        when (index) {
            1 -> {
                requireView().findViewById<TextView>(R.id.textView58).setSelected(true)
                requireView().findViewById<TextView>(R.id.textView59).setSelected(false)
                requireView().findViewById<TextView>(R.id.textView61).setSelected(false)
                requireView().findViewById<TextView>(R.id.textView54).setText("红包")
                requireView().findViewById<TextView>(R.id.textView54).setTextColor(AppContextProvider.getAppContext().getColor(R.color.main_color))
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.textView58).setSelected(false)
                requireView().findViewById<TextView>(R.id.textView59).setSelected(true)
                requireView().findViewById<TextView>(R.id.textView61).setSelected(false)
                requireView().findViewById<TextView>(R.id.textView54).setText("help")
                requireView().findViewById<TextView>(R.id.textView54).setTextColor(AppContextProvider.getAppContext().getColor(R.color.main_color))
            }
            0 -> {
                requireView().findViewById<TextView>(R.id.textView58).setSelected(false)
                requireView().findViewById<TextView>(R.id.textView59).setSelected(false)
                requireView().findViewById<TextView>(R.id.textView61).setSelected(true)
                requireView().findViewById<TextView>(R.id.textView54).setText("筛选")
                requireView().findViewById<TextView>(R.id.textView54).setTextColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
            }
        }
    }

    /**
     * Derives sortType from the selected tab. selectTab leaves exactly one tab selected, so one of
     * the three checks applies. Example: after selectTab(2) only textView59 is selected, so
     * sortType becomes "2".
     */
    private fun applyFilter() {
        if (requireView().findViewById<TextView>(R.id.textView58).isSelected) sortType = "1"
        if (requireView().findViewById<TextView>(R.id.textView59).isSelected) sortType = "2"
        if (requireView().findViewById<TextView>(R.id.textView61).isSelected) sortType = "0"
        presenter.setFilterParams(null, distance, sortType)
        // A changed filter always starts again from the first page, for both tab changes and
        // distance changes.
        page = 1
        presenter.loadMapHelp(page)
    }

    /**
     * Runs while the bar slides. Progress at or below 10 is pushed back to 10 and a toast is
     * shown, which keeps the bar from resting below the 1000.0 distance.
     */
    override fun onProgressChanged(view: View?, distance: Float) {
        if (distance <= 10) {
            requireView().findViewById<VerSeekBar>(R.id.pvSeekBar).setProgress(10f)
            ToastUtils.show("视野最少一公里")
        }
    }

    /**
     * Progress is scaled by 100, so a committed 25 gives a distance of 2500.0. applyFilter then
     * sends it with the current sortType and reloads page 1.
     */
    override fun onProgressCommitted(view: View?, distance: Float) {
        this.distance = (100 * distance).toDouble()
        showLoading3()
        this.page = 1
        applyFilter()
    }

    /**
     * Returns a new HomePresenter on each call.
     */
    override fun getPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    /**
     * Type-1 entries are copied field by field into MapRedBean.Data.DataX with a trailing false.
     * The adapter then binds them with the red-packet binder, and a click opens
     * RedPacketDetailActivity. All other entries stay as MapHelpBean items.
     */
    override fun showMapHelpList(helpList: List<MapHelpBean.Data.DataX>?) {
        hideLoading()
        val list2 = mutableListOf<Any>()

        if (helpList != null){
            for (menu in helpList){
                if (menu.type==1){
                    list2.add(MapRedBean.Data.DataX(menu.age,menu.dist,menu.header_pic,menu.help_content,menu.help_file_type,
                        menu.help_files,menu.id,menu.latitude,menu.longitude,menu.member_id,menu.nick_name,menu.order_sn,menu.red_content,
                        menu.red_file_type,menu.red_files,menu.residue_num,menu.sex,menu.signature,menu.type,menu.red_get_money,menu.help_get_money,menu.title,false))
                }else list2.add(menu)
            }
        }
        // Page 1 always replaces the cards and shows the default state view when the result is
        // empty. Later pages replace the cards only when the result is not empty.
        if (page == 1) {
            list.clear()
            list.addAll(list2)
            adapter.setList(list)
            if (EmptyCheckUtils.isEmpty2(helpList))showStateViewDefault()
        } else {
            if (EmptyCheckUtils.isNotEmpty(helpList)) {
                list.clear()
                list.addAll(list2)
                adapter.setList(list)
            }
            else {
                // Setting 0 here lets the page++ below make it 1, so the retry tap reloads the
                // first page. Example: page 3 comes back empty, page becomes 0 and then 1, and the
                // tap calls loadPage for page 1.
                page = 0
                showStateView(
                    "暂无最新数据了，点击重新请求",
                    { loadPage() },
                    true
                )
            }
        }
        // Runs after every response, so page always names the next page to fetch.
        page++
    }

    private fun selectHomeTab() {
        // The host is cast to HomeActivity without a check.
        activity?.let { (it as HomeActivity).setStatusBarStyle(1,true) }
    }

    override fun showLoading2() {
        // Shows the retry view only while page is 1, that is, before the first page has arrived or
        // after an empty page has reset it.
        if (page==1) showRetryView { loadPage() }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Hiding and showing a fragment triggers this callback. When the fragment becomes visible
     * again, the home status bar style is set once more.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            selectHomeTab()
        }
    }

    override fun onMessageEvent(event: ResultData<*>?) {
       // Event code 9 reloads page 1 with the current filter. Other codes and null events are
       // ignored.
       when(event?.code){
           9->{
               page=1
               loadPage()
           }
       }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called from the post in initView once the panel has been measured.
     */
    fun setScreeningHeight(height: Int) { screeningHeight = height }

}
