/*
 * Shows a map of nearby items with a filter panel, a radius slider and a horizontally swiped card
 * list, all driven through HomePresenter. Location changes, filter choices, slider commits and
 * some bus events all go through refreshHomeData, which sends radius and who to
 * presenter.loadNearbyUsers. That list arrives in showHomeList, which moves positions on a
 * background thread and then places markers on the main thread. Tapping a marker resets paging and
 * requests card pages with loadMapHelp; those pages arrive in showMapHelpList, and swiping the
 * cards selects the matching marker. homeMapAdapter and rxPermissions are only set in initData, so
 * initListener and the permission checks depend on it having run first.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.base.library.activity.BaseActivity
import com.base.library.config.AppConfig
import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider as MyApplication
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.luck.picture.lib.permissions.RxPermissions
import com.mob.MobSDK
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.HeaderFooterAdapter
import com.telnodor.shuke.help.binder.MapHelpBinder
import com.telnodor.shuke.help.binder.MapRedBinder
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.MapRedBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.listener.MapEventListener
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.map.MapController
import com.telnodor.shuke.help.util.AnimationUtils
import com.telnodor.shuke.help.util.LocationCache as CurrentLocationHelp
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.StatusBarUtil
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.home.RedPacketDetailActivity
import com.telnodor.shuke.help.view.activity.home.SearchActivity
import com.telnodor.shuke.help.view.wight.TabWidget
import com.telnodor.shuke.help.view.wight.slider.PureVerticalSeekBar

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.home_map_home_fragment.*

class HomeMapFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener, PureVerticalSeekBar.OnSlideChangeListener, TabWidget.PageChangeCallback, com.chad.library.adapter.base.listener.OnItemClickListener {
    // Delegates to BaseFragment's hideLoading by an explicitly qualified super call.
    override fun hideLoading() = super<BaseFragment>.hideLoading()


    // The page that requestPage asks for next. A marker tap resets it to 1, and each page
    // delivered to showMapHelpList advances it by one.
    private var pageIndex = 1

    // Replaced with a new controller whenever the location permission result is granted; every use
    // goes through a safe call.
    private var mapHelper: MapController? = null

    // Filter code sent with loadNearbyUsers. "0" matches the default tab that initListener
    // selects.
    private var who = "0"

    // Starts at 1000.0, which equals the slider's initial progress of 10 times the factor of 100
    // used in onProgressCommitted.
    var radius = 1000.0
        private set

    private lateinit var rxPermissions: RxPermissions

    // Built in initData. Each subscription reads the grant result, so both
    // requestLocationPermission and onActivityResult can resubscribe.
    private var permissionRequest: Observable<Boolean>? = null

    // Same five permissions as permissionRequest, so hasPermissionDenied checks exactly what was
    // requested.
    private var permissionList: List<String>? = null

    var mapListener: MapEventListener = object : MapEventListener {
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            // Each location update reloads nearby data with the current radius and filter.
            refreshHomeData()
        }

        override fun onMarkerClick(marker: Marker?) {
            pageIndex = 1
            // The marker's object must be a HomeBean.Data; a null marker or any other object makes
            // this cast throw.
            val data = marker?.`object` as HomeBean.Data
            // The presenter stores the tapped item, radius and filter before the first card page
            // is requested.
            presenter.setFilterParams(data, radius, who)
            requestPage()
        }

        override fun onTouch(event: MotionEvent?) {
            // Only the start of a touch on the map counts: it hides the card list and closes the
            // filter panel if it is open.
            if (event?.action == MotionEvent.ACTION_DOWN) {
                recyclerView.visibility = View.GONE
                if (screeningExpanded) {
                    toggleScreeningPanel()
                }
            }
        }
    }
        private set

    // Maps whichever tab is selected to a code. Checks run in order, so the last selected tab
    // wins. If none is selected, who keeps its previous value.
    private fun refreshHomeData() {
        if (textView58.isSelected) {
            who = "1"
        }
        if (textView59.isSelected) {
            who = "2"
        }
        if (textView61.isSelected) {
            who = "0"
        }


        presenter.loadNearbyUsers(radius, who)
    }

    // True until the first permission result arrives, so onResume asks for permission only once
    // per fragment instance.
    private var needLocate = true
    private fun requestPage() {
        presenter.loadMapHelp(pageIndex)
    }

    // Does nothing while permissionRequest is null, that is, before initData. Either outcome
    // clears needLocate; after a denial, the textView57 button calls this again to retry.
    private fun requestLocationPermission() {
        permissionRequest?.subscribe {
            if (it) {
                mapHelper = MapController(map, mapListener)
                perssionCl.visibility = View.GONE
            } else {
                (activity as HomeActivity).onLocationPermissionDenied()
                // perssionCl is shown only on denial and hidden again once the permission is
                // granted.
                perssionCl.visibility = View.VISIBLE
            }
            needLocate = false
        }
    }


    // Tracks the filter panel state that toggleScreeningPanel flips. The map touch handler reads
    // it to close the panel.
    private var screeningExpanded = false

    // Measured once in initData after layout; used as the target height for both the expand and
    // collapse animations.
    private var screeningHeight = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView needs each lifecycle call forwarded by hand. This one and those in onResume,
        // onPause, onSaveInstanceState and onDestroyView do that.
        map.onCreate(savedInstanceState)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the permission request code checks the grant again. Only the granted case
        // does anything, so a denial leaves perssionCl as it was.
        if (requestCode == AppConfig.PERMISSION_REQUEST_CODE) {
            permissionRequest?.subscribe {
                if (it) {
                    mapHelper = MapController(map, mapListener)
                    perssionCl.visibility = View.GONE
                }
            }
        }
    }


    // Flips the flag before animating, so a quick second call reverses direction. The triangle
    // icon rotates 0 to 180 degrees when opening and back when closing.
    private fun toggleScreeningPanel() {
        if (screeningExpanded) {
            // 收起动画
            screeningExpanded = false

            AnimationUtils.collapse(screening_container, screeningHeight)

            AnimationUtils.rotate(triangle_iv, 180f, 0f)
        } else {
            // 展开动画
            screeningExpanded = true

            AnimationUtils.expand(screening_container, screeningHeight)

            AnimationUtils.rotate(triangle_iv, 0f, 180f)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.textView57 -> {
                requestLocationPermission()
            }

            com.kp5000.Main.R.id.linearLayout -> {
                SearchActivity.start(activity as BaseActivity)
            }

            com.kp5000.Main.R.id.screening_linearlayout -> {
                toggleScreeningPanel()
            }

            // Each filter tab is blocked until every listed permission is granted. It then selects
            // its tab, reloads with the new who and closes the panel.
            com.kp5000.Main.R.id.textView58 -> {
                if (hasPermissionDenied()) return
                selectFilterTab(1)
                refreshHomeData()
                toggleScreeningPanel()
            }

            com.kp5000.Main.R.id.textView59 -> {
                if (hasPermissionDenied()) return
                selectFilterTab(2)
                refreshHomeData()
                toggleScreeningPanel()
            }

            com.kp5000.Main.R.id.textView61 -> {
                if (hasPermissionDenied()) return
                selectFilterTab(0)
                refreshHomeData()
                toggleScreeningPanel()
            }

            com.kp5000.Main.R.id.textView60 -> {

                // Toggles the radius slider. Its selected state mirrors whether pvSeekBar is
                // visible.
                if (textView60.isSelected) {
                    textView60.isSelected = false
                    pvSeekBar.visibility = View.GONE
                } else {
                    textView60.isSelected = true
                    pvSeekBar.visibility = View.VISIBLE
                }
                toggleScreeningPanel()
            }

            com.kp5000.Main.R.id.imageView3 -> {
                EventBus.getDefault().post(ResultData<Any>(311))
            }

            com.kp5000.Main.R.id.imageView2 -> {
                if (hasPermissionDenied()) return
                // Restarts locating; any new fix reaches onLocationChanged and reloads the data.
                mapHelper?.startLocating()
            }

            com.kp5000.Main.R.id.imageView1 -> {
                presenter.loadRedPacketReport()
            }
        }
    }

    // Leaves exactly one of the three tabs selected, so refreshHomeData resolves a single code.
    // Any index other than 0, 1 or 2 changes nothing.
    private fun selectFilterTab(index: Int) {
        when (index) {
            0 -> {
                textView58.isSelected = false
                textView59.isSelected = false
                textView61.isSelected = true
                textView54.text = "筛选"
                textView54.setTextColor(MyApplication.getContext().getColor(R.color.text_color_33333))
            }

            1 -> {
                textView58.isSelected = true
                textView59.isSelected = false
                textView61.isSelected = false
                textView54.text = "红包"
                textView54.setTextColor(MyApplication.getContext().getColor(R.color.main_color))
            }

            2 -> {
                textView58.isSelected = false
                textView59.isSelected = true
                textView61.isSelected = false
                textView54.text = "help"
                textView54.setTextColor(MyApplication.getContext().getColor(R.color.main_color))

            }
        }

    }

    override fun loadData() {
    }

    override fun getLayoutId(): Int = R.layout.home_map_home_fragment

    override fun isEventBusEnabled(): Boolean = true

    override fun getRootView(): View = container

    override fun onProgressChanged(slideView: View?, progress: Float) {
        LogUtils.logHelpError("OnSlideChangeListener$progress")
        // Holds the slider at 10 or above, so the smallest committed radius is 10 × 100 = 1000.0.
        if (progress <= 10) {
            pvSeekBar.progress = 10f
            ToastUtils.showTextToast("视野最少一公里")
        }
    }

    override fun onProgressCommitted(slideView: View?, progress: Float) {

        // Converts slider progress to radius: for example, progress 25 gives 2500.0, which redraws
        // the circle and reloads with that radius.
        val newDistance = progress * 100

        radius = newDistance.toDouble()

        mapHelper?.drawRadius(radius = radius)

        refreshHomeData()


    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    /**
     * 初始化时调用
     */
    override fun initData() {
        // Posting waits until layout is done, so measuredHeight holds the panel's real height. The
        // panel is hidden only after that height is saved.
        screening_container.post {
            setScreeningHeight(screening_container.measuredHeight)
            screening_container.visibility = View.GONE
        }
        pvSeekBar.visibility = View.GONE
        showHomeTab()
        // Sizes the status view to the status bar height, so content starts below it.
        status.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(context))
        pvSeekBar.setColors(resources.getColor(R.color.white), resources.getColor(R.color.main_color));
        pvSeekBar.progress=10f
        MobSDK.submitPolicyGrantResult(true, null)
        // Creates a map controller right away; requestLocationPermission replaces it once a grant
        // arrives.
        mapHelper = MapController(map, mapListener)

        // rxPermissions stays uninitialised if no activity is attached. Any later use, such as
        // hasPermissionDenied, would then throw.
        activity?.let { rxPermissions = RxPermissions(it) }

        if (Build.VERSION.SDK_INT > 28 && MyApplication.getContext().applicationInfo.targetSdkVersion > 28) {
            permissionRequest = rxPermissions.request(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"
            )
            permissionList = listOf(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"
            )
        } else {
            permissionRequest = rxPermissions.request(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"
            )
            permissionList = listOf(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"
            )
        }

        initRecyclerView()

    }

    private fun showHomeTab() {
        (activity as HomeActivity?)?.setStatusBarStyle(0, true)
    }

    // Starts on the tab that matches who = "0". Every control here shares this fragment's onClick,
    // and the cards share onItemClick.
    override fun initListener() {
        textView58.isSelected = false
        textView59.isSelected = false
        textView61.isSelected = true

        textView54.text = "筛选"

        textView57.setOnClickListener(this)
        screening_linearlayout.setOnClickListener(this)
        linearLayout.setOnClickListener(this)
        textView58.setOnClickListener(this)
        textView59.setOnClickListener(this)
        textView60.setOnClickListener(this)
        textView61.setOnClickListener(this)
        pvSeekBar.setOnSlideChangeListener(this)
        imageView1.setOnClickListener(this)
        imageView2.setOnClickListener(this)
        imageView3.setOnClickListener(this)
        homeMapAdapter.setOnItemClickListener(this)
    }

    /**
     * 保存筛选布局的高度
     */
    fun setScreeningHeight(height: Int) {
        screeningHeight = height
    }

    // Clears markers for the new list first, then splits items by type on an io thread. Type 1
    // items are scattered around the user's location; all other types only move apart where they
    // overlap.
    override fun showHomeList(b: List<HomeBean.Data>?) {
        // 更新覆盖物
        mapHelper?.clearMarkers(b?.toMutableList())


        val list1 = ArrayList<HomeBean.Data>()

        val list2 = ArrayList<HomeBean.Data>()

        Observable.just(0).observeOn(Schedulers.io()).subscribe { _ ->
            b?.let {
                for (data in it) {
                    if (data.type == 1) {
                        list1.add(data)
                    } else {
                        list2.add(data)
                    }
                }

                adjustToUserLocation(list1)

                adjustNearbyHelpLocations(list2)
            }
        }
    }

    private fun adjustToUserLocation(list: List<HomeBean.Data>) { // 红包数据处理
        Observable.fromIterable(list).flatMap { item ->
            Observable.create<HomeBean.Data> { emitter ->
                val mapView = mapHelper?.mapView ?: return@create
                val map = mapView.map
                map.projection.fromScreenLocation(Point(0, mapView.height)) //左下
                mapView.map.projection.fromScreenLocation(Point(0, 0)) //左上
                mapView.map.projection.fromScreenLocation(Point(mapView.width, 0)) //右上
                mapView.map.projection.fromScreenLocation(
                    Point(
                        mapView.width,
                        mapView.height
                    )
                ) //右下
                mapView.map.projection.fromScreenLocation(Point(0, mapView.height / 2)) //中间

                // Every type 1 item is placed relative to the cached current location, not its own
                // coordinates.
                val lat1 = CurrentLocationHelp.getCurrentLatitude(context).toDouble()
                val lng1 = CurrentLocationHelp.getCurrentLongitude(context).toDouble()

                val lat1lng1 = LatLng(lat1, lng1)

                // The presenter picks a point offset from the user's position using the current
                // radius. The item's coordinates are overwritten with that point.
                val randomOffsetPoint = presenter.randomOffsetPoint(lat1lng1, radius)

                item.latitude = randomOffsetPoint?.latitude.toString()
                item.longitude = randomOffsetPoint?.longitude.toString()

                emitter.onNext(item)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { data ->
            dispatchMarkerClick(data)
        }

    }

    // A logged-in user's own item gets an avatar marker; every other item, and all items when
    // logged out, gets a red-packet marker.
    private fun dispatchMarkerClick(data: HomeBean.Data) {
        val latLng = LatLng(data.latitude!!.toDouble(), data.longitude.toDouble())
        if (LoginManager.isLoggedIn()) {
            if (data.member_id.toString() == UserHelper.getUserInfo()?.member_id.toString()) {
                mapHelper?.loadAvatarMarker(latLng, activity, data)
            } else {
                mapHelper?.addRedPacketMarkers(latLng, activity, data)
            }
        } else {
            mapHelper?.addRedPacketMarkers(latLng, activity, data)
        }
    }

    // Items run one at a time. For each item, every other item at the same coordinates moves it to
    // a random point within 200.0 of that other item, and the last match wins. Example: A and B
    // share a point. Processing A moves A. When B comes up, A no longer matches, so B stays put.
    private fun adjustNearbyHelpLocations(list: List<HomeBean.Data>) { // 其他数据处理
        Observable.fromIterable(list).flatMap { data ->
            Observable.create<HomeBean.Data> { emitter ->
                if (mapHelper?.mapView == null) {
                    return@create
                }
                val filteredLocations = ArrayList<HomeBean.Data>()
                // The scan reads the shared list, which already holds earlier items' new
                // coordinates.
                list.forEach { innerLocation ->
                    if (innerLocation.id != data.id && innerLocation.latitude == data.latitude && innerLocation.longitude == data.longitude) { // 位置相同
                        filteredLocations.add(innerLocation)
                    }
                }
                filteredLocations.forEach {
                    val randomOffsetPoint =
                        presenter.randomOffsetPoint(
                            LatLng(
                                it.latitude!!.toDouble(),
                                it.longitude.toDouble()
                            ), 200.0
                        )
                    data.latitude = randomOffsetPoint?.latitude.toString()
                    data.longitude = randomOffsetPoint?.longitude.toString()
                }
                LogUtils.logHelpError("helpit :" + data.toString() + "  radius:" + radius)
                emitter.onNext(data)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { data ->
            placeMarker(data)
        }
    }


    private fun placeMarker(data: HomeBean.Data) {
        val latLng = LatLng(data.latitude!!.toDouble(), data.longitude.toDouble())
        mapHelper?.loadHelpAvatar(latLng, activity, data)
    }

    override fun showLoading2() {
        // HomePresenter.loadMapHelp calls this when a request fails. For page 1 the card list is
        // hidden; later pages put the load-more footer into its failed state, which retries on tap.
        if (pageIndex == 1) {
            recyclerView.visibility = View.GONE
        } else {
            homeMapAdapter.loadMoreModule.loadMoreFail()
            homeMapAdapter.loadMoreModule.isEnableLoadMore = true
        }
    }

    // Returns true after showing a toast if any of the five permissions is missing. Callers use it
    // as an early-return guard.
    @SuppressLint("CheckResult")
    private fun hasPermissionDenied(): Boolean {
        if (!rxPermissions.isAllGranted(permissionList)) {
            ToastUtils.showFailToast("暂不提供该功能，请开启定位权限")
            return true
        }
        return false
    }

    // Turns on map follow mode and reloads data on every resume. The permission prompt runs only
    // while needLocate is still true.
    override fun onResume() {
        super.onResume()
        map.onResume()
        mapHelper?.autoFollow = true
        refreshHomeData()
        if (needLocate) {
            requestLocationPermission()
        }
    }

    // Showing the fragment again reapplies the home status bar style through HomeActivity.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showHomeTab()
        }
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
        // Stops location updates while paused and turns off follow mode until onResume turns it
        // back on.
        mapHelper?.deactivate()
        mapHelper?.autoFollow = false
    }


    override fun onDestroy() {
        // Gets the ShareManager for this activity and releases it before teardown. Locating is
        // stopped after super.onDestroy.
        val create = ShareManager.create(activity as BaseActivity)
        create?.release()
        super.onDestroy()
        mapHelper?.stopLocating()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }

    // Cards scroll horizontally. The adapter maps MapRedBean and MapHelpBean items to their own
    // binders, and TabWidget reports the selected card through onPageSelected.
    private fun initRecyclerView() {
        val redHelpItems = ArrayList<Any>()

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        homeMapAdapter = HeaderFooterAdapter()

        homeMapAdapter.addItemBinder(MapRedBean.Data.DataX::class.java, MapRedBinder())

        homeMapAdapter.addItemBinder(MapHelpBean.Data.DataX::class.java, MapHelpBinder())

        // Removes any existing fling listener before TabWidget is attached to the list.
        recyclerView.onFlingListener = null


        scalableCardHelper = TabWidget(this)

        //绑定recyclerview
        scalableCardHelper.attachToRecyclerView(recyclerView)

        // Load-more asks for the current pageIndex, which showMapHelpList has already advanced
        // past the last page shown.
        homeMapAdapter.loadMoreModule.setOnLoadMoreListener {
            requestPage()
        }

        recyclerView.adapter = homeMapAdapter

        // The list stays hidden until a non-empty first page arrives.
        recyclerView.visibility = View.GONE

    }


    private lateinit var homeMapAdapter: HeaderFooterAdapter

    private lateinit var scalableCardHelper: TabWidget

    override fun showMapHelpList(b: List<MapHelpBean.Data.DataX>?) {

        homeMapAdapter.loadMoreModule.isEnableLoadMore = true

        val allList = ArrayList<Any>()

        // Type 1 entries are copied into MapRedBean cards with a final flag of false; every other
        // type is added unchanged as MapHelpBean. This lets the adapter pick each card's binder by
        // class.
        b?.let { dataList ->
            dataList.forEach { data ->
                if (data.type == 1) {
                    allList.add(
                        MapRedBean.Data.DataX(
                            data.age,
                            data.dist,
                            data.header_pic,
                            data.help_content,
                            data.help_file_type,
                            data.help_files,
                            data.id,
                            data.latitude,
                            data.longitude,
                            data.member_id,
                            data.nick_name,
                            data.order_sn,
                            data.red_content,
                            data.red_file_type,
                            data.red_files,
                            data.residue_num,
                            data.sex,
                            data.signature,
                            data.type,
                            data.red_get_money,
                            data.help_get_money,
                            data.title,
                            false
                        )
                    )
                } else {
                    allList.add(data)
                }

            }
        }

        // A first page replaces the list, scrolls to the start and resets TabWidget. The list is
        // shown only if the page has items. Later pages are appended unless they are null.
        if (pageIndex == 1) {

            if (EmptyCheckUtils.isEmpty2(b)) {
                recyclerView.visibility = View.GONE
            }
            homeMapAdapter.setList(allList)

            recyclerView.scrollToPosition(0)

            scalableCardHelper.reset()

            if (!EmptyCheckUtils.isEmpty2(b)) {
                recyclerView.visibility = View.VISIBLE
            }

        } else {
            if (b != null) {
                homeMapAdapter.addData(allList)

            }
        }
        // An empty or null page ends load-more; otherwise the footer is ready for the next page.
        if (EmptyCheckUtils.isEmpty2(b)) {
            homeMapAdapter.loadMoreModule.loadMoreEnd()
        } else {
           homeMapAdapter.loadMoreModule.loadMoreComplete()
        }
        // Advances even when the page is empty, so a later load-more would ask for the page after
        // that.
        pageIndex++
    }

    // Opens the detail screen that matches the card's type. Only red-packet cards pass member_id
    // into MyBean.
    override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position);
        if (item is MapRedBean.Data.DataX) {
            activity?.let {
                RedPacketDetailActivity.start(
                    it,
                    MyBean(item.header_pic, item.nick_name, item.id.toString(), item.sex.toString(), item.member_id)
                )
            }
        } else if (item is MapHelpBean.Data.DataX) {
            activity?.let {
                HelpDetailActivity.start(
                    it,
                    MyBean(item.header_pic, item.nick_name, item.id.toString(), item.sex.toString())
                )
            }
        }
    }

    override fun onPageSelected(position: Int) {
        LogUtils.logHelpError("position:$position")
        // Positions past the end are ignored, so an empty list returns here. A negative position
        // becomes 0.
        if (position >= homeMapAdapter.data.size) return
        val item = homeMapAdapter.getItem(if (position < 0) 0 else position);
        if (EmptyCheckUtils.isEmpty2(item)) return
        mapHelper?.selectMarker(activity, item)
    }

    // Code 9 requires String data (the cast throws otherwise) and reloads. Codes 276 and 277 both
    // remove a card by id.
    override fun onMessageEvent(event: ResultData<*>?) {
        if (event?.code == 9) {
            event.data as String
            refreshHomeData()

        } else if (event?.code == 276) {
            removeItemById(event.data as String)
        } else if (event?.code == 277) {
            removeItemById(event.data as String)
        }
    }

    // Removes only the first MapRedBean card whose id equals the parsed id; a non-numeric id
    // throws NumberFormatException. Breaking right after remove stops the loop over the list it
    // just changed. Data is reloaded either way.
    private fun removeItemById(id: String) {
        for (item in homeMapAdapter.data) {
            if (item is MapRedBean.Data.DataX && item.id == id.toInt()) {
                homeMapAdapter.remove(item)
                break
            }
        }
        refreshHomeData()
    }

    override fun onDestroyView() {
        // The MapView is destroyed while the fragment's views still exist, before super tears them
        // down.
        map.onDestroy()
        super.onDestroyView()
    }
}
