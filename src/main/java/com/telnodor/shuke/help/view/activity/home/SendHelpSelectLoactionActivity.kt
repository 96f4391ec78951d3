/*
 * Lets the user pick a place from a map and from a paged list of POI search results, then returns
 * the chosen PoiItem and the radius to whoever launched it with request code 23. initData seeds
 * the keyword and centre point from the cached location and starts the first search. After that,
 * camera moves, map touches, POI taps and the address-search result rewrite keyWord,
 * currentLonPoint and followCamera, and these decide whether a fresh page-1 search runs. searchPoi
 * and onPoiSearched share pageNum and query, and results whose query differs from the latest one
 * are ignored. The seek bar sets radius, which is used both for the drawn circle and, when the
 * keyword is empty, as the search bound.
 */
package com.telnodor.shuke.help.view.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.amap.api.location.AMapLocation
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PoiAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.map.MapController
import com.telnodor.shuke.help.util.AnimationUtils
import com.telnodor.shuke.help.util.LocationCache as CurrentLocationHelp
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.listener.MapEventListener
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.view.wight.VerSeekBar
import com.telnodor.shuke.help.view.wight.slider.PureVerticalSeekBar

import kotlin.math.roundToInt

class SendHelpSelectLoactionActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(),SearchView,
    View.OnClickListener, MapEventListener, PureVerticalSeekBar.OnSlideChangeListener,
    PoiSearch.OnPoiSearchListener {
    /**
     * Height of constraintLayout13 read after its first layout. onScrolled animates the panel to
     * twice this value, and onTouch animates it back to this value.
     */
    private var constraintHeight = 0
    private var recyclerHeight = 0
    private var refreshHeight = 0
    /**
     * Sum of dy since the last onTouch reset. Once it goes past 1, the panel expands.
     */
    var scrollOffset = 0
    /**
     * When true, onCameraChangeFinish runs a new page-1 search at the new centre. Item taps and
     * seek bar drags set it false, so the camera move they cause does not replace the list. Map
     * touches and the address-search result set it back to true.
     */
    private var followCamera = true
    private var currentCity :String? = null
    override fun createPresenter(): PaymentPresenter<SearchView> { return PaymentPresenter() }

    private var mapHelper: MapController? = null
    /**
     * Radius in metres, set to 100 times the seek bar progress. The default progress of 10 matches
     * this 1000.
     */
    private var radius: Double = 1000.0

    private lateinit var keyWord: String
    /**
     * One-based page index sent with each query. Fresh searches reset it to 1, and load-more
     * increments it.
     */
    private var pageNum = 1
    /**
     * The most recently issued query. onPoiSearched compares the result's query against it, so
     * pages from an older search are not applied.
     */
    private var query: PoiSearch.Query? = null
    private lateinit var currentLonPoint: LatLonPoint

    private lateinit var mutableList: MutableList<PoiItem>
    private lateinit var addressAdapter: PoiAdapter

    override fun getLayoutResId(): Int = R.layout.home_send_help_select_address_activity

    override fun initViews(savedInstanceState: Bundle?) {

    }
    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun getRefreshView(): View = findViewById<SwipeRefreshLayout>(R.id.refresh_view)

    override fun handleEvent(result: ResultData<*>?) {

    }


    /**
     * Both entry points use request code 23. A non-empty fragment is preferred, so the result goes
     * to that fragment's onActivityResult instead of the activity's.
     */
    companion object Launcher {
        fun start(activity: Activity?, fragment: Fragment? = null) = launch(activity, fragment)
        fun launch(activity: Activity?, fragment: Fragment? = null) {
            if (EmptyCheckUtils.isNotEmpty(fragment)) {
                val intent = Intent(fragment?.context, SendHelpSelectLoactionActivity::class.java)
                fragment?.startActivityForResult(intent, 23)
            } else {
                val intent = Intent(activity, SendHelpSelectLoactionActivity::class.java)
                activity?.startActivityForResult(intent, 23)
            }
        }
    }

    /**
     * The list is created empty and handed to the adapter before any search runs. The first search
     * uses the cached province, city and area text as its keyword.
     */
    override fun initData() {
        currentCity = CurrentLocationHelp.getCity()
        mutableList = arrayListOf()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL, false
        )
        addressAdapter =
            PoiAdapter(
                R.layout.item_send_help_address_layout,
                mutableList
            )
        addressAdapter.animationEnable = true

        findViewById<RecyclerView>(R.id.recyclerView).adapter = addressAdapter

        mapHelper = MapController(findViewById(R.id.map), this)
        //设置默认显示半径
        findViewById<VerSeekBar>(R.id.pvSeekBar).setColors(resources.getColor(R.color.white), resources.getColor(R.color.main_color))
        // Progress 10 corresponds to 1000 m, the same as the initial radius value.
        findViewById<VerSeekBar>(R.id.pvSeekBar).setProgress(10.0F)
        findViewById<TextView>(R.id.input_edittext).hint = CurrentLocationHelp.getProvince() + CurrentLocationHelp.getCity() + CurrentLocationHelp.getArena()
        // This keyword is not empty, so searchPoi adds no SearchBound and the first search is
        // keyword-only.
        keyWord = CurrentLocationHelp.getProvince() + CurrentLocationHelp.getCity() + CurrentLocationHelp.getArena()
        currentLonPoint = LatLonPoint(
            CurrentLocationHelp.getCurrentLatitude(this).toDouble(),
            CurrentLocationHelp.getCurrentLongitude(this).toDouble()
        )

        // The spinner stays visible until onPoiSearched clears it, on both success and failure.
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = true
        searchPoi(keyWord, currentLonPoint)

        // The post blocks run after layout. Before that, measuredHeight is still 0 and the
        // collapse and expand checks would compare against 0.
        findViewById<ConstraintLayout>(R.id.constraintLayout13).post {
            constraintHeight = findViewById<ConstraintLayout>(R.id.constraintLayout13).measuredHeight
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.post {
            recyclerHeight = recyclerView.measuredHeight
        }
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).post {
            refreshHeight = recyclerView.measuredHeight
        }
    }

    override fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            pageNum = 1
            searchPoi(keyWord, currentLonPoint)
        }
        addressAdapter.loadMoreModule.setOnLoadMoreListener(object : com.chad.library.adapter.base.listener.OnLoadMoreListener {
            // Load-more advances pageNum before searching; a failed page is rolled back in onPoiSearched.
            override fun onLoadMore() {
                pageNum++
                searchPoi(keyWord, currentLonPoint)
            }
        })
        findViewById<ImageView>(R.id.imageView2).setOnClickListener(this)
        findViewById<VerSeekBar>(R.id.pvSeekBar).setOnSlideChangeListener(this)
        findViewById<LinearLayout>(R.id.linearLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.tvOk).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCancle).setOnClickListener(this)
        addressAdapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(
                baseQuickAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View,
                i: Int
            ) {
                // Keeps selection to a single entry. Tapping a different row clears the map and
                // stores only that index. Tapping the selected row skips the reset, but the map is
                // still sent its point.
                if (addressAdapter.getSelectedItems().containsKey(i).not()) {
                    addressAdapter.getSelectedItems().clear()
                    addressAdapter.getSelectedItems().put(i, addressAdapter.getItem(i))
                    addressAdapter.notifyDataSetChanged()
                }
                // Sends a what = 0 message to mapHelper, carrying the tapped item's coordinates
                // under "centerPoint".
                UIHandler.sendMessage(Message().apply {
                    what = 0
                    data =
                        bundleOf(
                            "centerPoint" to LatLng(addressAdapter.getItem(i).latLonPoint.latitude,
                                addressAdapter.getItem(i).latLonPoint.longitude)
                        )
                }, mapHelper)
                // Set after sending, so the camera change that follows draws the circle but does
                // not search again and overwrite the list being browsed.
                followCamera = false
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling toward later items. The equality check below means
                // the expand animation only starts while the panel is exactly at its collapsed
                // height, not while an animation is already running.
                scrollOffset += dy
                if (scrollOffset > 1) {
                    if (findViewById<ConstraintLayout>(R.id.constraintLayout13).measuredHeight == constraintHeight) {
                        AnimationUtils.animateHeight(
                            findViewById<ConstraintLayout>(R.id.constraintLayout13),
                            constraintHeight,
                            constraintHeight * 2
                        )
                    }
                }
            }
        })
    }
    /**
     * 通过中心点坐标检索附近的POI
     */
    protected fun searchPoi(keyword: String, lat: LatLonPoint) {
        // Every call builds a new Query with page size 20 and the current pageNum. This replaces
        // the field that onPoiSearched matches against.
        query = PoiSearch.Query(keyword, "", "")
        query?.pageSize = 20
        query?.pageNum = pageNum
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        // With an empty keyword, which onTouch sets, the search is limited to a circle around lat.
        // The radius is rounded to whole metres, so 1000.0 becomes 1000.
        if (EmptyCheckUtils.isEmpty(keyword)) {
            poiSearch.bound = PoiSearch.SearchBound(lat, radius.roundToInt(), true)
        }
        poiSearch.searchPOIAsyn()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {

    }

    /**
     * Only clamps the value on release. A release at or below 10 is pushed back to 10 (1000 m) and
     * a toast is shown. The radius itself follows onProgressChanged.
     */
    override fun onProgressCommitted(v: View?, progress: Float) {
        if (progress <= 10f) {
            findViewById<VerSeekBar>(R.id.pvSeekBar).setProgress(10F)
            ToastUtils.showToast("视野最少一公里")
        }
    }

    /**
     * Handles only request code 23 with RESULT_OK. A result without a latLonPoint leaves latlng
     * null, and that null is still placed in the bundle.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            var poiItem = data?.getParcelableExtra<PoiItem>("location")
            UIHandler.sendMessage(Message().apply {
                what = 0
                var latlng: LatLng? = null
                poiItem?.run {
                    if (poiItem?.latLonPoint != null) {
                        latlng = LatLng(
                            poiItem!!.latLonPoint!!.latitude,
                            poiItem!!.latLonPoint!!.longitude
                        )
                    }
                }
                this.data =
                    bundleOf("centerPoint" to latlng)
            }, mapHelper)
            // The new keyword is built from the result's province name, city name and the item's
            // string form. Missing parts are written as the text "null".
            keyWord = "${poiItem?.provinceName}${poiItem?.cityName}${poiItem.toString()}"
            currentCity = poiItem?.cityName
            findViewById<TextView>(R.id.input_edittext).hint =
                data?.getStringExtra("inputContent").toString()
            // Re-enables following, so the camera change caused by the message above runs a page-1
            // search with this keyword at the new centre.
            followCamera = true
        }
    }

    /**
     * The circle is redrawn on every settled camera, but a search runs only when followCamera is
     * true. Nothing happens while centerMarker or its position is null.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        mapHelper?.centerMarker?.position?.run {
            mapHelper?.drawRadius(this, radius, false)
            if (followCamera) {
                pageNum = 1
                currentLonPoint = LatLonPoint(this.latitude, this.longitude)
                searchPoi(keyWord, currentLonPoint)
            }
        }

    }

    /**
     * imageView2 sends an empty what = 0 message to mapHelper. linearLayout opens the address
     * search with the current hint and city.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageView2 -> {
                UIHandler.sendEmptyMessage(0, mapHelper)
            }
            R.id.linearLayout -> {
                SendHelpSearchAddressActivity.start(
                    this@SendHelpSelectLoactionActivity,
                    findViewById<TextView>(R.id.input_edittext).hint.toString().trim(), currentCity
                )
            }
            R.id.tvCancle -> finish()
            // Selection holds at most one entry, so forEach leaves poiItem as that entry, or null
            // when nothing is selected. Radius is returned as a Double in metres.
            R.id.tvOk -> {
                var poiItem : PoiItem? = null
                addressAdapter.getSelectedItems().forEach { (_, value) -> poiItem = value }
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("location", poiItem).putExtra("radius", radius)
                )
                finish()
            }
            else -> {

            }
        }
    }

    /**
     * The MapView lifecycle calls are forwarded from each matching activity callback, as the map
     * SDK's MapView expects.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map).onPause()
        mapHelper?.deactivate()
        mapHelper?.deactivate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved state bundle is passed on so the map view can restore itself.
        // onSaveInstanceState writes it back.
        findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Locating is stopped before the map view is destroyed.
        mapHelper?.stopLocating()
        findViewById<MapView>(R.id.map).onDestroy()
    }

    override fun onMapLoaded() {}

    /**
     * The keyword becomes the tapped POI's name, so the next followed camera change searches by
     * name without a radius bound. followCamera is left unchanged.
     */
    override fun onPOIClick(poi: Poi?) {
        keyWord = "${poi?.name}"
        UIHandler.sendMessage(Message().apply {
            what = 0
            data = bundleOf("centerPoint" to poi?.coordinate)
        }, mapHelper)
    }

    /**
     * For example, progress 25 gives 2500 m. The circle is redrawn at once, and followCamera is
     * set false so the drag alone does not trigger a search.
     */
    override fun onProgressChanged(v: View?, progress: Float) {
        radius = (100 * progress).toDouble()
        followCamera = false
        mapHelper?.centerMarker?.position?.let {
            mapHelper?.drawRadius(it, radius, false)
        }
    }

    /**
     * Touching the map resumes following and clears the keyword, so later camera-driven searches
     * use the radius bound around the centre. The panel collapses only if it is not already at its
     * measured height.
     */
    override fun onTouch(motionEvent: MotionEvent?) {
        followCamera = true
        keyWord = ""
        if (findViewById<ConstraintLayout>(R.id.constraintLayout13).height != constraintHeight) {
            val startHeight = findViewById<ConstraintLayout>(R.id.constraintLayout13).height
            val startRecyclerHeight = findViewById<RecyclerView>(R.id.recyclerView).height

            val startRefreshHeight = findViewById<SwipeRefreshLayout>(R.id.refresh_view).height

            // The offset is reset so the next downward scroll past 1 expands the panel again.
            scrollOffset = 0
            findViewById<RecyclerView>(R.id.recyclerView).smoothScrollBy(0, 0)
            AnimationUtils.animateHeight(
                findViewById<ConstraintLayout>(R.id.constraintLayout13),
                startHeight,
                constraintHeight
            )
        }
    }

    /**
     * A success whose query equals the latest one stops the spinner and re-enables load-more. Page
     * 1 replaces the list and preselects index 0 with the first POI, which is what tvOk returns if
     * the user taps nothing. Later pages are appended.
     */
    override fun onPoiSearched(poiResult: PoiResult?, i: Int) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (EmptyCheckUtils.isNotEmpty(poiResult) && EmptyCheckUtils.isNotEmpty(poiResult?.query)
                && poiResult?.query == query) {// 是否是同一条
                hideState()
                findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
                addressAdapter.loadMoreModule.isEnableLoadMore = true
                val pois = poiResult?.pois
                if (EmptyCheckUtils.isNotEmpty(pois)) {
                    pois?.run {
                        if (pageNum == 1) {
                            addressAdapter.getSelectedItems().clear()
                            addressAdapter.getSelectedItems().put(0, this[0])
                            addressAdapter.setList(this)
                        } else {
                            addressAdapter.addData(this)
                            addressAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                } else if (pageNum == 1) {
                    showEmptyView()
                } else {
                    addressAdapter.loadMoreModule.loadMoreEnd()
                }

            } else if (poiResult?.query == null) {
                showEmpty()
            }

        } else {
            findViewById<SwipeRefreshLayout>(R.id.refresh_view)?.isRefreshing = false
            // A failed first page shows a retry view that repeats the same search; a failed later
            // page reports a load-more failure and steps pageNum back so a retry asks for it again.
            if (pageNum == 1) {
                showErrorView(View.OnClickListener {
                    searchPoi(keyWord, currentLonPoint)
                })
            } else {
                addressAdapter.loadMoreModule.isEnableLoadMore = true
                pageNum--
                addressAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, errorCode: Int) {
    }

}
