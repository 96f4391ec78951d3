package com.telnodor.shuke.help.listener

import android.view.MotionEvent
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Poi

/**
 * 高德地图事件监听接口，统一管理地图所有交互事件
 */
interface MapEventListener {

    // 地图定位变化回调
    fun onLocationChanged(location: AMapLocation)

    // 地图相机状态变化完成回调
    fun onCameraChangeFinish(cameraPosition: CameraPosition) {}

    // 标记点点击回调
    fun onMarkerClick(marker: Marker?) {}

    // POI点击回调
    fun onPOIClick(poi: Poi?) {}

    // 地图触摸事件回调
    fun onTouch(event: MotionEvent?) {}

    // 地图加载完成回调
    fun onMapLoaded() {}
}
