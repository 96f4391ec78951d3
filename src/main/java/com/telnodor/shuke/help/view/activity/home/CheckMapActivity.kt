/*
 * Shows one point on an AMap map view with its area and detail text, plus a toolbar action for
 * route navigation and a button that re-locates the user. The "type" extra picks the path: type 2
 * draws the PointBean.Data passed in at once, and any other type asks HomePresenter to load the
 * point by id, which comes back through showPoints. The map view's lifecycle is forwarded from the
 * activity's own callbacks, and MapController's locating and auto-follow are switched in onResume
 * and onPause. mapManager is only assigned in initData, so the lifecycle and click handlers rely
 * on initData having run first.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.base.library.event.ResultData
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.listener.MapEventListener
import com.telnodor.shuke.help.map.MapController
import com.telnodor.shuke.help.presenter.HomePresenter
import kotlinx.android.synthetic.main.home_circle_check_map_activity.*

/**查看地图界面
 */
class CheckMapActivity : BaseActivity<KpView, HomePresenter<KpView>>(),
    KpView, MapEventListener, View.OnClickListener {

    //定位管理器
    private lateinit var mapManager: MapController

    private var type = 0
    private var pointId = 0
    // Null until it comes from the extras or from showPoints; while null, the toolbar navigation
    // click does nothing.
    private var pointInfo: PointBean.Data? = null

    override fun getCustomView(): android.view.View? {
        return null
    }

    override fun readIntentExtras(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
        pointId = intent.getIntExtra("id", 0)
        // If "info" was not put in the intent, or was put as null, this is null.
        pointInfo = intent.getSerializableExtra("info") as PointBean.Data?

    }

    override fun initData() {
        mapManager = MapController(map, this, false)


        map.map.minZoomLevel = 3f


        if (type==2) {
            location=LatLng(pointInfo?.latitude?.toDouble()!!, pointInfo?.longitude?.toDouble()!!)
            mapManager.sendCenterPoint(location)
            textView1.text = pointInfo?.area
            textView2.text = pointInfo?.detail
            addMarker2(location)
        } else {
            // The result arrives later in showPoints, so the map stays on its default view until
            // then.
            presenter.loadPointDetail(pointId, type)
        }
    }


    override fun initListener() {
        imageView2.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.home_circle_check_map_activity
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        (toolbar as Toolbar).setTitle(R.string.chakanweizhi)
        val toolbarComp = toolbar.findViewById<TextView>(R.id.toolbar_comp)
        toolbarComp.setText(R.string.chakanluxian)
        toolbarComp.setOnClickListener(this)
        toolbarComp.visibility = View.VISIBLE
    }

    override fun handleEvent(result: ResultData<*>?) {

    }

    /**
     * 地图加载完成
     */
    override fun onMapLoaded() {

    }

    // Navigation needs pointInfo, so it only opens once the point is known from the extras or from
    // the presenter.
    override fun onClick(v: View?) {
        if (v?.id == R.id.toolbar_comp) {
            val info = pointInfo
            if (info!=null){
                presenter.showMapNavigationDialog(v,this,info)
            }
        } else if (v?.id == com.kp5000.Main.R.id.imageView2) {
            //定位到当前位置
            UIHandler.sendEmptyMessage(0, mapManager)
            mapManager.startLocating()
        }
    }

    override fun onDestroy() {
        // The map view is destroyed before super.onDestroy, and locating is stopped after it.
        map.onDestroy()
        super.onDestroy()
        //关闭定位
        mapManager.stopLocating()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        map.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
        // Auto-follow is on only while the screen is resumed; onPause turns it off again.
        mapManager.autoFollow = true
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
        //暂停定位
        mapManager.deactivate()
        //停止自动追踪
        mapManager.autoFollow = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {

    }


    // Placeholder center that is overwritten by the point's coordinates in the type 2 branch or in
    // showPoints.
    private var location: LatLng =  LatLng(39.761, 116.434)

    private fun addMarker2(loc: LatLng) {
        val icon = BitmapDescriptorFactory.fromResource(R.mipmap.ff)
        val option =
            MarkerOptions().icon(icon).anchor(0.5f, 0.5f).position(loc)
        map.map.addMarker(option)
    }

    // Presenter callback for every type other than 2; it repeats the type 2 steps and also stores
    // data so navigation becomes available.
    override fun showPoints(data: PointBean.Data) {
        pointInfo = data
        location=LatLng(data.latitude.toDouble(), data.longitude.toDouble())
        mapManager.sendCenterPoint(location)
        textView1.text = data.area
        textView2.text = data.detail
        addMarker2(location)
    }

    companion object {
        /**若传入{info}则type必须为2 {info}不为空也可以请传入type2 type2极速定位无
         * 延迟**/
        fun start(context: Context, type: Int, id: Int, info: PointBean.Data? = null) {
            val intent = Intent(context, CheckMapActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            intent.putExtra("info", info)
            context.startActivity(intent)
        }
    }
}
