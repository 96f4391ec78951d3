/*
 * Wraps an AMap MapView so that location fixes, marker layers and camera moves are driven from one
 * controller and reported back through a MapEventListener. Construction configures the map and
 * registers this object as its touch, marker, camera, load and POI listener. It also starts the
 * shared LocationHelper, whose fixes either create the centre marker and radius circle or keep the
 * map following it. Red packet, avatar and help markers are kept in three collections, so
 * selectMarker can find them by data id and clearMarkers can remove them. Camera re-centring is
 * deferred: selectMarker, sendCenterPoint and drawRadius queue a what=0 message that handleMessage
 * turns into a camera animation.
 */
package com.telnodor.shuke.help.map

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.Projection
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory.fromResource
import com.amap.api.maps.model.BitmapDescriptorFactory.fromView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.AnimationSet
import com.amap.api.maps.model.animation.ScaleAnimation
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.base.library.net.AppContextProvider
import com.base.library.util.ScreenUtils2 as DensityUtils
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.MapRedBean
import com.telnodor.shuke.help.listener.MapEventListener
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.LocationHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

/**
 * The animate parameter is used only by the first location fix in init, where it is passed on to
 * drawRadius; the other drawRadius call here uses its default of true.
 */
class MapController(val mapView: MapView, val callback: MapEventListener, animate: Boolean = true) :
    AMap.OnMapTouchListener, PoiSearch.OnPoiSearchListener, LocationSource, Handler.Callback,
    AMap.OnMarkerClickListener, AMap.OnCameraChangeListener,
    AMap.OnMapLoadedListener, AMap.OnPOIClickListener {

    /**
     * Dotted outline drawn by drawRadius; it is removed and replaced on every redraw, so at most
     * one exists on the map.
     */
    private var circleOutline: Polyline? = null
    /**
     * Filled circle drawn by drawRadius, replaced on every redraw in the same way as
     * circleOutline.
     */
    private var radiusCircle: com.amap.api.maps.model.Circle? = null
    /**
     * Marker chosen by the latest selectMarker; lastMarker keeps it so the next selection or a map
     * touch can put defaultIcon back on it.
     */
    private var tappedMarker: Marker? = null
    private var lastMarker: Marker? = null
    /**
     * First icon of the selected marker, captured before its selected icon is applied and restored
     * onto lastMarker later.
     */
    private var defaultIcon: BitmapDescriptor?=null
    /**
     * Cached only as a non-null check in moveCameraTo; the screen conversion there reads
     * aMap.projection again.
     */
    private var projection: Projection? = null
    /**
     * Marker pinned to a screen pixel by showScreenMarker; while it is null, moveScreenMarker
     * returns the cached location instead.
     */
    var screenMarker: Marker? = null
        private set
    private val minZoom = 12F
    private val maxZoom = 18F
    /**
     * When true, each new fix animates the camera to it through moveCameraTo; once onTouch sets it
     * to false, a fix only moves centerMarker.
     */
    var autoFollow = true
    private var  uiSettings: UiSettings? = null
    val aMap: AMap? = mapView.map
    /**
     * One instance is reused by every moveCameraTo call; its target is overwritten before each
     * animation.
     */
    private var cameraCallback: CameraCallback? = null
    var locationHelper: LocationHelper? = LocationHelper.getInstance()
        private set

    /**
     * Created on the first fix of the init callback; the callback treats a null value as the sign
     * that a fix is the first one.
     */
    var centerMarker: Marker? = null

    /**
     * Each help marker carries its HomeBean.Data as the marker object, so findMarkerByData can
     * match it by id.
     */
    private var helpMarkers: MutableList<Marker>? = null

    /**
     * Key: the pulsing background marker; value: the still marker drawn above it. Both hold the
     * same data, but lookups read only the value's.
     */
    private var redPacketMarkers: MutableMap<Marker, Marker>? = null
    /**
     * Key: the pulsing red background; value: the avatar marker at zIndex 2 above it. clearMarkers
     * removes both markers of each pair.
     */
    private var avatarMarkers: MutableMap<Marker, Marker>? = null

    /**
     * 初始化地图
     */
    init {
        aMap?.run {
            this@MapController.uiSettings = this.uiSettings
            mapType = AMap.MAP_TYPE_NORMAL
            // The built-in location dot is hidden; the user's position is shown by centerMarker,
            // which is built by LocationHelper.
            val style = MyLocationStyle()
            style.run {
                showMyLocation(false)
                myLocationType(2)
            }
            this.isMyLocationEnabled = true     // 允许获取定位
            this.myLocationStyle = style
            this.setOnMapTouchListener(this@MapController)
            this.setOnMarkerClickListener(this@MapController)
            this.setOnCameraChangeListener(this@MapController)
            this.setOnMapLoadedListener(this@MapController)
            this.setOnPOIClickListener(this@MapController)
            this.minZoomLevel = minZoom     // 最小缩放至12层
            this.maxZoomLevel = maxZoom     // 最大缩放至18层
        }
        uiSettings?.run {
            // 隐藏，缩放按钮
            zoomControlsEnabled = false
            scaleControlsEnabled = true
        }

        // Must exist before any fix arrives, because moveCameraTo hands it to animateCamera.
        cameraCallback = CameraCallback()
        locationHelper?.run {
            setCallback(object : LocationHelper.LocationCallback {
                override fun onLocated(provider: String, lat: Double, lng: Double, location: AMapLocation) {
                    val targetLoc = LatLng(lat, lng)
                    // First fix: the camera jumps to zoom 17 without animation, and only this fix
                    // is passed to callback.onLocationChanged. With animate true, drawRadius also
                    // queues its own zoom animation and re-centre message.
                    if (centerMarker == null) {
                        aMap?.run {
                            centerMarker = this.addMarker(locationHelper?.buildMarker("我的标题", lat, lng))
                            drawRadius(targetLoc, 1000.0, animate)
                            this.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLoc, 17f))
                            callback.onLocationChanged(location)
                        }
                    } else {
                        // Later fixes follow autoFollow: either the camera moves while the marker
                        // is held still on screen, or only the marker moves.
                        if(autoFollow) {
                            // 移动相机,保证当前Marker不偏移
                            moveCameraTo(targetLoc)
                        }else {
                            // 移动Marker
                            moveCenterMarker(targetLoc)
                        }
                    }
                }
            })
            start(mapView.context)
        }
        // The three collections start as null and are filled here; the add methods also recreate
        // them whenever EmptyCheckUtils.isEmpty2 reports them empty.
        redPacketMarkers = mutableMapOf()
        avatarMarkers = mutableMapOf()
        helpMarkers = mutableListOf()
    }


    /**
     * 添加当前的定位点
     */
    fun startLocating(context: Context = mapView.context) {
        // Replaces the init callback. From here on, every fix reports the location, redraws the
        // 1000 m radius (queuing zoom and re-centre), jumps the camera to zoom 17 and moves
        // centerMarker. autoFollow is ignored, and no centre marker is created if none exists.
        locationHelper = LocationHelper.getInstance()
        locationHelper?.run {
            setCallback(object : LocationHelper.LocationCallback {
                override fun onLocated(provider: String, lat: Double, lng: Double, location: AMapLocation) {
                    val targetLoc = LatLng(lat, lng)
                    callback.onLocationChanged(location)
                    drawRadius(targetLoc, 1000.0)
                    aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLoc, 17f))
                    moveCenterMarker(targetLoc)
                }
            })
            start(context)
        }
    }

    /**
     * 定位改变时，更新中心标记的位置
     */
    private fun moveCenterMarker(targetLoc: LatLng) {
        centerMarker?.run {
            // The marker is updated only when the position actually changed or was unset.
            if (position == null || position != targetLoc) {
                centerMarker?.position = targetLoc
            }
        }
    }

    /**
     * Marker缩放动画
     */
    private fun animateScaleIn(centerMarker: Marker?) {
        centerMarker?.let {
            // Grows the marker from zero to full size over 1000 ms.
            val scaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f)
            scaleAnimation.setInterpolator(LinearInterpolator())
            scaleAnimation.setDuration(1000)
            it.setAnimation(scaleAnimation)
            it.startAnimation()
        }
    }


    /**
     * hostActivity：如果需要在主线程加载头像需要传入此参数
     */
    fun selectMarker(hostActivity: FragmentActivity?, centerPoint: Any) {
        // findMarkerByData runs on the calling thread before the Observable exists; subscribeOn
        // only moves the emission. RxJava 2's just rejects null, so when no marker matches, the
        // call throws and the catch leaves the selection unchanged.
        try { // 可能 Marker 不存在
            Observable.just(findMarkerByData(centerPoint)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Marker?> {
                    override fun accept(marker: Marker?) {
                        // 1.恢复上一个Marker图标状态
                        if (EmptyCheckUtils.isNotEmpty(lastMarker)) {
                            lastMarker?.setIcon(defaultIcon)
                        }
                        tappedMarker = marker
                        tappedMarker?.setToTop()
                        // 获取默认的图标
                        defaultIcon = marker?.icons?.get(0)
                        // defaultIcon has just been read from the new marker, before its icon
                        // changes below. The cast relies on the marker object being HomeBean.Data,
                        // which all three add paths set.
                        val data = (tappedMarker?.getObject() as HomeBean.Data)
                        // Type 1 gets the fixed selected red packet icon at once. Any other type
                        // gets an avatar icon that is set only after Glide delivers the image.
                        if (data.type == 1) {
                            // 2.1选中红包Marker图标状态
                            tappedMarker?.setIcon(fromResource(R.mipmap.home_map_red_packet_select_bg))
                            // 3. 选中Marker动画
                            animateScaleIn(tappedMarker)
                        } else {
                            // 2.2.选中头像Marker图标状态
                            val authorView = hostActivity?.layoutInflater?.inflate(
                                R.layout.home_map_select_avatar_layout, null, false)
                            val imageView = authorView?.findViewById<ImageView>(com.kp5000.Main.R.id.imageView)
                            imageView?.let { imageView1 ->
                                // 如果地图卡死考虑此地方融合性能
                                imageView1.loadCircleImage(hostActivity!!,
                                    data.header_pic,
                                    R.mipmap.my_defult_man,
                                    null,
                                    object : RequestListener<Drawable> {
                                        // A failed load leaves the marker's icon and animation as
                                        // they were.
                                        override fun onLoadFailed(e: GlideException?,
                                            model: Any?,
                                            target: Target<Drawable>?,
                                            isFirstResource: Boolean): Boolean { return false }
                                        override fun onResourceReady(
                                            resource: Drawable?,
                                            model: Any?,
                                            target: Target<Drawable>?,
                                            dataSource: DataSource?,
                                            isFirstResource: Boolean): Boolean {
                                            // The drawable is set first so that fromView captures
                                            // the loaded avatar in the bitmap. Returning false
                                            // lets Glide still deliver the image to its target.
                                            imageView1.setImageDrawable(resource)
                                            tappedMarker?.setIcon(fromView(authorView))
                                            // 3. 选中Marker动画
                                            animateScaleIn(tappedMarker)
                                            return false
                                        }
                                    })
                            }
                        }
                        // Recorded at once, even while an avatar icon is still loading, so the
                        // next selection or touch restores this marker.
                        lastMarker = tappedMarker
                        // Queues a re-centre on the marker's position for handleMessage about 500
                        // ms later; a null position falls back to the cached location there.
                        val message = Message().apply {
                            what = 0
                            this.data = bundleOf("centerPoint" to marker?.position)
                        }
                        UIHandler.sendMessageDelayed(message, 500, this@MapController)
                    }
                })
        } catch (e: Exception) {
        }
    }

    /**
     * 刷新信息
     */
    fun sendCenterPoint(centerPoint: LatLng) {
        // 发送中点信息
        val message = Message().apply {
            what = 0
            data = bundleOf("centerPoint" to centerPoint)
        }
        // Uses the same deferred what=0 message as selectMarker; handleMessage animates the camera
        // to centerPoint.
        UIHandler.sendMessageDelayed(message, 500, this@MapController)
    }


    /**
     * 停止定位
     */
    fun stopLocating() {
        // After this, calls made through locationHelper do nothing until startLocating fetches the
        // instance again.
        locationHelper?.stop()
        locationHelper = null
    }

    /**
     * 清空所有Marker
     */
    fun clearMarkers(mapList: MutableList<HomeBean.Data>?) {
        // Both markers of each pair are removed from the map, then the map is cleared, so
        // findMarkerByData can no longer match removed markers.
        if (EmptyCheckUtils.isNotEmpty(redPacketMarkers)) {
            val entries = redPacketMarkers?.entries?.iterator()
            while (entries?.hasNext() == true) {
                val next = entries.next()
                next.key.remove()
                next.value.remove()
            }
            redPacketMarkers?.clear()
        }

        if (EmptyCheckUtils.isNotEmpty(helpMarkers)) {
            helpMarkers?.forEach { m ->
                m.remove()
            }
        }
        helpMarkers?.clear()

        if (EmptyCheckUtils.isNotEmpty(avatarMarkers)) {
            val entries = avatarMarkers?.entries?.iterator()
            while (entries?.hasNext() == true) {
                entries.next().run {
                    key.remove()
                    value.remove()
                }
            }
        }
        avatarMarkers?.clear()
    }

    /**
     * Resolves a data object to its marker by id. Red packet data is searched in the red packet
     * values, then in the avatar values. Help data is searched only in helpMarkers. Any other type
     * gives null, and the first match wins.
     */
    private fun findMarkerByData(centerPoint: Any?) = when (centerPoint) {
        is MapRedBean.Data.DataX -> {
            val id = centerPoint.id
            // 匹配红包坐标
            var tappedMarker: Marker? = null
            if (EmptyCheckUtils.isNotEmpty(redPacketMarkers)) {
                val entries = redPacketMarkers?.entries?.iterator()
                while (entries?.hasNext() == true) {
                    val next = entries.next()
                    val data = next.value.getObject() as HomeBean.Data
                    if (data?.id == id) {
                        tappedMarker = next.value
                        break
                    }
                }
            }

            // Avatars are searched only when no red packet matched, so an id found in both
            // resolves to the red packet.
            if (tappedMarker == null && EmptyCheckUtils.isNotEmpty(avatarMarkers)) {
                // 匹配头像
                val entries = avatarMarkers?.entries?.iterator()
                while (entries?.hasNext() == true) {
                    val next = entries.next()
                    val data = next.value.getObject() as HomeBean.Data
                    if (data?.id == id) {
                        tappedMarker = next.value
                        break
                    }
                }
            }
            tappedMarker
        }
        is MapHelpBean.Data.DataX -> {
            val id = centerPoint.id
            // 匹配互助点坐标
            var helpMarker: Marker? = null
            // forEach cannot break, so the null check below keeps the first match.
            if (EmptyCheckUtils.isNotEmpty(helpMarkers)) {
                helpMarkers?.forEach { m ->
                    if (helpMarker == null) {
                        val data = m.getObject() as HomeBean.Data

                        // A null id on the marker's data never matches, because the safe call
                        // yields null rather than true.
                        if (data?.id?.equals(id) == true) {
                            helpMarker = m
                        }
                    }
                }
            }
            helpMarker
        }
        else -> {
            null
        }
    }



    /**
     * 计算要移动相机的位置，当前Marker 不动，移动相机
     */
    private fun moveCameraTo(loc: LatLng) {
        // 拿到Marker的位置
        if (projection == null) {
            projection = aMap?.projection
        }
        var screenPoint: Point? = null
        centerMarker?.run {
            if (projection != null) {
                // Pins the marker to its current pixel, so it stays still on screen while the
                // camera animates instead of sliding with the map.
                screenPoint = aMap?.projection?.toScreenLocation(position)
                // 无论相机移动到哪里，当前Marker都固定在原位置不动，相机移动到目标位置，Marker在目标位置
                screenPoint?.let {
                    // 移动至目标位置
                    setPositionByPixels(it.x, it.y)
                }
            }
        }
        // 移动相机，位置
        cameraCallback?.target = loc
        // When the 1000 ms animation finishes or is cancelled, CameraCallback puts the marker back
        // on a geographic position, target. target must therefore be set before this call, as it
        // is just above.
        aMap?.animateCamera(CameraUpdateFactory.changeLatLng(loc), 1000, cameraCallback)
    }

    /**
     * 添加互助Marker
     */
    private fun addHelpMarker(
        loc: LatLng,
        avatar: View?,
        data: HomeBean.Data,
    ) {
        if (EmptyCheckUtils.isEmpty2(helpMarkers)) {
            helpMarkers = mutableListOf()
        }
        val helpMarker = aMap?.addMarker(
            MarkerOptions()
                .position(loc)
                .zIndex(1F)
                .anchor(0.5F, 0.5F)
                .icon(fromView(avatar))
        )
        // The data is attached as the marker object; findMarkerByData and selectMarker read it
        // back for the id and type.
        helpMarker?.`object` = data
        helpMarker?.let { helpMarkers?.add(it) }
    }

    /**
     * 添加带扩散动画的头像Marker
     */
    private fun addAnimatedAvatarMarker(
        loc: LatLng,
        avatar: View?,
        data: HomeBean.Data,
    ) {
        // Two markers share the location: a red background at zIndex 1 that pulses, and the avatar
        // at zIndex 2 that stays still above it.
        val redBg = aMap?.addMarker(
            MarkerOptions()
                .position(loc)
                .zIndex(1F)
                .anchor(0.5F, 0.5F)
                .icon(fromResource(R.mipmap.redpacket))
        )

        val avatarMarker = aMap?.addMarker(
            MarkerOptions()
                .position(loc)
                .zIndex(2F)
                .anchor(0.5F, 0.5F)
                .icon(fromView(avatar))
        )

        if (EmptyCheckUtils.isEmpty2(avatarMarkers)) {
            avatarMarkers = mutableMapOf()
        }

        redBg?.run {
            // In every 2000 ms cycle, the background fades from alpha 0.5 to 0 while growing from
            // 1x to 3x; a repeat count of -1 repeats it without end.
            val animationSet = AnimationSet(true)
            val alphaAnimation = AlphaAnimation(0.5f, 0f)
            alphaAnimation.setDuration(2000)
            alphaAnimation.setRepeatCount(-1)

            val scaleAnimation = ScaleAnimation(1f, 3f, 1f, 3f)
            scaleAnimation.setDuration(2000)
            scaleAnimation.setRepeatCount(-1)

            animationSet.addAnimation(alphaAnimation)
            animationSet.addAnimation(scaleAnimation)
            animationSet.setInterpolator(LinearInterpolator())
            this.setAnimation(animationSet)
            this.startAnimation()
            // The data is attached and the pair recorded only when the avatar marker was added.
            if (avatarMarkers != null && avatarMarker != null) {
                this.`object` = data
                avatarMarker.`object` = data
                avatarMarkers?.put(this, avatarMarker)
            }
        }
    }

    /**
     * Adds two red packet markers at one location: the lower one pulses like the avatar background
     * and the upper one stays still. The pair goes into redPacketMarkers.
     */
    fun addRedPacketMarkers(loc: LatLng, hostActivity: FragmentActivity?, data: HomeBean.Data) {
        val byId = data
        // 2.添加红包
        val redBg = aMap?.addMarker(
            MarkerOptions()
                .position(loc)
                .zIndex(1F)
                .anchor(0.5F, 0.5F)
                .icon(fromResource(R.mipmap.redpacket))
        )

        // 2.添加红包
        val redBg1 = aMap?.addMarker(
            MarkerOptions()
                .position(loc)
                .zIndex(2F)
                .anchor(0.5F, 0.5F)
                .icon(fromResource(R.mipmap.redpacket))
        )

        if (EmptyCheckUtils.isEmpty2(redPacketMarkers)) {
            redPacketMarkers = mutableMapOf()
        }

        redBg?.run {
            val alphaAnimation = AlphaAnimation(0.5f, 0f)
            alphaAnimation.setDuration(2000)

            val scaleAnimation = ScaleAnimation(1f, 3f, 1f, 3f)
            scaleAnimation.setDuration(2000)

            alphaAnimation.setRepeatCount(-1)
            scaleAnimation.setRepeatCount(-1)

            val animationSet = AnimationSet(true)
            animationSet.addAnimation(alphaAnimation)
            animationSet.addAnimation(scaleAnimation)

            animationSet.setInterpolator(LinearInterpolator())
            this.setAnimation(animationSet)
            this.startAnimation()
            // Only the still upper marker is needed for lookups, but both get the data so either
            // can be read.
            if (redBg1 != null) {
                redBg1.`object` = byId
                this.`object` = byId
                redPacketMarkers?.put(this, redBg1)
            }
        }
    }

    /**
     * The avatar marker is added only once Glide delivers the image. sex 1 uses the my_defult_man
     * placeholder, and any other value uses my_defult_women.
     */
    fun loadAvatarMarker(
        loc: LatLng,
        hostActivity: FragmentActivity?,
        data: HomeBean.Data,
    ) {
        // 1.加载头像
        val authorView = hostActivity?.layoutInflater?.inflate(R.layout.home_map_red_avatar_layout,
            null,
            false)
        val imageView = authorView?.findViewById<ImageView>(com.kp5000.Main.R.id.imageView)
        val byId = data
        // With no activity, nothing is inflated and imageView is null, so this block is skipped;
        // the !! below is reached only when an activity exists.
        imageView?.let { imageView1 ->
            // 如果地图卡死考虑此地方融合性能
            imageView1.loadCircleImage(hostActivity!!,
                data.header_pic,
                if(data.sex == 1) R.mipmap.my_defult_man else R.mipmap.my_defult_women,
                null,
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean): Boolean { return false }
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean): Boolean {
                        // Adds the marker from inside the callback, so the bitmap that fromView
                        // takes includes the loaded avatar.
                        imageView1.setImageDrawable(resource)
                        // 放入头像
                        addAnimatedAvatarMarker(loc, authorView, byId)
                        return false
                    }
                })
        }
    }

    /**
     * With no activity nothing is inflated and no marker is added. As with the other avatar
     * loaders, the marker appears only after the image loads successfully (or, with no head
     * picture, with the default head).
     */
    fun loadHelpAvatar(loc: LatLng, hostActivity: FragmentActivity?, data: HomeBean.Data) {
        // 1.加载头像
        val authorView = hostActivity?.layoutInflater?.inflate(R.layout.home_map_avatar_layout, null, false)
        val imageView = authorView?.findViewById<ImageView>(com.kp5000.Main.R.id.imageView)
        // A member without a head picture has nothing to load: the default head goes in at once.
        if (hostActivity != null && data.header_pic.isNullOrEmpty()) {
            imageView?.setImageResource(if (data.sex == 1) R.mipmap.my_defult_man else R.mipmap.my_defult_women)
            addHelpMarker(loc, authorView, data)
            return
        }
        // The two branches differ only in the placeholder resource.
        if (hostActivity != null) {
            if (data.sex == 1) {
                imageView?.let { imageView1 ->
                    // 如果地图卡死考虑此地方融合性能
                    imageView1.loadCircleImage(hostActivity,
                        data.header_pic,
                        R.mipmap.my_defult_man,
                        null,
                        object : RequestListener<Drawable> {
                            override fun onLoadFailed(e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean): Boolean { return false }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean): Boolean {
                                imageView1.setImageDrawable(resource)
                                // 放入头像
                                addHelpMarker(loc, authorView, data)
                                return false
                            }
                        })
                }
            } else {
                // 如果地图卡死考虑此地方融合性能
                imageView?.let { imageView1 ->
                    imageView1.loadCircleImage(hostActivity,
                        data.header_pic,
                        R.mipmap.my_defult_women,
                        null,
                        object : RequestListener<Drawable> {
                            override fun onLoadFailed(e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean): Boolean { return false }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean): Boolean {
                                imageView1.setImageDrawable(resource)
                                // 放入头像
                                addHelpMarker(loc, authorView, data)
                                return false
                            }
                        })
                }
            }
        }
    }

    /**
     * 加在前景图标，手机中心放
     */
    fun showScreenMarker() {
        // The camera target lies at the map's centre on screen; its pixel is where the marker gets
        // pinned.
        val target = aMap?.cameraPosition?.target
        val screenPoint = aMap?.projection?.toScreenLocation(target)

        screenMarker = aMap?.addMarker(
            MarkerOptions()
                .anchor(0.5F, 0.5F)
                .icon(fromResource(R.mipmap.ff)))

        // setPositionByPixels keeps the marker fixed at that screen point while the map moves
        // under it.
        screenPoint?.run {
            screenMarker?.setPositionByPixels(x, y)
        }
    }

    /**
     * 计算前景图标的位置，上移125dp
     */
    fun moveScreenMarker(currentCenter: LatLng? = null): LatLng {
        // Converts the marker's position to pixels, lifts it by 125 dp and converts it back, so
        // the result is the point 125 dp higher on screen. For example, if dp2px gives 375 for 125
        // dp, y drops by 375 px; the marker then glides there over 600 ms and the new LatLng is
        // returned.
        if (screenMarker != null) {
            val screenPoint = aMap?.projection?.toScreenLocation(screenMarker?.position)

             screenPoint?.let { it.y -= DensityUtils.dp2px(mapView.context, 125F).roundToInt() }

            val loc = aMap?.projection?.fromScreenLocation(screenPoint)
            // Falls back to the marker's own position if the conversion gave null.
            val targetLoc = loc ?: screenMarker?.position!!
            val translateAnimation = TranslateAnimation(targetLoc)
            translateAnimation.setInterpolator(EaseInOutInterpolator)
            translateAnimation.setDuration(600)
            screenMarker!!.setAnimation(translateAnimation)
            screenMarker!!.startAnimation()
            return targetLoc
        } else {
            // Without a screen marker, nothing animates and the cached location is returned
            // instead.
            Log.e("amap", "screenMarker is null")
            return LatLng(LocationCache.getLatitude(AppContextProvider.getContext()).toDouble(),
                LocationCache.getLongitude(AppContextProvider.getContext()).toDouble())
        }
    }


    /**
     * Used by drawRadius as the radius, in metres, when turning metre offsets into degrees.
     */
    private var r: Double = 6_371_000.79  // 地球半径
    /**
     * One degree in radians (π/180), used to step the circle angle.
     */
    private val radianPerDegree = 1.0 / 360 * 2 * Math.PI

    /*FUNCTION: 以目标位置为中心，指定半径，绘制圆*/

    fun drawRadius(
        centerpoint: LatLng =
            LatLng(LocationCache.getLatitude(AppContextProvider.getContext()).toDouble(),
                LocationCache.getLongitude(AppContextProvider.getContext()).toDouble()),
        radius: Double, animate: Boolean = true
    ) {

        // 每次到达位置，重新绘制圆心周围的点
        val show_radius = radius
        // Builds a 360-point ring, one point per degree, by offsetting the centre x metres east
        // and y metres north and turning each offset into degrees. Example: with radius 1000 m, i
        // = 90 gives y = 1000, and 1000 / (about 111195 m per degree) adds about 0.00899° to the
        // latitude.
        val options = PolylineOptions()
        for (i in 0..359) {
            val diff = i * radianPerDegree  // 角度2弧度的转化
            val x = show_radius * cos(diff)   // 因为是围绕圆心计算，因此半径为长和宽的边长，
            val y = show_radius * sin(diff)   // 求正弦函数得到对边，求余弦函数得到邻边
            // Metres east become degrees of longitude by dividing by the length of one degree
            // along this parallel, which shrinks with cos(latitude). new_lat holds that longitude
            // and new_lon the latitude; LatLng takes the latitude first.
            val new_lat = (x / (r * cos(centerpoint.latitude * Math.PI / 180) * Math.PI / 180)) + centerpoint.longitude
            val new_lon = (y / (2 * Math.PI * r / 360)) + centerpoint.latitude
            options.add(LatLng(new_lon, new_lat))
        }
        // The previous outline and circle are removed first, so repeated fixes leave exactly one
        // of each.
        circleOutline?.remove()
        circleOutline = aMap?.addPolyline(options.width(10f)
            .useGradient(true).setDottedLine(true))
        circleOutline?.color = Color.argb(30, 159, 27, 172)

        radiusCircle?.remove()
        radiusCircle = aMap?.addCircle(CircleOptions().center(centerpoint).radius(radius)
            .strokeColor(Color.argb(10, 159, 27, 172))
            .fillColor(Color.argb(30, 159, 27, 172))
            .strokeWidth(2f))

        // 放大或者缩小地图
        aMap?.run {
            // Zoom by radius: up to 2000 m gives 17, up to 4000 m gives 15, up to 6000 m 14, up to
            // 8000 m 13 and up to 10000 m 12. Above 10000 m it stays 17, and the 1000 m calls in
            // this class give 17.
            var targetZoom = 17F
            if (show_radius <= 2000) {
                targetZoom = 17F
            } else if (show_radius > 2000 && show_radius <= 4000) {
                targetZoom = 15F
            } else if (show_radius > 4000 && show_radius <= 6000) {
                targetZoom = 14F
            } else if (show_radius > 6000 && show_radius <= 8000) {
                targetZoom = 13F
            } else if (show_radius > 8000 && show_radius <= 10000) {
                targetZoom = 12F
            }
            // With animate false, nothing zooms and no re-centre message is queued; only the
            // overlays are redrawn.
            if (animate) {
                aMap?.animateCamera(CameraUpdateFactory.zoomTo(targetZoom), 500, null)
                // 发送中点信息
                sendCenterPoint(centerpoint)
            }
        }
    }

    override fun onCameraChange(p0: CameraPosition?) {
    }

    /**
     * Only finished camera moves with a non-null position are forwarded.
     */
    override fun onCameraChangeFinish(cb: CameraPosition?) {
        cb?.let {
            callback.onCameraChangeFinish(it)
        }
    }

    override fun onMapLoaded() {
        callback.onMapLoaded()
    }

    /**
     * Returning true marks the click as handled, so the map's default marker-click behaviour does
     * not run and the listener decides what happens.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        callback.onMarkerClick(marker)
        return true
    }

    override fun onPoiSearched(p0: PoiResult?, p1: Int) {
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
    }

    override fun onPOIClick(poi: Poi?) {
        callback.onPOIClick(poi)
    }

    /**
     * Any touch ends follow mode until code sets autoFollow back to true. It also removes the
     * selected marker's highlight, though lastMarker stays set.
     */
    override fun onTouch(event: MotionEvent?) {
        // 关闭地图和小蓝点一起移动的模式
        LogUtils.logTrace("amap", "onTouch 关闭地图和小蓝点一起移动的模式")
        autoFollow = false
        if(EmptyCheckUtils.isNotEmpty(lastMarker)) {
            lastMarker?.setIcon(defaultIcon)
        }
        callback.onTouch(event)
    }

    /**
     * Only logs; fixes reach this class through LocationHelper's callback, not through this
     * LocationSource.
     */
    override fun activate(p0: LocationSource.OnLocationChangedListener?) {
        LogUtils.logHelpError("我来了")
    }

    override fun deactivate() {
    }

    /**
     * 相机移动とMarker位置の同期を保つコールバック
     */
    inner class CameraCallback : AMap.CancelableCallback {

        /**
         * Set by moveCameraTo before each animation; the centre marker is placed here once the
         * camera stops.
         */
        var target: LatLng? = null

        override fun onCancel() {
            //当相机移动动画被取消时回调, 切记不要在中心
            // Marker移动动画执行过程中更改中心 Marker 的位置。
            if (centerMarker != null && target != null) {
                centerMarker?.position = target
            }
        }

        /**
         * 当相机移动动画结束时回调,切记不要在中心 Marker
         * 移动动画执行过程中更改中心 Marker 的位置。
         */
        override fun onFinish() {
            if (centerMarker != null && target != null) {
                centerMarker?.position = target
            }
        }
    }

    /**
     * Ease-in-out curve that passes through (0.5, 0.5): inputs 0, 0.25, 0.5, 0.75 and 1 map to 0,
     * 0.375, 0.5, about 0.933 and 1.
     */
    object EaseInOutInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return if (input <= 0.5) {
                (0.5 - 2 * (0.5 - input) * (0.5 - input)).toFloat()
            } else {
                (0.5 + sqrt((input - 0.5f).toDouble() * (1.5f - input))).toFloat()
            }
        }
    }

    /**
     * 移动相机到中心点
     */
    override fun handleMessage(msg: Message): Boolean {
        // Only what 0 is handled: it animates the camera to the bundled LatLng, or to the cached
        // location when the bundle holds none.
        when (msg.what) {
            0 -> {
                val centerPoint = if (msg.data.get("centerPoint") != null) {
                    msg.data.get("centerPoint") as LatLng
                } else {
                    LatLng(LocationCache.getLatitude(AppContextProvider.getContext()).toDouble(),
                        LocationCache.getLongitude(AppContextProvider.getContext()).toDouble())
                }
                aMap?.animateCamera(CameraUpdateFactory.changeLatLng(centerPoint))
            }
        }
        return false
    }
}
